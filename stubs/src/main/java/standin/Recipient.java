// Stand-in server part (no Bukkit server can be had here): whoever receives messages, a player or the console.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class Recipient implements CommandSender {

    private final String name;
    /** Everything received, colour codes kept, in order; the tests read it. */
    public final List<String> received = new ArrayList<>();

    public Recipient(String name) {
        this.name = name;
    }

    void receive(String text) {
        received.add(text);
        System.out.println("[" + name + "] " + text.replaceAll("\u00A7.", ""));
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    @Override
    public String getName() {
        return name;
    }
}
