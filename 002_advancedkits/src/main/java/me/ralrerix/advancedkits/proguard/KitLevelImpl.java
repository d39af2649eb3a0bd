/*
 * Mutable implementation of KitLevel that keeps each property in a field behind a plain getter and
 * setter, with no validation and no defaults beyond Java's zero, false and null. Only the
 * identifier is fixed at construction; redeem actions are kept per KitStatus in an EnumMap.
 * Callers fill the other fields through the setters after construction.
 */
package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.KitStatus;
import me.ralrerix.advancedkits.api.kit.RedeemAction;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public final class KitLevelImpl implements KitLevel
{
    @NotNull
    private final String identifier;

    private String levelFormat;
    private Kit kit;
    private long claimDelay;
    private long buyDelay;
    private int maximumUses;
    private int level;
    private double chance;
    private String currency;
    private BigDecimal cost;
    private boolean giveItems;
    private ItemStack[] kitItems;
    private List<ItemStack> previewItems;
    /**
     * The EnumMap keeps one action per status, so setting the same status again replaces the
     * earlier action, and a null status key throws NullPointerException.
     */
    private final Map<KitStatus, RedeemAction> redeemActions;

    public KitLevelImpl(@NotNull String identifier)
    {
        this.identifier = identifier;
        this.redeemActions = new EnumMap<>(KitStatus.class);
    }

    /**
     * Counts the preview list, not the kit items array; a null preview list gives 0, and a list of
     * 3 gives 3 whatever the array holds.
     */
    @Override
    public final int getNumberOfItems()
    {
        if (this.getPreviewItems() == null)
            return 0;
        return this.getPreviewItems().size();
    }

    @Override
    @NotNull
    public final RedeemAction getRedeemAction(@NotNull KitStatus status)
    {
        // A plain map lookup: a status never passed to setRedeemAction has no entry here.
        return this.redeemActions.get(status);
    }

    @Override
    public final void setRedeemAction(@NotNull KitStatus status, @NotNull RedeemAction redeemAction)
    {
        this.redeemActions.put(status, redeemAction);
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the redeem action map, the kit items
     * array, the preview list and the kit with the original; a redeem action set on either shows
     * in both.
     */
    @Override
    @NotNull
    public final KitLevel clone()
    {
        try
        {
            return (KitLevel) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // The checked exception is wrapped in an unchecked one so callers need not catch it.
            throw new RuntimeException(e);
        }
    }

    @Override
    @NotNull
    public final String getIdentifier()
    {
        return this.identifier;
    }

    @Override
    public final String getLevelFormat()
    {
        return this.levelFormat;
    }

    @Override
    public final Kit getKit()
    {
        return this.kit;
    }

    @Override
    public final long getClaimDelay()
    {
        return this.claimDelay;
    }

    @Override
    public final long getBuyDelay()
    {
        return this.buyDelay;
    }

    @Override
    public final int getMaximumUses()
    {
        return this.maximumUses;
    }

    @Override
    public final int getLevel()
    {
        return this.level;
    }

    @Override
    public final double getChance()
    {
        return this.chance;
    }

    @Override
    public final String getCurrency()
    {
        return this.currency;
    }

    @Override
    public final BigDecimal getCost()
    {
        return this.cost;
    }

    @Override
    public final boolean isGiveItems()
    {
        return this.giveItems;
    }

    @Override
    public final ItemStack[] getKitItems()
    {
        return this.kitItems;
    }

    @Override
    public final List<ItemStack> getPreviewItems()
    {
        return this.previewItems;
    }

    @Override
    public final void setLevelFormat(String levelFormat)
    {
        this.levelFormat = levelFormat;
    }

    @Override
    public final void setKit(Kit kit)
    {
        this.kit = kit;
    }

    @Override
    public final void setClaimDelay(long claimDelay)
    {
        this.claimDelay = claimDelay;
    }

    @Override
    public final void setBuyDelay(long buyDelay)
    {
        this.buyDelay = buyDelay;
    }

    @Override
    public final void setMaximumUses(int maximumUses)
    {
        this.maximumUses = maximumUses;
    }

    @Override
    public final void setLevel(int level)
    {
        this.level = level;
    }

    @Override
    public final void setChance(double chance)
    {
        this.chance = chance;
    }

    @Override
    public final void setCurrency(String currency)
    {
        this.currency = currency;
    }

    @Override
    public final void setCost(BigDecimal cost)
    {
        this.cost = cost;
    }

    @Override
    public final void setGiveItems(boolean giveItems)
    {
        this.giveItems = giveItems;
    }

    @Override
    public final void setKitItems(ItemStack[] kitItems)
    {
        // The array is stored as given, not copied, so later changes to the caller's array show
        // through getKitItems.
        this.kitItems = kitItems;
    }

    @Override
    public final void setPreviewItems(List<ItemStack> previewItems)
    {
        // Likewise the list reference is kept, and getNumberOfItems reads its current size.
        this.previewItems = previewItems;
    }
}
