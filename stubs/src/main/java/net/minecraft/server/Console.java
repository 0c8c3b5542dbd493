// Stand-in for the game's server console (EpochStages test host): runs console lines, verbs and commands.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

public final class Console {
    /** A console verb; {@code args} exclude the verb word. Usage errors: throw IllegalArgumentException. */
    public interface Verb {
        void run(String[] args) throws Exception;
    }

    private static final Map<String, Verb> VERBS = new LinkedHashMap<>();
    private static StringBuilder capture;

    static {
        Main.registerVerbs();
        net.minecraft.server.level.WorldVerbs.register();
        net.minecraft.client.ClientVerbs.register();
    }

    private Console() {}

    public static synchronized void println(String s) {
        System.out.println(s);
        if (capture != null) capture.append(s).append('\n');
    }

    public static void verb(String name, Verb v) { VERBS.put(name, v); }

    /** Runs one console line; returns everything printed while it ran. */
    public static String run(String line) {
        StringBuilder outer;
        StringBuilder mine = new StringBuilder();
        synchronized (Console.class) { outer = capture; capture = mine; }
        try {
            dispatch(line.strip());
        } catch (IllegalArgumentException e) {
            println(e.getMessage());
        } catch (Exception e) {
            println("error: " + e);
        } finally {
            synchronized (Console.class) {
                capture = outer;
                if (outer != null) outer.append(mine);
            }
        }
        return mine.toString();
    }

    private static void dispatch(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            MinecraftServer server = server();
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            return;
        }
        String[] words = line.split("\\s+");
        if (words[0].equals("as") && words.length >= 3 && words[2].startsWith("/")) {
            ServerPlayer p = player(words[1]);
            p.level().getServer().getCommands().performPrefixedCommand(p.createCommandSourceStack(),
                    line.substring(line.indexOf('/')));
            return;
        }
        Verb v = VERBS.get(words[0]);
        if (v == null) throw new IllegalArgumentException("Unknown verb '" + words[0] + "' (verbs: " + String.join(", ", VERBS.keySet()) + ")");
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        v.run(args);
    }

    /** Host helper for verbs: the running server, or a usage error. */
    public static MinecraftServer server() {
        MinecraftServer s = Main.server();
        if (s == null) throw new IllegalArgumentException("No server is running");
        return s;
    }

    /** Host helper for verbs: an online player by name, or a usage error. */
    public static ServerPlayer player(String name) {
        ServerPlayer p = server().getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("No player named " + name + " is online");
        return p;
    }
}
