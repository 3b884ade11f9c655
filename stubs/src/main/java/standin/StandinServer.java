// Stand-in for a Bukkit server, which can't be had here; not a Minecraft server. It loads plug-ins and
// lets a person join players, type commands, click slots, move and let time pass, one action a line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandinServer implements Server, PluginManager, BukkitScheduler, ItemFactory {

    private final File workDir;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    public final Recipient console = new Recipient("console");

    public StandinServer(File workDir) {
        this.workDir = workDir;
        Bukkit.setServer(this);
    }

    /**
     * Arguments: plug-in jars, and --no-hoshloader to leave out the empty HoshLoader stand-in.
     * Ticks 20 times a second on one thread, which also runs every typed line.
     */
    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File("."));
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.submit(() -> {
            if (!Arrays.asList(args).contains("--no-hoshloader")) {
                server.addEmptyPlugin("HoshLoader");
            }
            Arrays.stream(args).filter(arg -> !arg.startsWith("--")).forEach(jar -> server.load(new File(jar)));
        }).get();
        thread.scheduleAtFixedRate(() -> server.tick(1), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("wait") && words.length == 2 && words[1].matches("\\d+(\\.\\d+)?")) {
                Thread.sleep(Math.round(Double.parseDouble(words[1]) * 1000));
            } else if (!line.isBlank()) {
                String action = line;
                thread.submit(() -> server.handle(action)).get();
            }
        }
        thread.shutdownNow();
    }

    /**
     * One action a line, as the start reads them; a malformed line prints an error and changes nothing.
     */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("join")) {
                join(words[1], words.length > 2 && words[2].equals("op"));
            } else if (words[0].equals("quit")) {
                StandinPlayer player = player(words[1]);
                // Fires no quit event, where a Bukkit server calls PlayerQuitEvent listeners.
                player.online = false;
                players.remove(player.getName());
            } else if (words[0].startsWith("/")) {
                command(console, words, 0);
            } else if (words[1].startsWith("/")) {
                command(player(words[0]), words, 1);
            } else if (words[1].equals("click")) {
                click(player(words[0]), Integer.parseInt(words[2]));
            } else if (words[1].equals("move")) {
                StandinPlayer player = player(words[0]);
                // The player moves before the event, which carries no from or to and can't be
                // cancelled, unlike Bukkit's move event.
                player.location = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                callEvent(new PlayerMoveEvent(player));
            } else if (words[1].equals("tab") && words[2].startsWith("/")) {
                StandinPlayer player = player(words[0]);
                PluginCommand command = command(words[2]);
                String[] args = Arrays.copyOfRange(words, 3, words.length);
                player.receive("completions " + (command == null ? List.of() : command.tabComplete(player, words[2].substring(1), args)));
            } else {
                throw new IllegalArgumentException("unknown action");
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("error: " + e.getMessage() + ": " + line);
        }
    }

    public StandinPlayer join(String name, boolean op) {
        StandinPlayer player = new StandinPlayer(name, op);
        players.put(name, player);
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    private StandinPlayer player(String name) {
        StandinPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private PluginCommand command(String typed) {
        return commands.get(typed.substring(1).toLowerCase());
    }

    private void command(CommandSender sender, String[] words, int at) {
        PluginCommand command = command(words[at]);
        if (command == null) {
            sender.sendMessage("Unknown command " + words[at]);
        } else {
            command.execute(sender, words[at].substring(1), Arrays.copyOfRange(words, at + 1, words.length));
        }
    }

    private void click(StandinPlayer player, int slot) {
        if (player.view == null) {
            throw new IllegalArgumentException(player.getName() + " has no inventory open");
        }
        InventoryClickEvent event = new InventoryClickEvent(player.view, slot);
        callEvent(event);
        // Cancelling only changes this report, since no item ever moves here; in Bukkit it stops
        // the click from taking effect.
        player.receive("click " + slot + (event.isCancelled() ? " cancelled" : " not cancelled"));
    }

    /**
     * Reads plugin.yml from a plug-in jar or classes folder, makes its main class and enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File jar) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            Map<String, Object> description;
            try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
                description = new Yaml().load(in);
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            // Only main, name and each command's usage are read from plugin.yml; aliases,
            // permissions and dependencies, which Bukkit honours, are ignored.
            Map<String, PluginCommand> own = new HashMap<>();
            ((Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of())).forEach((name, command) ->
                    own.put(name, new PluginCommand(name, command == null ? null : command.get("usage"))));
            enable(plugin, (String) description.get("name"), own);
            return plugin;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + jar, e);
        }
    }

    public void addEmptyPlugin(String name) {
        enable(new JavaPlugin() { }, name, Map.of());
    }

    private void enable(JavaPlugin plugin, String name, Map<String, PluginCommand> own) {
        plugins.put(name, plugin);
        commands.putAll(own);
        plugin.init(this, name, new File(workDir, "plugins/" + name), own);
        System.out.println("[" + name + "] enabling");
        plugin.onEnable();
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, and the plug-in argument is unused. Bukkit also finds
        // non-public handlers, orders them by priority and checks that the parameter is an event.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    public void callEvent(Object event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A failing handler stops the event here, where Bukkit logs the error and goes
                    // on to the remaining handlers.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public StandinPlayer getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public StandinPlayer getPlayerExact(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Collection<StandinPlayer> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The holder is dropped and any size is accepted; Bukkit keeps the holder and wants a
        // multiple of 9.
        return new Chest(title, new ItemStack[size]);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ItemFactory getItemFactory() {
        return this;
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        // Every material gets the same meta, usable as SkullMeta; Bukkit gives each type its own
        // meta, with a SkullMeta only for heads.
        return new Meta();
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    /**
     * A period of 0 runs the task once.
     */
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Bukkit's runTaskTimer repeats a task with period 0 every tick; here it runs once, which
        // runTaskLater relies on.
        Task scheduled = new Task(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /**
     * Runs each task that falls due; a task that throws is reported and the others go on.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.cancelled || task.due > currentTick) {
                    continue;
                }
                try {
                    task.run.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                task.due += task.period;
                task.cancelled |= task.period <= 0;
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    record Chest(String title, ItemStack[] items) implements Inventory {

        @Override
        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }
    }

    private record Handler(Object listener, Method method) { }

    private static final class Task implements BukkitTask {

        private final Runnable run;
        private final long period;
        private long due;
        private boolean cancelled;

        private Task(Runnable run, long due, long period) {
            this.run = run;
            this.due = due;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private static final class Meta implements SkullMeta {

        private String displayName;

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public boolean setOwningPlayer(OfflinePlayer owner) {
            // The owner is not stored, as Bukkit's SkullMeta would store it, and success is always
            // reported.
            return true;
        }
    }
}
