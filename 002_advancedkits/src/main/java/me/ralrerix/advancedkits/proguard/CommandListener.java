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
 * Redeems a voucher when a player right-clicks with it: one item is taken from the stack and the use
 * is cancelled.
 */
public final class CommandListener extends PluginComponent implements Listener
{
    public CommandListener(@NotNull AdvancedKits plugin)
    {
        super(plugin);
    }

    @EventHandler
    public final void onPlayerInteract(PlayerInteractEvent event)
    {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        Voucher voucher = this.plugin.voucherManager.getVoucher(item, player);
        if (voucher == null) return;
        event.setCancelled(true);
        // The stack left in the hand that used the voucher, or nothing when it was the last one.
        ItemStack rest = null;
        if (item.getAmount() > 1) {
            rest = item.clone();
            rest.setAmount(item.getAmount() - 1);
        }
        if (event.getHand() == EquipmentSlot.OFF_HAND) player.getInventory().setItemInOffHand(rest);
        else player.getInventory().setItemInMainHand(rest);
        this.plugin.voucherManager.redeemVoucher(player, voucher);
    }
}
