/*
 * Holds one voucher: its config key, the item section its item is built from, and a list of redeem
 * action lines for each VoucherRedeemType.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

public final class Voucher {
    public final String name;
    final Section section;
    private final Map<VoucherRedeemType, List<String>> redeemActions;

    public Voucher(final String name, final Section section) {
        this.name = name;
        this.section = section;
        this.redeemActions = new EnumMap<>(VoucherRedeemType.class);
    }

    /**
     * Returns null for a type that was never set.
     */
    public final List<String> getActions(final VoucherRedeemType action) {
        return this.redeemActions.get(action);
    }

    public final void setActions(final VoucherRedeemType action, final List<String> actions) {
        this.redeemActions.put(action, actions);
    }
}
