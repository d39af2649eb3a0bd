package me.ralrerix.advancedkits;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.ralrerix.advancedkits.api.kit.Kit;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The admin command's jobs, typed by the operator Steve as an admin would. */
class AdminCommandTest extends PluginTest {

    /**
     * Second online player, joined during setup; target of give, open and resetcooldown, and made
     * a non-operator to test refusals.
     */
    StandInPlayer alex;

    /** Steve is made an operator; Alex joins; both inventories are emptied once the first-join grants came. */
    @BeforeEach
    void admin() throws Exception {
        // Operator status lets every /ak line run as player pass the permission check.
        player.setOp(true);
        alex = join("Alex");
        // Both players get one paper from the first-join grant, so the setup waits until each
        // inventory holds it. Clearing earlier could let the grant arrive after the clear and
        // spoil later item assertions.
        await(() -> items(alex.getInventory().getContents()).contains("PAPER x1") && items(player.getInventory().getContents()).contains("PAPER x1"));
        player.getInventory().clear();
        alex.getInventory().clear();
    }

    /** A second preview menu "alt", copied from the bundled "default". */
    @Override
    void configure(File dataFolder) throws Exception {
        String menus = bundled("previewmenus.yml");
        // Replaces the bundled menus text with itself followed by a copy whose default: key reads
        // alt:, so both menus exist.
        rewrite("previewmenus.yml", menus, menus + menus.replace("default:", "alt:"));
    }

    /** Runs the line as Steve and gives what he was sent, colour codes stripped. */
    String say(String line) {
        return say(player, line);
    }

    String say(StandInPlayer sender, String line) {
        // Counts the messages before the run, so only those the line triggered are returned.
        int before = sender.received().size();
        run(sender, line);
        List<String> received = new ArrayList<>(sender.received());
        // A § and the character after it form a colour or format code; removing both gives plain
        // text, e.g. "§aUsage" becomes "Usage".
        return String.join("\n", received.subList(before, received.size())).replaceAll("§.", "");
    }

    Kit kit(String name) {
        return plugin.getKitManager().getKitByName(name);
    }

    YamlConfiguration file(String name) {
        // Reads the file from disk on each call, so assertions see what the plugin saved.
        return YamlConfiguration.loadConfiguration(new File(dataFolder(), name));
    }

    /** The materials and amounts of the stacks (none for null), as "DIAMOND_SWORD x1". */
    static List<String> items(ItemStack[] stacks) {
        List<String> out = new ArrayList<>();
        // Skips null and air slots, so an empty inventory gives an empty list and slot positions
        // are dropped.
        if (stacks != null) for (ItemStack stack : stacks) if (stack != null && stack.getType() != Material.AIR) out.add(stack.getType() + " x" + stack.getAmount());
        return out;
    }

    void hold(Material... materials) {
        player.getInventory().clear();
        // Slot i gets amount i + 1, e.g. hold(DIAMOND_SWORD, BREAD) puts one sword in slot 0 and
        // two bread in slot 1, hence the expected "BREAD x2".
        for (int i = 0; i < materials.length; i++) player.getInventory().setItem(i, new ItemStack(materials[i], i + 1));
    }

