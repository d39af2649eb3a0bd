/*
 * Keys for the seven lists of redeem actions that a Voucher stores, each loaded from its own key
 * under redeem.
 */
package me.ralrerix.advancedkits.proguard;

public enum VoucherRedeemType {
   VOUCHER_REDEEM_TITLES,
   VOUCHER_REDEEM_FIREWORKS,
   VOUCHER_REDEEM_SOUNDS,
   VOUCHER_REDEEM_PARTICLES,
   VOUCHER_REDEEM_CONSOLE_COMMANDS,
   VOUCHER_REDEEM_PLAYER_COMMANDS,
   VOUCHER_REDEEM_MESSAGES;
}
