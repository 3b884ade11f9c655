/*
 * Teleports one player to another after a configurable countdown, or at once when the delay is
 * zero. Each scheduled teleport is kept per player with its starting location. handleMove uses
 * that entry to cancel the teleport when the player leaves the starting block, and a newer call
 * replaces it. The scheduled task clears its own entry before acting.
 */
package eu.miretor.hoshtpa.tpa;

import eu.miretor.hoshtpa.main.ConfigManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class TeleportService {

    private final Plugin plugin;
    private final ConfigManager config;
    private final Map<UUID, PendingTeleport> pending = new ConcurrentHashMap<>();

    public TeleportService(Plugin plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
    }

    /**
     * Only one pending teleport per player is tracked; a second call cancels the one it replaces.
     */
    public void startDelayedTeleport(Player teleported, Player destination) {
        int delay = config.teleportDelaySeconds();
        if (delay <= 0) {
            teleported.teleport(destination.getLocation());
            teleported.sendMessage(config.message("teleport-started"));
            return;
        }

        // Cloned so the stored start stays fixed while the player moves.
        Location start = teleported.getLocation().clone();
        teleported.sendMessage(config.message("teleport-countdown", Map.of("seconds", String.valueOf(delay))));

        // The delay is in seconds and the scheduler counts ticks at 20 per second, so 5 s becomes
        // 100 ticks.
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            pending.remove(teleported.getUniqueId());
            if (!teleported.isOnline() || !destination.isOnline()) {
                teleported.sendMessage(config.message("teleport-cancel-offline"));
                return;
            }
            teleported.teleport(destination.getLocation());
            teleported.sendMessage(config.message("teleport-started"));
        }, delay * 20L);

        // Registered after scheduling; the replaced entry's task is cancelled so only the newest
        // countdown runs.
        PendingTeleport replaced = pending.put(teleported.getUniqueId(), new PendingTeleport(start, task));
        if (replaced != null) {
            replaced.task().cancel();
        }
    }

    public void handleMove(Player player) {
        if (!config.cancelOnMove()) {
            return;
        }

        PendingTeleport p = pending.get(player.getUniqueId());
        if (p == null) {
            return;
        }

        Location now = player.getLocation();
        // Only block coordinates are compared, so turning or shifting within one block keeps the
        // countdown. Moving from x 10.2 to 10.9 stays in block 10, while 11.0 cancels.
        if (now.getBlockX() != p.start().getBlockX() || now.getBlockY() != p.start().getBlockY() || now.getBlockZ() != p.start().getBlockZ()) {
            p.task().cancel();
            pending.remove(player.getUniqueId());
            player.sendMessage(config.message("teleport-cancel-move"));
        }
    }

    private record PendingTeleport(Location start, BukkitTask task) { }
}