    @Test
    void usageAndRefusals() {
        assertEquals("Usage: /ak (reload|createkit|deletekit|kit|convert|open|give|edit|resetcooldown)", say("ak"));
        // Each alias answers with its own label in the usage line.
        assertEquals("Usage: /advancedkits (reload|createkit|deletekit|kit|convert|open|give|edit|resetcooldown)", say("advancedkits"));
        assertEquals("Unknown subcommand. Use /ak for help.", say("ak foo"));
        // An extra word after reload counts as an unknown subcommand.
        assertEquals("Unknown subcommand. Use /ak for help.", say("ak reload now"));
        assertEquals("Usage: /ak give (player|*) (kit|voucher) (name) [level|amount]", say("ak give"));
        assertEquals("Usage: /ak give Alex kit (kit) [level]", say("ak give Alex kit"));
        assertEquals("Usage: /ak resetcooldown Alex (kit)", say("ak resetcooldown Alex"));
        assertEquals("Usage: /ak edit (kit) [level]", say("ak edit"));
        assertTrue(say("ak deletekit").startsWith("Usage: /ak deletekit <kit>"));
        assertTrue(say("ak createkit").startsWith("Usage: /ak createkit <kit>"));
        assertTrue(say("ak convert").startsWith("Usage: /ak convert <plugin>"));
        // Without operator status every line is refused, and the refused createkit leaves no kit
        // behind; the advancedkits.admin permission alone is then enough.
        alex.setOp(false);
        assertEquals("You don't have permission to do that.", say(alex, "ak"));
        assertEquals("You don't have permission to do that.", say(alex, "ak createkit sneaky"));
        assertNull(kit("sneaky"));
        alex.addPermission("advancedkits.admin");
        assertTrue(say(alex, "ak").startsWith("Usage: /ak"));
    }

    @Test
    void theConsoleMayNotEditOrOpenButCreatesKitsWithoutItems() {
        // The console has no inventory: edit and open are refused, while createkit makes a kit
        // whose default level has no items.
        var console = (standin.ConsoleSender) server.getConsoleSender();
        server.dispatch(console, "ak edit starter");
        server.dispatch(console, "ak open");
        server.dispatch(console, "ak createkit conkit");
        assertEquals("This command can only be used by players.", console.received().get(0).replaceAll("§.", ""));
        assertEquals("From the console use /ak open (player|*).", console.received().get(1).replaceAll("§.", ""));
        assertEquals(List.of(), items(kit("conkit").getDefaultKitLevel().getKitItems()));
    }

    @Test
    void createkitTakesTheInventoryAndDeletekitRemovesIt() {
        hold(Material.DIAMOND_SWORD, Material.BREAD);
        // The new kit takes the held items, 1 sword and 2 bread, and kits.yml gets a cooldown of
        // 10 on level 1.
        assertTrue(say("ak createkit mykit").startsWith("mykit was successfully created!"));
        assertEquals(List.of("DIAMOND_SWORD x1", "BREAD x2"), items(kit("mykit").getDefaultKitLevel().getKitItems()));
        assertEquals(10, file("kits.yml").getInt("mykit.levels.1.cooldown"));
        assertTrue(String.valueOf(file("kititems/mykit.yml").get("1.2")).contains("BREAD"));
        // Names collide regardless of case: MyKit is refused because mykit exists.
        assertTrue(say("ak createkit MyKit").startsWith("mykit already exists!"));

        // Deleting removes the loaded kit, its kits.yml section and its kititems file; a second
        // delete then reports the kit missing.
        assertTrue(say("ak deletekit mykit").startsWith("mykit was successfully deleted!"));
        assertNull(kit("mykit"));
        assertFalse(file("kits.yml").isSet("mykit"));
        assertFalse(new File(dataFolder(), "kititems/mykit.yml").exists());
        assertTrue(say("ak deletekit mykit").startsWith("mykit does not exists!"));

        // a kit of the kits menu and of a category leaves both
        say("ak deletekit daily");
        // deletekit also removes the kit from kitsmenu.yml and from the combat category in
        // categories.yml.
        assertFalse(file("kitsmenu.yml").isSet("kits.daily") || file("categories.yml").isSet("combat.kits.daily"));
        assertNull(kit("daily"));
    }

