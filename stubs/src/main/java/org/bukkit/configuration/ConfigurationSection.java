// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Values by dotted path ("a.b" is key b of section a); a value missing here is read from the defaults. */
public class ConfigurationSection {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private ConfigurationSection defaults;

	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	private Object find(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			return values.get(path);
		}
		Object section = values.get(path.substring(0, dot));
		return section instanceof ConfigurationSection ? ((ConfigurationSection) section).get(path.substring(dot + 1)) : null;
	}

	public Object get(String path) {
		Object value = find(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			values.put(path, value);
			return;
		}
		Object section = values.get(path.substring(0, dot));
		if (!(section instanceof ConfigurationSection)) {
			section = createSection(path.substring(0, dot));
		}
		((ConfigurationSection) section).set(path.substring(dot + 1), value);
	}

	/** A new empty section at the path, replacing what stood there. */
	public ConfigurationSection createSection(String path) {
		ConfigurationSection section = new ConfigurationSection();
		set(path, section);
		return section;
	}

	/** This section's own keys; deep adds the paths inside its sections. */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			keys.add(entry.getKey());
			if (deep && entry.getValue() instanceof ConfigurationSection) {
				for (String key : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
					keys.add(entry.getKey() + "." + key);
				}
			}
		}
		return keys;
	}

	/** Sets every default value that this section does not hold itself. */
	protected void copyDefaults() {
		if (defaults != null) {
			for (String path : defaults.getKeys(true)) {
				Object value = defaults.get(path);
				if (find(path) == null && !(value instanceof ConfigurationSection)) {
					set(path, value);
				}
			}
		}
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public long getLong(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}
}
