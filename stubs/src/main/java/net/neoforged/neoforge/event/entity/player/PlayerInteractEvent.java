// Stand-in for NeoForge's PlayerInteractEvent (EpochStages test host): only what the mod and the host call.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.util.TriState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    public Level getLevel() { return getEntity().level(); }

    /** The stack in the hand used (the host has no off-hand slot, so the off hand is empty). */
    public ItemStack getItemStack() { return hand == InteractionHand.MAIN_HAND ? getEntity().getMainHandItem() : ItemStack.EMPTY; }

    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickItem(Player player, InteractionHand hand) { super(player, hand); }
    }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private TriState useItem = TriState.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) { super(player, hand); }

        public void setUseItem(TriState useItem) { this.useItem = useItem; }

        public TriState getUseItem() { return useItem; }
    }
}
