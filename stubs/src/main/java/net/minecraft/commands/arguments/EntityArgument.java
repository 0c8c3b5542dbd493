// Stand-in for Minecraft's EntityArgument (EpochStages test host): only what the mod and the host call.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Players only: a name, {@code @a}, {@code @s}, {@code @p} or {@code @r}. */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType NO_PLAYERS = err("No player was found");
    private static final SimpleCommandExceptionType TOO_MANY = err("Only one player is allowed, but the provided selector allows more than one");
    private static final SimpleCommandExceptionType BAD_SELECTOR = err("Unknown selector type");
    private static final SimpleCommandExceptionType EXPECTED = err("Expected a player name or selector");
    private final boolean single;

    /** What was written; resolved against the source when the command runs. */
    public record Selector(String text) {
        List<ServerPlayer> find(CommandSourceStack source) {
            List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
            Entity self = source.getEntity();
            return switch (text) {
                case "@a" -> List.copyOf(all);
                case "@s" -> self instanceof ServerPlayer p ? List.of(p) : List.of();
                case "@r" -> all.isEmpty() ? List.of() : List.of(all.get((int) (Math.random() * all.size())));
                // For a source with no entity every distance counts as 0 here, so the first player
                // in that level wins; vanilla measures from the source's own position.
                case "@p" -> all.stream().filter(p -> p.level() == source.getLevel())
                        .min(Comparator.comparingDouble(p -> self == null ? 0 : dist(p, self))).map(List::of).orElse(List.of());
                default -> {
                    // A UUID string is not resolved here as in vanilla; only the player-list name
                    // lookup is tried.
                    ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(text);
                    yield p == null ? List.of() : List.of(p);
                }
            };
        }
    }

    private EntityArgument(boolean single) { this.single = single; }

    public static EntityArgument players() { return new EntityArgument(false); }

    public static EntityArgument player() { return new EntityArgument(true); }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only @a, @p, @s and @r with no [...] options are read here; vanilla also parses @e, @n
        // and bracketed options.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char c = reader.canRead() ? reader.read() : ' ';
            if ("apsr".indexOf(c) < 0) { reader.setCursor(start); throw BAD_SELECTOR.createWithContext(reader); }
            if (single && c == 'a') { reader.setCursor(start); throw TOO_MANY.createWithContext(reader); }
            return new Selector("@" + c);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw EXPECTED.createWithContext(reader);
        return new Selector(name);
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = ctx.getArgument(name, Selector.class).find(ctx.getSource());
        if (found.isEmpty()) throw NO_PLAYERS.create();
        return found;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = ctx.getArgument(name, Selector.class).find(ctx.getSource());
        if (found.isEmpty()) throw NO_PLAYERS.create();
        if (found.size() > 1) throw TOO_MANY.create();
        return found.get(0);
    }

    private static double dist(Entity a, Entity b) {
        double dx = a.getX() - b.getX(), dy = a.getY() - b.getY(), dz = a.getZ() - b.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    private static SimpleCommandExceptionType err(String msg) { return new SimpleCommandExceptionType(new LiteralMessage(msg)); }
}
