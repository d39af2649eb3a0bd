package me.ralrerix.advancedkits.proguard;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Player-inventory indexes handled on their own: 36 boots, 37 leggings, 38 chestplate, 39 helmet and
 * 40 the off-hand.
 */
public final class ReservedSlots {

    public static final Set<Integer> SLOTS = ImmutableSet.of(36, 37, 38, 39, 40);
}
