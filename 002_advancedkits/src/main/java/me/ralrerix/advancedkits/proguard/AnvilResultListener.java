/*
 * Keeps items that the voucher manager recognises out of the anvil's output slot while an anvil
 * result is being prepared.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.jetbrains.annotations.NotNull;

public final class AnvilResultListener extends PluginComponent implements Listener
{
    public AnvilResultListener(@NotNull AdvancedKits plugin)
    {
        super(plugin);
    }

    @EventHandler
    public final void onPrepareAnvil(PrepareAnvilEvent event)
    {
        // Clear the anvil result when it is recognised as a plugin item
        if (this.getPlugin().voucherManager.getVoucher(event.getResult()) == null)
            return;
        // A null result leaves the output slot empty; results the voucher lookup does not match
        // pass through unchanged.
        event.setResult(null);
    }
}
