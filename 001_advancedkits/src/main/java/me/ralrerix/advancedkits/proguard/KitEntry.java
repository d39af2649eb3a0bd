package me.ralrerix.advancedkits.proguard;

import java.util.Map;
import java.util.Set;

import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.status.KitStatus;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.jetbrains.annotations.NotNull;

/**
 * Only kitName is fixed at construction. kit, slots and sections are public and filled in by the
 * caller.
 */
@SuppressWarnings("all")
public final class KitEntry {

	@NotNull
	private final String kitName;

	public Kit kit;
	public Set<Integer> slots;
	public Map<KitStatus, Section> sections;

	public KitEntry(@NotNull String kitName) {
		this.kitName = kitName;
	}
}
