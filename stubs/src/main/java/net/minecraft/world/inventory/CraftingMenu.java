// Stand-in for Minecraft's CraftingMenu (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.fml.loading.MixinApplier;

public class CraftingMenu extends AbstractContainerMenu {
    public final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    public final ResultContainer resultSlots = new ResultContainer();
    private final Player player;

    public CraftingMenu(int containerId, Player player) {
        super(containerId);
        this.player = player;
    }

    protected static void slotChangedCraftingGrid(AbstractContainerMenu menu, ServerLevel level, Player player,
                                                  CraftingContainer craftSlots, ResultContainer resultSlots,
                                                  RecipeHolder<CraftingRecipe> recipe) {
        CraftingInput input = craftSlots.asCraftInput();
        ItemStack result = ItemStack.EMPTY;
        // The recipe argument is not used here and the lookup runs again; Minecraft also checks
        // that the player may use the recipe and sends the new result slot to the player, and
        // neither happens here.
        Optional<RecipeHolder<CraftingRecipe>> found = level.getServer().getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, input, level);
        if (found.isPresent()) result = found.get().value().assemble(input);
        resultSlots.setItem(0, result);
        MixinApplier.inject("net.minecraft.world.inventory.CraftingMenu", "slotChangedCraftingGrid", "TAIL", null,
                menu, level, player, craftSlots, resultSlots, recipe);
    }

    /** Host: the grid changed; looks the recipe up and fills the result slot. */
    public void slotsChanged() {
        ServerLevel level = (ServerLevel) player.level();
        var recipe = level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, craftSlots.asCraftInput(), level);
        slotChangedCraftingGrid(this, level, player, craftSlots, resultSlots, recipe.orElse(null));
    }
}
