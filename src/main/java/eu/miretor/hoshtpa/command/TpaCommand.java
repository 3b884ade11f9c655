/*
 * Handles the teleport-request commands. The tpa and tpahere commands, and their htpa aliases,
 * check the target and open a confirmation GUI. Once the requester clicks accept, GuiListener
 * calls confirmSend, which stores the request in RequestManager and sends the target clickable
 * accept and decline links. tpaaccept and tpadeny find a pending request for the target, check
 * that it has not expired and remove it, then either hand both players to TeleportService or tell
 * both sides it was denied. tpatoggle flips the incoming-request block that ToggleService keeps,
 * which both the command and confirmSend check.
 */
package eu.miretor.hoshtpa.command;

import eu.miretor.hoshtpa.gui.ConfirmGuiService;
import eu.miretor.hoshtpa.main.ConfigManager;
import eu.miretor.hoshtpa.tpa.RequestManager;
import eu.miretor.hoshtpa.tpa.RequestType;
import eu.miretor.hoshtpa.tpa.TeleportService;
import eu.miretor.hoshtpa.tpa.ToggleService;
import eu.miretor.hoshtpa.tpa.TpaRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TpaCommand implements CommandExecutor, TabCompleter {

    private final ConfigManager config;
    private final RequestManager requestManager;
    private final ConfirmGuiService gui;
    private final TeleportService teleportService;
    private final ToggleService toggleService;

    public TpaCommand(ConfigManager config, RequestManager requestManager, ConfirmGuiService gui, TeleportService teleportService, ToggleService toggleService) {
        this.config = config;
        this.requestManager = requestManager;
        this.gui = gui;
        this.teleportService = teleportService;
        this.toggleService = toggleService;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Dispatch uses the registered command name, not the typed label, so the aliases of one
        // command all reach the same case; lowercasing makes the match case-insensitive.
        String cmd = command.getName().toLowerCase();

        switch (cmd) {
            case "tpa" -> { return handleOpenRequestGui(sender, args, RequestType.TPA); }
            case "tpahere" -> { return handleOpenRequestGui(sender, args, RequestType.TPAHERE); }
            case "htpa" -> { return handleOpenRequestGui(sender, args, RequestType.TPA); }
            case "htpahere" -> { return handleOpenRequestGui(sender, args, RequestType.TPAHERE); }
            case "tpaaccept" -> { return handleAccept(sender, args); }
            case "tpadeny" -> { return handleDeny(sender, args); }
            case "tpatoggle" -> { return handleToggle(sender); }
        }

        // An unmatched name returns false, which makes Bukkit show the command's usage text.
        return false;
    }

    /**
     * This only validates and opens the confirmation inventory; no request exists until the
     * requester clicks accept and confirmSend runs. Every path returns true, so Bukkit never
     * prints usage on top of the plugin's own messages.
     */
    private boolean handleOpenRequestGui(CommandSender sender, String[] args, RequestType type) {
        if (!(sender instanceof Player requester)) {
            sender.sendMessage(config.message("player-only"));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(type == RequestType.TPA ? config.message("usage-htpa") : config.message("usage-htpahere"));
            return true;
        }

        // Only an online player whose full name matches resolves; a prefix or an offline name
        // gives null.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(config.message("player-not-found", Map.of("player", args[0])));
            return true;
        }

        // Comparing UUIDs rather than names catches self-targeting whatever case the name was
        // typed in.
        if (target.getUniqueId().equals(requester.getUniqueId())) {
            sender.sendMessage(config.message("self-target"));
            return true;
        }

        // Checked again in confirmSend, for a target who toggles after the GUI opened.
        if (toggleService.isBlocked(target.getUniqueId())) {
            sender.sendMessage(config.message("target-blocked", Map.of("player", target.getName())));
            playError(requester);
            return true;
        }

        gui.openForRequester(requester, target, type);
        return true;
    }

    private boolean handleToggle(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(config.message("player-only"));
            return true;
        }

        // toggle returns the new state: true means the player now blocks requests, which selects
        // the toggle-enabled message.
        boolean blocked = toggleService.toggle(player.getUniqueId());
        if (blocked) {
            player.sendMessage(config.message("toggle-enabled"));
            playSuccess(player);
        } else {
            player.sendMessage(config.message("toggle-disabled"));
            playSuccess(player);
        }
        return true;
    }

    /**
     * Entry point from GuiListener after the requester clicks accept, with the target already
     * confirmed online. When the block check or RequestManager.add fails, the target receives
     * nothing.
     */
    public void confirmSend(Player requester, Player target, RequestType type) {
        if (toggleService.isBlocked(target.getUniqueId())) {
            requester.sendMessage(config.message("target-blocked", Map.of("player", target.getName())));
            playError(requester);
            return;
        }

        // A false result from add is reported to the requester as an existing request, and no
        // sound plays.
        boolean created = requestManager.add(requester, target, type);
        if (!created) {
            requester.sendMessage(config.message("request-already-exists", Map.of("player", target.getName())));
            return;
        }

        requester.sendMessage(config.message("request-sent", Map.of("player", target.getName())));
        playSuccess(requester);

        if (type == RequestType.TPA) {
            target.sendMessage(config.message("request-received-tpa", Map.of("player", requester.getName())));
        } else {
            target.sendMessage(config.message("request-received-tpahere", Map.of("player", requester.getName())));
        }

        // The requester's name becomes the argument of the tpaaccept and tpadeny commands in the
        // links, and handleAccept and handleDeny pass it to findForTarget as the requester to look
        // for.
        sendClickableActions(target, requester.getName());
        showReceivedTitle(target, requester.getName());
    }

    /**
     * Here the command sender is the target of a request. With no argument requesterName is null
     * and findForTarget picks the request; with an argument it searches by that requester's name.
     */
    private boolean handleAccept(CommandSender sender, String[] args) {
        if (!(sender instanceof Player target)) {
            sender.sendMessage(config.message("player-only"));
            return true;
        }

        String requesterName = args.length >= 1 ? args[0] : null;
        // The lambda turns a requester UUID into that player's current online name, or an empty
        // string when the player is offline.
        Optional<TpaRequest> reqOpt = requestManager.findForTarget(target.getUniqueId(), requesterName, uuid -> {
            Player p = Bukkit.getPlayer(uuid);
            return p == null ? "" : p.getName();
        });
        if (reqOpt.isEmpty()) {
            sender.sendMessage(config.message("no-pending-request"));
            playError(target);
            return true;
        }

        TpaRequest req = reqOpt.get();
        Player requester = Bukkit.getPlayer(req.requester());
        // An offline requester is checked before expiry, so the target gets the offline message
        // even when the request has also expired; either way the request is removed.
        if (requester == null) {
            requestManager.remove(req);
            sender.sendMessage(config.message("teleport-cancel-offline"));
            playError(target);
            return true;
        }

        if (isExpired(req)) {
            requestManager.remove(req);
            sender.sendMessage(config.message("request-expired"));
            playError(target);
            return true;
        }

        // Removing before messaging and scheduling means a repeated click on the accept link finds
        // no request and gets no-pending-request instead of a second teleport.
        requestManager.remove(req);

        target.sendMessage(config.message("request-accepted-target", Map.of("player", requester.getName())));
        requester.sendMessage(config.message("request-accepted-sender", Map.of("player", target.getName())));
        playSuccess(target);
        playSuccess(requester);
        showAcceptedTitle(target);

        // For TPA the requester is passed first and the target second; for TPAHERE the two are
        // swapped, so one delayed-teleport call serves both directions.
        if (req.type() == RequestType.TPA) {
            teleportService.startDelayedTeleport(requester, target);
        } else {
            teleportService.startDelayedTeleport(target, requester);
        }

        return true;
    }

    private boolean handleDeny(CommandSender sender, String[] args) {
        if (!(sender instanceof Player target)) {
            sender.sendMessage(config.message("player-only"));
            return true;
        }

        String requesterName = args.length >= 1 ? args[0] : null;
        Optional<TpaRequest> reqOpt = requestManager.findForTarget(target.getUniqueId(), requesterName, uuid -> {
            Player p = Bukkit.getPlayer(uuid);
            return p == null ? "" : p.getName();
        });
        if (reqOpt.isEmpty()) {
            sender.sendMessage(config.message("no-pending-request"));
            playError(target);
            return true;
        }

        TpaRequest req = reqOpt.get();
        // Unlike accept, deny checks expiry without first checking that the requester is online,
        // so an offline requester's request is still denied normally.
        if (isExpired(req)) {
            requestManager.remove(req);
            target.sendMessage(config.message("request-expired"));
            playError(target);
            return true;
        }

        requestManager.remove(req);

        Player requester = Bukkit.getPlayer(req.requester());
        if (requester != null) {
            requester.sendMessage(config.message("request-denied-sender", Map.of("player", target.getName())));
            playError(requester);
        }

        // When the requester has gone offline, the target's message names them as unknown.
        target.sendMessage(config.message("request-denied-target", Map.of("player", requester == null ? "unknown" : requester.getName())));
        playError(target);
        showDeniedTitle(target);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument gets suggestions. The list holds every online player, the sender
        // included, and is not narrowed by the partial text already typed.
        if (args.length != 1) {
            return List.of();
        }

        List<String> names = new ArrayList<>();
        for (Player online : Bukkit.getOnlinePlayers()) {
            names.add(online.getName());
        }
        return names;
    }

    private void sendClickableActions(Player target, String requesterName) {
        // The section-sign codes colour the labels green and red; a click makes the target's
        // client run the given command.
        TextComponent accept = new TextComponent("§a[ACCEPT] ");
        accept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpaaccept " + requesterName));

        TextComponent deny = new TextComponent("§c[DECLINE]");
        deny.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpadeny " + requesterName));

        // Starting from an empty builder joins both components into one chat line.
        target.spigot().sendMessage(new ComponentBuilder("").append(accept).append(deny).create());
    }

    private boolean isExpired(TpaRequest req) {
        // Elapsed milliseconds are compared with the timeout, which the long literal turns into
        // long milliseconds. For example, a 60-second timeout gives 60000 ms: a request 60000 ms
        // old is still valid and one 60001 ms old is expired.
        return System.currentTimeMillis() - req.createdAt() > (config.requestTimeoutSeconds() * 1000L);
    }

    private void playSuccess(Player player) {
        // Both sound helpers do nothing when sounds are disabled in config, and play at the
        // player's own location with volume and pitch 1.
        if (!config.soundsEnabled()) return;
        player.playSound(player.getLocation(), config.soundSuccess(), 1f, 1f);
    }

    private void playError(Player player) {
        if (!config.soundsEnabled()) return;
        player.playSound(player.getLocation(), config.soundError(), 1f, 1f);
    }

    private void showReceivedTitle(Player target, String requesterName) {
        if (!config.titlesEnabled()) return;
        // Title timings are in ticks: fade in 5, stay 40, fade out 10, so about two seconds fully
        // shown at 20 ticks per second. The accepted and denied titles below stay 30 ticks.
        target.sendTitle(config.titleReceived(requesterName), config.subtitleReceived(requesterName), 5, 40, 10);
    }

    private void showAcceptedTitle(Player player) {
        if (!config.titlesEnabled()) return;
        player.sendTitle(config.titleAccepted(), config.subtitleAccepted(), 5, 30, 10);
    }

    private void showDeniedTitle(Player player) {
        if (!config.titlesEnabled()) return;
        player.sendTitle(config.titleDenied(), config.subtitleDenied(), 5, 30, 10);
    }
}
