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
 * Datapack data directory backing mod-wide staging. Each JSON file in a datapack's
 * {@code data/<ns>/epoch_mod_stages/} folder lists whole mods locked until the stage is
 * unlocked (optionally carving out item/recipe exceptions). Reloads call
 * {@link ModStages#rebuild(java.util.Collection)} and then sync the gates to all clients.
 */
public class ModStageDefinitionManager extends SimpleJsonResourceReloadListener<JsonElement> {

    public static final String DIRECTORY = "epoch_mod_stages";

    public ModStageDefinitionManager() {
        super(ExtraCodecs.JSON, FileToIdConverter.json(DIRECTORY));
    }

    @Override
    protected void apply(Map<Identifier, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        List<ModStageRule> rules = new ArrayList<>();
        for (Map.Entry<Identifier, JsonElement> entry : object.entrySet()) {
            // Each file is parsed on its own, so a bad file is logged and skipped while the others
            // still load. A partial result left after an error is still added.
            ModStageRule.CODEC.parse(JsonOps.INSTANCE, entry.getValue())
                    .resultOrPartial(err -> EpochStages.LOGGER.error(
                            "Invalid mod-stage rule '{}': {}", entry.getKey(), err))
                    .ifPresent(rules::add);
        }

        // The whole rule set is replaced, so an empty folder clears all mod staging.
        ModStages.rebuild(rules);
        EpochStages.LOGGER.info("EpochStages loaded {} mod-stage rule(s)", rules.size());
        // This runs after the rebuild so clients receive the new rules.
        EpochNetwork.syncGatesToAll();
    }
}
