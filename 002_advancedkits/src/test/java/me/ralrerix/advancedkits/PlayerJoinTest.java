/*
 * Checks what the plug-in does when a player joins, quits and rejoins, and when the server
 * restarts. configure makes the first join grant the starter kit once and two warrior vouchers.
 * The data helper reuses MenuTest.data to wait for loaded data before stored levels and usages are
 * read. Stored values are compared after a quit and rejoin, and again after a restart.
 */
package me.ralrerix.advancedkits;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import me.ralrerix.advancedkits.api.user.User;
import me.ralrerix.advancedkits.api.user.data.DataSave;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;


import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** First-join kits and vouchers, using a voucher, and the player's data across joins and restarts. */
class PlayerJoinTest extends PluginTest {

    @Override
    void configure(File dataFolder) throws Exception {
        // Each entry pairs a name with a count after the semicolon: one starter kit and two
        // warrior vouchers.
        rewrite("config.yml", "first-join-kits: []\nfirst-join-vouchers: []",
                "first-join-kits: [\"starter;1\"]\nfirst-join-vouchers: [\"warrior-voucher;2\"]");
    }

    DataSave data() throws Exception {
        return MenuTest.data(this);
    }

    @Test
    void firstJoinGivesKitsAndVouchersOnce() throws Exception {
        // The vouchers are given some time after the join, so the test waits for slot 0 to fill.
        await(() -> player.getInventory().getItem(0) != null);
        assertTrue(player.received().contains("§aYou received the kit §f§aStarter§a."));
        ItemStack voucher = player.getInventory().getItem(0);
        assertEquals(Material.PAPER, voucher.getType());
        assertEquals(2, voucher.getAmount());
        assertEquals("§6Voucher: §ewarrior-voucher", voucher.getItemMeta().getDisplayName());

        // After the quit the user is unloaded, and the second join of the same player must bring
        // neither kit nor voucher.
        server.quit(player);
        await(() -> plugin.getUserManager().getUser(player.getUniqueId()) == null);
        player.getInventory().clear();
        player.received().clear();
        join("Steve");
        data();
        // Five ticks leave time for any delayed delivery before the test checks that nothing
        // arrived.
        server.tick(5);
        assertEquals(0, player.received().size());
        assertNull(player.getInventory().getItem(0));
    }

    @Test
    void usingAVoucherRedeemsItAndAnAnvilCannotRenameIt() throws Exception {
        await(() -> player.getInventory().getItem(0) != null);
        ItemStack voucher = player.getInventory().getItem(0);
        // An anvil refuses to rename the voucher but does rename plain paper.
        assertNull(player.anvil(voucher, "Free kit"));
        assertEquals("Free kit", player.anvil(new ItemStack(Material.PAPER), "Free kit").getItemMeta().getDisplayName());

        player.setOp(true);
        // The bread put in slot 0 becomes warrior's items, then the voucher takes the slot back.
        player.getInventory().setItem(0, new ItemStack(Material.BREAD, 3));
        run(player, "advancedkits edit warrior");
        player.getInventory().setItem(0, voucher);

        // Using the voucher cancels the use, takes one of the two vouchers and gives warrior's
        // bread into slot 1.
        assertTrue(player.use().isCancelled());
        assertEquals(1, player.getInventory().getItem(0).getAmount());
        assertTrue(player.received().contains("§aYou received the kit §f§cWarrior§a."));
        assertEquals("You redeemed the voucher warrior-voucher.", last(player));
        assertEquals(new ItemStack(Material.BREAD, 3), player.getInventory().getItem(1));
        // A second use spends the last voucher and empties slot 0.
        player.use();
        assertNull(player.getInventory().getItem(0));
    }

    @Test
    void aRejoinWhileTheQuitIsSavingKeepsTheNewUser() throws Exception {
        data();
        User old = plugin.getUserManager().getUser(player.getUniqueId());
        // The plug-in's threads are busy, so the quit's save waits until after the rejoin.
        CountDownLatch busy = new CountDownLatch(1);
        // One blocking task per processor fills the plug-in's async executor until the latch
        // opens.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) plugin.taskExecutor.runAsync(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        server.quit(player);
        join("Steve");
        // The tasks are released only after the rejoin, and 200 ms let the late save finish. The
        // user must then be present and must be a new object, not the one from before the quit.
        busy.countDown();
        Thread.sleep(200);
        assertNotNull(plugin.getUserManager().getUser(player.getUniqueId()));
        assertNotSame(old, plugin.getUserManager().getUser(player.getUniqueId()));
    }

    @Test
    void quitSavesLevelsUsagesAndCooldownsForTheNextJoinAndARestart() throws Exception {
        data();
        run(player, "kit daily");
        // 25 XP pays for warrior's first upgrade through the preview's slot 49.
        player.giveExp(25);
        run(player, "previewkit warrior");
        player.click(49, ClickType.LEFT);
        player.close();
        assertEquals(1, data().getKitLevels().get("warrior"));

        server.quit(player);
        // Waiting for the user to unload makes the rejoin read stored data instead of a cached
        // user.
        await(() -> plugin.getUserManager().getUser(player.getUniqueId()) == null);
        join("Steve");
        assertEquals(1, data().getKitLevels().get("warrior"));
        assertEquals(1, data().getKitUsages().get("daily"));
        run(player, "kit daily");
        // The daily claim is still on its cooldown after the rejoin.
        assertTrue(last(player).startsWith("You can claim Daily again in 5"), last(player));

        restart();
        // join returns a new player object after the restart, so the field is replaced.
        player = join("Steve");
        assertEquals(1, data().getKitLevels().get("warrior"));
        assertEquals(1, data().getKitUsages().get("daily"));
        run(player, "kit daily");
        assertTrue(last(player).startsWith("You can claim Daily again in 5"), last(player));
    }
}
