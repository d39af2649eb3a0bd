package me.ralrerix.advancedkits.api.trigger;

import me.ralrerix.advancedkits.proguard.Voucher;

/**
 * A grant that gives an amount of a voucher.
 */
public interface VoucherGrantTrigger extends GrantTrigger {

    Voucher getVoucher();

    int getAmount();
}
