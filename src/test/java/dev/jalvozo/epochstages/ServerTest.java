/*
 * Runs the server features from console lines: config loading, datapack files on start and on
 * /reload, the /epochstages subcommands and their permission, the three ownership modes with
 * persistence across respawn and restart, and the moments stages sync. Assertions read either
 * console output or the client-side stores ClientGates, ClientStageCatalog and ClientStageData,
 * which show what was synced to the player. Every test builds its own host and config before
 * start.
 */
package dev.jalvozo.epochstages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvozo.epochstages.client.ClientGates;
import dev.jalvozo.epochstages.client.ClientStageCatalog;
import dev.jalvozo.epochstages.client.ClientStageData;
import dev.jalvozo.epochstages.gate.RecipeAdds;
import dev.jalvozo.epochstages.gate.RecipeRemovals;
import dev.jalvozo.epochstages.stage.EpochAttachments;
import dev.jalvozo.epochstages.stage.StageOwnership;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** The server features run from the stand-in console: start, datapacks, the command, ownership and sync. */
class ServerTest extends HostTestBase {

    private static ItemStack stack(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)));
    }

    @Test
    void modStartRegistersConfigAttachmentsAndSubscribers() throws Exception {
        // Only lockVanillaGearStage is set; the other keys keep their defaults, which the written
        // TOML then lists, such as oreRemapDefaultDrop.
        host().config("lockVanillaGearStage = \"industrial_age\"").start();
        assertTrue(ModList.get().isLoaded(EpochStages.MODID));
        assertTrue(EpochStagesConfig.SPEC.isLoaded());
        assertEquals("industrial_age", EpochStagesConfig.lockVanillaGearStage());
        // With no ownership key, the default is GLOBAL.
        assertEquals(StageOwnership.GLOBAL, EpochStagesConfig.ownership());
        String toml = Files.readString(host.world.resolve("serverconfig/epochstages-server.toml"));
        assertTrue(toml.contains("oreRemapDefaultDrop = \"minecraft:coal\""), toml);
        assertNotNull(EpochAttachments.PLAYER_STAGES.get());
        // EpochEvents registered the command; GatingHandlers enforce the default vanilla-gear lock.
        String out = host.run("join Steve op", "give Steve minecraft:iron_sword", "use Steve", "/epochstages list Steve");
        assertTrue(out.contains("This item is disabled."), out);
        assertTrue(out.contains("Steve - stages: (none)"), out);
    }

    @Test
    void stageDefinitionsLoadOnStartAndReloadAndReachTheClient() {
        // The stage id comes from the file path under epoch_stages without .json, so iron_age.json
        // is iron_age and steam/age.json below is steam/age.
        host().data("t/epoch_stages/iron_age.json", "{\"display_name\":\"Iron Age\",\"requires\":[\"stone_age\"]}").start();
        host.run("join Steve op");
        assertEquals(List.of("stone_age"), ClientStageCatalog.get("iron_age").requires());
        // The rewritten files only take effect at /reload; the new iron_age file drops its
        // prerequisite and renames the stage.
        host.data("t/epoch_stages/iron_age.json", "{\"display_name\":\"Iron Era\"}")
                .data("t/epoch_stages/steam/age.json", "{\"sort_index\":3}");
        host.run("/reload");
        assertEquals("Iron Era", ClientStageCatalog.get("iron_age").resolvedName());
        assertEquals(3, ClientStageCatalog.get("steam/age").sortIndex());
    }

    @Test
    void gateRulesLoadAndReachTheClient() {
        // A token starting with # names a tag, so iron_ingot is locked through c:ingots/iron, and
        // the gate's own message replaces the default one.
        host().data("t/epoch_gates/iron.json",
                "{\"stage\":\"iron_age\",\"items\":[\"#c:ingots/iron\"],\"message\":\"Smelt iron first.\"}").start();
        String out = host.run("join Steve op", "give Steve minecraft:iron_ingot", "use Steve");
        assertTrue(out.contains("[action bar Steve] Smelt iron first."), out);
        assertTrue(ClientGates.isLocked(stack("minecraft:iron_ingot")));
        // Gold ingot is outside the tag and serves as the unlocked control.
        assertFalse(ClientGates.isLocked(stack("minecraft:gold_ingot")));
    }

    @Test
    void modStagesLockAWholeNamespaceWithExceptions() {
        // The whole techmod namespace is locked except the one listed item, the wrench.
        host().data("t/epoch_mod_stages/tech.json",
                "{\"stage\":\"tech\",\"mods\":[\"techmod\"],\"except_items\":[\"techmod:wrench\"]}").start();
        String out = host.run("join Steve op", "give Steve techmod:steel_ingot", "use Steve");
        assertTrue(out.contains("This is locked until you unlock stage: tech"), out);
        assertTrue(ClientGates.isLocked(stack("techmod:drill")));
        assertFalse(ClientGates.isLocked(stack("techmod:wrench")));
        host.run("/epochstages grant Steve tech");
        // Granting tech unlocks the drill on the client as well.
        assertFalse(ClientGates.isLocked(stack("techmod:drill")));
    }

    @Test
    void recipeRemovalAndAddFilesLoadForTheEditor() {
        host().data("t/epoch_recipe_removals/r.json", "{\"recipes\":[\"minecraft:torch\"]}")
                .data("t/epoch_recipe_adds/a.json",
                        "{\"adds\":[{\"ingredients\":[\"minecraft:dirt\",\"minecraft:stick\"],\"result\":\"minecraft:torch\"}]}")
                .start();
        // An added recipe given as an ingredient list without a pattern is stored as shapeless.
        assertEquals(List.of("minecraft:torch"), RecipeRemovals.export());
        assertEquals("minecraft:torch", RecipeAdds.export().get(0).result());
        assertFalse(RecipeAdds.export().get(0).shaped());
    }

    @Test
    void stageCommandSubcommandsPrerequisitesAndPermission() {
        host().data("t/epoch_stages/iron_age.json", "{\"requires\":[\"stone_age\"]}").start();
        host.run("join Steve op", "join Alex");
        // grant refuses a stage whose prerequisite is missing, while force below skips that check.
        assertTrue(host.run("/epochstages grant Steve iron_age")
                .contains("Cannot grant 'iron_age': requires stage 'stone_age' first (use 'force' to override)."));
        assertTrue(host.run("/epochstages grant @a stone_age").contains("Granted stage 'stone_age' (1 affected)"));
        assertTrue(host.run("/epochstages grant Steve iron_age").contains("Granted stage 'iron_age' (1 affected)"));
        assertTrue(host.run("/epochstages force Steve bronze_age").contains("Force-granted stage 'bronze_age' (1 affected)"));
        assertTrue(host.run("/epochstages revoke Steve bronze_age").contains("Revoked stage 'bronze_age' (1 affected)"));
        // The unlock target is an item id, and list shows such unlocks apart from the stages.
        assertTrue(host.run("/epochstages unlock Steve minecraft:diamond ").contains("Unlocked 'minecraft:diamond' (1 affected)"));
        assertTrue(host.run("/epochstages list Steve")
                .contains("Steve - stages: iron_age, stone_age | unlocks: minecraft:diamond"));
        assertTrue(host.run("/epochstages lock Steve minecraft:diamond").contains("Re-locked 'minecraft:diamond' (1 affected)"));
        assertTrue(host.run("/epochstages clear @a").contains("Cleared stages (2 affected)"));
        assertTrue(host.run("/epochstages list Alex").contains("Alex - stages: (none)"));
        // Alex is no op, so the grant subcommand is not available to him and the parser answers as
        // for an unknown command.
        String refused = host.run("as Alex /epochstages grant Alex stone_age");
        assertTrue(refused.contains("Unknown or incomplete command"), refused);
        // Steve, an op, can still list another player's stages.
        assertTrue(host.run("as Steve /epochstages list Alex").contains("Alex - stages: (none)"));
    }

    @Test
    void globalStagesAreSharedAndSurviveRespawnAndRestart() {
        host().start();
        // Under default GLOBAL ownership a stage forced on Steve shows for Alex, even after Alex
        // dies and respawns.
        host.run("join Steve op", "join Alex", "/epochstages force Steve iron_age", "die Alex");
        assertTrue(host.run("/epochstages list Alex").contains("Alex - stages: iron_age"));
        // restart stops and starts on the same world folder, so the stage must come back from
        // saved data.
        host.restart();
        host.run("join Alex");
        assertTrue(host.run("/epochstages list Alex").contains("Alex - stages: iron_age"));
    }

    @Test
    void playerStagesAreOwnAndSurviveRespawnAndRestart() {
        host().config("ownership = \"PLAYER\"").start();
        // Under PLAYER ownership the forced stage is Steve's alone and survives his death.
        host.run("join Steve op", "join Alex", "/epochstages force Steve iron_age", "die Steve");
        assertTrue(host.run("/epochstages list Steve").contains("Steve - stages: iron_age"));
        assertTrue(host.run("/epochstages list Alex").contains("Alex - stages: (none)"));
        host.restart();
        host.run("join Steve");
        assertTrue(host.run("/epochstages list Steve").contains("Steve - stages: iron_age"));
    }

    @Test
    void stagesSyncOnLoginRespawnAndDimensionChange() {
        host().config("ownership = \"PLAYER\"").start();
        // Each sync shows as a [net -> Steve] line naming the sync_stages packet.
        assertTrue(host.run("join Steve op").contains("[net -> Steve] epochstages:sync_stages"));
        host.run("/epochstages force Steve iron_age");
        assertEquals(Set.of("iron_age"), ClientStageData.stages());
        assertTrue(host.run("die Steve").contains("[net -> Steve] epochstages:sync_stages"));
        assertTrue(host.run("travel Steve minecraft:the_nether").contains("[net -> Steve] epochstages:sync_stages"));
        assertEquals(Set.of("iron_age"), ClientStageData.stages());
    }

    @Test
    void grantReportsOnlyChangesAndFailsOnlyWhenEveryTargetIsBlocked() {
        host().config("ownership = \"PLAYER\"").data("t/epoch_stages/iron_age.json", "{\"requires\":[\"stone_age\"]}").start();
        host.run("join Steve op", "join Alex", "/epochstages force Alex stone_age");
        // Only Alex holds stone_age, so @a changes one player, and because one target succeeded
        // the command is not reported as a failure.
        assertTrue(host.run("/epochstages grant @a iron_age").contains("Granted stage 'iron_age' (1 affected)"));
        // Granting a stage Alex already holds succeeds with 0 affected.
        assertTrue(host.run("/epochstages grant Alex iron_age").contains("Granted stage 'iron_age' (0 affected)"));
        // With Steve as the only target and his prerequisite missing, every target is blocked, so
        // the command fails.
        assertTrue(host.run("/epochstages grant Steve iron_age").contains("[failure] Cannot grant 'iron_age'"));
        // Revoking a stage Steve never got changes nobody.
        assertTrue(host.run("/epochstages revoke Steve iron_age").contains("(0 affected)"));
    }
}
