// Stand-in for Minecraft's server Main (EpochStages test host): starts a world with the mod loaded, runs console lines.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.WorldVerbs;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Unlike Minecraft's dedicated server entry point, this starts a host server in-process and drives
 * it from console lines on standard input; nothing ticks on its own, so the world advances only
 * when the tick verb calls tick.
 */
public final class Main {
    private static MinecraftServer server;

    private Main() {}

    /** {@code Main <world> [--without id,id]}, then console lines on standard input until {@code stop} or its end. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: Main <world folder> [--without modid,modid]");
            System.exit(2);
        }
        start(Path.of(args[0]), Arrays.copyOfRange(args, 1, args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server != null && (line = in.readLine()) != null) {
            System.out.println("> " + line);
            Console.run(line);
        }
        if (server != null) stop();
        System.exit(0);
    }

    public static synchronized MinecraftServer start(Path world, String... options) {
        if (server != null) throw new IllegalStateException("a server is already running");
        Set<String> without = new HashSet<>();
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals("--without") && i + 1 < options.length) without.addAll(Arrays.asList(options[++i].split(",")));
            else throw new IllegalArgumentException("unknown option " + options[i]);
        }
        try {
            Files.createDirectories(world);
        } catch (Exception e) {
            throw new IllegalStateException("can't create world folder " + world, e);
        }
        Class<?> init = Console.class; // registers the verbs
        ModLoader.load(without);
        MinecraftServer s = new MinecraftServer(world);
        server = s;
        ServerLifecycleHooks.setCurrentServer(s);
        ConfigTracker.loadServerConfigs(s.worldDir());
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(s));
        s.createLevels();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(s.getCommands().getDispatcher()));
        s.reloadResources();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(s));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(s));
        Console.println("Server started on world " + s.worldDir().getFileName());
        return s;
    }

    public static synchronized void stop() {
        MinecraftServer s = server;
        if (s == null) return;
        s.saveAll();
        for (ServerLevel level : s.getAllLevels()) level.close();
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(s));
        ConfigTracker.unloadServerConfigs();
        server = null;
        ServerLifecycleHooks.setCurrentServer(null);
        Minecraft.getInstance().disconnect();
        Console.println("Server stopped");
    }

    /** Host: the running server, or null. */
    public static MinecraftServer server() { return server; }

    static void registerVerbs() {
        Console.verb("join", a -> {
            if (a.length < 1 || a.length > 2 || (a.length == 2 && !a[1].equals("op"))) throw new IllegalArgumentException("usage: join <player> [op]");
            Console.server().getPlayerList().join(a[0], a.length == 2);
        });
        Console.verb("leave", a -> {
            if (a.length != 1) throw new IllegalArgumentException("usage: leave <player>");
            Console.server().getPlayerList().leave(Console.player(a[0]));
        });
        Console.verb("tp", a -> {
            if (a.length != 4) throw new IllegalArgumentException("usage: tp <player> <x> <y> <z>");
            ServerPlayer p = Console.player(a[0]);
            p.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            Console.println("Teleported " + a[0] + " to " + p.getX() + " " + p.getY() + " " + p.getZ());
        });
        Console.verb("tick", a -> {
            int n = a.length == 0 ? 1 : Integer.parseInt(a[0]);
            MinecraftServer s = Console.server();
            for (int i = 0; i < n && Main.server == s; i++) s.tick();
            Console.println("Ticked " + n + " (tick " + s.getTickCount() + ")");
        });
        Console.verb("save", a -> {
            Console.server().saveAll();
            Console.println("Saved the game");
        });
        Console.verb("stop", a -> stop());
        Console.verb("craft", a -> {
            if (a.length != 10) throw new IllegalArgumentException("usage: craft <player> <9 slots, row by row, - for empty>");
            ServerPlayer p = Console.player(a[0]);
            CraftingMenu menu = new CraftingMenu(1, p);
            for (int i = 0; i < 9; i++) {
                if (a[i + 1].equals("-")) continue;
                menu.craftSlots.setItem(i, new ItemStack(WorldVerbs.item(a[i + 1]), 1));
            }
            menu.slotsChanged();
            ItemStack result = menu.resultSlots.getItem(0);
            Console.println("result: " + (result.isEmpty() ? "empty" : result.toString()));
        });
    }
}
