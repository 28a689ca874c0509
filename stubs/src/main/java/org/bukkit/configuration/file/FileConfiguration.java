// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and saved to a YAML file. */
public class FileConfiguration extends ConfigurationSection {
	private boolean copyDefaults;

	/**
	 * This stub returns the configuration itself, whereas Bukkit returns a separate
	 * FileConfigurationOptions object.
	 */
	public FileConfiguration options() {
		return this;
	}

	/** When set, save writes the defaults that the file lacks too. */
	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	protected void load(Reader reader) {
		Object map = new Yaml().load(reader);
		// A top level that is not a map is silently ignored here, whereas Bukkit throws
		// InvalidConfigurationException.
		if (map instanceof Map) {
			fill(this, (Map<?, ?>) map);
		}
	}

	private static void fill(ConfigurationSection section, Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			if (entry.getValue() instanceof Map) {
				fill(section.createSection(entry.getKey().toString()), (Map<?, ?>) entry.getValue());
			} else {
				section.set(entry.getKey().toString(), entry.getValue());
			}
		}
	}

	private static Map<String, Object> toMap(ConfigurationSection section) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (String key : section.getKeys(false)) {
			Object value = section.get(key);
			map.put(key, value instanceof ConfigurationSection ? toMap((ConfigurationSection) value) : value);
		}
		return map;
	}

	public void save(File file) throws IOException {
		if (copyDefaults) {
			copyDefaults();
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), new Yaml(options).dump(toMap(this)).getBytes(StandardCharsets.UTF_8));
	}
}
