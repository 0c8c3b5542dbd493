package dev.jalvozo.epochstages.gate;

import dev.jalvozo.epochstages.stage.StageManager;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 *  Token unlocks manager. Unlock tokens are stored as prefixed stages.
 */
public final class Unlocks {

    /** Stage-name prefix marking an unlock token. */
    public static final String PREFIX = "unlock:";

    private Unlocks() {}

    /** Grants the unlock token {@code token} to the player as a forced stage. */
    public static boolean unlock(ServerPlayer player, String token) {
        // The token is trimmed, so " ore " and "ore" both grant the stage "unlock:ore".
        return StageManager.grantForced(player, PREFIX + token.trim());
    }

    /** Reverse of {@link #unlock}. */
    public static boolean lock(ServerPlayer player, String token) {
        // Trimmed the same way as unlock, so both build the same stage name for a token.
        return StageManager.revoke(player, PREFIX + token.trim());
    }

    /** True iff {@code id} is covered by an unlock token the player holds. */
    public static boolean isUnlocked(ServerPlayer player, Identifier id) {
        return matches(StageManager.getStages(player), id);
    }

    /**
     * Pure check against a captured stage set.
     */
    public static boolean matches(Set<String> stageSet, Identifier id) {
        // A null id or an empty stage set is never unlocked.
        if (id == null || stageSet.isEmpty()) return false;
        for (String token : stageSet) {
            // A bare "unlock:" with nothing after it is skipped; each token is parsed again on
            // every call.
            if (token.length() > PREFIX.length() && token.startsWith(PREFIX)
                && ContentMatcher.parse(token.substring(PREFIX.length())).matchesId(id)) return true;
        }
        return false;
    }
}
