/*
 * Holds a mutable set of stage ids for one holder and saves it as a list of strings through its
 * codec. Unlike the saved-data classes, it tracks no dirty state.
 */
package dev.jalvozo.epochstages.stage;

import com.mojang.serialization.Codec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A player's completed stages. Persisted on the player entity via a data attachment. */
public final class StageState {

    public static final Codec<StageState> CODEC = Codec.STRING.listOf().xmap(list -> {
        StageState state = new StageState();
        state.stages.addAll(list);
        return state;
    }, state -> List.copyOf(state.stages));

    private final Set<String> stages = new HashSet<>();

    /**
     * Returns the live backing set, so callers see it and can change it directly.
     */
    public Set<String> stages() {
        return stages;
    }

    public boolean has(String stage) {
        return stages.contains(stage);
    }

    public boolean add(String stage) {
        return stages.add(stage);
    }

    public boolean remove(String stage) {
        return stages.remove(stage);
    }

    public void clear() {
        stages.clear();
    }
}
