// Stand-in for the Bukkit API, which no registry serves here: only the members in use.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    String getName();
}
