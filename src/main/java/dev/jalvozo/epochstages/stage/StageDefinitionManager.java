/*
 * Reloads stage definitions from JSON files under epoch_stages in datapacks and parses each one
 * into a StageDefinition. It then installs the result as the datapack half of StageCatalog and
 * pushes the catalog to connected clients.
 */
package dev.jalvozo.epochstages.stage;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import dev.jalvozo.epochstages.EpochStages;
import dev.jalvozo.epochstages.network.EpochNetwork;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.profiling.ProfilerFiller;

public class StageDefinitionManager extends SimpleJsonResourceReloadListener<JsonElement> {

    public static final String DIRECTORY = "epoch_stages";

    public StageDefinitionManager() {
        super(ExtraCodecs.JSON, FileToIdConverter.json(DIRECTORY));
    }

    @Override
    protected void apply(Map<Identifier, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<String, StageDefinition> defs = new HashMap<>();
        for (var entry : object.entrySet()) {
            // Only the path is kept as the id, so data/x/epoch_stages/foo.json and
            // data/y/epoch_stages/foo.json both become foo, and the one visited last replaces the
            // other.
            String id = entry.getKey().getPath();
            // Parse errors are logged, and a file is added only when the codec still yields a
            // result.
            StageDefinition.BODY_CODEC
                    .parse(JsonOps.INSTANCE, entry.getValue())
                    .resultOrPartial(err -> EpochStages.LOGGER.error(
                            "Invalid stage definition '{}': {}", entry.getKey(), err))
                    .ifPresent(def -> defs.put(id, def.withId(id)));
        }
        StageCatalog.setDatapack(defs);
        EpochStages.LOGGER.info("EpochStages loaded {} stage definition(s) from datapacks", defs.size());
        // The catalog is installed before the sync runs, so clients receive the freshly loaded
        // definitions.
        EpochNetwork.syncCatalogToAll();
    }
}
