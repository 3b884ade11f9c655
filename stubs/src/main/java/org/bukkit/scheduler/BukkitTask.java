// Stand-in for the Bukkit API, which no registry serves here: only the members in use.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