    @Test
    void kitRenameDisplayNameAndPreviewMenuSurviveReload() {
        hold(Material.APPLE);
        // Gives daily the held apple first, so the final check shows the items followed the kit
        // through the rename.
        run(player, "ak edit daily");
        assertTrue(say("ak kit daily rename everyday").startsWith("You have renamed kit daily to kit everyday."));
        assertTrue(say("ak kit everyday setdisplayname &bEvery Day").startsWith("You have changed the display name to Every Day!"));
        assertTrue(say("ak kit everyday setpreviewmenu alt").startsWith("You have changed the preview menu to alt!"));
        assertTrue(say("ak kit everyday setpreviewmenu nomenu").startsWith("nomenu does not exists!"));
        // Refused because the starter kit exists under that name in another case.
        assertTrue(say("ak kit everyday rename Starter").startsWith("Already exists a kit with name Starter"));
        assertTrue(say("ak kit daily rename other").startsWith("daily does not exists!"));

        // Reload reads everything back from disk, so the assertions below check what was saved.
        say("ak reload");
        assertNull(kit("daily"));
        Kit kit = kit("everyday");
        // Stored with its & code; only the sender's message had the colour stripped by say.
        assertEquals("&bEvery Day", kit.getDisplayName());
        assertEquals("alt", kit.getPreviewMenu());
        assertEquals(List.of("APPLE x1"), items(kit.getDefaultKitLevel().getKitItems()));
        assertFalse(file("kits.yml").isSet("daily"));
        // The rename also moves the kit's entries in the menu and category files.
        assertTrue(file("kitsmenu.yml").isSet("kits.everyday") && !file("kitsmenu.yml").isSet("kits.daily"));
        assertTrue(file("categories.yml").isSet("combat.kits.everyday") && !file("categories.yml").isSet("combat.kits.daily"));
    }

    @Test
    void giveKitPutsItsItemsInTheInventory() {
        // Level 1 gets an iron sword; level 2 a diamond sword, two golden apples and a worn
        // helmet.
        hold(Material.IRON_SWORD);
        run(player, "ak edit warrior 1");
        hold(Material.DIAMOND_SWORD, Material.GOLDEN_APPLE);
        player.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
        run(player, "ak edit warrior 2");
        player.getInventory().clear();

        run(player, "ak give Alex kit warrior 2");
        assertEquals(List.of("DIAMOND_SWORD x1", "GOLDEN_APPLE x2", "IRON_HELMET x1"), items(alex.getInventory().getContents()));
        // The helmet goes back onto the head, not into a storage slot.
        assertEquals(Material.IRON_HELMET, alex.getInventory().getHelmet().getType());
        assertTrue(last(alex).contains("You received the kit Warrior."));

        alex.getInventory().clear();
        // * targets every online player, and with no level the default level 1 is given.
        run(player, "ak give * kit warrior");
        assertEquals(List.of("IRON_SWORD x1"), items(alex.getInventory().getContents()));
        assertEquals(List.of("IRON_SWORD x1"), items(player.getInventory().getContents()));

        assertEquals("That kit level does not exist.", say("ak give Alex kit warrior 3"));
        assertEquals("That kit does not exist.", say("ak give Alex kit nokit"));
        assertEquals("Player Bob is not online.", say("ak give Bob kit warrior"));
    }

    @Test
    void giveVoucherGivesTheVoucherItems() {
        // The amount 3 becomes the stack size of one paper voucher in slot 0.
        run(player, "ak give Alex voucher warrior-voucher 3");
        ItemStack voucher = alex.getInventory().getItem(0);
        assertEquals(Material.PAPER, voucher.getType());
        assertEquals(3, voucher.getAmount());
        assertEquals("§6Voucher: §ewarrior-voucher", voucher.getItemMeta().getDisplayName());

        run(player, "ak give * voucher warrior-voucher");
        // A voucher given without an amount counts as one and stacks onto the existing 3, making
        // 4; the operator gets one as well.
        assertEquals(4, alex.getInventory().getItem(0).getAmount());
        assertEquals(List.of("PAPER x1"), items(player.getInventory().getContents()));

        assertEquals("The voucher amount must be a whole number.", say("ak give Alex voucher warrior-voucher many"));
        assertEquals("That voucher does not exist.", say("ak give Alex voucher novoucher"));
    }

