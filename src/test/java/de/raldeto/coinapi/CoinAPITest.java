/*
 * Runs the plug-in end to end through the Server class and checks the chat text players receive
 * and the balances CoinAPI reports. Before each test, start wipes plugins/, writes a config.yml,
 * loads the plug-in and joins Admin and Guest, so no balance carries over between tests. run
 * clears every inbox before sending a line, so its result and text(guest) hold only that command's
 * replies. After each test, stop ticks the scheduler before disabling the plug-in. MySQLTest
 * reuses every test by overriding start.
 */
package de.raldeto.coinapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.raldeto.coinapi.utilis.UUIDs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the plug-in in ../classes as the stand-in server loads it, in the server folder
 * target/server, with coins.yml storage.
 */
class CoinAPITest {
	Server server;
	Player admin;
	Player guest;
	
	/**
	 * Reads the config.yml packaged with the compiled classes, relative to the working folder, so
	 * each test starts from its defaults unless a caller edits the text.
	 */
	static String defaults() throws Exception {
		return Files.readString(Path.of("../classes/config.yml"));
	}
	
	@BeforeEach
	void start() throws Exception {
		start(defaults());
	}
	
	/** Starts with no player data, this config.yml, and Admin and Guest online. */
	void start(String config) throws Exception {
		if (new File("plugins").exists()) {
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				// Reverse order puts children before their folders, which matters because
				// File.delete only removes empty directories.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		new File("plugins/CoinAPI").mkdirs();
		// Because config.yml already exists before loading, saveDefaultConfig leaves this text in
		// place instead of copying the packaged one.
		Files.writeString(Path.of("plugins/CoinAPI/config.yml"), config);
		server = new Server();
		server.load(new File("../classes"));
		// Admin gets the six command permissions so every /coins and /pay branch can be reached;
		// Guest has only CoinAPI.coins, so its other commands are refused.
		admin = server.join("Admin", "CoinAPI.admin", "CoinAPI.coins", "CoinAPI.other", "CoinAPI.edit.self", "CoinAPI.edit.other", "CoinAPI.pay");
		guest = server.join("Guest", "CoinAPI.coins");
	}
	
	@AfterEach
	void stop() {
		// Lets pending payments run out, as they are kept across servers.
		for (int i = 0; i < 200; i++) server.tick();
		server.stop();
	}
	
	/** What the player was sent for this line, without colour codes. */
	String run(Player p, String line) throws Exception {
		admin.messages.clear();
		guest.messages.clear();
		p.messages.clear();
		// The name prefix makes the server treat the line as that player's command, for example
		// "Admin /coins add 5".
		server.handle(p.getName() + " " + line);
		return text(p);
	}
	
	static String text(Player p) {
		// Drops each section sign and the character after it, so "§8[§6Aura§8] §cX" becomes
		// "[Aura] X".
		return String.join("\n", p.messages).replaceAll("§.", "");
	}
	
	@Test
	void firstJoinGivesStartCoinsByRank() throws Exception {
		// Start coins follow the highest rank a player holds: admin 1000, premium+ 500 even with
		// premium too, premium 250, otherwise 100.
		assertEquals(1000, CoinAPI.getMoney(admin));
		assertEquals(100, CoinAPI.getMoney(guest));
		assertEquals(500, CoinAPI.getMoney(server.join("Plus", "CoinAPI.premium", "CoinAPI.premium+")));
		assertEquals(250, CoinAPI.getMoney(server.join("Premium", "CoinAPI.premium")));
		assertEquals(guest.getUniqueId().toString(), UUIDs.loadUUID("Guest"));
		
		CoinAPI.setMoney(guest, 7);
		server.handle("quit Guest");
		// Rejoining with admin rank keeps the stored 7 instead of granting 1000, so start coins
		// are only given when no balance exists yet.
		assertEquals(7, CoinAPI.getMoney(server.join("Guest", "CoinAPI.admin")));
	}
	
	@Test
	void missingBalanceCountsAsZero() throws Exception {
		// Players that another plug-in pays before CoinAPI has stored their start coins.
		Player fresh = new Player("Fresh", Set.of());
		// Neither Fresh nor Other joined, so no start coins were stored and the missing balance
		// counts as 0, giving 0 + 5 = 5.
		CoinAPI.addMoney(fresh, 5);
		assertEquals(5, CoinAPI.getMoney(fresh));
		Player other = new Player("Other", Set.of());
		CoinAPI.payMoney(admin, other, 30);
		assertEquals(30, CoinAPI.getMoney(other));
		// Paying through the API moves the coins at once, without the confirmation that /pay asks
		// for: 1000 - 30 = 970.
		assertEquals(970, CoinAPI.getMoney(admin));
	}
	
	@Test
	void coinsShowsBalances() throws Exception {
		// Your own balance ends with a full stop, another player's with an exclamation mark.
		assertEquals("[Aura] Du hast nun 1000 Coins.", run(admin, "/coins"));
		assertEquals("[Aura] Der Spieler Guest hat nun 100 Coins!", run(admin, "/coins Guest"));
		server.handle("quit Guest");
		// After quitting, Guest's balance is still read from storage, and a name that never joined
		// reads as 0.
		assertEquals("[Aura] Der Spieler Guest hat nun 100 Coins!", run(admin, "/coins Guest"));
		assertEquals("[Aura] Der Spieler Nobody hat nun 0 Coins!", run(admin, "/coins Nobody"));
	}
	
	@Test
	void coinsEditsOwnBalance() throws Exception {
		// Each pair is an argument line and the expected balance, traced from 1000: +5 gives 1005,
		// -10 gives 995, set 50, then the German aliases +2 gives 52, -1 gives 51, set 7.
		String[][] steps = { { "add 5", "1005" }, { "remove 10", "995" }, { "set 50", "50" }, { "hinzufügen 2", "52" }, { "entfernen 1", "51" }, { "setzen 7", "7" } };
		for (String[] step : steps) {
			assertEquals("[Aura] Du hast nun " + step[1] + " Coins.", run(admin, "/coins " + step[0]));
		}
		assertEquals(7, CoinAPI.getMoney("Admin"));
	}
	
	@Test
	void coinsEditsAnotherPlayersBalance() throws Exception {
		assertEquals("[Aura] Der Spieler Guest hat nun 7 Coins!", run(admin, "/coins set Guest 7"));
		// Editing an online player's balance also tells that player the new amount.
		assertEquals("[Aura] Du hast nun 7 Coins.", text(guest));
		assertEquals("[Aura] Der Spieler Guest hat nun 10 Coins!", run(admin, "/coins add Guest 3"));
		assertEquals("[Aura] Du hast nun 10 Coins.", text(guest));
		assertEquals("[Aura] Der Spieler Guest hat nun 9 Coins!", run(admin, "/coins entfernen Guest 1"));
		
		server.handle("quit Guest");
		// With Guest offline the edits still apply to the stored 9: +3 gives 12, -2 gives 10, set
		// 4.
		assertEquals("[Aura] Der Spieler Guest hat nun 12 Coins!", run(admin, "/coins hinzufügen Guest 3"));
		assertEquals("[Aura] Der Spieler Guest hat nun 10 Coins!", run(admin, "/coins remove Guest 2"));
		assertEquals("[Aura] Der Spieler Guest hat nun 4 Coins!", run(admin, "/coins setzen Guest 4"));
		assertEquals(4, CoinAPI.getMoney("Guest"));
	}
	
	@Test
	void payNeedsTheSameCallTwice() throws Exception {
		assertEquals("[Aura] Um die Zahlung in Höhe von 30 Coins zu bestätigen, wiederhole den Befehl: pay Guest 30.", run(admin, "/pay Guest 30"));
		assertEquals(100, CoinAPI.getMoney(guest));
		// Only the identical second call pays, and it informs both sides: Admin 1000 - 30 = 970,
		// Guest 100 + 30 = 130.
		assertEquals("[Aura] Du hast erfolgreich dem Spieler Guest 30 Coins gegeben!\n[Aura] Du hast nun 970 Coins.", run(admin, "/pay Guest 30"));
		assertEquals("[Aura] Der Spieler Admin hat dir 30 Coins gegeben!\n[Aura] Du hast nun 130 Coins.", text(guest));
		
		// The confirmed request's timer leaves the next request alone.
		for (int i = 0; i < 100; i++) server.tick();
		run(admin, "/pay Guest 10");
		// These ticks make the first request 200 ticks old, when its timer would fire; the pay
		// below still confirms, so confirming cancelled that timer.
		for (int i = 0; i < 100; i++) server.tick();
		assertEquals("[Aura] Du hast erfolgreich dem Spieler Guest 10 Coins gegeben!\n[Aura] Du hast nun 960 Coins.", run(admin, "/pay Guest 10"));
	}
	
	@Test
	void payIsCanceled() throws Exception {
		run(admin, "/pay Guest 30");
		// A different amount replaces the pending request: the old one is reported as cancelled
		// and a new confirmation is requested.
		assertEquals("[Aura] Kaufabwicklung abgebrochen!\n[Aura] Um die Zahlung in Höhe von 20 Coins zu bestätigen, wiederhole den Befehl: pay Guest 20.", run(admin, "/pay Guest 20"));
		
		admin.messages.clear();
		for (int i = 0; i < 199; i++) server.tick();
		assertEquals("", text(admin));
		server.tick();
		// A request expires after exactly 200 ticks: nothing has arrived at tick 199, and the
		// cancel notice comes on the 200th.
		assertEquals("[Aura] Kaufabwicklung abgebrochen!", text(admin));
		assertEquals(100, CoinAPI.getMoney(guest));
		
		// Guest1 with 23 and Guest12 with 3 are two requests.
		Player guest12 = server.join("Guest12", "CoinAPI.coins");
		server.join("Guest1", "CoinAPI.coins");
		run(admin, "/pay Guest1 23");
		assertEquals("[Aura] Kaufabwicklung abgebrochen!\n[Aura] Um die Zahlung in Höhe von 3 Coins zu bestätigen, wiederhole den Befehl: pay Guest12 3.", run(admin, "/pay Guest12 3"));
		// Guest12 still has its start 100, because its request is only waiting for confirmation.
		assertEquals(100, CoinAPI.getMoney(guest12));
	}
	
	@Test
	void payIsRefused() throws Exception {
		// Each refusal leaves Admin at 1000: an amount above its balance, a recipient who is not
		// online, or an amount that is not above 0.
		assertEquals("[Aura] Dazu hast du nicht genug Coins!", run(admin, "/pay Guest 1001"));
		assertEquals("[Aura] Der Spieler Nobody ist nicht online!", run(admin, "/pay Nobody 5"));
		assertEquals("[Aura] Die Menge der Coins muss größer als 0 sein!", run(admin, "/pay Guest 0"));
		assertEquals("[Aura] Die Menge der Coins muss größer als 0 sein!", run(admin, "/pay Guest -5"));
		assertEquals(1000, CoinAPI.getMoney(admin));
	}
	
	@Test
	void commandsRefuseWrongCalls() throws Exception {
		for (String line : new String[] { "/coins Admin", "/coins add 5", "/coins set Admin 5", "/pay Admin 5" }) {
			assertEquals("[Aura] Dazu hast du keine Rechte!", run(guest, line));
		}
		for (String line : new String[] { "/coins add x", "/coins set Guest 9999999999", "/pay Guest abc" }) {
			// The word that fails is always the last one: "x", "9999999999", which is beyond the
			// int range, or "abc".
			assertEquals("[Aura] " + line.substring(line.lastIndexOf(' ') + 1) + " ist keine gültige Zahl!", run(admin, line));
		}
		String coinsUse = "[Aura] Bitte benutze /coins [Spieler] oder /coins <add/remove/set> [Spieler] <coins>!";
		// Too many words, or an unknown action with either two or three words, all get the /coins
		// usage text.
		assertEquals(coinsUse, run(admin, "/coins a b c d"));
		assertEquals(coinsUse, run(admin, "/coins give 5"));
		assertEquals(coinsUse, run(admin, "/coins give Guest 5"));
		assertEquals("[Aura] Bitte benutze /pay [Spieler] [Coins]!", run(admin, "/pay Guest"));
		assertEquals(1000, CoinAPI.getMoney(admin));
		
		server.handle("/coins");
		server.handle("/pay Guest 5");
		String noPlayer = "§8[§6Aura§8] §cDazu musst du ein Spieler sein!";
		// Without a player prefix, both lines come from the console, whose messages are checked
		// raw, colour codes included.
		assertEquals(List.of(noPlayer, noPlayer), server.consoleMessages);
	}
}
