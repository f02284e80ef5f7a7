/*
 * Provides the plugin's message texts. On first use it creates plugins/CoinAPI/messages.yml,
 * relative to the working directory, and fills it with default German messages. It then loads the
 * file as YAML. Callers read single entries by key through load.
 */
package de.raldeto.coinapi.utilis;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.bukkit.configuration.file.YamlConfiguration;

public class MessagesFile {

    private File file = new File("plugins//CoinAPI//messages.yml");
    private YamlConfiguration config;

    public MessagesFile() {
        // The parent folders must exist first, or createNewFile would throw.
        if (!this.file.getParentFile().exists()) {
            this.file.getParentFile().mkdirs();
        }
        // Defaults are written only when the file is missing. An existing file is kept as it is,
        // so edited messages survive restarts.
        if (!this.file.exists()) {
            try {
                this.file.createNewFile();
                try (PrintWriter out = new PrintWriter(this.file);) {
                    out.println("prefix: §8[§6Aura§8]");
                    out.println("noPerms: §cDazu hast du keine Rechte!");
                    out.println("noPlayer: §cDazu musst du ein Spieler sein!");
                    out.println("noNumber: §c<arg> ist keine gültige Zahl!");
                    out.println("notOnline: §cDer Spieler <name> ist nicht online!");
                    out.println("use: §cBitte benutze §4<cmd>§c!");
                    out.println("coinInfo: §7Du hast nun §6<coins> §7Coins.");
                    out.println("playerCoinInfo: §7Der Spieler <name> hat nun §6<coins> §7Coins!");
                    out.println("paid: §aDu hast erfolgreich dem Spieler <name> <coins> Coins gegeben!");
                    out.println("getPaid: §aDer Spieler <name> hat dir <coins> Coins gegeben!");
                    out.println("notEnoughCoins: §cDazu hast du nicht genug Coins!");
                    // The value is quoted because it contains ": ", which YAML would otherwise
                    // read as a nested key.
                    out.println("confirm: '§7Um die Zahlung in Höhe von §6<coins> §7Coins zu bestätigen, wiederhole den Befehl: §6<cmd>§7.'");
                    out.println("canceled: §cKaufabwicklung abgebrochen!");
                    out.println("biggerThanZero: §cDie Menge der Coins muss größer als 0 sein!");
                }
            } catch (IOException ex) {
                // On failure the trace is printed, and loading below still runs on whatever the
                // file holds.
                ex.printStackTrace();
            }
        }
        this.config = YamlConfiguration.loadConfiguration(this.file);
    }

    public String load(String path) {
        // Bukkit's getString returns null for a key that is absent and has no default.
        return this.config.getString(path);
    }

}
