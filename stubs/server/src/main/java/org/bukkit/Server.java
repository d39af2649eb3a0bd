// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import com.destroystokyo.paper.profile.PlayerProfile;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.help.HelpMap;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();

    String getVersion();

    String getBukkitVersion();

    boolean getOnlineMode();

    Logger getLogger();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    Player getPlayer(UUID id);

    OfflinePlayer getOfflinePlayer(UUID id);

    @Deprecated
    OfflinePlayer getOfflinePlayer(String name);

    PlayerProfile createProfile(UUID id);

    boolean isPrimaryThread();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    GlobalRegionScheduler getGlobalRegionScheduler();

    ServicesManager getServicesManager();

    CommandMap getCommandMap();

    HelpMap getHelpMap();

    ConsoleCommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    Inventory createInventory(InventoryHolder owner, int size, String title);

    Inventory createInventory(InventoryHolder owner, InventoryType type, String title);
}
