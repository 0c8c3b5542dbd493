// Stand-in for Minecraft's MinecraftServer (EpochStages test host): only what the mod and the host call.
package net.minecraft.server;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Keeps the world folder, levels, players, commands and recipes in memory and ticks only when tick
 * is called, not on a fixed-rate loop as Minecraft's server does.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;

    /** Host: a server over a world folder; levels come with {@link #createLevels()}. */
    public MinecraftServer(Path worldDir) { this.worldDir = worldDir.toAbsolutePath(); }

    public void createLevels() {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public PlayerList getPlayerList() { return playerList; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public Commands getCommands() { return commands; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4, "Server"); }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    /** Queued; runs at the start of the next tick. */
    public void execute(Runnable task) {
        synchronized (tasks) { tasks.add(task); }
    }

    public Path worldDir() { return worldDir; }

    public int getTickCount() { return tickCount; }

    public void tick() {
        List<Runnable> due;
        synchronized (tasks) { due = new ArrayList<>(tasks); tasks.clear(); }
        due.forEach(Runnable::run);
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
        // Posts only the Post tick events; NeoForge on a real server also posts
        // ServerTickEvent.Pre and PlayerTickEvent.Pre each tick.
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Re-reads the built-in data and the world's datapacks: recipes, then every reload listener. */
    public void reloadResources() {
        List<Path> roots = dataRoots();
        ResourceManager manager = ResourceManager.of(roots);
        recipeManager.load(manager);
        AddServerReloadListenersEvent event = new AddServerReloadListenersEvent();
        NeoForge.EVENT_BUS.post(event);
        for (PreparableReloadListener l : event.listeners()) l.reloadNow(manager);
        Console.println("[resources] " + (roots.size() - 1) + " datapack(s), " + recipeManager.getRecipes().size()
                + " recipe(s), " + event.listeners().size() + " reload listener(s)");
    }

    /** Built-in vanilla data first, then {@code <world>/datapacks/<pack>/data} in name order. */
    private List<Path> dataRoots() {
        List<Path> roots = new ArrayList<>();
        roots.add(builtinData());
        Path packs = getWorldPath(LevelResource.DATAPACK_DIR);
        if (Files.isDirectory(packs)) {
            try (Stream<Path> s = Files.list(packs)) {
                s.map(p -> p.resolve("data")).filter(Files::isDirectory).sorted().forEach(roots::add);
            } catch (Exception e) {
                Console.println("[resources] can't list datapacks: " + e);
            }
        }
        return roots;
    }

    private static Path builtinData() {
        try {
            URL url = MinecraftServer.class.getClassLoader().getResource("host/data");
            if (url == null) throw new IllegalStateException("host/data missing from the classpath");
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) {
                FileSystem fs;
                try { fs = FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(uri); }
                return fs.provider().getPath(uri);
            }
            return Path.of(uri);
        } catch (Exception e) {
            throw new IllegalStateException("can't open built-in data", e);
        }
    }

    public void saveAll() {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) level.save();
    }
}
