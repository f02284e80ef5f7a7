/*
 * Keeps player name to UUID pairs in uuids.yml. The constructor creates the file in the plugin's
 * data folder and loads it into the static cfg. The static loadUUID and save use the fixed path
 * plugins/CoinAPI/uuids.yml instead. They reread the file on every call and neither read nor
 * update cfg.
 */
package de.raldeto.coinapi.utilis;

import de.raldeto.coinapi.CoinAPI;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class UUIDs {
	private File file;
	/**
	 * Static, and set only by the constructor, so it stays null until an instance is created.
	 */
	private static YamlConfiguration cfg;
	
	public static YamlConfiguration getCfg() {
		return cfg;
	}
	
	public UUIDs(CoinAPI main) {
		file = new File(main.getDataFolder(), "uuids.yml");
		if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			cfg = YamlConfiguration.loadConfiguration(file);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public YamlConfiguration getConfig() {
		// Reads the file again on each call, so it reflects writes made by save.
		return YamlConfiguration.loadConfiguration(file);
	}
	
	/**
	 * Lädt falls vorhanden die UUID des Spielers.
	 */
	public static String loadUUID(String name) {
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//CoinAPI//uuids.yml"));
		// "nichtvorhanden" is the marker that JoinListener compares against to detect a missing
		// name.
		return cfg.getString(name, "nichtvorhanden");
	}
	
	/**
	 * Speichert über eine Config die UUID des Spielers.
	 */
	public static void save(String name, String uuid) {
		File file = new File("plugins//CoinAPI//uuids.yml");
		// The file is loaded before the key is set, so saving keeps all other entries.
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.set(name, uuid);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
