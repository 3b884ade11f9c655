/*
 * Sends the configured hosh-loader-missing message to every operator on each join; players who are
 * not operators get nothing, and op status is the only check.
 */
package eu.miretor.hoshtpa.listener;

import eu.miretor.hoshtpa.main.ConfigManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class AdminDependencyListener implements Listener {

    private final ConfigManager config;

    public AdminDependencyListener(ConfigManager config) {
        this.config = config;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        if (!event.getPlayer().isOp()) return;
        event.getPlayer().sendMessage(config.message("hosh-loader-missing"));
    }
}
