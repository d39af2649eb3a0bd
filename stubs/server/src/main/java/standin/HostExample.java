// Stand-in of the host for tests and the host example; not the real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import ca.tweetzy.skulls.Skulls;
import com.Zrips.CMI.CMI;
import com.bencodez.votingplugin.VotingPluginMain;
import com.gamingmesh.jobs.Jobs;
import com.magmaguy.elitemobs.economy.EconomyHandler;
import dev.lone.itemsadder.api.CustomStack;
import emanondev.itemedit.ItemEdit;
import fr.maxlego08.head.api.ZHead;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.th0rgal.oraxen.api.OraxenItems;
import me.TechsCode.UltraEconomy.UltraEconomy;
import me.TechsCode.UltraEconomy.objects.Account;
import me.arcaniax.hdb.api.HeadDatabaseAPI;
import me.clip.placeholderapi.PlaceholderAPI;
import me.mraxetv.beasttokens.api.BeastTokensAPI;
import me.realized.tokenmanager.api.TokenManager;
import net.milkbowl.vault.economy.Economy;
import org.black_ixx.playerpoints.PlayerPoints;
import su.nightexpress.coinsengine.api.CoinsEngineAPI;
import tsp.headdb.core.api.HeadAPI;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Runs a plug-in jar on the stand-in server: {@code [--folder DIR] [--with Name,Name...] plugin.jar}.
 * Joins the operator Steve, then reads lines from standard input (see {@link #handle}) and prints
 * what the players are sent, as "[Name] text", and what the host logs.
 */
public final class HostExample {
    private final StandInServer server;
    private final Map<StandInPlayer, Integer> shown = new HashMap<>(), heard = new HashMap<>();
    private StandInPlayer player;

    private HostExample(StandInServer server, StandInPlayer player) {
        this.server = server;
        this.player = player;
    }

    public static void main(String[] args) throws Exception {
        File folder = new File("run");
        List<String> with = new ArrayList<>();
        String jar = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--folder") && i + 1 < args.length) folder = new File(args[++i]);
            else if (args[i].equals("--with") && i + 1 < args.length) with.addAll(List.of(args[++i].split(",")));
            else jar = args[i];
        }
        if (jar == null) {
            System.err.println("usage: HostExample [--folder DIR] [--with Name,Name...] plugin.jar");
            System.exit(2);
        }
        StandInServer server = new StandInServer(folder);
        for (String name : with) {
            try {
                if (!name.isBlank()) server.enableStandIn(name.trim());
            } catch (IllegalArgumentException e) {
                System.out.println("! " + e.getMessage());
            }
        }
        server.enable(server.loadPlugin(new File(jar)));
        server.player("Steve").setOp(true);
        HostExample host = new HostExample(server, server.join("Steve"));
        host.tick(1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            try {
                host.handle(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            host.flush();
        }
        server.stop();
        host.flush();
        System.exit(0);
    }

    /**
     * One input line: "/command ..." as the current player; "console command ..."; "click slot [type]";
     * "close"; "show"; "hold slot"; "use"; "join name" (later lines act as that player); "quit"; "die";
     * "respawn"; "tick n"; "eco player amount [plugin [currency]]"; "papi text"; "tab buffer";
     * "give material [amount]"; "xp amount"; "item plugin id material"; "anvil new name".
     * A join or a quit is followed by one tick, as a client acts no sooner.
     */
    private void handle(String line) throws Exception {
        String[] words = line.trim().split(" +");
        String rest = line.length() > words[0].length() ? line.substring(words[0].length() + 1) : "";
        if (line.startsWith("/")) {
            server.dispatch(current(), line);
            return;
        }
        switch (words[0].toLowerCase(Locale.ROOT)) {
            case "console" -> server.dispatch(server.getConsoleSender(), rest);
            case "click" -> current().click(Integer.parseInt(words[1]),
                    words.length > 2 ? ClickType.valueOf(words[2].toUpperCase(Locale.ROOT)) : ClickType.LEFT);
            case "close" -> current().close();
            case "show" -> show(current());
            case "hold" -> current().getInventory().setHeldItemSlot(Integer.parseInt(words[1]));
            case "use" -> current().use();
            case "join" -> {
                player = server.join(words[1]);
                tick(1);
            }
            case "quit" -> {
                server.quit(current());
                player = server.getOnlinePlayers().isEmpty() ? null : (StandInPlayer) server.getOnlinePlayers().iterator().next();
                tick(1);
            }
            case "die" -> current().die();
            case "respawn" -> current().respawn();
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "eco" -> eco(words);
            case "give" -> current().getInventory().addItem(new ItemStack(Material.valueOf(words[1].toUpperCase(Locale.ROOT)),
                    words.length > 2 ? Integer.parseInt(words[2]) : 1));
            case "xp" -> current().giveExp(Integer.parseInt(words[1]));
            case "item" -> item(words[1], words[2], new ItemStack(Material.valueOf(words[3].toUpperCase(Locale.ROOT))));
            case "anvil" -> {
                ItemStack held = current().getInventory().getItem(current().getInventory().getHeldItemSlot());
                ItemStack result = held == null ? null : current().anvil(held, rest);
                System.out.println("[anvil] " + (result == null ? "no result" : result));
            }
            case "papi" -> System.out.println("[papi] " + (server.getPluginManager().isPluginEnabled("PlaceholderAPI")
                    ? PlaceholderAPI.setPlaceholders(current(), rest) : "PlaceholderAPI is not enabled"));
            case "tab" -> System.out.println("[tab] " + server.tabComplete(current(), rest));
            default -> System.out.println("! unknown line: " + line);
        }
    }

    private StandInPlayer current() {
        if (player == null) throw new IllegalStateException("no player online; use: join <name>");
        return player;
    }

    /** Advances n ticks, printing what they send. */
    private void tick(int n) throws InterruptedException {
        for (int i = n; i > 0; i--) {
            Thread.sleep(50); // the plug-in's own timers count real time, a tick being 50 ms
            server.tick(1);
            flush();
        }
    }

    /**
     * "eco player amount [plugin [currency]]": sets the player's balance in the economy registered with the services
     * manager (Vault's), or in the named stand-in plug-in (of the currency named, else its first).
     */
    private void eco(String[] words) throws Exception {
        String plugin = words.length > 3 ? words[3] : "Vault", currency = words.length > 4 ? words[4] : null;
        if (!enabled("eco", plugin)) return;
        StandInPlayer target = server.player(words[1]);
        UUID id = target.getUniqueId();
        double amount = Double.parseDouble(words[2]);
        double balance = switch (plugin) {
            case "Vault" -> {
                Economy economy = server.getServicesManager().load(Economy.class);
                double change = amount - economy.getBalance(target);
                if (change > 0) economy.depositPlayer(target, change);
                else economy.withdrawPlayer(target, -change);
                yield economy.getBalance(target);
            }
            case "PlayerPoints" -> {
                PlayerPoints.PlayerPointsAPI points = PlayerPoints.getInstance().getAPI();
                int change = (int) amount - points.look(id);
                if (change > 0) points.give(id, change);
                else points.take(id, -change);
                yield points.look(id);
            }
            case "TokenManager" -> {
                TokenManager tokens = (TokenManager) server.getPluginManager().getPlugin(plugin);
                long change = (long) amount - tokens.getTokens(target).getAsLong();
                if (change > 0) tokens.addTokens(target, change);
                else tokens.removeTokens(target, -change);
                yield tokens.getTokens(target).getAsLong();
            }
            case "CMI" -> {
                CMI.EconomyAccount account = CMI.getInstance().getPlayerManager().getUser(id).getEconomyAccount();
                double change = amount - account.getBalance();
                if (change > 0) account.deposit(change);
                else account.withdraw(-change);
                yield account.getBalance();
            }
            case "Jobs" -> {
                Jobs.PointsData points = Jobs.getPlayerManager().getJobsPlayer(id).getPointsData();
                points.addPoints(amount - points.getCurrentPoints());
                yield points.getCurrentPoints();
            }
            case "CoinsEngine" -> {
                var coins = CoinsEngineAPI.getCurrencyManager().getCurrencies().stream()
                        .filter(c -> currency == null || c.getName().equalsIgnoreCase(currency)).findFirst().orElseThrow();
                CoinsEngineAPI.setBalance(target, coins, amount);
                yield CoinsEngineAPI.getBalance(target, coins);
            }
            case "UltraEconomy" -> {
                var gems = UltraEconomy.getAPI().getCurrencies().stream()
                        .filter(c -> currency == null || c.getName().equalsIgnoreCase(currency)).findFirst().orElseThrow();
                Account.Balance hand = UltraEconomy.getAPI().getAccounts().uuid(id).orElseThrow().getBalance(gems);
                hand.setHand((float) amount);
                yield hand.getOnHand();
            }
            case "EliteMobs" -> EconomyHandler.addCurrency(id, amount - EconomyHandler.checkCurrency(id));
            case "BeastTokens" -> {
                BeastTokensAPI.TokensManager tokens = BeastTokensAPI.getTokensManager();
                tokens.addTokens(target, amount - tokens.getTokens(target));
                yield tokens.getTokens(target);
            }
            case "VotingPlugin" -> {
                VotingPluginMain.VotingPluginUser user = VotingPluginMain.getPlugin().getVotingPluginUserManager().getVotingPluginUser(id);
                user.addPoints((int) amount - user.getPoints());
                yield user.getPoints();
            }
            case "Essentials" -> { // only for a player who joined while Essentials was enabled
                com.earth2me.essentials.api.Economy.setMoney(id, BigDecimal.valueOf(amount));
                yield com.earth2me.essentials.api.Economy.getMoneyExact(id).doubleValue();
            }
            default -> throw new IllegalArgumentException(plugin + " keeps no balance");
        };
        System.out.println("[eco] " + target.getName() + " has " + balance + " in " + plugin + (currency == null ? "" : " " + currency));
    }

    /** "item plugin id material": registers an item under that id in the named item-source stand-in. */
    private void item(String plugin, String id, ItemStack item) {
        if (!enabled("item", plugin)) return;
        switch (plugin) {
            case "HeadDatabase" -> HeadDatabaseAPI.register(id, item);
            case "HeadDB" -> HeadAPI.register(Integer.parseInt(id), item);
            case "zHead" -> ZHead.register(id, item);
            case "Skulls" -> Skulls.register(Integer.parseInt(id), item);
            case "ItemsAdder" -> CustomStack.register(id, item);
            case "Oraxen" -> OraxenItems.register(id, item);
            case "MythicMobs" -> MythicBukkit.register(id, item);
            case "ItemEdit" -> ItemEdit.register(id, item);
            default -> throw new IllegalArgumentException(plugin + " holds no items");
        }
        System.out.println("[item] " + plugin + " has " + id + ": " + item);
    }

    /** Whether the plug-in is enabled; if not, says so under the line's name. */
    private boolean enabled(String line, String plugin) {
        if (server.getPluginManager().isPluginEnabled(plugin)) return true;
        System.out.println("[" + line + "] " + plugin + " is not enabled (start with --with " + plugin + ")");
        return false;
    }

    private static void show(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view.getType() == InventoryType.CRAFTING) System.out.println("[show] no inventory open");
        else print("open inventory \"" + view.getTitle() + "\"", view.getTopInventory());
        print(player.getName() + "'s inventory (held slot " + player.getInventory().getHeldItemSlot() + ")", player.getInventory());
    }

    private static void print(String title, Inventory inventory) {
        System.out.println("[show] " + title + ", " + inventory.getSize() + " slots:");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() != Material.AIR) System.out.println("[show]   " + slot + ": " + item);
        }
    }

    /** Prints what each player was sent, and what they heard and saw (as "[Name] [sound NAME]"), since the last time. */
    private void flush() {
        for (StandInPlayer p : server.players()) {
            List<String> received = p.received(), played = p.played();
            int from = shown.getOrDefault(p, 0);
            for (int i = from; i < received.size(); i++) System.out.println("[" + p.getName() + "] " + received.get(i));
            shown.put(p, received.size());
            for (int i = heard.getOrDefault(p, 0); i < played.size(); i++) System.out.println("[" + p.getName() + "] [" + played.get(i) + "]");
            heard.put(p, played.size());
        }
    }
}
