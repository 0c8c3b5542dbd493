package dev.jalvozo.epochstages.integration.kubejs;

import dev.jalvozo.epochstages.stage.StageCatalog;
import dev.jalvozo.epochstages.stage.StageManager;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/**
 * The EpochStages binding exposed to KubeJS as {@code Stages}
 * ({@code Stages.has/grant/revoke/of/defined}), registered in
 * {@link EpochStagesKubeJSPlugin#registerBindings}. All methods are server-side.
 */
public class StagesBinding {

    /** Does this player have this stage? */
    public boolean has(ServerPlayer player, String stage) {
        return StageManager.hasStage(player, stage);
    }

    /** Grant a stage. */
    public boolean grant(ServerPlayer player, String stage) {
        // Stage ids are passed to StageManager as given; this binding does not check them against
        // defined().
        return StageManager.grant(player, stage);
    }

    /** Revoke a stage. */
    public boolean revoke(ServerPlayer player, String stage) {
        // As with grant, the boolean result comes straight from StageManager.
        return StageManager.revoke(player, stage);
    }

    /** All of a player's stages. */
    public Set<String> of(ServerPlayer player) {
        return StageManager.getStages(player);
    }

    /** All defined stage ids. */
    public Set<String> defined() {
        return StageCatalog.ids();
    }
}
