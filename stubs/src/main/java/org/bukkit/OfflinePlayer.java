// Stand-in for the Bukkit API, which no registry serves here: only the members in use.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    String getName();

    boolean isOp();

    boolean isOnline();
}
