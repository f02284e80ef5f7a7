/*
 * A Bukkit plugin main class that keeps an integer coin balance per player, either in a MySQL
 * table through the SQL helper or in the YAML file plugins/CoinAPI/coins.yml keyed by UUID string.
 * The static mysql flag is read from config.yml at enable time and chooses between the two.
 * onEnable stores the singleton, creates the coin and UUID file helpers, registers commands, the
 * join listener and message templates, then opens the database connection. The static balance
 * methods form the API: getMoney reads a balance, setMoney overwrites one, and add, remove and pay
 * read through getMoney, map the -100000 sentinel to 0 with orZero and write the result back. sql
 * is assigned only in onEnable and only in MySQL mode.
 */
package de.raldeto.coinapi;

import de.raldeto.coinapi.commands.CoinsCommand;
import de.raldeto.coinapi.commands.PayCommand;
import de.raldeto.coinapi.listeners.JoinListener;
import de.raldeto.coinapi.utilis.CoinsFile;
import de.raldeto.coinapi.utilis.MessagesFile;
import de.raldeto.coinapi.utilis.SQL;
import de.raldeto.coinapi.utilis.UUIDs;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class CoinAPI
extends JavaPlugin
{
  /**
   * Assigned in onEnable and returned by getInstance; commands reach the message templates through
   * it.
   */
  private static CoinAPI instance;
  /**
   * Chat templates filled by registerMessages; commands replace placeholders such as <coins>,
   * <name>, <arg> and <cmd> before sending them.
   */
  public String prefix;
  public String coinInfo;
  public String noPerms;
  public String playerCoinInfo;
  public String noNumber;
  public String use;
  public String noPlayer;
  public String paid;
  public String getPaid;
  public String notEnoughCoins;
  public String confim;
  public String canceled;
  public String biggerThanZero;
  public String notOnline;
  /**
   * Static switch read once in onEnable; every balance method branches on it between the database
   * and coins.yml.
   */
  public static boolean mysql;
  /**
   * Connection settings are read from config.yml only when mysql is true, so in file mode they
   * stay null.
   */
  public String host;
  public String port;
  public String database;
  public String username;
  public String password;
  /**
   * Created and connected only in MySQL mode.
   */
  private static SQL sql;
  
  public void onEnable()
  {
    // Assigned first so getInstance already returns this plugin for anything called during the
    // rest of startup.
    instance = this;
  
    new CoinsFile(this);
    new UUIDs(this);
    
    registerCommands();
    registerListeners();
    // Messages are loaded before the config is read, because they come from MessagesFile and not
    // from getConfig().
    registerMessages();
    
    // Writes the bundled config.yml only when none exists, so the reads below see either the
    // user's values or the defaults.
    saveDefaultConfig();
    
    // A missing key reads as false, so file storage is the default.
    mysql = getConfig().getBoolean("mysql");
    
    if (mysql)
    {
      this.host = getConfig().getString("host");
      this.port = getConfig().getString("port");
      this.database = getConfig().getString("database");
      this.username = getConfig().getString("username");
      this.password = getConfig().getString("password");
      
      sql = new SQL();
      sql.connect();
    // The table is created only after a successful connect; if connecting fails, mysql stays true
    // and every balance method prints "Database not connected!" instead of touching storage.
    if (sql.isConnected()) {
      sql.createTable();
      }
    }
    System.out.println("§4CoinAPI by ExampleDev");
    System.out.println("You are not allowed to copy or sell this plugin!");
    System.out.println("§2CoinAPI was successfully activated");
  }
  
  private void registerListeners()
  {
    getServer().getPluginManager().registerEvents(new JoinListener(), this);
  }
  
  private void registerCommands()
  {
    // The names must match commands declared in plugin.yml, which is where getCommand looks them
    // up.
    getCommand("coins").setExecutor(new CoinsCommand());
    getCommand("pay").setExecutor(new PayCommand());
  }
  
  private void registerMessages()
  {
    MessagesFile file = new MessagesFile();
    
    // A space is appended so every message reads as prefix, space, text.
    this.prefix = (file.load("prefix") + " ");
    
    this.coinInfo = file.load("coinInfo");
    this.noPerms = file.load("noPerms");
    this.playerCoinInfo = file.load("playerCoinInfo");
    this.noNumber = file.load("noNumber");
    this.use = file.load("use");
    this.noPlayer = file.load("noPlayer");
    this.paid = file.load("paid");
    this.getPaid = file.load("getPaid");
    this.notEnoughCoins = file.load("notEnoughCoins");
    this.confim = file.load("confirm");
    this.canceled = file.load("canceled");
    this.biggerThanZero = file.load("biggerThanZero");
    this.notOnline = file.load("notOnline");
  }
  
  public void onDisable()
  {
    // Checks mysql first because sql exists only in MySQL mode.
    if (mysql && sql.isConnected()) {
      sql.disconnect();
    }
    System.out.println("CoinAPI by ExampleDev");
    System.out.println("You are not allowed to copy or sell this plugin!");
    System.out.println("This plugin was successfully deactivated");
  }
  
  /**
   * Returns true only when a row with this UUID exists and its UUID column is non-null; a query
   * error or a missing connection yields false.
   */
  public static boolean playerExists(String uuid)
  {
    if (sql.isConnected()) {
      try (PreparedStatement st = sql.getConnection().prepareStatement("SELECT * FROM CoinAPI WHERE UUID= ?"))
      {
        st.setString(1, uuid);
        ResultSet rs = st.executeQuery();
        if (rs.next()) {
          if (rs.getString("UUID") != null) {
            return true;
          }
        }
        return false;
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    } else {
      System.out.println("Database not connected!");
    }
    return false;
  }
  
  /**
   * Inserts a row with 0 coins. The playerExists check stops a second row for the same UUID.
   */
  public static void createPlayer(String name, String uuid)
  {
    if (!playerExists(uuid)) {
      if (sql.isConnected())
      {
        try (PreparedStatement st = sql.getConnection().prepareStatement("INSERT INTO CoinAPI(NAME, UUID, COINS) VALUES (?, ?, ?)"))
        {
          st.setString(1, name);
          st.setString(2, uuid);
          st.setInt(3, 0);
          st.executeUpdate();
        }
        catch (SQLException e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        System.out.println("Database not connected!");
      }
    }
  }
  
  // -100000 marks a player without a stored balance
  public static int getMoney(Player p)
  {
    // In MySQL mode a disconnected database or a query error returns 0, not the sentinel. A
    // missing row is created here and the sentinel is returned, so the next call for that player
    // returns 0.
    if (mysql)
    {
      int money = 0;
      if (sql.isConnected())
      {
        if (playerExists(p.getUniqueId().toString())) {
          try (PreparedStatement st = sql.getConnection().prepareStatement("SELECT * FROM CoinAPI WHERE UUID= ?"))
          {
            st.setString(1, p.getUniqueId().toString());
            ResultSet rs = st.executeQuery();
            if (rs.next())
            {
              money = rs.getInt("coins");
            }
            return money;
          }
          catch (SQLException e)
          {
            e.printStackTrace();
            return money;
          }
        }
        createPlayer(p.getName(), p.getUniqueId().toString());
        return -100000;
      }
      System.out.println("Database not connected!");
      return money;
    }
    // The file is reloaded from disk on each call, so a write by setMoney is visible right away;
    // the path is relative to the server's working directory.
    FileConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//CoinAPI//coins.yml"));
    return cfg.getInt(p.getUniqueId().toString(), -100000);
  }
  
  /**
   * MySQL mode matches the Name column rather than the UUID and returns the sentinel on no row, a
   * query error or no connection; file mode first translates the name to its stored UUID string.
   */
  public static int getMoney(String name)
  {
    if (mysql)
    {
      if (sql.isConnected()) {
        try (PreparedStatement st = sql.getConnection().prepareStatement("SELECT coins FROM CoinAPI WHERE Name=?"))
        {
          st.setString(1, name);
          ResultSet rs = st.executeQuery();
          if (rs.next()) {
            return rs.getInt("coins");
          }
        }
        catch (SQLException e)
        {
          e.printStackTrace();
        }
      } else {
        System.out.println("Database not connected!");
      }
      return -100000;
    }
    FileConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//CoinAPI//coins.yml"));
    String uuid = UUIDs.loadUUID(name);
    return cfg.getInt(uuid, -100000);
  }
  
  // A player without a stored balance has 0 coins to add to or take from
  private static int orZero(int money)
  {
    return money == -100000 ? 0 : money;
  }
  
  /**
   * Overwrites the balance with amount, with no range check.
   */
  public static void setMoney(Player p, Integer amount)
  {
    if (mysql)
    {
      if (sql.isConnected())
      {
        if (playerExists(p.getUniqueId().toString())) {
          try (PreparedStatement st = sql.getConnection().prepareStatement("UPDATE CoinAPI SET COINS= ? WHERE UUID= ?"))
          {
            st.setInt(1, amount);
            st.setString(2, p.getUniqueId().toString());
            st.executeUpdate();
          }
          catch (SQLException e)
          {
            e.printStackTrace();
          }
          
        } else {
          // A missing row is created with 0 coins and the update is retried once the row exists.
          createPlayer(p.getName(), p.getUniqueId().toString());
          if (playerExists(p.getUniqueId().toString())) {
            // The retry runs only if the insert produced a row, so a failing insert ends here
            // instead of recursing again.
            setMoney(p, amount);
          }
        }
      }
      else
      {
        System.out.println("Database not connected!");
      }
    }
    else
    {
      File file = new File("plugins//CoinAPI//coins.yml");
      YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
      // Setting the UUID key replaces an existing balance or adds a new entry; save then rewrites
      // the whole file.
      config.set(p.getUniqueId().toString(), amount);
      try
      {
        config.save(file);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public static void setMoney(String name, Integer amount)
  {
	    // "nichtvorhanden" is returned for names without a known UUID
	    if (UUIDs.loadUUID(name).equals("nichtvorhanden")) {
	        return;
	      }
	    if (mysql)
	    {
	      if (sql.isConnected())
	      {
	        // The sentinel means no row with this name, and it is also returned on a query error.
	        // In that case a row is inserted with the resolved UUID and the amount; otherwise the
	        // row matched by name is updated.
	        if (getMoney(name) == -100000) {
	          try (PreparedStatement st = sql.getConnection().prepareStatement("INSERT INTO CoinAPI (Name,UUID,coins) VALUES (?,?,?)"))
	          {
	            st.setString(1, name);
	            st.setString(2, UUIDs.loadUUID(name));
	            st.setInt(3, amount);
	            st.executeUpdate();
	          }
	          catch (SQLException e)
	          {
	            e.printStackTrace();
	          }
	        } else {
	          try (PreparedStatement st = sql.getConnection().prepareStatement("UPDATE CoinAPI SET coins=? WHERE Name=?"))
	          {
	        	 // Parameters are bound by index, so the order of these calls does not matter.
	        	 st.setString(2, name);
	        	 st.setInt(1, amount);
	              st.executeUpdate();
	          }
	          catch (SQLException e)
	          {
	            e.printStackTrace();
	          }
	        }    
	      }
	      else
	      {
	        System.out.println("Database not connected!");
	      }
	    }
    else
    {
      File file = new File("plugins//CoinAPI//coins.yml");
      YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
      config.set(UUIDs.loadUUID(name), amount);
      try
      {
        config.save(file);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public static void removeMoney(Player p, Integer amount)
  {
    if (mysql)
    {
      if (sql.isConnected())
      {
        // The current balance is read, then the difference is written through setMoney with no
        // lower bound. Example: balance 5, remove 8 gives -3. For a player without a row, getMoney
        // creates it and returns the sentinel, orZero turns that into 0, and the result is -8.
        int money = orZero(getMoney(p));
        setMoney(p, money - amount);
      }
      else
      {
        System.out.println("Database not connected!");
      }
    }
    else
    {
      File file = new File("plugins//CoinAPI//coins.yml");
      YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
      // getMoney reloads the file on its own; only the config loaded at 362 is modified and saved.
      int money = orZero(getMoney(p));
      money -= amount;
      config.set(p.getUniqueId().toString(), money);
      try
      {
        config.save(file);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public static void removeMoney(String name, Integer amount)
  {
    if (mysql)
    {
      if (sql.isConnected())
      {
        // Unknown names are filtered by setMoney(String), which returns early on "nichtvorhanden".
        int money = orZero(getMoney(name));
        setMoney(name, money - amount);
      }
      else
      {
        System.out.println("Database not connected!");
      }
    }
    else
    {
      // "nichtvorhanden" is returned for names without a known UUID
      if (UUIDs.loadUUID(name).equals("nichtvorhanden")) {
        return;
      }
      File file = new File("plugins//CoinAPI//coins.yml");
      YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
      int money = orZero(getMoney(name));
      money -= amount;
      config.set(UUIDs.loadUUID(name), money);
      try
      {
        config.save(file);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public static void addMoney(Player p, Integer amount)
  {
    if (mysql)
    {
      if (sql.isConnected())
      {
        int money = orZero(getMoney(p));
        setMoney(p, money + amount);
      }
      else
      {
        System.out.println("Database not connected!");
      }
    }
    else
    {
      File file = new File("plugins//CoinAPI//coins.yml");
      YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
      int money = orZero(getMoney(p));
      money += amount;
      config.set(p.getUniqueId().toString(), money);
      try
      {
        config.save(file);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Name-based counterpart of addMoney(Player): MySQL mode goes through getMoney(name) and
   * setMoney(name), and file mode writes under the UUID resolved from the name.
   */
  public static void addMoney(OfflinePlayer p, String name, Integer amount)
  {
    if (mysql)
    {
      if (sql.isConnected())
      {
        int money = orZero(getMoney(name));
        setMoney(name, money + amount);
      }
      else
      {
        System.out.println("Database not connected!");
      }
    }
    else
    {
      // "nichtvorhanden" is returned for names without a known UUID
      if (UUIDs.loadUUID(name).equals("nichtvorhanden")) {
        return;
      }
      File file = new File("plugins//CoinAPI//coins.yml");
      YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
      int money = orZero(getMoney(name));
      money += amount;
      config.set(UUIDs.loadUUID(name), money);
      try
      {
        config.save(file);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Both balances are read before either is written. Example: sender 10, receiver 3, amount 4
   * gives 6 and 7. In MySQL mode these are two separate updates; in file mode both keys are set on
   * one config and saved together.
   */
  public static void payMoney(Player p, Player t, Integer amount)
  {
    if (mysql)
    {
      if (sql.isConnected())
      {
        int pmoney = orZero(getMoney(p));
        int tmoney = orZero(getMoney(t));
        setMoney(p, pmoney - amount);
        setMoney(t, tmoney + amount);
      }
      else
      {
        System.out.println("Database not connected!");
      }
    }
    else
    {
      File file = new File("plugins//CoinAPI//coins.yml");
      YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
      int pmoney = orZero(getMoney(p));
      pmoney -= amount;
      int tmoney = orZero(getMoney(t));
      tmoney += amount;
      config.set(p.getUniqueId().toString(), pmoney);
      config.set(t.getUniqueId().toString(), tmoney);
      try
      {
        config.save(file);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public static CoinAPI getInstance()
  {
    return instance;
  }
}
