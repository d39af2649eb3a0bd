package me.ralrerix.advancedkits.api.trigger;

import me.ralrerix.advancedkits.api.kit.KitLevel;

/**
 * A grant that gives a kit level.
 */
public interface KitGrantTrigger extends GrantTrigger {

    KitLevel getKitLevel();
}
