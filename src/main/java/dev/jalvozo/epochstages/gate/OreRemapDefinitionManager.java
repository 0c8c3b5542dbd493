package dev.jalvozo.epochstages.gate;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import dev.jalvozo.epochstages.EpochStages;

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
 * Datapack data directory backing per-ore re-tiering. Each JSON file in
 * {@code data/<ns>/epoch_ore_remaps/} declares a stage and the ores it gates (by block id, {@code #} block
 * tag, or wildcard pattern). Reloads re-parse all files, rebuild the remap table and notify the
 * ore swapper so changed substitutes/stages take effect.
 */
public class OreRemapDefinitionManager extends SimpleJsonResourceReloadListener<JsonElement> {

    public static final String DIRECTORY = "epoch_ore_remaps";

    public OreRemapDefinitionManager() {
        super(ExtraCodecs.JSON, FileToIdConverter.json(DIRECTORY));
    }

    @Override
    protected void apply(Map<Identifier, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        List<OreRemapRule> rules = new ArrayList<>();
        for (Map.Entry<Identifier, JsonElement> entry : object.entrySet()) {
            // Same per-file handling as mod stages: an invalid file is logged and skipped.
            OreRemapRule.CODEC.parse(JsonOps.INSTANCE, entry.getValue())
                    .resultOrPartial(err -> EpochStages.LOGGER.error(
                            "Invalid ore-remap rule '{}': {}", entry.getKey(), err))
                    .ifPresent(rules::add);
        }

        // The table is rebuilt before the swapper is notified, so the swapper reads the new rules.
        OreRemaps.rebuild(rules);
        // count() is matchers, not rules, e.g. two rules with three ores each report 6.
        EpochStages.LOGGER.info("EpochStages loaded {} ore-remap rule(s) ({} ore matcher(s))",
                rules.size(), OreRemaps.count());
        OreSwapper.onRulesOrStagesChanged();
    }
}
