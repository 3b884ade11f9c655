// Stand-in server part (no Bukkit server can be had here): a joined player, printing all it receives.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StandinPlayer extends Recipient implements Player {

    private final UUID id;
    private final boolean op;
    boolean online = true;
    Location location = new Location(0, 64, 0);
    InventoryView view;

    StandinPlayer(String name, boolean op) {
        super(name);
        // Derived from the name, as an offline-mode server does, so a player who joins again keeps the id.
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean teleport(Location target) {
        location = target.clone();
        receive("teleported to " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
        return true;
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        // Only the sound is recorded; place, volume and pitch, which a Bukkit player would hear,
        // are ignored.
        receive("sound " + sound);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title " + title + " / " + subtitle);
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent... components) {
                for (BaseComponent component : components) {
                    // Components without a click event are dropped, though Bukkit shows them as
                    // chat text.
                    if (component.getClickEvent() != null) {
                        receive("button " + component.toPlainText().trim() + " runs " + component.getClickEvent().getValue());
                    }
                }
            }
        };
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // Only this server's chests can be opened; any other Inventory fails the cast, unlike
        // Bukkit.
        StandinServer.Chest chest = (StandinServer.Chest) inventory;
        view = new InventoryView() {
            @Override
            public StandinPlayer getPlayer() {
                return StandinPlayer.this;
            }

            @Override
            public String getTitle() {
                return chest.title();
            }
        };
        receive("opened " + chest.title());
        for (int slot = 0; slot < chest.items().length; slot++) {
            ItemStack item = chest.items()[slot];
            if (item != null) {
                receive("slot " + slot + ": " + item.getType() + " " + item.getItemMeta().getDisplayName());
            }
        }
        return view;
    }

    @Override
    public void closeInventory() {
        if (view != null) {
            view = null;
            receive("closed inventory");
        }
    }
}
