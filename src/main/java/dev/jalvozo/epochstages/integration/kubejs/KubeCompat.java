package dev.jalvozo.epochstages.integration.kubejs;

import net.neoforged.fml.ModList;

/**
 * Detects whether KubeJS is loaded; the result is cached after the first check.
 */
public final class KubeCompat {

    private static Boolean cached;

    private KubeCompat() {
    }

    public static boolean loaded() {
        // A null value means not yet checked. The answer from ModList is then kept for every later
        // call.
        if (cached == null) {
            cached = ModList.get().isLoaded("kubejs");
        }
        return cached;
    }
}
