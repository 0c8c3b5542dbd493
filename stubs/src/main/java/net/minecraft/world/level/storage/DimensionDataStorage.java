// Stand-in for Minecraft's DimensionDataStorage (EpochStages test host): saved data as <dir>/<ns>/<path>.json via the type's codec.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import org.slf4j.Logger;

public class DimensionDataStorage {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Path dir;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dir) { this.dir = dir; }

    private Path file(SavedDataType<?> type) { return dir.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".json"); }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = (T) cache.get(type);
        if (data != null) return data;
        Path f = file(type);
        if (Files.exists(f)) {
            try {
                JsonElement json = JsonParser.parseString(Files.readString(f));
                // The type's dataFixType is never used here, while Minecraft's storage updates old
                // saved data with the data fixer before decoding it.
                data = type.codec().parse(JsonOps.INSTANCE, json).resultOrPartial(e -> LOGGER.error("Bad saved data {}: {}", f, e)).orElse(null);
            } catch (IOException | RuntimeException e) { LOGGER.error("Can't read saved data {}", f, e); }
        }
        if (data == null) data = type.constructor().get();
        cache.put(type, data);
        return data;
    }

    /** Writes every dirty entry. */
    public void save() {
        cache.forEach((type, data) -> {
            if (!data.isDirty()) return;
            write(type, data);
            data.setDirty(false);
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        Path f = file(type);
        type.codec().encodeStart(JsonOps.INSTANCE, (T) data).resultOrPartial(e -> LOGGER.error("Can't encode {}: {}", f, e)).ifPresent(json -> {
            try {
                Files.createDirectories(f.getParent());
                Files.writeString(f, new GsonBuilder().setPrettyPrinting().create().toJson(json));
            } catch (IOException e) { LOGGER.error("Can't write saved data {}", f, e); }
        });
    }
}
