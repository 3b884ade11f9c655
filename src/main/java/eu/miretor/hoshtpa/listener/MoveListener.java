/*
 * Forwards every player move event to TeleportService.handleMove.
 */
package eu.miretor.hoshtpa.listener;

import eu.miretor.hoshtpa.tpa.TeleportService;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class MoveListener implements Listener {

    private final TeleportService teleportService;

    public MoveListener(TeleportService teleportService) {
        this.teleportService = teleportService;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // This fires for head rotation as well as position changes, so handleMove sees both.
        teleportService.handleMove(event.getPlayer());
    }
}
