/*
 * Checks once, when the class loads, whether Paper's threaded-regions init event class exists, and
 * returns that stored answer to every caller.
 */
package me.ralrerix.advancedkits.proguard;

import me.coley.recaf.metadata.InsnComment;

public final class RegionizedSupport {

    private static final boolean regionizedServer;

    static {
        regionizedServer = ClassChecker.isClassPresent("io.papermc.paper.threadedregions.RegionizedServerInitEvent");
    }

    @InsnComment(At_0 = "gHcHF0UKR1bBxGaE1Ea1RHORVEZ5tmeOp3YU1EejRUTwsmeOdnY4J3TZBjSz4GOu9WS2sGO")
    public static boolean isRegionizedServer() {
        return regionizedServer;
    }
}
