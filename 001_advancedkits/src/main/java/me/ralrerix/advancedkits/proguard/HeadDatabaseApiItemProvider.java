/*
 * Looks up a head item in HeadAPI by numeric id. It returns null for a value that is not an
 * integer and for an id the API does not know.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

import tsp.headdb.core.api.HeadAPI;
import tsp.headdb.implementation.head.Head;

public final class HeadDatabaseApiItemProvider extends AbstractItemProvider {

	public HeadDatabaseApiItemProvider(@NotNull String id) {
		super(id);
	}

	@Override
	@NotNull
	public final String getName() {
		return id;
	}

	@Override
	public final ItemStack getItem(String value, UUID uuid) {
		try {
			// Integer.parseInt rejects values such as "abc" or "12.5", and the catch below turns
			// the NumberFormatException into a null result.
			Optional<Head> headOptional = HeadAPI.getHeadById(Integer.parseInt(value));
			if (!headOptional.isPresent()) return null;
			return headOptional.get().getItem(uuid);
		} catch (NumberFormatException exception) {
			return null;
		}
	}
}
