// Stand-in for the Bukkit API, which no registry serves here: only the members in use.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();
}
