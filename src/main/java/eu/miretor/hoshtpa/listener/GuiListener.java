/*
 * Handles clicks in the confirmation inventory built by ConfirmGuiService. The deny slot cancels
 * the pending choice. The accept slot hands the stored target and type to TpaCommand.confirmSend.
 * Any other slot is ignored, and the inventory stays open.
 */
package eu.miretor.hoshtpa.listener;

import eu.miretor.hoshtpa.command.TpaCommand;
import eu.miretor.hoshtpa.gui.ConfirmGuiService;
import eu.miretor.hoshtpa.main.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiListener implements Listener {

    private final ConfigManager config;
    private final ConfirmGuiService gui;
    private final TpaCommand tpaCommand;

    public GuiListener(ConfigManager config, ConfirmGuiService gui, TpaCommand tpaCommand) {
        this.config = config;
        this.gui = gui;
        this.tpaCommand = tpaCommand;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player requester)) return;
        // Matching is by view title, so any inventory with the configured title is treated as this
        // GUI.
        if (!event.getView().getTitle().equals(config.guiTitle())) return;

        // Every click in the GUI is cancelled so its items cannot be taken, including clicks in
        // the player's own inventory below it.
        event.setCancelled(true);
        ConfirmGuiService.PendingOpen pending = gui.get(requester).orElse(null);
        if (pending == null) {
            requester.closeInventory();
            return;
        }

        // Raw slots 0 to 26 are the GUI's own. The player's inventory starts at raw slot 27, so a
        // click there never equals a configured slot in that range.
        int slot = event.getRawSlot();
        if (slot == config.denySlot()) {
            gui.clear(requester);
            requester.sendMessage(config.message("request-cancelled"));
            requester.closeInventory();
            return;
        }

        if (slot != config.acceptSlot()) {
            return;
        }

        Player target = Bukkit.getPlayer(pending.target());
        if (target == null) {
            gui.clear(requester);
            requester.sendMessage(config.message("teleport-cancel-offline"));
            requester.closeInventory();
            return;
        }

        // The entry is cleared and the inventory closed before confirmSend, so a later click finds
        // no entry and only closes the inventory.
        gui.clear(requester);
        requester.closeInventory();
        tpaCommand.confirmSend(requester, target, pending.type());
    }
}
