// Stand-in for the Bukkit API, which no registry serves here: only the members in use.
package org.bukkit.plugin;

public interface Plugin {
}
