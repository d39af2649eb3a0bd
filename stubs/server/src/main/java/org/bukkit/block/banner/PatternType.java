// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.block.banner;

/** Banner pattern types with their short identifiers. */
public enum PatternType {
    BASE("b"), SQUARE_BOTTOM_LEFT("bl"), SQUARE_BOTTOM_RIGHT("br"), SQUARE_TOP_LEFT("tl"), SQUARE_TOP_RIGHT("tr"),
    STRIPE_BOTTOM("bs"), STRIPE_TOP("ts"), STRIPE_LEFT("ls"), STRIPE_RIGHT("rs"), STRIPE_CENTER("cs"), STRIPE_MIDDLE("ms"), STRIPE_SMALL("ss"),
    STRIPE_DOWNRIGHT("drs"), STRIPE_DOWNLEFT("dls"), CROSS("cr"), DIAGONAL_LEFT("ld"), DIAGONAL_RIGHT("rud"), DIAGONAL_LEFT_MIRROR("lud"), DIAGONAL_RIGHT_MIRROR("rd"),
    HALF_VERTICAL("vh"), HALF_HORIZONTAL("hh"), HALF_VERTICAL_MIRROR("vhr"), HALF_HORIZONTAL_MIRROR("hhb"), TRIANGLES_BOTTOM("bts"), TRIANGLES_TOP("tts"), STRAIGHT_CROSS("sc"), TRIANGLE_BOTTOM("bt"),
    TRIANGLE_TOP("tt"), CIRCLE_MIDDLE("mc"), RHOMBUS_MIDDLE("mr"), BORDER("bo"), CURLY_BORDER("cbo"), BRICKS("bri"), GRADIENT("gra"), GRADIENT_UP("gru"), CREEPER("cre"),
    SKULL("sku"), FLOWER("flo"), MOJANG("moj"), GLOBE("glb"), PIGLIN("pig");

    private final String identifier;

    PatternType(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Deprecated
    public static PatternType getByIdentifier(String identifier) {
        for (PatternType type : values()) if (type.identifier.equals(identifier)) return type;
        return null;
    }
}
