/*
 * Checks world actions against gate, ore remap and mod stage files: locked items are refused on
 * use, attack, break and pickup and are swept out of the inventory; vanilla gear is disabled or
 * staged by config; locked ores drop a substitute; spawns and travel are refused until the stage
 * is held. Each test joins Steve as an op and compares console output before and after a grant or
 * unlock.
 */
package dev.jalvozo.epochstages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

import org.junit.jupiter.api.Test;

/** World actions from the stand-in console: item locks, vanilla gear, ores, spawns and travel. */
class WorldTest extends HostTestBase {

    /**
     * Shared gate: one item, a mob tag covering undead mobs and the Nether, all behind iron_age.
     */
    private static final String IRON_GATE = "{\"stage\":\"iron_age\",\"items\":[\"minecraft:iron_ingot\"],"
            + "\"mobs\":[\"#minecraft:undead\"],\"dimensions\":[\"minecraft:the_nether\"]}";

    @Test
    void lockedItemsAreRefusedEverywhereUntilUnlocked() {
        host().data("t/epoch_gates/iron.json", IRON_GATE).start();
        host.run("join Steve op", "give Steve minecraft:iron_ingot 3");
        has(host.run("use Steve"), "Steve's use of minecraft:iron_ingot was cancelled");
        has(host.run("useon Steve 0 63 0"), "item use denied");
        has(host.run("attack Steve minecraft:cow"), "Steve's attack on minecraft:cow with minecraft:iron_ingot was cancelled");
        // Breaking plain dirt while holding the locked ingot is cancelled too.
        has(host.run("break Steve 0 60 0"), "Steve's break of minecraft:dirt at 0 60 0 was cancelled");
        // Twenty ticks give the inventory sweep time to drop the locked stack and send the
        // action-bar message.
        String sweep = host.run("tick 20");
        has(sweep, "[drop] Steve dropped 3 minecraft:iron_ingot");
        has(sweep, "[action bar Steve] This is locked until you unlock stage: iron_age");
        has(host.run("pickup Steve minecraft:iron_ingot"), "(refused)");

        // The unlock takes a wildcard pattern, and minecraft:iron_* covers iron_ingot.
        host.run("/epochstages unlock Steve minecraft:iron_*");
        has(host.run("pickup Steve minecraft:iron_ingot"), "Steve picked up 3 minecraft:iron_ingot");
        has(host.run("use Steve"), "Steve used minecraft:iron_ingot");
        // Once unlocked, the sweep leaves the stack in slot 0.
        has(host.run("tick 20", "inv Steve"), "slot 0: 3 minecraft:iron_ingot");
    }

    @Test
    void vanillaGearIsDisabledByDefault() {
        host().start();
        host.run("join Steve op", "give Steve minecraft:iron_sword", "give Steve minecraft:netherite_sword");
        has(host.run("use Steve"), "[action bar Steve] This item is disabled.");
        // epochstages:disabled can be forced like any stage, after which disabled gear is kept:
        // the netherite sword stays in slot 1.
        host.run("/epochstages force Steve epochstages:disabled");
        has(host.run("tick 20", "inv Steve"), "slot 1: 1 minecraft:netherite_sword");
    }

    @Test
    void vanillaGearCanBeLockedBehindAStageInstead() {
        // Turning the disable switch off and naming a stage moves vanilla gear behind
        // industrial_age instead.
        host().config("disableVanillaGear = false\nlockVanillaGearStage = \"industrial_age\"").start();
        host.run("join Steve op", "give Steve minecraft:diamond_pickaxe");
        has(host.run("use Steve"), "This is locked until you unlock stage: industrial_age");
        host.run("/epochstages grant Steve industrial_age");
        has(host.run("use Steve"), "Steve used minecraft:diamond_pickaxe");
    }

