package dev.jalvozo.epochstages.gate;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import dev.jalvozo.epochstages.EpochStages;
import dev.jalvozo.epochstages.network.EpochNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads {@code data/<namespace>/epoch_gates/**\/*.json} (the whole dir tree, any namespace),
 * rebuilds {@link StageGates} and syncs the gates to all players. Gate files bind stages to
 * content (item tokens, recipes, mobs, dimensions); the stage definitions live in
 * {@code epoch_stages/}.
 */
public class GateDefinitionManager extends SimpleJsonResourceReloadListener<JsonElement> {
    public static final String DIRECTORY = "epoch_gates";

    public GateDefinitionManager() {
        // The directory is looked up under every namespace, and files in subfolders are loaded
        // too.
        super(ExtraCodecs.JSON, FileToIdConverter.json(DIRECTORY));
    }

    @Override
    protected void apply(Map<Identifier, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        List<GateRule> rules = new ArrayList<>();
        for (var entry : object.entrySet()) {
            // Each file is parsed on its own. A bad file is logged, and whatever partial result
            // the codec yields is still added, so one error does not drop the other files.
            GateRule.CODEC.parse(JsonOps.INSTANCE, entry.getValue())
                    .resultOrPartial(err -> EpochStages.LOGGER.error("Invalid gate rule '{}': {}", entry.getKey(), err))
                    .ifPresent(rules::add);
        }
        // The rebuild replaces the previous gate set, so gates deleted from data disappear on
        // reload.
        StageGates.rebuild(rules);
        EpochStages.LOGGER.info("EpochStages loaded {} gate rule(s) ({} matcher(s))", rules.size(), StageGates.ruleCount());
        // The sync runs after the rebuild so clients receive the new gates.
        EpochNetwork.syncGatesToAll();
    }
}