    @Test
    void openShowsTheKitsMenu() {
        run(player, "ak open Alex");
        assertEquals("§8Kits", alex.getOpenInventory().getTitle());
        // The operator's own view stays the plain crafting screen, so open with a name opens only
        // that player's menu.
        assertEquals("Crafting", player.getOpenInventory().getTitle());
        alex.close();
        run(player, "ak open");
        assertEquals("§8Kits", player.getOpenInventory().getTitle());
        player.close();
        // * opens the menu for everyone online.
        run(player, "ak open *");
        assertEquals("§8Kits", player.getOpenInventory().getTitle());
        assertEquals("§8Kits", alex.getOpenInventory().getTitle());
        assertEquals("Player Bob is not online.", say("ak open Bob"));
    }

    @Test
    void editStoresTheInventoryAsTheKitItems() throws Exception {
        hold(Material.STONE, Material.TORCH);
        // Without a level, edit saves into level 1.
        assertEquals("Saved the items of kit starter, level 1.", say("ak edit starter"));
        assertEquals(List.of("STONE x1", "TORCH x2"), items(kit("starter").getDefaultKitLevel().getKitItems()));
        hold(Material.BOW);
        player.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        assertEquals("Saved the items of kit warrior, level 2.", say("ak edit warrior 2"));
        assertTrue(String.valueOf(file("kititems/warrior.yml").get("2.1")).contains("BOW"));

        say("ak reload");
        assertEquals(List.of("STONE x1", "TORCH x2"), items(kit("starter").getDefaultKitLevel().getKitItems()));
        assertEquals(List.of("BOW x1", "SHIELD x1"), items(kit("warrior").getLevel(2).getKitItems()));
        // Index 40 is the off-hand slot, so stored items keep their slot positions across save and
        // reload.
        assertEquals(Material.SHIELD, kit("warrior").getLevel(2).getKitItems()[40].getType());

        // an empty inventory leaves the kit without items at once, not only after the next reload
        player.getInventory().clear();
        say("ak edit starter");
        assertEquals(List.of(), items(kit("starter").getDefaultKitLevel().getKitItems()));
        run(player, "kit starter");
        // Claiming the emptied kit still sends its title but gives no items.
        await(() -> player.received().contains("[title] §aStarter kit | §7Have fun!"));
        assertEquals(List.of(), items(player.getInventory().getContents()));

        assertEquals("That kit does not exist.", say("ak edit nokit"));
        assertEquals("That kit level does not exist.", say("ak edit warrior 3"));
        // A non-numeric level is reported the same way as a missing one.
        assertEquals("That kit level does not exist.", say("ak edit warrior two"));
    }

    @Test
    void resetcooldownLetsAClaimThroughAgain() {
        // Daily allows three uses, shown as e.g. (1/3); a second claim straight away hits the
        // cooldown.
        assertTrue(say(alex, "kit daily").contains("You claimed the kit Daily (1/3)."));
        assertTrue(say(alex, "kit daily").contains("again in"));
        assertTrue(plugin.getUserManager().getUser(alex.getUniqueId()).getClaimCooldown(kit("daily")).hasCooldown());

        // After the reset the next claim goes through as use 2.
        assertEquals("Reset the cooldown of kit daily for Alex.", say("ak resetcooldown Alex daily"));
        assertFalse(plugin.getUserManager().getUser(alex.getUniqueId()).getClaimCooldown(kit("daily")).hasCooldown());
        assertTrue(say(alex, "kit daily").contains("You claimed the kit Daily (2/3)."));

        // * resets the cooldown for every online player, letting the third claim through.
        assertEquals("Reset the cooldown of kit daily for *.", say("ak resetcooldown * daily"));
        assertTrue(say(alex, "kit daily").contains("You claimed the kit Daily (3/3)."));
        assertEquals("That kit does not exist.", say("ak resetcooldown Alex nokit"));
    }

