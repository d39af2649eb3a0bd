/*
 * Listens for player interactions. On a right click it asks the voucher manager whether the held
 * stack is a voucher for this player. When it is, the event is cancelled, the used hand's stack is
 * reduced by one, and then the voucher is redeemed.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Redeems a voucher when a player right-clicks with it. One item is taken from the hand that
 * used it, and the item's own use is cancelled.
 */
public final class KitTriggerListener extends PluginComponent implements Listener {

    public KitTriggerListener(@NotNull AdvancedKits plugin) {
        super(plugin);
    }

    @EventHandler
    public final void onPlayerInteract(PlayerInteractEvent event) {
        // Left clicks and physical actions return here, so only right clicks can redeem.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        Voucher voucher = plugin.voucherManager.getVoucherFromStack(item, player);
        // Null means the stack matched no voucher, and the interaction goes ahead untouched.
        if (voucher == null) return;
        event.setCancelled(true);
        // A stack of 3 leaves a clone of amount 2; a stack of 1 gives null, which empties the hand
        // slot.
        ItemStack rest = item.getAmount() > 1 ? item.clone() : null;
        if (rest != null) rest.setAmount(item.getAmount() - 1);
        // Writes back to the hand that fired the event; any hand other than OFF_HAND goes to the
        // main hand.
        if (event.getHand() == EquipmentSlot.OFF_HAND) player.getInventory().setItemInOffHand(rest);
        else player.getInventory().setItemInMainHand(rest);
        plugin.voucherManager.redeem(player, voucher);
    }
}
