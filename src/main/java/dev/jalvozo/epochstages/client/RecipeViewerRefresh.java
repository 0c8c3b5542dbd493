package dev.jalvozo.epochstages.client;

import dev.jalvozo.epochstages.integration.emi.EmiHiding;
import dev.jalvozo.epochstages.integration.jei.EpochJeiPlugin;

import net.neoforged.fml.ModList;

/**
 * Tells each installed recipe viewer to re-evaluate its ingredient visibility against the
 * current stages. Guarded by ModList so a viewer's classes are never loaded when it is absent.
 */
public final class RecipeViewerRefresh {

    private RecipeViewerRefresh() {
    }

    public static void refresh() {
        // Each installed viewer is refreshed; the loaded checks are repeated on every call.
        if (ModList.get().isLoaded("jei")) {
            EpochJeiPlugin.refreshHidden();
        }
        if (ModList.get().isLoaded("emi")) {
            EmiHiding.refresh();
        }
    }
}
