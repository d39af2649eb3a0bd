/*
 * Describes a level that links back to its Kit, carries its level number, chance and maximum uses,
 * prices itself with a currency string and a BigDecimal cost, and holds both the items given and
 * the items previewed.
 */
package me.ralrerix.advancedkits.api.kit;

import java.math.BigDecimal;
import java.util.List;

import me.ralrerix.advancedkits.api.kit.status.KitStatus;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * One level of a kit: its items, delays, cost and redeem actions.
 */
public interface KitLevel {

    int getNumberOfItems();

    /**
     * Declared non-null for every KitStatus, so a caller can run the action for any status without
     * a null check.
     */
    @NotNull
    RedeemAction getRedeemAction(@NotNull KitStatus kitStatus);

    void setRedeemAction(@NotNull KitStatus kitStatus, @NotNull RedeemAction redeemAction);

    @NotNull
    String getIdentifier();

    void setLevelFormat(String levelFormat);

    Kit getKit();

    void setKit(Kit kit);

    long getClaimDelay();

    void setClaimDelay(long claimDelay);

    long getBuyDelay();

    void setBuyDelay(long buyDelay);

    int getMaximumUses();

    void setMaximumUses(int maximumUses);

    int getLevel();

    void setLevel(int level);

    double getChance();

    void setChance(double chance);

    String getCurrency();

    void setCurrency(String currency);

    BigDecimal getCost();

    void setCost(BigDecimal cost);

    boolean isGiveItems();

    void setGiveItems(boolean giveItems);

    /**
     * Indexed by player-inventory slot: the tests read the off-hand shield back at index 40.
     */
    ItemStack[] getKitItems();

    void setKitItems(ItemStack[] kitItems);

    List<ItemStack> getPreviewItems();

    void setPreviewItems(List<ItemStack> previewItems);
}
