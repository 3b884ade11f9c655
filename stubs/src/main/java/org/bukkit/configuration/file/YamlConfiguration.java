// Stand-in for the Bukkit API, which no registry serves here: only the members in use.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /**
     * A missing or empty file gives an empty configuration, so every read falls back to its default.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                Object tree = new Yaml().load(reader);
                if (tree instanceof Map<?, ?> map) {
                    config.root = map;
                }
            } catch (IOException e) {
                // Bukkit logs read errors; this throws instead.
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }
}
