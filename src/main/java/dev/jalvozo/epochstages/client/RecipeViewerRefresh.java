package dev.jalvozo.epochstages.client;

import dev.jalvozo.epochstages.integration.emi.EmiHiding;

import net.minecraft.fml.ModList;

/**
 * Tells each installed recipe viewer to re-evaluate its ingredient visibility against the
 * current stages. Guarded by ModList so the EMI class is never loaded when EMI is absent.
 */
public final class RecipeViewerRefresh {

    private RecipeViewerRefresh() {
    }

    public static void refresh() {
        // Only EMI is refreshed, and the loaded check is repeated on every call.
        if (ModList.get().isLoaded("emi")) {
            EmiHiding.refresh();
        }
    }
}
