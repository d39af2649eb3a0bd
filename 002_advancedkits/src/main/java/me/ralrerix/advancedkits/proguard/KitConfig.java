/*
 * Plain holder pairing a kit with a set of slot numbers and a per-status map of config sections;
 * all three public fields start null.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Map;
import java.util.Set;

import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitStatus;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.jetbrains.annotations.NotNull;

public final class KitConfig
{
    public Kit kit;
    public Set<Integer> slots;
    public Map<KitStatus, Section> sections;

    public KitConfig(@NotNull String id)
    {
    }
}
