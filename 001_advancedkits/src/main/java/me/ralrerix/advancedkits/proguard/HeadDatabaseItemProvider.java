package me.ralrerix.advancedkits.proguard;

import java.util.UUID;

import me.arcaniax.hdb.api.HeadDatabaseAPI;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Item provider for HeadDatabase heads, looked up by the raw string value.
 */
public final class HeadDatabaseItemProvider extends AbstractItemProvider {

	private final HeadDatabaseAPI headDatabaseApi;

	public HeadDatabaseItemProvider(@NotNull String id) {
		super(id);
		headDatabaseApi = new HeadDatabaseAPI();
	}

	@Override
	@NotNull
	public final String getName() {
		return id;
	}

	@Override
	public final ItemStack getItem(String value, UUID uuid) {
		// Returns a copy, so changes the caller makes stay off the ItemStack the API returned. An
		// unknown id gives null.
		ItemStack head = headDatabaseApi.getItemHead(value);
		return head != null ? head.clone() : null;
	}
}
