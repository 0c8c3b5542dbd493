package dev.jalvozo.epochstages.integration.ftb;

import net.neoforged.fml.ModList;

/**
 * Detects whether FTB Teams is loaded; the result is cached after the first check.
 */
public final class FtbCompat {

    private static Boolean cached;

    private FtbCompat() {
    }

    public static boolean loaded() {
        // A null value means not yet checked. The answer from ModList is then kept for every later
        // call.
        if (cached == null) {
            cached = ModList.get().isLoaded("ftbteams");
        }
        return cached;
    }
}
