/*
 * Drives the plugin's admin command end to end on a simulated server, checking chat replies,
 * inventory contents, files in the data folder and kit state after reloads. Before each test the
 * default player is made operator, and configure rewrites previewmenus.yml so a second menu
 * exists. The helpers run commands, read chat, count items and wait for per-player data that loads
 * on another thread. Tests that give or claim kits call edit first so the kit holds known items,
 * and call loaded before any claim, give or open that needs the player's data.
 */
package me.ralrerix.advancedkits;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.KitStatus;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The jobs of 002's admin command (/advancedkits, alias /ak), run by the operator Steve. */
class AdminCommandTest extends PluginTest {

    /**
     * Runs before each test, so every admin command from the default player passes the permission
     * check; tests needing a sender without rights join a new player.
     */
    @BeforeEach
    void op() {
        player.setOp(true);
    }

    @Override
    void configure(File dataFolder) throws Exception {
        // a second preview menu to switch to
        String menus = bundled("previewmenus.yml");
        // The bundled text is kept and a copy is appended with each "default:" key renamed to
        // "compact:", so the file holds both menus; the setpreviewmenu test depends on "compact"
        // existing.
        rewrite("previewmenus.yml", menus, menus + "\n" + menus.replace("default:", "compact:"));
    }

    /** All chat lines the player got, colour codes stripped, joined by new lines. */
    static String all(StandInPlayer player) {
        // The pattern "§." drops the section sign and the one character after it, so "§aHello"
        // becomes "Hello" and assertions compare plain text.
        return String.join("\n", player.received()).replaceAll("§.", "");
    }

