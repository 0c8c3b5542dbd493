// Stand-in for Brigadier's CommandDispatcher (EpochStages test host): only what the mod and the host call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The command tree and its parser. A line is matched node by node (words separated by one space); a literal
 * matching the next word is taken before any argument; nodes whose requirement fails for the source are
 * invisible. The first full match that ends on a node with a command runs.
 */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(() -> "Unknown or incomplete command");
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType(() -> "Expected whitespace to end one argument, but found trailing data");

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses {@code input} (no leading slash) and runs its command; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse state = new Parse();
        Match<S> match = parseNodes(root, reader, source, new LinkedHashMap<>(), state);
        if (match == null) {
            if (state.error != null) throw state.error;
            reader.setCursor(state.furthest);
            throw UNKNOWN.createWithContext(reader);
        }
        return match.command().run(new CommandContext<>(source, match.arguments()));
    }

    private record Match<S>(Command<S> command, Map<String, Object> arguments) {}

    private static final class Parse {
        int furthest;
        CommandSyntaxException error;
    }

    private Match<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, Parse state) {
        int start = reader.getCursor();
        for (CommandNode<S> child : relevant(node, reader)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                child.parse(reader, childArgs);
                if (reader.canRead() && reader.peek() != ' ') throw EXPECTED_SEPARATOR.createWithContext(reader);
            } catch (CommandSyntaxException e) {
                if (state.error == null) state.error = e;
                continue;
            }
            state.furthest = Math.max(state.furthest, reader.getCursor());
            if (!reader.canRead()) {
                if (child.getCommand() != null) return new Match<>(child.getCommand(), childArgs);
                continue;
            }
            if (!reader.canRead(2)) continue; // a trailing space ends nothing
            reader.skip();
            Match<S> match = parseNodes(child, reader, source, childArgs, state);
            if (match != null) return match;
        }
        reader.setCursor(start);
        return null;
    }

    /** The literal child named by the next word if there is one, else the argument children. */
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        CommandNode<S> literal = node.getChild(space < 0 ? rest : rest.substring(0, space));
        if (literal instanceof LiteralCommandNode<S>) return List.of(literal);
        List<CommandNode<S>> out = new ArrayList<>();
        for (CommandNode<S> c : node.getChildren()) if (!(c instanceof LiteralCommandNode<S>)) out.add(c);
        return out;
    }
}
