/*
 * Wraps the plugin's YAML configuration in typed getters, each reading its path with a built-in
 * default so a missing key still yields a usable value. Text getters fill placeholders first and
 * then translate '&' colour codes. Sound getters fall back to a fixed sound when the configured
 * name does not resolve. The configuration reference is cached and is refreshed only through
 * reload().
 */
package eu.miretor.hoshtpa.main;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    private final JavaPlugin plugin;
    /**
     * Cached reference; reload() reassigns it because reloadConfig() swaps in a new configuration
     * object, and the old one would keep serving stale values.
     */
    private FileConfiguration config;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
    }

    public void reload() {
        plugin.reloadConfig();
        this.config = plugin.getConfig();
    }

    public int teleportDelaySeconds() {
        // Negative values clamp to 0, which TeleportService treats as an immediate teleport; for
        // example, -3 becomes 0.
        return Math.max(0, config.getInt("teleport.delay-seconds", 5));
    }

    public boolean cancelOnMove() {
        return config.getBoolean("teleport.cancel-on-move", true);
    }

    public int requestTimeoutSeconds() {
        // Clamped to at least 1 second, so 0 or any negative value becomes 1.
        return Math.max(1, config.getInt("teleport.request-timeout-seconds", 60));
    }

    public boolean soundsEnabled() {
        return config.getBoolean("feedback.sounds-enabled", true);
    }

    public boolean titlesEnabled() {
        return config.getBoolean("feedback.titles-enabled", true);
    }

    public Sound soundSuccess() {
        return parseSound(config.getString("feedback.sound-success", "ENTITY_EXPERIENCE_ORB_PICKUP"), Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
    }

    public Sound soundError() {
        return parseSound(config.getString("feedback.sound-error", "ENTITY_VILLAGER_NO"), Sound.ENTITY_VILLAGER_NO);
    }

    public String titleReceived(String player) {
        // The {player} name is substituted before colour translation, so any '&' codes inside the
        // name are translated too.
        return color(config.getString("feedback.title-received", "&eTPA Request").replace("{player}", player));
    }

    public String subtitleReceived(String player) {
        return color(config.getString("feedback.subtitle-received", "&7From &f{player}").replace("{player}", player));
    }

    public String titleAccepted() {
        return color(config.getString("feedback.title-accepted", "&aAccepted"));
    }

    public String subtitleAccepted() {
        return color(config.getString("feedback.subtitle-accepted", "&7Teleport starting..."));
    }

    public String titleDenied() {
        return color(config.getString("feedback.title-denied", "&cDeclined"));
    }

    public String subtitleDenied() {
        return color(config.getString("feedback.subtitle-denied", "&7Request denied"));
    }

    public String guiTitle() {
        return color(config.getString("gui.title", "HOSH Tpa Confirm"));
    }

    public int acceptSlot() {
        return config.getInt("gui.accept-slot", 11);
    }

    public int headSlot() {
        return config.getInt("gui.head-slot", 13);
    }

    public int denySlot() {
        return config.getInt("gui.deny-slot", 15);
    }

    public String acceptName() {
        return color(config.getString("gui.accept-name", "&aAccept"));
    }

    public String denyName() {
        return color(config.getString("gui.deny-name", "&cCancel"));
    }

    public String headName(String player) {
        return color(config.getString("gui.head-name", "&eTarget: &f{player}").replace("{player}", player));
    }

    public String message(String key) {
        return message(key, Map.of());
    }

    /**
     * The prefix is prepended before placeholders are replaced, so placeholders in the prefix are
     * filled as well. A missing message falls back to its key as literal text. Example: key
     * teleport-countdown with seconds=5 turns {seconds} into 5, then colours are applied.
     */
    public String message(String key, Map<String, String> placeholders) {
        String text = config.getString("prefix", "") + config.getString("messages." + key, key);
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            text = text.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return color(text);
    }

    private String color(String input) {
        return ChatColor.translateAlternateColorCodes('&', input == null ? "" : input);
    }

    /**
     * Any exception from the name lookup, including a null or unknown name, returns the fallback
     * instead of propagating.
     */
    private Sound parseSound(String raw, Sound fallback) {
        try {
            return Sound.valueOf(raw);
        } catch (Exception ignored) {
            return fallback;
        }
    }
}
