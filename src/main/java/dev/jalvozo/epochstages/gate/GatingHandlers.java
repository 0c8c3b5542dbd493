package dev.jalvozo.epochstages.gate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Enforces staged locks. Locked items are blocked when held (denied on
 * use/attack/break) and ejected if they're in the inventory; locked dimensions are
 * refused. Server-side.
 */
@EventBusSubscriber(modid = "epochstages")
public final class GatingHandlers {

    /**
     * One sweep every 20 ticks, which is once per second at the standard 20 ticks per second.
     */
    private static final int INVENTORY_SWEEP_INTERVAL = 20; // ticks between inventory sweeps

    private GatingHandlers() {
    }

    /**
     * The text comes from GateManager; passing true shows it on the action bar rather than in
     * chat.
     */
    private static void notifyLocked(ServerPlayer player, ItemStack stack, String stage) {
        player.sendSystemMessage(Component.literal(GateManager.messageForItem(stack, stage)), true);
    }

    /** Right-click (use item) is cancelable. */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Only server-side players are gated; client events and other entities pass through
        // untouched.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ServerPlayer player)) return;
        String missing = GateManager.missingItemStage(player, event.getItemStack());
        if (missing != null) {
            event.setCanceled(true);
            notifyLocked(player, event.getItemStack(), missing);
        }
    }

    /** Right-click on a block with a held item. setUseItem(FALSE) blocks the held item. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ServerPlayer player)) return;
        if (GateManager.isItemLocked(player, event.getItemStack())) {
            // The event is not cancelled, so the block's own interaction can still run; only the
            // held item's use is denied. No message is sent here.
            event.setUseItem(TriState.FALSE); // can't place/use the locked item
        }
    }

    /** Swinging a held weapon/item at mobs or players. */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only the main hand is checked, because that is the stack an attack swings with.
        ItemStack weapon = player.getMainHandItem();
        String missing = GateManager.missingItemStage(player, weapon);
        if (missing != null) {
            event.setCanceled(true);
            notifyLocked(player, weapon, missing);
        }
    }

    /**
     * Breaking with a locked tool, and breaking a locked remapped ore.
     */
    @SubscribeEvent
    public static void onBlockBreak(BreakBlockEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        // Locked held tool blocks breaking.
        ItemStack tool = player.getMainHandItem();
        // The tool check returns first, so a locked tool gives one message, and the ore check runs
        // only for an allowed tool.
        String missingItemStage = GateManager.missingItemStage(player, tool);
        if (missingItemStage != null) {
            event.setCanceled(true);
            notifyLocked(player, tool, missingItemStage);
            return;
        }

        // Locked ore blocks breaking.
        String oreStage = OreRemaps.lockedStageForPlayer(event.getState(), player);
        if (oreStage != null) {
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal("This ore is locked until you unlock: " + oreStage), true);
        }
    }

    /** Periodically drop any locked items found in the player's inventory. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs only when tickCount is a multiple of 20, e.g. 0, 20 or 40.
        if (player.tickCount % INVENTORY_SWEEP_INTERVAL != 0) return;

        Inventory inventory = player.getInventory();
        // Each locked stack is removed whole and dropped; the player is notified once
        // about the last one found.
        String notifyStage = null;
        ItemStack notifyIcon = ItemStack.EMPTY;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) continue;
            String stage = GateManager.missingItemStage(player, stack);
            if (stage != null) {
                // The slot is emptied before the drop so the stack never exists in both the
                // inventory and the world.
                inventory.setItem(slot, ItemStack.EMPTY); // whole stack
                player.drop(stack, false); // toss it at the player's feet
                notifyStage = stage;
                // This keeps a reference to the removed stack; it is used only as the message
                // icon.
                notifyIcon = stack;
            }
        }
        if (notifyStage != null) {
            notifyLocked(player, notifyIcon, notifyStage); // once per sweep, not per stack
        }
    }

    /** Cancel pickup of locked items. */
    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (GateManager.isItemLocked(player, event.getItemEntity().getItem())) {
            // The item entity stays on the ground, so a stack ejected by the sweep cannot come
            // straight back.
            event.setCanPickup(TriState.FALSE);
        }
    }

    /**
     * When a locked remapped ore is broken, replace its drops with the configured substitute.
     */
    @SubscribeEvent
    public static void onBlockDrops(BlockDropsEvent event) {
        ServerLevel level = event.getLevel();
        BlockPos pos = event.getPos();
        ItemStack substitute = OreRemaps.substituteDropIfLocked(level, pos, event.getState(), event.getBreaker());
        // EMPTY means the ore is not remapped, is unlocked, or its drop id names no item; the
        // normal drops are kept.
        if (substitute.isEmpty()) return;
        // All drops are replaced by one stack at the block's centre, e.g. pos (10, 64, -3) spawns
        // it at (10.5, 64.5, -2.5).
        event.getDrops().clear();
        event.getDrops().add(new ItemEntity(level,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, substitute));
    }

    /** Ore remap: let the swapper process a chunk as it loads. */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Only full LevelChunks in a ServerLevel reach the swapper; chunks still generating and
        // client levels are skipped.
        if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk) {
            OreSwapper.onChunkLoad(level, chunk);
        }
    }

    /** Ore remap: let the swapper process a chunk as it unloads. */
    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk) {
            OreSwapper.onChunkUnload(level, chunk);
        }
    }

    /**
     * Cancel a spawn whose entity type is blocked at the spawn position.
     */
    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        // The event exposes a level accessor; getLevel() unwraps it to the ServerLevel the check
        // needs.
        ServerLevel level = event.getLevel().getLevel();
        if (GateManager.isEntityBlocked(level, event.getEntity().getType(), event.getX(), event.getY(), event.getZ())) {
            event.setSpawnCancelled(true);
        }
    }

    /**
     * Enforce locked dimensions: refuse travel whose target is locked,
     * with a portal cooldown + chat message.
     */
    @SubscribeEvent
    public static void onTravelToDimension(EntityTravelToDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The target is checked by the dimension key's identifier.
        String missing = GateManager.missingDimensionStage(player, event.getDimension().identifier());
        if (missing != null) {
            // Cancelling keeps the player where they are; the cooldown and message follow.
            event.setCanceled(true);
            player.setPortalCooldown(200); // ~10s so the portal doesn't retrigger instantly
            player.sendSystemMessage(Component.literal("That dimension is locked until you unlock stage: " + missing), true);
        }
    }
}
