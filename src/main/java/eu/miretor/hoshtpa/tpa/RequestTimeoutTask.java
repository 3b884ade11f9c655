/*
 * Runs on a schedule, removing expired requests through RequestManager.collectExpired and sending
 * the request-expired message to each side still online.
 */
package eu.miretor.hoshtpa.tpa;

import eu.miretor.hoshtpa.main.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class RequestTimeoutTask implements Runnable {

    private final ConfigManager config;
    private final RequestManager requestManager;

    public RequestTimeoutTask(ConfigManager config, RequestManager requestManager) {
        this.config = config;
        this.requestManager = requestManager;
    }

    @Override
    public void run() {
        for (TpaRequest req : requestManager.collectExpired()) {
            // getPlayer yields null for offline players, so only online participants are messaged;
            // both receive the same text.
            Player requester = Bukkit.getPlayer(req.requester());
            Player target = Bukkit.getPlayer(req.target());

            if (requester != null) {
                requester.sendMessage(config.message("request-expired"));
            }
            if (target != null) {
                target.sendMessage(config.message("request-expired"));
            }
        }
    }
}
