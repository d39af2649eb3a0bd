// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.attribute;

/** The value type of an item's attribute modifiers; the stand-in makes none of its own. */
public class AttributeModifier {
}
