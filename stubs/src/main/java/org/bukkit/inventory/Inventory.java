// Stand-in for the Bukkit API, which no registry serves here: only the members in use.
package org.bukkit.inventory;

public interface Inventory {

    void setItem(int index, ItemStack item);
}
