/*
 * Builds and tracks the confirmation inventory shown before a teleport request is sent.
 * openForRequester records which target and request type each requester picked, keyed by requester
 * UUID, and then opens the inventory. GuiListener later reads that entry with get and removes it
 * with clear once the requester answers.
 */
package eu.miretor.hoshtpa.gui;

import eu.miretor.hoshtpa.main.ConfigManager;
import eu.miretor.hoshtpa.tpa.RequestType;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ConfirmGuiService {

    private final ConfigManager config;
    /**
     * Holds one entry per requester: opening the GUI again replaces the earlier target and type.
     */
    private final Map<UUID, PendingOpen> pendingByRequester = new ConcurrentHashMap<>();

    public ConfirmGuiService(ConfigManager config) {
        this.config = config;
    }

    public void openForRequester(Player requester, Player target, RequestType type) {
        pendingByRequester.put(requester.getUniqueId(), new PendingOpen(target.getUniqueId(), type));

        // The inventory has no holder, so GuiListener can recognise it only by the configured
        // title. The configured slots must lie within 0 to 26 for setItem to accept them.
        Inventory inv = Bukkit.createInventory(null, 27, config.guiTitle());
        inv.setItem(config.acceptSlot(), named(Material.LIME_WOOL, config.acceptName()));
        inv.setItem(config.denySlot(), named(Material.RED_WOOL, config.denyName()));
        inv.setItem(config.headSlot(), playerHead(target, config.headName(target.getName())));

        requester.openInventory(inv);
    }

    public Optional<PendingOpen> get(Player requester) {
        return Optional.ofNullable(pendingByRequester.get(requester.getUniqueId()));
    }

    public void clear(Player requester) {
        pendingByRequester.remove(requester.getUniqueId());
    }

    private ItemStack named(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack playerHead(OfflinePlayer player, String name) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        // The cast holds because a PLAYER_HEAD item's meta is SkullMeta; setting the owning player
        // makes the head show that player's skin.
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta != null) {
            meta.setOwningPlayer(player);
            meta.setDisplayName(name);
            head.setItemMeta(meta);
        }
        return head;
    }

    public record PendingOpen(UUID target, RequestType type) {}
}
