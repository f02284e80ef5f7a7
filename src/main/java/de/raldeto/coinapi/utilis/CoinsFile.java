/*
 * Makes sure the plug-in's data folder and an empty coins.yml exist, printing rather than throwing
 * if the file cannot be created.
 */
package de.raldeto.coinapi.utilis;

import de.raldeto.coinapi.CoinAPI;

import java.io.File;

public class CoinsFile {
	
	/**
	 * Creates coins.yml if it is missing.
	 */
	public CoinsFile(CoinAPI main) {
		File file = new File(main.getDataFolder(), "coins.yml");
		if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
