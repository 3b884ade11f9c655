/*
 * Bootstraps the plugin on enable: it writes the default config, checks that the HoshLoader plugin
 * is present, then builds the services and wires them together. One ConfigManager instance is
 * shared by the command, listeners, teleport service and timeout task. One TpaCommand instance
 * serves every command name and the GUI listener. Expired requests are swept by a repeating
 * scheduler task.
 */
package eu.miretor.hoshtpa.main;

import eu.miretor.hoshtpa.command.TpaCommand;
import eu.miretor.hoshtpa.gui.ConfirmGuiService;
import eu.miretor.hoshtpa.listener.AdminDependencyListener;
import eu.miretor.hoshtpa.listener.GuiListener;
import eu.miretor.hoshtpa.listener.MoveListener;
import eu.miretor.hoshtpa.tpa.RequestManager;
import eu.miretor.hoshtpa.tpa.RequestTimeoutTask;
import eu.miretor.hoshtpa.tpa.TeleportService;
import eu.miretor.hoshtpa.tpa.ToggleService;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class HoshTpaPlugin extends JavaPlugin {

    @Override
    public void onEnable() {
        // Copies the bundled config.yml to the data folder only when none exists yet; after that
        // the getters read that file or fall back to their own defaults.
        saveDefaultConfig();

        // Without the loader the plugin registers only an admin-notice listener and no command; it
        // stays enabled, as disabling would unregister that listener. The ConfigManager exists only
        // to feed it.
        if (getServer().getPluginManager().getPlugin("HoshLoader") == null) {
            getLogger().severe("Hosh Loader is required. Install HoshLoader.jar alongside this plugin.");
            ConfigManager config = new ConfigManager(this);
            getServer().getPluginManager().registerEvents(new AdminDependencyListener(config), this);
            return;
        }

        ConfigManager config = new ConfigManager(this);
        // The timeout is copied into RequestManager once, here; reloading the config later does
        // not change it.
        RequestManager requestManager = new RequestManager(config.requestTimeoutSeconds());
        ConfirmGuiService confirmGuiService = new ConfirmGuiService(config);
        TeleportService teleportService = new TeleportService(this, config);
        ToggleService toggleService = new ToggleService();
        TpaCommand tpaCommand = new TpaCommand(config, requestManager, confirmGuiService, teleportService, toggleService);

        // One executor serves every alias; it tells them apart by command name. Names missing
        // from plugin.yml are skipped silently.
        registerCommand("tpa", tpaCommand);
        registerCommand("htpa", tpaCommand);
        registerCommand("tpahere", tpaCommand);
        registerCommand("htpahere", tpaCommand);
        registerCommand("tpaaccept", tpaCommand);
        registerCommand("tpadeny", tpaCommand);
        registerCommand("tpatoggle", tpaCommand);

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new GuiListener(config, confirmGuiService, tpaCommand), this);
        pm.registerEvents(new MoveListener(teleportService), this);

        // First runs after 20 ticks and then every 20 ticks, roughly once per second, on the main
        // server thread, so expiry notices can lag by up to about a second.
        getServer().getScheduler().runTaskTimer(this, new RequestTimeoutTask(config, requestManager), 20L, 20L);
    }

    private void registerCommand(String name, TpaCommand executor) {
        PluginCommand command = getCommand(name);
        if (command != null) {
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        }
    }
}
