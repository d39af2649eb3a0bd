/*
 * Checks two plug-in flows from start to end. First, an operator gives a stack of vouchers by
 * command; right-clicks then redeem it one item at a time, and anvils refuse to rename it. Second,
 * joining, rejoining and respawning show which kits and vouchers config.yml grants. Work the
 * plug-in does on its own threads is waited out, either with await or with short sleeps between
 * ticks.
 */
package me.ralrerix.advancedkits;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Vouchers used from the hand, and the grants of config.yml on first join and respawn. */
class VoucherGrantTest extends PlayerJobTest {

    @Test
    void usedVoucherGivesItsKitAndCannotBeRenamed() {
        kit("warrior", 1, new ItemStack(Material.IRON_SWORD));
        // Operator status is granted only for the give command and then removed, so the
        // redemptions below run as an ordinary player.
        player.setOp(true);
        run(player, "advancedkits give Steve voucher warrior-voucher 2");
        player.setOp(false);
        ItemStack voucher = player.getInventory().getItem(0);
        assertEquals("Voucher: warrior-voucher", name(voucher));
        assertEquals(2, voucher.getAmount());
        // A null anvil result means the rename was refused. The plain sword checks that anvils
        // rename other items, so the refusal is specific to the voucher.
        assertNull(player.anvil(voucher, "Free kit"));
        assertNotNull(player.anvil(new ItemStack(Material.IRON_SWORD), "Blade"));

        // One use cancels the interaction, takes one paper off the stack of 2 and gives one iron
        // sword.
        assertTrue(player.use().isCancelled());
        assertEquals(1, player.getInventory().getItem(0).getAmount());
        assertEquals(1, count(player, Material.IRON_SWORD));
        assertTrue(said(player, "You received the kit Warrior."));
        assertEquals("You redeemed the voucher warrior-voucher.", last(player));
        // Using the last voucher empties the slot, so no paper remains and a second sword arrives.
        player.use();
        assertEquals(0, count(player, Material.PAPER));
        assertEquals(2, count(player, Material.IRON_SWORD));

        player.getInventory().setItem(0, new ItemStack(Material.PAPER));
        assertFalse(player.use().isCancelled(), "plain paper is no voucher");
    }

    /**
     * Counts the Starter kit messages after stripping colour codes (a section sign plus one
     * character), so repeated grants show up as a count.
     */
    long starters(StandInPlayer who) {
        return who.received().stream().filter(line -> line.replaceAll("§.", "").equals("You received the kit Starter.")).count();
    }

    @Test
    void firstJoinAndRespawnGrantKitsAndVouchers() throws Exception {
        kit("starter", 1, new ItemStack(Material.BREAD, 3));
        StandInPlayer alex = join("Alex");
        UUID id = alex.getUniqueId();
        // The first-join grant is not there at once, so the test ticks until exactly one Starter
        // message is seen. The grant brings 3 bread and one paper voucher.
        await(() -> starters(alex) == 1);
        assertEquals(3, count(alex, Material.BREAD));
        assertEquals(1, count(alex, Material.PAPER));

        server.quit(alex);
        // Waits until quitting has unloaded the user, so the rejoin starts from a freshly loaded
        // user.
        await(() -> plugin.getUserManager().getUser(id) == null);
        join("Alex");
        // Ten ticks with sleeps give any late grant time to appear before the test asserts that
        // none came.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            server.tick(1);
        }
        assertEquals(1, starters(alex), "no grant on a second join");
        assertEquals(1, count(alex, Material.PAPER));

        // After respawn, bread is back at 3 and paper at 0. This shows the death emptied the
        // inventory before the respawn grant added its 3 bread.
        alex.die();
        alex.respawn();
        assertEquals(2, starters(alex));
        assertEquals(3, count(alex, Material.BREAD));
        assertEquals(0, count(alex, Material.PAPER), "the respawn grant holds no voucher");
    }
}