    @Test
    void convertEssentialsMakesItsKitsKits() throws Exception {
        // The converter refuses while Essentials is not enabled, and rejects unknown converter
        // names.
        assertTrue(say("ak convert Essentials").startsWith("Please install the plugin first."));
        assertTrue(say("ak convert Nothing").startsWith("This converter is not supported."));
        File kits = new File(folder.toFile(), "plugins/Essentials/kits.yml");
        kits.getParentFile().mkdirs();
        // Three kits: tools with items, a named item, a command and a money line; once with delay
        // -1; and starter, whose name already exists.
        Files.writeString(kits.toPath(), "kits:\n  tools: {delay: 10, items: [stone_sword 1, 'bread 16 name:&6Fresh_Bread', '/say hi {USERNAME}', '$10']}\n"
                + "  once: {delay: -1, items: [apple 2]}\n  starter: {delay: 5, items: [dirt 1]}\n");
        server.enableStandIn("Essentials");
        assertTrue(say("ak convert Essentials").startsWith("Successfully converted the kits."));

        Kit tools = kit("tools");
        assertEquals(10, tools.getDefaultKitLevel().getClaimDelay());
        // Delay 10 carries over as the claim delay, and uses stay unlimited at -1.
        assertEquals(-1, tools.getDefaultKitLevel().getMaximumUses());
        // Only item lines become items; the command and $10 lines go elsewhere.
        assertEquals(List.of("STONE_SWORD x1", "BREAD x16"), items(tools.getDefaultKitLevel().getKitItems()));
        // In name:&6Fresh_Bread the & code becomes a § code and the underscore a space.
        assertEquals("§6Fresh Bread", tools.getDefaultKitLevel().getKitItems()[1].getItemMeta().getDisplayName());
        assertEquals(List.of("essentials.kit.tools"), file("kits.yml").get("tools.requirements.permissions"));
        // {USERNAME} becomes {player}, and $10 becomes an eco give console command.
        assertEquals(List.of("say hi {player}", "eco give {player} 10"), file("kits.yml").get("tools.levels.1.redeem.available.console-commands"));
        // Delay -1 becomes a one-time kit: claim delay 0 and at most one use.
        assertEquals(0, kit("once").getDefaultKitLevel().getClaimDelay());
        assertEquals(1, kit("once").getDefaultKitLevel().getMaximumUses());
        // a kit of that name already here is left as it was
        assertEquals(0, kit("starter").getDefaultKitLevel().getClaimDelay());
        // With every name already present, a second run finds nothing to convert.
        assertTrue(say("ak convert Essentials").startsWith("Not found kits for convert."));
    }

    @Test
    void tabCompletionOffersSubcommandsAndKits() {
        // Subcommands are offered in alphabetical order and filtered by the typed prefix.
        assertEquals(List.of("convert", "createkit", "deletekit", "edit", "give", "kit", "open", "reload", "resetcooldown"), server.tabComplete(player, "/ak "));
        assertEquals(List.of("reload", "resetcooldown"), server.tabComplete(player, "/advancedkits re"));
        assertEquals(List.of("daily", "starter", "warrior"), server.tabComplete(player, "/ak edit "));
        assertEquals(List.of("daily", "starter", "warrior"), server.tabComplete(player, "/ak kit "));
        assertEquals(List.of("warrior"), server.tabComplete(player, "/ak give Alex kit w"));
        // Player targets list * first, then the online names.
        assertEquals(List.of("*", "Alex", "Steve"), server.tabComplete(player, "/ak give "));
        assertEquals(List.of("warrior-voucher"), server.tabComplete(player, "/ak give * voucher "));
        // The offered level numbers are the warrior kit's levels.
        assertEquals(List.of("1", "2"), server.tabComplete(player, "/ak give * kit warrior "));
        assertEquals(List.of("clone", "rename", "setdisplayname", "setpreviewmenu"), server.tabComplete(player, "/ak kit warrior "));
        // resetcooldown offers an online player's kits on cooldown only
        run(alex, "kit daily");
        // Only the kit Alex has on cooldown is offered; for an offline name every kit is offered.
        assertEquals(List.of("daily"), server.tabComplete(player, "/ak resetcooldown Alex "));
        assertEquals(List.of("daily", "starter", "warrior"), server.tabComplete(player, "/ak resetcooldown Bob "));
    }
}
