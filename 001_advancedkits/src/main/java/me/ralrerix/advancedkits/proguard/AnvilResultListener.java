package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.jetbrains.annotations.NotNull;

public final class AnvilResultListener extends PluginComponent implements Listener {
    public AnvilResultListener(@NotNull AdvancedKits kits) {
        super(kits);
    }

    @EventHandler
    public final void onPrepareAnvil(PrepareAnvilEvent event) {
        // getVoucherFromItem returns null for anything that is not a voucher, so other anvil results pass
        // through unchanged and are never cleared.
        if (this.getPlugin().voucherManager.getVoucherFromItem(event.getResult()) == null) return;
        // Vouchers cannot be taken out of an anvil
        event.setResult(null);
    }
}
