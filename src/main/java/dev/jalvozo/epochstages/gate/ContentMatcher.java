package dev.jalvozo.epochstages.gate;

import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;

/**
 * A parsed content token from a gate file.
 *
 * <p>Tokens have a simple sigil vocabulary so one attribute can express everything:
 * <ul>
 *   <li>{@code "minecraft:iron_ingot"} — exact id (namespace optional → defaults to minecraft)</li>
 *   <li>{@code "mekanism:*"} — wildcard: every id in the {@code mekanism} namespace</li>
 *   <li>{@code "mekanism:alloy*"} — wildcard: path-prefix glob</li>
 *   <li>{@code "#c:ingots/iron"} — tag</li>
 * </ul>
 */
public sealed interface ContentMatcher permits ContentMatcher.Exact, ContentMatcher.Wildcard, ContentMatcher.Tag {

    record Exact(Identifier id) implements ContentMatcher {}

    record Wildcard(String pattern) implements ContentMatcher {}

    record Tag(Identifier tagId) implements ContentMatcher {}

    /** Parse a raw content token from config. Invalid ids throw. */
    static ContentMatcher parse(String token) {
        String t = token.trim();
        if (t.startsWith("#")) {
            // The '#' is stripped and the rest must be a valid id. For example, "#c:ingots/iron"
            // becomes tag c:ingots/iron.
            return new Tag(Identifier.parse(t.substring(1)));
        }
        // Any '*' makes a wildcard. The token is kept raw, with no namespace defaulting, and is
        // matched against the full "ns:path" string.
        if (t.indexOf('*') >= 0) {
            return new Wildcard(t);
        }
        return new Exact(Identifier.parse(t));
    }

    /** Does this matcher cover the given id? Tags always return false here. */
    default boolean matchesId(Identifier id) {
        return switch (this) {
            case Exact e -> e.id().equals(id);
            case Wildcard w -> wildcardMatches(w.pattern(), id.toString());
            // Tags cannot be resolved from an id alone.
            case Tag ignored -> false;
        };
    }

    /** Glob match supporting {@code *} wildcards anywhere in the pattern. */
    static boolean wildcardMatches(String pattern, String value) {
        StringBuilder regex = new StringBuilder();
        int last = 0;
        int star;
        while ((star = pattern.indexOf('*', last)) >= 0) {
            if (star > last) {
                // Literal chunks are quoted so characters like '.' are not treated as regex. For
                // example, "mekanism:alloy*" becomes \Qmekanism:alloy\E.*.
                regex.append(Pattern.quote(pattern.substring(last, star)));
            }
            regex.append(".*");
            last = star + 1;
        }
        if (last < pattern.length()) {
            regex.append(Pattern.quote(pattern.substring(last)));
        }
        // matches() requires the whole id to fit, so "mekanism:alloy*" does not match
        // "othermod:mekanism:alloy".
        return value.matches(regex.toString());
    }
}
