/*
 * Checks that what the local client shows follows the player's stages: each test starts a server
 * whose test datapack defines iron_age and gates minecraft:iron_ingot and minecraft:map behind it,
 * joins Steve as an op, and compares the printed tooltip, JEI, EMI or minimap output before and
 * after a grant or revoke.
 */
package dev.jalvozo.epochstages;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What the local client shows: tooltips, JEI, EMI and the JourneyMap minimap. */
class ClientMirrorsTest extends HostTestBase {

    @BeforeEach
    void start() {
        // Gating minecraft:map as well is what makes the minimap test see a locked map until
        // iron_age is granted.
        host().data("t/epoch_stages/iron_age.json", "{\"display_name\":\"Iron Age\"}")
                .data("t/epoch_gates/iron.json", "{\"stage\":\"iron_age\",\"items\":[\"minecraft:iron_ingot\",\"minecraft:map\"]}")
                .start();
        host.run("join Steve op");
    }

    @Test
    void tooltipsNameTheStageAndTheDisabledGear() {
        has(host.run("tooltip minecraft:iron_ingot"), "Locked: requires stage Iron Age");
        // The iron pickaxe is in no gate file here, so its line comes from the default
        // vanilla-gear setting, not from this datapack.
        has(host.run("tooltip minecraft:iron_pickaxe"), "Disabled: this item can't be used");
        host.run("/epochstages grant Steve iron_age");
        assertFalse(host.run("tooltip minecraft:iron_ingot").contains("Locked"));
    }

    @Test
    void jeiHidesLockedItemsAndShowsThemAgainAfterGrant() {
        String before = host.run("jei");
        has(before, "minecraft:iron_ingot");
        // The diamond sword belongs to no gate file and is expected in the output both before and
        // after the grant.
        has(before, "minecraft:diamond_sword");
        host.run("/epochstages grant Steve iron_age");
        String after = host.run("jei");
        assertFalse(after.contains("minecraft:iron_ingot"), after);
        has(after, "minecraft:diamond_sword");
    }

    @Test
    void emiRemovesLockedStacksAndReloadsOnSync() {
        has(host.run("emi"), "minecraft:iron_ingot");
        host.run("/epochstages grant Steve iron_age");
        assertFalse(host.run("emi").contains("minecraft:iron_ingot"));
        // Revoking afterwards checks that the EMI list changes back too, so it follows each stage
        // sync rather than only the first.
        host.run("/epochstages revoke Steve iron_age");
        has(host.run("emi"), "minecraft:iron_ingot");
    }

    @Test
    void minimapIsHiddenWhileTheMapIsLocked() {
        has(host.run("minimap"), "minimap hidden");
        host.run("/epochstages grant Steve iron_age");
        has(host.run("minimap"), "minimap drawn");
    }
}
