/*
 * Holds one kit level's settings, with Lombok generating a getter and setter for each field. The
 * final identifier gets only a getter. redeemActions has no generated getter and is reached only
 * through getRedeemAction and setRedeemAction.
 */
package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.RedeemAction;
import me.ralrerix.advancedkits.api.kit.status.KitStatus;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

@Getter
@Setter
public final class KitLevelImpl implements KitLevel {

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

	@Getter(AccessLevel.NONE)
	private final EnumMap redeemActions = new EnumMap<>(KitStatus.class);

	public KitLevelImpl(@NotNull String identifier) {
		this.identifier = identifier;
	}

	@Override
	public int getNumberOfItems() {
		// Counts preview items, not kitItems, and gives 0 when no preview list is set.
		if (getPreviewItems() != null) {
			return getPreviewItems().size();
		} else {
			return 0;
		}
	}

	@Override
	public @NotNull RedeemAction getRedeemAction(@NotNull KitStatus kitStatus) {
		return (RedeemAction) redeemActions.get(kitStatus);
	}

	@Override
	public void setRedeemAction(@NotNull KitStatus kitStatus, @NotNull RedeemAction redeemAction) {
		redeemActions.put(kitStatus, redeemAction);
	}
}
