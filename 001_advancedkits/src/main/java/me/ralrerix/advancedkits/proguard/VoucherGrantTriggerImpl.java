/*
 * Looks up a voucher by name once, at construction, and keeps the given amount. The trigger counts
 * as valid only when the voucher was found and the amount is at least one.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.trigger.VoucherGrantTrigger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VoucherGrantTriggerImpl extends PluginComponent implements VoucherGrantTrigger {

	private final Voucher voucher;

	private final int amount;

	public VoucherGrantTriggerImpl(@NotNull AdvancedKits kits, @Nullable String voucherName, int amount) {
		super(kits);
		this.voucher = getPlugin().voucherManager.getVoucherByName(voucherName);
		this.amount = amount;
	}

	@Override
	public final boolean isValid() {
		// An amount of 0 from the config makes the trigger invalid even with a known voucher, and
		// ConfigGrantTriggerManager then drops it.
		return this.getVoucher() != null && this.getAmount() > 0;
	}

	@Override
	public final Voucher getVoucher() {
		return this.voucher;
	}

	@Override
	public final int getAmount() {
		return this.amount;
	}

}
