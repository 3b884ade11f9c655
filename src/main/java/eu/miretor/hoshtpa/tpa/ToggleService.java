/*
 * Tracks in memory which players are blocked; toggle flips a player's entry and returns true when
 * that player has just become blocked.
 */
package eu.miretor.hoshtpa.tpa;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ToggleService {

    private final Set<UUID> blocked = ConcurrentHashMap.newKeySet();

    public boolean toggle(UUID playerId) {
        if (blocked.contains(playerId)) {
            blocked.remove(playerId);
            return false;
        }

        blocked.add(playerId);
        return true;
    }

    public boolean isBlocked(UUID playerId) {
        return blocked.contains(playerId);
    }
}
