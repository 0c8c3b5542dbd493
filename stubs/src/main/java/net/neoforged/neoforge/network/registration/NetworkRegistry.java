// Stand-in for NeoForge's NetworkRegistry (EpochStages test host): encodes, decodes and dispatches payloads in-process.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Console;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Channel(StreamCodec<? super ByteBuf, ?> codec, IPayloadHandler<?> handler) {}

    private static final Map<Identifier, Channel> TO_CLIENT = new HashMap<>();
    private static final Map<Identifier, Channel> TO_SERVER = new HashMap<>();

    private NetworkRegistry() {}

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super ByteBuf, ?> codec, IPayloadHandler<?> handler,
            boolean toClient) {
        if ((toClient ? TO_CLIENT : TO_SERVER).putIfAbsent(type.id(), new Channel(codec, handler)) != null)
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
    }

    /** Host: sends a payload to a player's client; the local client (if this is its player) handles it. */
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Channel ch = channel(TO_CLIENT, payload, "clientbound");
        CustomPacketPayload received = transfer(ch, payload, "[net -> " + player.getName().getString() + "] ");
        Minecraft mc = Minecraft.getInstance();
        // Unlike a real connection, the handler runs at once on the calling thread, and only when
        // the target is the local client's player; payloads sent to any other player are encoded,
        // logged and decoded but never handled.
        if (mc.isLocal(player)) handle(ch, received, mc.player);
    }

    /** Host: a serverbound payload from {@code sender}'s client, handled with context.player() = sender. */
    public static void handleServerbound(ServerPlayer sender, CustomPacketPayload payload) {
        Channel ch = channel(TO_SERVER, payload, "serverbound");
        handle(ch, transfer(ch, payload, "[net <- " + sender.getName().getString() + "] "), sender);
    }

    private static Channel channel(Map<Identifier, Channel> map, CustomPacketPayload payload, String dir) {
        Channel ch = map.get(payload.type().id());
        if (ch == null) throw new IllegalStateException("No " + dir + " payload registered for " + payload.type().id());
        return ch;
    }

    /** Encodes into a Netty buffer and decodes a fresh payload from it, as the wire would. */
    @SuppressWarnings("unchecked")
    private static CustomPacketPayload transfer(Channel ch, CustomPacketPayload payload, String prefix) {
        ByteBuf buf = Unpooled.buffer();
        try {
            ((StreamCodec<ByteBuf, CustomPacketPayload>) ch.codec()).encode(buf, payload);
            int size = buf.readableBytes();
            Console.println(prefix + payload.type().id() + " (" + size + " bytes)");
            CustomPacketPayload decoded = ((StreamCodec<ByteBuf, CustomPacketPayload>) ch.codec()).decode(buf);
            if (buf.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
            return decoded;
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static void handle(Channel ch, CustomPacketPayload payload, Player player) {
        IPayloadContext ctx = new IPayloadContext() {
            // The task runs at once; NeoForge instead queues it onto the receiving side's main
            // thread.
            @Override public void enqueueWork(Runnable task) { task.run(); }
            @Override public Player player() { return player; }
        };
        ((IPayloadHandler<CustomPacketPayload>) ch.handler()).handle(payload, ctx);
    }
}
