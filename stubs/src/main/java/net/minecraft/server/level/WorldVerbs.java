// Stand-in host's world verbs (EpochStages test host): give, inv, use, useon, attack, break, pickup, setblock, block, spawn, travel, die.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Console;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.TriState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public final class WorldVerbs {
    private WorldVerbs() {}

    public static void register() {
        Console.verb("give", a -> {
            need(a, 2, "give <player> <item> [count]");
            ServerPlayer p = Console.player(a[0]);
            ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
            String what = stack.toString();
            boolean all = p.getInventory().add(stack);
            Console.println("Gave " + what + " to " + a[0] + (all ? "" : " (" + stack.getCount() + " did not fit)"));
        });
        Console.verb("inv", a -> {
            need(a, 1, "inv <player>");
            Inventory inv = Console.player(a[0]).getInventory();
            Console.println(a[0] + "'s inventory:");
            boolean any = false;
            for (int i = 0; i < inv.getContainerSize(); i++)
                if (!inv.getItem(i).isEmpty()) { Console.println("  slot " + i + ": " + inv.getItem(i)); any = true; }
            if (!any) Console.println("  (empty)");
        });
        Console.verb("use", a -> {
            need(a, 1, "use <player>");
            ServerPlayer p = Console.player(a[0]);
            ItemStack held = p.getMainHandItem();
            // Only the interaction event is posted and its outcome printed; the held item's own
            // use action never runs, so nothing is consumed or changed.
            var ev = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND));
            Console.println(ev.isCanceled() ? a[0] + "'s use of " + name(held) + " was cancelled" : a[0] + " used " + name(held));
        });
        Console.verb("useon", a -> {
            need(a, 4, "useon <player> <x> <y> <z>");
            ServerPlayer p = Console.player(a[0]);
            BlockPos pos = pos(a, 1);
            String block = name(p.level().getBlockState(pos));
            // As with use, only the event is posted; neither the block nor the item is actually
            // used.
            var ev = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos));
            boolean allowed = !ev.isCanceled() && ev.getUseItem() != TriState.FALSE;
            Console.println(a[0] + " used " + name(p.getMainHandItem()) + " on " + block + " at " + at(pos)
                    + ": item use " + (allowed ? "allowed" : "denied"));
        });
        Console.verb("attack", a -> {
            need(a, 2, "attack <player> <entity type>");
            ServerPlayer p = Console.player(a[0]);
            EntityType<?> type = entityType(a[1]);
            Entity target = p.level().entities().stream().filter(e -> e.getType() == type && !e.isRemoved())
                    .min(Comparator.comparingDouble(e -> e.distanceToSqr(p.getX(), p.getY(), p.getZ()))).orElse(null);
            if (target == null) {
                target = type.create(p.level());
                if (target == null) throw new IllegalArgumentException(a[1] + " is not a mob");
                target.setPos(p.getX() + 1, p.getY(), p.getZ());
                p.level().addFreshEntity(target);
            }
            // Only the event is posted; no damage or knockback is dealt to the target, unlike a
            // real attack.
            var ev = NeoForge.EVENT_BUS.post(new AttackEntityEvent(p, target));
            Console.println(ev.isCanceled() ? a[0] + "'s attack on " + a(type) + " with " + name(p.getMainHandItem()) + " was cancelled"
                    : a[0] + " hit " + a(type) + " with " + name(p.getMainHandItem()));
        });
        Console.verb("break", a -> {
            need(a, 4, "break <player> <x> <y> <z>");
            ServerPlayer p = Console.player(a[0]);
            ServerLevel level = p.level();
            BlockPos pos = pos(a, 1);
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) { Console.println("Nothing to break at " + at(pos)); return; }
            if (NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, state, p)).isCanceled()) {
                Console.println(a[0] + "'s break of " + name(state) + " at " + at(pos) + " was cancelled");
                return;
            }
            List<ItemEntity> drops = new ArrayList<>();
            ItemStack drop = state.getBlock().getDrop();
            if (!drop.isEmpty()) drops.add(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
            boolean dropsCancelled = NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, pos, state, drops, p, p.getMainHandItem())).isCanceled();
            level.setBlockAndUpdate(pos, air());
            if (dropsCancelled) drops.clear();
            drops.forEach(level::addFreshEntity);
            Console.println(a[0] + " broke " + name(state) + " at " + at(pos) + "; drops: "
                    + (drops.isEmpty() ? "none" : String.join(", ", drops.stream().map(d -> d.getItem().toString()).toList())));
        });
        Console.verb("pickup", a -> {
            need(a, 2, "pickup <player> <item> [count]");
            ServerPlayer p = Console.player(a[0]);
            Item item = item(a[1]);
            int count = a.length > 2 ? Integer.parseInt(a[2]) : 1;
            ItemEntity entity = (ItemEntity) p.level().entities().stream()
                    .filter(e -> e instanceof ItemEntity ie && !e.isRemoved() && ie.getItem().is(item))
                    .min(Comparator.comparingDouble(e -> e.distanceToSqr(p.getX(), p.getY(), p.getZ()))).orElse(null);
            if (entity == null) {
                entity = new ItemEntity(p.level(), p.getX(), p.getY(), p.getZ(), new ItemStack(item, count));
                p.level().addFreshEntity(entity);
            }
            String what = entity.getItem().toString();
            var ev = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(p, entity));
            // Only an explicit refusal blocks the pickup, so the default result always succeeds
            // without Minecraft's pickup-delay check, and no ItemEntityPickupEvent.Post follows.
            if (ev.canPickup() == TriState.FALSE) { Console.println(a[0] + " can't pick up " + what + " (refused)"); return; }
            ItemStack rest = entity.getItem().copy();
            p.getInventory().add(rest);
            if (rest.isEmpty()) entity.discard(); else entity.setItem(rest);
            Console.println(a[0] + " picked up " + what);
        });
        Console.verb("setblock", a -> {
            need(a, 4, "setblock <x> <y> <z> <block> [dim]");
            ServerLevel level = level(a, 4);
            BlockPos pos = pos(a, 0);
            Block block = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(a[3]))
                    .orElseThrow(() -> new IllegalArgumentException("Unknown block " + a[3]));
            level.setBlockAndUpdate(pos, block.defaultBlockState());
            Console.println("Set " + at(pos) + " in " + level.dimension().identifier() + " to " + name(block.defaultBlockState()));
        });
        Console.verb("block", a -> {
            need(a, 3, "block <x> <y> <z> [dim]");
            ServerLevel level = level(a, 3);
            BlockPos pos = pos(a, 0);
            Console.println("Block at " + at(pos) + " in " + level.dimension().identifier() + ": " + name(level.getBlockState(pos)));
        });
        Console.verb("spawn", a -> {
            need(a, 4, "spawn <entity> <x> <y> <z> [dim]");
            EntityType<?> type = entityType(a[0]);
            ServerLevel level = level(a, 4);
            double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]), z = Double.parseDouble(a[3]);
            if (!(type.create(level) instanceof Mob mob)) throw new IllegalArgumentException(a[0] + " is not a mob");
            mob.setPos(x, y, z);
            String where = " at " + a[1] + " " + a[2] + " " + a[3] + " in " + level.dimension().identifier();
            if (NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, x, y, z)).isSpawnCancelled()) {
                Console.println("Spawn of " + a(type) + where + " was cancelled");
            } else {
                level.addFreshEntity(mob);
                Console.println("Spawned " + a(type) + where);
            }
        });
        Console.verb("travel", a -> {
            need(a, 2, "travel <player> <dimension>");
            ServerPlayer p = Console.player(a[0]);
            ServerLevel target = dimension(a[1]);
            ResourceKey<Level> from = p.level().dimension(), to = target.dimension();
            if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(p, to)).isCanceled()) {
                Console.println(a[0] + "'s travel to " + to.identifier() + " was cancelled (portal cooldown " + p.getPortalCooldown() + ")");
                return;
            }
            p.changeDimension(target);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(p, from, to));
            Console.println(a[0] + " travelled from " + from.identifier() + " to " + to.identifier());
        });
        Console.verb("die", a -> {
            need(a, 1, "die <player>");
            ServerPlayer p = Console.player(a[0]);
            Console.println(a[0] + " died");
            // No death event is posted before the respawn; the player just says died and is
            // replaced.
            Console.server().getPlayerList().respawn(p);
            Console.println(a[0] + " respawned");
        });
    }

    private static void need(String[] a, int n, String usage) { if (a.length < n) throw new IllegalArgumentException("Usage: " + usage); }

    /** Host: the registered item with this id, or a usage error (shared with the craft verb). */
    public static Item item(String id) {
        Identifier rl = Identifier.tryParse(id);
        Item item = rl == null ? null : BuiltInRegistries.ITEM.getValue(rl);
        if (item == null || new ItemStack(item).isEmpty()) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    private static EntityType<?> entityType(String id) {
        Identifier rl = Identifier.tryParse(id);
        EntityType<?> t = rl == null ? null : BuiltInRegistries.ENTITY_TYPE.getValue(rl);
        if (t == null) throw new IllegalArgumentException("Unknown entity type " + id);
        return t;
    }

    private static ServerLevel dimension(String id) {
        Identifier rl = Identifier.tryParse(id);
        ServerLevel l = rl == null ? null : Console.server().getLevel(ResourceKey.create(Registries.DIMENSION, rl));
        if (l == null) throw new IllegalArgumentException("Unknown dimension " + id);
        return l;
    }

    private static ServerLevel level(String[] a, int i) {
        MinecraftServer s = Console.server();
        return a.length > i ? dimension(a[i]) : s.overworld();
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static BlockState air() { return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace("air")).defaultBlockState(); }
    private static String at(BlockPos p) { return p.getX() + " " + p.getY() + " " + p.getZ(); }
    private static String name(ItemStack s) { return s.isEmpty() ? "empty hand" : BuiltInRegistries.ITEM.getKey(s.getItem()).toString(); }
    private static String name(BlockState s) { return BuiltInRegistries.BLOCK.getKey(s.getBlock()).toString(); }
    private static String a(EntityType<?> t) { return BuiltInRegistries.ENTITY_TYPE.getKey(t).toString(); }
}
