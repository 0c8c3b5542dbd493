package dev.jalvozo.epochstages.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

/**
 * Builds the editor's recipe catalogue from the live recipe manager on the server:
 * one flat snapshot per {@code RecipeDisplay} of every recipe. Shaped and shapeless
 * crafting displays carry their ingredients; every other display carries only its result.
 */
public final class EditorRecipeSnapshots {

    private EditorRecipeSnapshots() {
    }

    /**
     * Walks every recipe on each call. A recipe id can appear several times in the output, once
     * per display.
     */
    public static List<RecipeSnapshot> build(ServerPlayer player) {
        // Display slots are resolved against the player's level, so tag-based slots resolve with
        // that level's data.
        ContextMap ctx = SlotDisplayContext.fromLevel(player.level());
        List<RecipeSnapshot> out = new ArrayList<>();

        for (RecipeHolder<?> holder : player.level().getServer().getRecipeManager().getRecipes()) {
            String id = holder.id().identifier().toString();
            for (RecipeDisplay display : holder.value().display()) {
                // Displays without a resolvable result are skipped.
                ItemStack result = display.result().resolveForFirstStack(ctx);
                if (result.isEmpty()) {
                    continue;
                }
                String resultId = itemId(result);
                int count = result.getCount();
                if (display instanceof ShapedCraftingRecipeDisplay shaped) {
                    // Dims pack width*10+height; a 3-wide, 2-high grid is stored as 32.
                    out.add(new RecipeSnapshot(id, resultId, count, slotIds(shaped.ingredients(), ctx),
                            RecipeSnapshot.packDims(true, shaped.width(), shaped.height())));
                } else if (display instanceof ShapelessCraftingRecipeDisplay shapeless) {
                    // A dims value of 0 marks the entry as shapeless.
                    out.add(new RecipeSnapshot(id, resultId, count, slotIds(shapeless.ingredients(), ctx), 0));
                } else {
                    // Any other display type: emitted as its result only, without ingredients.
                    out.add(new RecipeSnapshot(id, resultId, count, List.of(), 0));
                }
            }
        }
        return out;
    }

    private static List<String> slotIds(List<SlotDisplay> slots, ContextMap ctx) {
        List<String> ids = new ArrayList<>(slots.size());
        for (SlotDisplay sd : slots) {
            // Only the first stack of each slot is kept, so a slot that accepts several items
            // shows one of them.
            ItemStack st = sd.resolveForFirstStack(ctx);
            // Empty slots become "" instead of being dropped, so list positions keep matching the
            // display's slot list.
            ids.add(st.isEmpty() ? "" : itemId(st));
        }
        return ids;
    }

    private static String itemId(ItemStack stack) {
        // The full registry id, namespace included, e.g. "minecraft:stick".
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
}
