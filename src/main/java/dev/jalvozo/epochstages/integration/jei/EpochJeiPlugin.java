package dev.jalvozo.epochstages.integration.jei;

import dev.jalvozo.epochstages.EpochStages;
import dev.jalvozo.epochstages.client.ClientGates;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Hides locked items from Just Enough Items: every item the client considers locked is removed
 * from the ingredient list. A private set tracks what we hid, and on each refresh we diff
 * "now-locked" vs "hidden" and apply only the delta. Items are treated independently (one default
 * stack per item); recipe-stage gates are not reflected here, only item visibility.
 */
@JeiPlugin
public class EpochJeiPlugin implements IModPlugin {

    /**
     * Null until JEI hands over its runtime and again after it goes away; refreshHidden does
     * nothing while it is null.
     */
    private static IJeiRuntime runtime;
    /** Items we have currently hidden from JEI. */
    private static Set<Item> currentlyHidden = new HashSet<>();

    @Override
    public Identifier getPluginUid() {
        return Identifier.fromNamespaceAndPath("epochstages", "jei");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        // Start a new runtime with an empty record so the first refresh hides every locked item,
        // not just changes since an earlier runtime.
        currentlyHidden = new HashSet<>();
        refreshHidden();
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
        // Cleared so a later runtime never treats items as already hidden.
        currentlyHidden = new HashSet<>();
    }

    /** Re-evaluate which items should be hidden and apply the delta to JEI. */
    public static void refreshHidden() {
        if (runtime == null) return;
        IIngredientManager manager = runtime.getIngredientManager();

        // The full set that should be hidden right now.
        Set<Item> shouldHide = new HashSet<>();
        for (Item item : BuiltInRegistries.ITEM) {
            // Each item is judged by its default stack only. Items whose default stack is empty
            // are never hidden.
            ItemStack probe = new ItemStack(item);
            if (!probe.isEmpty() && ClientGates.isLocked(probe)) shouldHide.add(item);
        }

        // Only the difference is sent to JEI. For example, 3 items newly locked and 1 unlocked
        // cost one remove of 3 and one add of 1.
        List<ItemStack> toHide = new ArrayList<>();
        for (Item item : shouldHide) {
            if (!currentlyHidden.contains(item)) toHide.add(new ItemStack(item));
        }
        List<ItemStack> toUnhide = new ArrayList<>();
        for (Item item : currentlyHidden) {
            if (!shouldHide.contains(item)) toUnhide.add(new ItemStack(item));
        }

        try {
            if (!toHide.isEmpty()) manager.removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, toHide);
            if (!toUnhide.isEmpty()) manager.addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, toUnhide);
        } catch (Exception e) {
            EpochStages.LOGGER.warn("EpochStages: JEI hide refresh failed: {}", e.toString());
        }
        // The record is replaced even when the JEI call threw, so a failed change is not retried
        // on the next refresh.
        currentlyHidden = shouldHide;
    }
}
