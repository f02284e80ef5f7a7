// Stand-in for the Bukkit API, written from CoinAPI's calls; not Bukkit.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/** A missing or empty file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			// Bad YAML throws here; Bukkit logs it and returns empty.
			Map<?, ?> map = new Yaml().load(in);
			if (map != null) map.forEach((key, value) -> config.values.put(key.toString(), value));
		} catch (IOException e) {
			// missing file
		}
		return config;
	}
}
