package dev.jalvozo.epochstages.mixin;

import dev.jalvozo.epochstages.gate.GateManager;
import dev.jalvozo.epochstages.gate.RecipeSwaps;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stage-gated crafting. Hooks {@code CraftingMenu.slotChangedCraftingGrid} to either
 * substitute the result or clear it, based on the matched recipe's id and the result item.
 *
 * <p>Runs at TAIL, after vanilla has already written the matched recipe's result into
 * the {@code ResultContainer}, and only for server-side players.
 */
@Mixin(CraftingMenu.class)
public abstract class CraftingMenuMixin {

    /**
     * TAIL, because vanilla writes the result into slot 0 earlier in this method; changing the
     * slot before that point would be overwritten. The handler is static because the target method
     * is static.
     */
    @Inject(method = "slotChangedCraftingGrid", at = @At("TAIL"))
    private static void epochstages$gateRecipe(AbstractContainerMenu menu, ServerLevel level,
                                              Player player, CraftingContainer craftSlots,
                                              ResultContainer resultSlots,
                                              RecipeHolder<CraftingRecipe> recipe,
                                              CallbackInfo ci) {
        // Server side only, and only for server players
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            // On the client, or for a player that is not a ServerPlayer, vanilla's result is left
            // untouched.
            return;
        }
        ItemStack result = resultSlots.getItem(0);

        if (result.isEmpty()) {
            // Nothing to gate or swap when vanilla put no result in the slot.
            return;
        }

        // Locked if EITHER the result item is stage-gated OR the recipe itself is stage-gated

        // Resolve the matched recipe through the server's recipe manager.
        CraftingInput input = craftSlots.asCraftInput();
        // The recipe id that is checked is looked up from the current grid contents.
        Optional<RecipeHolder<CraftingRecipe>> matched =
                level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level);

        // The item gate is checked first; the recipe gate is consulted only when the item itself
        // is allowed.
        boolean locked = GateManager.missingItemStage(serverPlayer, result) != null;

        if (!locked && matched.isPresent()) {
            var recipeId = matched.get().id().identifier();
            if (GateManager.missingRecipeStage(serverPlayer, recipeId) != null) {
                locked = true;
            }
        }
        if (locked) {
            // Locked -> clear the result, no crafting
            resultSlots.setItem(0, ItemStack.EMPTY);
        } else if (matched.isPresent()) {
            // Allowed -> apply the recipe swap, if any
            ItemStack swapped = RecipeSwaps.swapFor(matched.get().id().identifier());
            // An empty stack from swapFor means no swap is registered, so vanilla's result stays.
            if (!swapped.isEmpty()) {
                resultSlots.setItem(0, swapped);
            }
        }
    }
}
