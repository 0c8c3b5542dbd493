// Stand-in for Minecraft's SimpleJsonResourceReloadListener (EpochStages test host): only what the mod and the host call.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Console;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener<T> implements PreparableReloadListener {
    private final Codec<T> codec;
    private final FileToIdConverter lister;

    protected SimpleJsonResourceReloadListener(Codec<T> codec, FileToIdConverter lister) {
        this.codec = codec;
        this.lister = lister;
    }

    protected Map<Identifier, T> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<Identifier, T> out = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Path> e : lister.listMatchingResources(manager).entrySet()) {
            Identifier id = lister.fileToId(e.getKey());
            try (Reader r = Files.newBufferedReader(e.getValue())) {
                JsonElement json = JsonParser.parseReader(r);
                codec.parse(JsonOps.INSTANCE, json)
                        .resultOrPartial(err -> Console.println("[resources] couldn't parse " + id + ": " + err))
                        .ifPresent(v -> out.put(id, v));
            } catch (Exception ex) {
                Console.println("[resources] couldn't parse " + id + ": " + String.valueOf(ex.getMessage()).lines().findFirst().orElse(""));
            }
        }
        return out;
    }

    protected abstract void apply(Map<Identifier, T> object, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void reloadNow(ResourceManager manager) {
        // Prepare and apply run back to back on the calling thread with the no-op profiler;
        // Minecraft runs prepare on a background executor and apply afterwards on the main thread.
        apply(prepare(manager, ProfilerFiller.EMPTY), manager, ProfilerFiller.EMPTY);
    }
}
