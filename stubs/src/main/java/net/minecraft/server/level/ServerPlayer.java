// Stand-in for Minecraft's ServerPlayer (EpochStages test host): only what the mod and the host call.
package net.minecraft.server.level;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Console;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** host: 4 for an op, 0 otherwise. */
    public int permissionLevel;

    /** host: a player standing on the flat terrain at 0.5 64 0.5. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        setPos(0.5, 64, 0.5);
    }

    @Override public ServerLevel level() { return (ServerLevel) level; }

    public void sendSystemMessage(Component message, boolean actionBar) {
        // Prints to the console instead of sending the message to the client.
        Console.println((actionBar ? "[action bar " : "[to ") + getName().getString() + "] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel, getName().getString());
    }

    /** host: moves the player to another level, keeping the position. */
    public void changeDimension(ServerLevel target) { this.level = target; }

    /** host: the player file: position, dimension, inventory, portal cooldown, attachments. */
    public JsonObject save() {
        JsonObject o = new JsonObject();
        o.addProperty("name", getName().getString());
        o.addProperty("uuid", getUUID().toString());
        o.addProperty("dimension", level.dimension().identifier().toString());
        JsonArray pos = new JsonArray();
        pos.add(getX()); pos.add(getY()); pos.add(getZ());
        o.add("pos", pos);
        o.addProperty("portalCooldown", getPortalCooldown());
        o.add("inventory", getInventory().save());
        o.add("attachments", saveAttachments());
        return o;
    }

    public void load(JsonObject o) {
        if (o.has("dimension")) {
            ServerLevel l = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(o.get("dimension").getAsString())));
            if (l != null) level = l;
        }
        if (o.has("pos")) { JsonArray p = o.getAsJsonArray("pos"); setPos(p.get(0).getAsDouble(), p.get(1).getAsDouble(), p.get(2).getAsDouble()); }
        if (o.has("portalCooldown")) setPortalCooldown(o.get("portalCooldown").getAsInt());
        if (o.has("inventory")) getInventory().load(o.getAsJsonArray("inventory"));
        if (o.has("attachments")) loadAttachments(o.getAsJsonObject("attachments"));
    }
}
