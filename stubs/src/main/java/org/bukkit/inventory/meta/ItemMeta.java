// Stand-in for the Bukkit API, which no registry serves here: only the members in use.
package org.bukkit.inventory.meta;

public interface ItemMeta {

    String getDisplayName();

    void setDisplayName(String name);
}