    /** Number of items of that material in the player's inventory. */
    static int count(StandInPlayer player, Material material) {
        // Empty slots are skipped and stack sizes are summed, so a stack of 5 bread plus a stack
        // of 3 counts as 8.
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
                .filter(item -> item.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    /** Waits until the player's data has loaded (on the plug-in's own thread after a join or reload). */
    void loaded(StandInPlayer who) throws InterruptedException {
        // Polls until the condition holds, since the user's data is filled on another thread and a
        // claim made earlier could see no data.
        await(() -> {
            var user = plugin.getUserManager().getUser(who.getUniqueId()); // its data save is filled kit by kit
            // A user counts as loaded only once a buy cooldown exists for every registered kit;
            // with no kits registered, allMatch is true as soon as the user exists.
            return user != null && plugin.getKitManager().getRegisteredKits().stream().allMatch(kit -> user.getBuyCooldown(kit) != null);
        });
    }

    /** Fills the sender's inventory with the items and saves them as the kit level's items. */
    void edit(String kitAndLevel, ItemStack... items) {
        // Clearing first makes the saved items exactly the given ones, and clearing afterwards
        // keeps them from being counted later as if a claim had given them.
        player.getInventory().clear();
        player.getInventory().addItem(items);
        // The kit name may be followed by a level; without one the default level is edited.
        run(player, "advancedkits edit " + kitAndLevel);
        player.getInventory().clear();
    }

    @Test
    void usageUnknownSubcommandMissingArgumentAndNoPermission() {
        run(player, "advancedkits");
        // The usage lists every subcommand in order, so adding or renaming one changes this
        // expected string.
        assertEquals("Usage: /advancedkits (reload|createkit|deletekit|kit|convert|open|give|edit|resetcooldown)", last(player));
        run(player, "ak");
        // The alias prints the same usage with the label as typed.
        assertTrue(last(player).startsWith("Usage: /ak ("));
        run(player, "advancedkits fly");
        assertEquals("Unknown subcommand. Use /advancedkits for help.", last(player));
        run(player, "advancedkits give");
        assertEquals("Usage: /advancedkits give (player|*) (kit|voucher) (name) [level|amount]", last(player));
        run(player, "advancedkits resetcooldown Steve");
        // With a player but no kit, the usage repeats the given player name.
        assertEquals("Usage: /advancedkits resetcooldown Steve (kit)", last(player));
        run(player, "advancedkits createkit");
        assertTrue(last(player).startsWith("Usage: /advancedkits createkit <kit>"));

        // A newly joined player is neither operator nor holder of the admin permission.
        StandInPlayer alex = join("Alex");
        run(alex, "advancedkits");
        assertEquals("You don't have permission to do that.", last(alex));
        run(alex, "advancedkits createkit hero");
        // A refused command changes nothing: no kit is created.
        assertNull(plugin.getKitManager().getKitByName("hero"));
        alex.addPermission("advancedkits.admin"); // the permission configured in config.yml, no operator needed
        run(alex, "ak");
        assertTrue(last(alex).startsWith("Usage: /ak ("));
    }

    @Test
    void createkitAddsTheKitAndDeletekitRemovesIt() throws Exception {
        run(player, "advancedkits createkit hero");
        Kit hero = plugin.getKitManager().getKitByName("hero");
        assertNotNull(hero);
        // Creation can send more than one line, so the whole chat is searched instead of only the
        // last line.
        assertTrue(all(player).contains("hero was successfully created!"));
        assertTrue(Files.readString(new File(dataFolder(), "kits.yml").toPath()).contains("hero:"));
        run(player, "advancedkits createkit Starter");
        // Kit names are matched in lower case, so "Starter" hits the existing kit, which keeps its
        // display name.
        assertTrue(all(player).contains("starter already exists!"));
        assertEquals("&aStarter", plugin.getKitManager().getKitByName("starter").getDisplayName());

        run(player, "advancedkits deletekit hero");
        assertNull(plugin.getKitManager().getKitByName("hero"));
        assertTrue(all(player).contains("hero was successfully deleted!"));
        assertNotNull(plugin.getKitManager().getKitByName("starter"));
        // A reload re-reads kits.yml, so the deletion must have been written to the file and not
        // only removed in memory.
        run(player, "advancedkits reload");
        assertNull(plugin.getKitManager().getKitByName("hero"));
    }

    @Test
    void setDisplayNameAndPreviewMenuSurviveAReload() {
        // The display name spans several words after setdisplayname; the file keeps "&b" while the
        // chat check sees the colour code stripped.
        run(player, "advancedkits kit starter setdisplayname &bFirst Steps");
        run(player, "advancedkits kit starter setpreviewmenu compact");
        assertTrue(all(player).contains("You have changed the display name to First Steps!"));
        assertTrue(all(player).contains("You have changed the preview menu to compact!"));
        // A reload after both changes proves they were saved to kits.yml, not only held in memory.
        run(player, "advancedkits reload");
        Kit starter = plugin.getKitManager().getKitByName("starter");
        assertEquals("&bFirst Steps", starter.getDisplayName());
        assertEquals("compact", starter.getPreviewMenu());
    }

    @Test
    void giveKitAndVoucherToAPlayerOrEveryone() throws Exception {
        edit("warrior 2", new ItemStack(Material.DIAMOND_SWORD), new ItemStack(Material.BREAD, 5));
        StandInPlayer alex = join("Alex");
        loaded(alex);
        // Only the named player receives the items; the sender's own count stays zero.
        run(player, "advancedkits give Alex kit warrior 2");
        assertEquals(1, count(alex, Material.DIAMOND_SWORD));
        assertEquals(0, count(player, Material.DIAMOND_SWORD));
        assertEquals("You received the kit Warrior.", last(alex));
        edit("starter", new ItemStack(Material.APPLE, 3));
        run(player, "advancedkits give * kit starter"); // without a level: the stored or default level
        assertEquals(3, count(alex, Material.APPLE));
        assertEquals(3, count(player, Material.APPLE));

        // Vouchers arrive as paper items, and an amount of 3 gives each online player three.
        run(player, "advancedkits give * voucher warrior-voucher 3");
        assertEquals(3, count(alex, Material.PAPER));
        assertEquals(3, count(player, Material.PAPER));
        run(player, "advancedkits give Alex voucher warrior-voucher");
        // Without an amount one voucher is given, so the total goes from 3 to 4.
        assertEquals(4, count(alex, Material.PAPER));
    }

    @Test
    void openShowsTheKitsMenuToTheSenderAPlayerOrEveryone() throws Exception {
        StandInPlayer alex = join("Alex");
        loaded(alex);
        // Both players must be loaded, because opening for everyone uses each player's data.
        loaded(player);
        run(player, "advancedkits open");
        assertEquals("Kits", player.getOpenInventory().getTitle().replaceAll("§.", ""));
        // Closing first means the next check sees the menu opened for the other player, not one
        // left over.
        player.close();
        run(player, "advancedkits open Alex");
        assertEquals("Kits", alex.getOpenInventory().getTitle().replaceAll("§.", ""));
        // The menu manager must record the very inventory shown to the player.
        assertEquals(plugin.kitsMenuManager.openInventories.get(alex), alex.getOpenInventory().getTopInventory());
        alex.close();
        run(player, "advancedkits open *");
        assertEquals("Kits", alex.getOpenInventory().getTitle().replaceAll("§.", ""));
        assertEquals("Kits", player.getOpenInventory().getTitle().replaceAll("§.", ""));
    }

    @Test
    void editStoresTheSendersInventoryAsTheKitItems() throws Exception {
        edit("starter", new ItemStack(Material.STONE_SWORD), new ItemStack(Material.APPLE, 8));
        // Without a level the items go to level 1.
        assertEquals("Saved the items of kit starter, level 1.", last(player));
        edit("warrior 2", new ItemStack(Material.IRON_SWORD));
        assertEquals("Saved the items of kit warrior, level 2.", last(player));
        // The items are written to a per-kit file under kititems.
        assertTrue(Files.readString(new File(dataFolder(), "kititems/starter.yml").toPath()).contains("STONE_SWORD"));

        run(player, "advancedkits reload");
        ItemStack[] items = plugin.getKitManager().getKitByName("starter").getDefaultKitLevel().getKitItems();
        assertEquals(Material.STONE_SWORD, items[0].getType());
        assertEquals(8, items[1].getAmount());
        assertEquals(Material.IRON_SWORD, plugin.getKitManager().getKitByName("warrior").getLevel(2).getKitItems()[0].getType());
        // Only level 2 of warrior was edited, so level 1 still has no items and returns null.
        assertNull(plugin.getKitManager().getKitByName("warrior").getLevel(1).getKitItems());

        // an empty inventory leaves the kit without items, not only after the next reload
        edit("starter");
        loaded(player);
        run(player, "kit starter");
        assertEquals(0, count(player, Material.STONE_SWORD));
        // The claim still succeeds even though the kit now gives nothing.
        assertTrue(last(player).startsWith("You claimed the kit Starter"), last(player));
    }

    @Test
    void resetcooldownLetsAClaimOnCooldownGoThroughAgain() throws Exception {
        edit("daily", new ItemStack(Material.COOKED_BEEF, 2));
        loaded(player);
        run(player, "kit daily");
        assertEquals(2, count(player, Material.COOKED_BEEF));
        // The second claim falls within the cooldown, so the count stays at 2 and the reply gives
        // the remaining time.
        run(player, "kit daily");
        assertEquals(2, count(player, Material.COOKED_BEEF));
        assertTrue(last(player).startsWith("You can claim Daily again in"), last(player));
        // Completion for the kit argument lists only kits the named player has on cooldown.
        assertEquals(List.of("daily"), server.tabComplete(player, "/ak resetcooldown Steve ")); // only kits on cooldown

        run(player, "advancedkits resetcooldown Steve daily");
        assertEquals("Reset the cooldown of kit daily for Steve.", last(player));
        run(player, "kit daily");
        assertEquals(4, count(player, Material.COOKED_BEEF));
        // The "*" target resets the cooldown for every online player, so a third claim brings the
        // count to 6.
        run(player, "advancedkits resetcooldown * daily");
        run(player, "kit daily");
        assertEquals(6, count(player, Material.COOKED_BEEF));
    }

    @Test
    void convertEssentialsTurnsItsKitsIntoKits() throws Exception {
        run(player, "advancedkits convert Essentials");
        // The converter first checks that the source plugin is enabled.
        assertTrue(all(player).contains("Please install the plugin first."));
        run(player, "advancedkits convert CMI");
        assertTrue(all(player).contains("This converter is not supported."));

        File essentials = new File(folder.toFile(), "plugins/Essentials/kits.yml");
        essentials.getParentFile().mkdirs();
        // Kit "tools" has a delay of 10, two items, a chat command using {USERNAME} and a "$25"
        // money entry; kit "once" has a delay of -1.
        Files.writeString(essentials.toPath(), "kits:\n  tools:\n    delay: 10\n    items: [stone_sword 1, bread 16, \"/say hi {USERNAME}\", \"$25\"]\n"
                + "  once:\n    delay: -1\n    items: [diamond 2]\n");
        // Enabling a plugin named Essentials lets the converter read its kits.yml from the plugins
        // folder.
        server.enableStandIn("Essentials");
        run(player, "advancedkits convert Essentials");
        assertTrue(all(player).contains("Successfully converted the kits."));

        KitLevel tools = plugin.getKitManager().getKitByName("tools").getDefaultKitLevel();
        assertEquals(10, tools.getClaimDelay());
        assertEquals(List.of(Material.STONE_SWORD, Material.BREAD), Arrays.stream(tools.getKitItems()).filter(Objects::nonNull).map(ItemStack::getType).toList());
        // The leading slash is dropped and {USERNAME} becomes {player}; "$25" becomes an eco give
        // command for 25.
        assertEquals(List.of("say hi {player}", "eco give {player} 25"), tools.getRedeemAction(KitStatus.AVAILABLE).getConsoleCommands());
        // Conversion adds kits beside the existing ones instead of replacing them.
        assertNotNull(plugin.getKitManager().getKitByName("starter"));

        // a one-time Essentials kit can be claimed once
        loaded(player);
        run(player, "kit once");
        run(player, "kit once");
        // Only the first claim gives the two diamonds; the second is refused.
        assertEquals(2, count(player, Material.DIAMOND));
        assertEquals("This kit can be used only once.", last(player));

        run(player, "advancedkits convert Essentials");
        // Running the conversion again on the same file reports that no kits were found to
        // convert.
        assertTrue(last(player).startsWith("Not found kits for convert."));
    }

    @Test
    void tabCompletionOffersSubcommandsAndKitNames() {
        // Completions are filtered by the typed prefix and come back in alphabetical order here.
        assertEquals(List.of("convert", "createkit"), server.tabComplete(player, "/advancedkits c"));
        assertEquals(List.of("daily", "starter", "warrior"), server.tabComplete(player, "/ak deletekit "));
        assertEquals(List.of("warrior"), server.tabComplete(player, "/advancedkits give Steve kit w"));
        assertEquals(List.of("warrior-voucher"), server.tabComplete(player, "/advancedkits give * voucher "));
        assertEquals(List.of("setdisplayname", "setpreviewmenu"), server.tabComplete(player, "/advancedkits kit starter set"));
        // Completing the bare command must not throw inside the listener; the log check below
        // catches any "Could not pass event" line.
        server.tabComplete(player, "/ak");
        assertTrue(server.log().stream().noneMatch(line -> line.contains("Could not pass event")), String.join("\n", server.log()));
    }

    @Test
    void giveResetcooldownEditAndOpenRefuseBadArguments() throws Exception {
        edit("starter", new ItemStack(Material.APPLE));
        loaded(player);
        run(player, "advancedkits give Bob");
        assertEquals("Player Bob is not online.", last(player));
        run(player, "advancedkits resetcooldown Bob starter");
        assertEquals("Player Bob is not online.", last(player));
        // a name is matched exactly, not by its start
        run(player, "advancedkits give Stev kit starter");
        // The cut-off name matches no online player, and nothing is given.
        assertEquals("Player Stev is not online.", last(player));
        assertEquals(0, count(player, Material.APPLE));

        run(player, "advancedkits give Steve kit knight");
        assertEquals("That kit does not exist.", last(player));
        run(player, "advancedkits give Steve kit warrior 3");
        assertEquals("That kit level does not exist.", last(player));
        run(player, "advancedkits give Steve voucher warrior-voucher many");
        // A non-numeric voucher amount is refused with its own message instead of a parse error.
        assertEquals("The voucher amount must be a whole number.", last(player));
        run(player, "advancedkits give Steve voucher golden-voucher");
        assertEquals("That voucher does not exist.", last(player));
        run(player, "advancedkits edit warrior two");
        // A non-numeric level is reported as a level that does not exist.
        assertEquals("That kit level does not exist.", last(player));
        run(player, "advancedkits resetcooldown * knight");
        assertEquals("That kit does not exist.", last(player));
        // None of the refused commands gave any item.
        assertEquals(0, count(player, Material.APPLE) + count(player, Material.PAPER));

        var console = (standin.ConsoleSender) server.getConsoleSender();
        server.dispatch(console, "advancedkits open");
        server.dispatch(console, "advancedkits edit starter");
        // The console receives its raw lines with colour codes: open asks for a target player,
        // while edit is refused outright because it reads the sender's inventory.
        assertEquals(List.of("§cFrom the console use §f/advancedkits open (player|*)§c.", "§cThis command can only be used by players."), console.received());
    }
}
