/*
 * Holds the one server-wide set of stage ids, saved in the overworld's data storage so every
 * dimension sees the same set. add, remove and clear mark the data dirty only when the set
 * actually changes, so calls that change nothing trigger no save.
 */
package dev.jalvozo.epochstages.stage;

import com.mojang.serialization.Codec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class GlobalStageData extends SavedData {

    /**
     * Saved as a plain list of strings whose order follows HashSet iteration and carries no
     * meaning.
     */
    public static final Codec<GlobalStageData> CODEC = Codec.STRING.listOf().xmap(list -> {
        GlobalStageData data = new GlobalStageData();
        data.stages.addAll(list);
        return data;
    }, data -> List.copyOf(data.stages));

    private static final SavedDataType<GlobalStageData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("epochstages", "global"),
            GlobalStageData::new,
            CODEC,
            null);

    private final Set<String> stages = new HashSet<>();

    public static GlobalStageData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Returns the live set, and edits made directly to it skip setDirty, so they may not be saved.
     */
    public Set<String> stages() {
        return stages;
    }

    public boolean add(String stage) {
        if (stages.add(stage)) {
            setDirty();
            return true;
        }
        return false;
    }

    public boolean remove(String stage) {
        if (stages.remove(stage)) {
            setDirty();
            return true;
        }
        return false;
    }

    public void clear() {
        if (!stages.isEmpty()) {
            stages.clear();
            setDirty();
        }
    }
}
