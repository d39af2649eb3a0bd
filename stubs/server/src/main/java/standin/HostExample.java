// Stand-in of the host for tests and the host example; not the real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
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
    private final Map<StandInPlayer, Integer> shown = new HashMap<>();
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
        host.flush();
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
     * "respawn"; "tick n"; "eco player amount"; "papi text"; "tab buffer".
     */
    private void handle(String line) throws InterruptedException {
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
            case "join" -> player = server.join(words[1]);
            case "quit" -> {
                server.quit(current());
                player = server.getOnlinePlayers().isEmpty() ? null : (StandInPlayer) server.getOnlinePlayers().iterator().next();
            }
            case "die" -> current().die();
            case "respawn" -> current().respawn();
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    Thread.sleep(50); // the plug-in's own timers count real time, a tick being 50 ms
                    server.tick(1);
                    flush();
                }
            }
            case "eco" -> eco(words[1], Double.parseDouble(words[2]));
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

    /** Sets the player's balance in the economy registered with the services manager (Vault's). */
    private void eco(String name, double amount) {
        Economy economy = server.getServicesManager().load(Economy.class);
        if (economy == null) {
            System.out.println("[eco] no economy is loaded (start with --with Vault)");
            return;
        }
        OfflinePlayer target = server.getOfflinePlayer(name);
        double change = amount - economy.getBalance(target);
        if (change > 0) economy.depositPlayer(target, change);
        else if (change < 0) economy.withdrawPlayer(target, -change);
        System.out.println("[eco] " + target.getName() + " has " + economy.getBalance(target));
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

    /** Prints what each player was sent since the last time. */
    private void flush() {
        for (StandInPlayer p : server.players()) {
            List<String> received = p.received();
            int from = shown.getOrDefault(p, 0);
            for (int i = from; i < received.size(); i++) System.out.println("[" + p.getName() + "] " + received.get(i));
            shown.put(p, received.size());
        }
    }
}
