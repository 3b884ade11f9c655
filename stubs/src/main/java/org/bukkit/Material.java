// Stand-in for the Bukkit API, which no registry serves here: only the members in use.
package org.bukkit;

public enum Material {
    LIME_WOOL,
    RED_WOOL,
    PLAYER_HEAD
}
