/*
 * Picks the marketplace entry that describes this build by testing fixed string literals, so the
 * result is set by those literals and stays the same at runtime.
 */
package me.ralrerix.advancedkits.proguard;

public final class Distribution {
    public enum Marketplace {
        SPIGOTMC("SpigotMC", "https://plugin-page.example/resources/1/"),
        BUILTBYBIT("BuiltByBit", "https://plugin-page.example/resources/2/"),
        OTHER("Other", "https://plugin-page.example/resources/1/");

        public final String displayName;
        public final String downloadURL;

        Marketplace(final String displayName, final String downloadURL) {
            this.displayName = displayName;
            this.downloadURL = downloadURL;
        }
    }

    /**
     * The tests run in order, so OTHER wins over the second constant if both conditions hold. When
     * neither holds, the first constant is returned.
     */
    public static Marketplace getMarketplace() {
        if ("123456".contains("%__USER__%")) {
            return Marketplace.OTHER;
        } else if ("%%__BUILTBYBIT__%%".equals("true")) {
            return Marketplace.BUILTBYBIT;
        } else {
            return Marketplace.SPIGOTMC;
        }
    }
}
