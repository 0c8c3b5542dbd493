// Stand-in for Minecraft's ServerLevel (EpochStages test host): chunks load on demand and are saved as JSON.
package net.minecraft.server.level;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final Path dir;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
        this.dir = server.worldDir().resolve("dimensions").resolve(dimension.identifier().getNamespace()).resolve(dimension.identifier().getPath());
        this.dataStorage = new DimensionDataStorage(dimension.equals(OVERWORLD) ? server.worldDir().resolve("data") : dir.resolve("data"));
    }

    @Override public ServerLevel getLevel() { return this; }
    @Override public boolean isClientSide() { return false; }
    @Override public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.level() == this) out.add(p);
        return out;
    }

    /** The nearest player within {@code maxDistance} (any distance when negative), or null. */
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativePlayers) {
        Player best = null;
        // The creativePlayers flag is ignored and spectators are not skipped; in Minecraft the
        // flag chooses a player filter, and both choices leave out spectators.
        double bestSq = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (ServerPlayer p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if (d <= bestSq) { best = p; bestSq = d; }
        }
        return best;
    }

    /**
     * Always accepts the entity and returns true, and posts no EntityJoinLevelEvent; in NeoForge
     * that event can cancel the add, and a duplicate UUID is refused.
     */
    @Override public boolean addFreshEntity(Entity entity) { entities.add(entity); return true; }
    /** host: the non-player entities in this level. */
    public List<Entity> entities() { return entities; }

    private static long key(int cx, int cz) { return ((long) cx << 32) | (cz & 0xffffffffL); }
    private Path chunkFile(int cx, int cz) { return dir.resolve("chunks").resolve(cx + "_" + cz + ".json"); }

    LevelChunk loadedChunk(int cx, int cz) { return chunks.get(key(cx, cz)); }

    /** host: the chunk, loaded from its file or made new (posting ChunkEvent.Load) if not loaded yet. */
    public LevelChunk getChunk(int cx, int cz) {
        LevelChunk chunk = chunks.get(key(cx, cz));
        if (chunk != null) return chunk;
        chunk = new LevelChunk(this, new ChunkPos(cx, cz));
        Path f = chunkFile(cx, cz);
        boolean isNew = !Files.exists(f);
        if (!isNew) {
            try { chunk.load(JsonParser.parseString(Files.readString(f)).getAsJsonObject()); }
            catch (IOException e) { throw new UncheckedIOException(e); }
        }
        chunks.put(key(cx, cz), chunk);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, isNew));
        return chunk;
    }

    /**
     * There is no build-height check, so any Y is looked up in the chunk; Minecraft returns void
     * air outside the build height.
     */
    @Override public BlockState getBlockState(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos); }

    @Override public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // Only the chunk's stored state changes; Minecraft's setBlockAndUpdate also updates
        // neighbouring blocks and sends the change to clients.
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state) != state;
    }

    /** host: one game tick of this level's players and entities. */
    public void tick() {
        for (ServerPlayer p : players()) p.tick();
        for (Entity e : List.copyOf(entities)) e.tick();
        entities.removeIf(Entity::isRemoved);
    }

    /** host: writes every unsaved chunk (changed blocks + attachments) and the dirty saved data. */
    public void save() {
        for (LevelChunk c : chunks.values()) {
            if (!c.isUnsaved()) continue;
            ChunkPos p = c.getPos();
            Path f = chunkFile(p.getMinBlockX() >> 4, p.getMinBlockZ() >> 4);
            try {
                Files.createDirectories(f.getParent());
                Files.writeString(f, new GsonBuilder().create().toJson(c.save()));
            } catch (IOException e) { throw new UncheckedIOException(e); }
        }
        dataStorage.save();
    }

    /** host (server stop): saves, then unloads every chunk, posting ChunkEvent.Unload. */
    public void close() {
        save();
        for (LevelChunk c : List.copyOf(chunks.values())) NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(c));
        chunks.clear();
        entities.clear();
    }
}