    @Test
    void lockedOresCantBeBrokenDropTheirSubstituteAndSwapsHeal() {
        host().data("t/epoch_ore_remaps/iron.json",
                        "{\"stage\":\"iron_age\",\"ores\":[\"#minecraft:iron_ores\"],\"substitute_drop\":\"minecraft:cobblestone\"}")
                .write("dimensions/minecraft/overworld/chunks/2_2.json", "{\"blocks\":[[40,50,40,\"minecraft:coal_ore\"]],"
                        + "\"attachments\":{\"epochstages:ore_swaps\":{\"data\":[{\"pos\":[40,50,40],\"original\":\"minecraft:iron_ore\"}]}}}")
                .start();
        host.run("join Steve op", "setblock 0 50 0 minecraft:iron_ore");
        has(host.run("break Steve 0 50 0"), "[action bar Steve] This ore is locked until you unlock: iron_age");
        // A non-player break of the locked ore also yields the substitute, 1 cobblestone instead
        // of raw iron.
        assertEquals(List.of("1 minecraft:cobblestone"), explosionDrops(new BlockPos(0, 50, 0)));

        // After one tick the recorded swap is undone and the block reads iron ore again.
        host.run("block 40 50 40", "tick");
        has(host.run("block 40 50 40"), "minecraft:iron_ore");

        host.run("/epochstages grant Steve iron_age");
        // Once granted, the same ore yields raw iron both from an explosion and from Steve's
        // break.
        assertEquals(List.of("1 minecraft:raw_iron"), explosionDrops(new BlockPos(0, 50, 0)));
        has(host.run("break Steve 0 50 0"), "drops: 1 minecraft:raw_iron");
    }

    /** What the block at pos drops when no player breaks it (an explosion). */
    private static List<String> explosionDrops(BlockPos pos) {
        ServerLevel level = Main.server().overworld();
        var state = level.getBlockState(pos);
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        List<ItemEntity> drops = new ArrayList<>();
        // The starting drop list mimics vanilla: iron ore gives raw iron, and any other block
        // drops the item sharing its id.
        drops.add(new ItemEntity(level, pos.getX(), pos.getY(), pos.getZ(),
                new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(
                        "minecraft:iron_ore".equals(blockId.toString()) ? "minecraft:raw_iron" : blockId.toString())))));
        // A null breaker and an empty tool make this a non-player break; the list is mutable so
        // handlers can replace entries, and the result reads each stack as "count id".
        NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, pos, state, drops, null, ItemStack.EMPTY));
        return drops.stream().map(e -> e.getItem().toString()).toList();
    }

    @Test
    void mobSpawnsAreJudgedAtTheSpawnPosition() {
        host().config("ownership = \"PLAYER\"").data("t/epoch_gates/iron.json", IRON_GATE)
                .data("t/epoch_mod_stages/tech.json", "{\"stage\":\"tech\",\"mods\":[\"techmod\"]}").start();
        host.run("join Steve op");
        // Under PLAYER ownership Steve lacks iron_age, and the zombie falls under the undead tag,
        // so the spawn at 0 64 0 is cancelled.
        has(host.run("spawn minecraft:zombie 0 64 0"), "Spawn of minecraft:zombie at 0 64 0 in minecraft:overworld was cancelled");
        // The mod stage locks every techmod entity too, not just items.
        has(host.run("spawn techmod:robot 0 64 0"), "was cancelled");
        has(host.run("spawn minecraft:cow 0 64 0"), "Spawned minecraft:cow");
        // The same zombie spawns at x 1000, so the position of the spawn, not the mob alone,
        // decides.
        has(host.run("spawn minecraft:zombie 1000 64 0"), "Spawned minecraft:zombie");
        host.run("/epochstages grant Steve iron_age", "/epochstages grant Steve tech");
        has(host.run("spawn minecraft:zombie 0 64 0"), "Spawned minecraft:zombie");
        has(host.run("spawn techmod:robot 0 64 0"), "Spawned techmod:robot");
    }

    @Test
    void lockedDimensionsRefuseTravelWithACooldown() {
        host().data("t/epoch_gates/iron.json", IRON_GATE).start();
        host.run("join Steve op");
        String refused = host.run("travel Steve minecraft:the_nether");
        has(refused, "[action bar Steve] That dimension is locked until you unlock stage: iron_age");
        // A refused trip also sets a portal cooldown of 200.
        has(refused, "(portal cooldown 200)");
        // The End is not gated, so travel there goes through and the next trip starts from it.
        has(host.run("travel Steve minecraft:the_end"), "Steve travelled from minecraft:overworld to minecraft:the_end");
        host.run("/epochstages grant Steve iron_age");
        has(host.run("travel Steve minecraft:the_nether"), "travelled from minecraft:the_end to minecraft:the_nether");
    }
}
