package dev.jalvozo.epochstages.stage;

import net.minecraft.util.StringRepresentable;

/**
 * How a player's stage state is scoped.
 *
 * <ul>
 *   <li>{@code GLOBAL} — one server-wide stage set shared by every player.</li>
 *   <li>{@code PLAYER} — each player has their own stage set.</li>
 *   <li>{@code TEAM}   — players sharing an FTB Teams team share one stage set.</li>
 * </ul>
 */
public enum StageOwnership implements StringRepresentable {
    /**
     * These lowercase names are what StringRepresentable exposes. Renaming one changes the
     * spelling any codec built on it reads and writes.
     */
    GLOBAL("global"),
    PLAYER("player"),
    /**
     * Players with no team id fall back to their own per-player set.
     */
    TEAM("team");

    private final String serializedName;

    StageOwnership(String serializedName) {
        this.serializedName = serializedName;
    }

    @Override
    public String getSerializedName() {
        return serializedName;
    }
}
