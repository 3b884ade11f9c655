// Stand-in for the Bukkit API, which no registry serves here: only the members in use.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_VILLAGER_NO
}
