// Stand-in for Minecraft's BuiltInRegistries (EpochStages test host): filled from host/content.json.
package net.minecraft.core.registries;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    private static final List<ResourceKey<Level>> DIMENSIONS = new ArrayList<>();

    static { load(); }

    /** host: the dimensions the content file names (overworld first). */
    public static List<ResourceKey<Level>> dimensions() { return Collections.unmodifiableList(DIMENSIONS); }

    private static void load() {
        JsonObject c;
        // Entries come from this bundled JSON resource when the class loads, not from vanilla's
        // code-defined bootstrap; a missing resource fails with the path as the message.
        try (var in = BuiltInRegistries.class.getResourceAsStream("/host/content.json")) {
            c = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(in, "host/content.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        // entity types: {"ns:path": "mob"|"misc"}
        for (var e : c.getAsJsonObject("entity_types").entrySet())
            ENTITY_TYPE.register(Identifier.parse(e.getKey()), new EntityType<>(title(e.getKey()), "mob".equals(e.getValue().getAsString())));
        // items: {"ns": ["path", "path*" (stacks to 1)]}; "<type>_spawn_egg" is that entity's spawn egg
        for (var ns : c.getAsJsonObject("items").entrySet())
            for (JsonElement el : ns.getValue().getAsJsonArray()) {
                String path = el.getAsString();
                boolean single = path.endsWith("*");
                if (single) path = path.substring(0, path.length() - 1);
                Identifier id = Identifier.fromNamespaceAndPath(ns.getKey(), path);
                EntityType<?> egg = path.endsWith("_spawn_egg") ? ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath(ns.getKey(), path.substring(0, path.length() - 10))) : null;
                // Every item stacks to 64 or, with a trailing *, to 1; vanilla items also use
                // other sizes such as 16.
                ITEM.register(id, egg != null ? new SpawnEggItem(egg, title(id.toString())) : new Item(title(id.toString()), single ? 1 : 64));
            }
        // blocks: {"ns": {"path": "drop item id" ("" = no drop)}}; each block also gets its block item
        Map<Block, String> drops = new HashMap<>();
        for (var ns : c.getAsJsonObject("blocks").entrySet())
            for (var b : ns.getValue().getAsJsonObject().entrySet()) {
                Identifier id = Identifier.fromNamespaceAndPath(ns.getKey(), b.getKey());
                drops.put(BLOCK.register(id, new Block()), b.getValue().getAsString());
                if (!ITEM.containsKey(id)) ITEM.register(id, new Item(title(id.toString()), 64));
            }
        // Each block gets at most one fixed drop item here, where vanilla decides drops through
        // loot tables.
        drops.forEach((block, drop) -> { if (!drop.isEmpty()) block.setDrop(Objects.requireNonNull(ITEM.getValue(Identifier.parse(drop)), drop)); });
        JsonObject tags = c.getAsJsonObject("tags");
        loadTags(ITEM, tags.getAsJsonObject("item"));
        loadTags(BLOCK, tags.getAsJsonObject("block"));
        loadTags(ENTITY_TYPE, tags.getAsJsonObject("entity_type"));
        for (JsonElement d : c.getAsJsonArray("dimensions"))
            DIMENSIONS.add(ResourceKey.create(Registries.DIMENSION, Identifier.parse(d.getAsString())));
    }

    /** Tag entries are ids or "#tag" references to other tags of the same registry. */
    private static <T> void loadTags(Registry<T> registry, JsonObject tags) {
        Map<Identifier, Set<T>> done = new HashMap<>();
        Function<Identifier, Set<T>>[] resolve = new Function[1];
        resolve[0] = tag -> {
            Set<T> cached = done.get(tag);
            if (cached != null) return cached;
            Set<T> out = new LinkedHashSet<>();
            done.put(tag, out);
            JsonElement list = tags.get(tag.toString());
            if (list == null) throw new IllegalStateException("unknown tag #" + tag);
            for (JsonElement el : list.getAsJsonArray()) {
                String s = el.getAsString();
                if (s.startsWith("#")) out.addAll(resolve[0].apply(Identifier.parse(s.substring(1))));
                else out.add(Objects.requireNonNull(registry.getValue(Identifier.parse(s)), s));
            }
            return out;
        };
        for (String tag : tags.keySet()) {
            Identifier id = Identifier.parse(tag);
            registry.bindTag(id, Collections.unmodifiableSet(resolve[0].apply(id)));
        }
    }

    /** "minecraft:iron_ingot" → "Iron Ingot". */
    private static String title(String id) {
        StringBuilder sb = new StringBuilder();
        for (String w : id.substring(id.indexOf(':') + 1).split("_"))
            if (!w.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return sb.toString();
    }
}
