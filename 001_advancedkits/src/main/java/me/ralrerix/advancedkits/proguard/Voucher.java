/*
 * Holds one voucher's name, its item definition section and, for each VoucherRedeemType, the
 * action lines run on redeem.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.EnumMap;
import java.util.List;

import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

public class Voucher {
   public final String name;
   final Section itemSection;
   private final EnumMap<VoucherRedeemType, List<String>> redeemActions;

   public Voucher(String name, Section itemSection) {
      this.name = name;
      this.itemSection = itemSection;
      this.redeemActions = new EnumMap(VoucherRedeemType.class);
   }

   /**
    * Returns null for a type that was never set; VoucherManager sets all seven when loading.
    */
   public final List<String> getActions(VoucherRedeemType type) {
      return this.redeemActions.get(type);
   }

   public final void setActions(VoucherRedeemType key, List<String> value) {
      this.redeemActions.put(key, value);
   }
}
