// Stand-in for Minecraft's RecipeManager (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Console;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

public class RecipeManager {
    private static final FileToIdConverter LISTER = FileToIdConverter.json("recipe");
    private Map<Identifier, RecipeHolder<?>> recipes = Map.of();

    public Collection<RecipeHolder<?>> getRecipes() { return recipes.values(); }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        // This scans every recipe in load order and returns the first one of the type that
        // matches, while Minecraft keeps its recipes indexed by type.
        for (RecipeHolder<?> h : recipes.values()) {
            Recipe<I> r = (Recipe<I>) h.value();
            if (r.getType() == type && r.matches(input, level)) return Optional.of((RecipeHolder<T>) h);
        }
        return Optional.empty();
    }

    /** Host: (re)reads every {@code data/<ns>/recipe/**.json}; bad files are reported and skipped. */
    public void load(ResourceManager manager) {
        Map<Identifier, RecipeHolder<?>> out = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Path> e : LISTER.listMatchingResources(manager).entrySet()) {
            Identifier id = LISTER.fileToId(e.getKey());
            try (Reader r = Files.newBufferedReader(e.getValue())) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                if (!conditionsMet(json)) continue;
                Recipe<?> recipe = parse(json);
                if (recipe != null) out.put(id, new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), recipe));
            } catch (Exception ex) {
                Console.println("[recipes] couldn't load " + id + ": " + String.valueOf(ex.getMessage()).lines().findFirst().orElse(""));
            }
        }
        recipes = out;
    }

    private static boolean conditionsMet(JsonObject json) {
        if (!json.has("neoforge:conditions")) return true;
        for (JsonElement c : json.getAsJsonArray("neoforge:conditions")) {
            JsonObject o = c.getAsJsonObject();
            String type = o.get("type").getAsString();
            if (type.equals("neoforge:mod_loaded")) {
                if (!ModList.get().isLoaded(o.get("modid").getAsString())) return false;
            } else if (type.equals("neoforge:false")) {
                return false;
            } else if (!type.equals("neoforge:true")) {
                throw new IllegalArgumentException("unknown condition " + type);
            }
        }
        return true;
    }

    private static Recipe<?> parse(JsonObject json) {
        String type = json.get("type").getAsString();
        ItemStack result = stack(json.getAsJsonObject("result"));
        switch (type) {
            case "minecraft:crafting_shaped" -> {
                List<String> rows = new ArrayList<>();
                json.getAsJsonArray("pattern").forEach(r -> rows.add(r.getAsString()));
                // Rows shorter than the widest are padded with empty slots, and key symbols the
                // pattern never uses are ignored, while Minecraft rejects a pattern with uneven
                // rows or unused keys.
                int w = rows.stream().mapToInt(String::length).max().orElse(0);
                JsonObject key = json.getAsJsonObject("key");
                List<Optional<Ingredient>> slots = new ArrayList<>();
                for (String row : rows) {
                    for (int x = 0; x < w; x++) {
                        char c = x < row.length() ? row.charAt(x) : ' ';
                        if (c == ' ') slots.add(Optional.empty());
                        else if (key.has(String.valueOf(c))) slots.add(Optional.of(ingredient(key.get(String.valueOf(c)))));
                        else throw new IllegalArgumentException("pattern symbol '" + c + "' not in key");
                    }
                }
                return new ShapedRecipe(w, rows.size(), slots, result);
            }
            case "minecraft:crafting_shapeless" -> {
                List<Ingredient> ings = new ArrayList<>();
                json.getAsJsonArray("ingredients").forEach(i -> ings.add(ingredient(i)));
                return new ShapelessRecipe(ings, result);
            }
            default -> {
                return null; // other recipe kinds are not hosted
            }
        }
    }

    /** An item id, {@code #tag}, {"item": id}, {"tag": id}, or an array of alternatives. */
    private static Ingredient ingredient(JsonElement json) {
        List<Item> items = new ArrayList<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(j -> items.addAll(ingredient(j).items()));
        } else if (json.isJsonObject()) {
            JsonObject o = json.getAsJsonObject();
            return ingredient(new com.google.gson.JsonPrimitive(o.has("tag") ? "#" + o.get("tag").getAsString() : o.get("item").getAsString()));
        } else if (json.getAsString().startsWith("#")) {
            TagKey<Item> tag = TagKey.create(Registries.ITEM, Identifier.parse(json.getAsString().substring(1)));
            for (Item item : BuiltInRegistries.ITEM) if (new ItemStack(item, 1).is(tag)) items.add(item);
        } else {
            items.add(item(json.getAsString()));
        }
        if (items.isEmpty()) throw new IllegalArgumentException("empty ingredient " + json);
        return new Ingredient(items);
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("unknown item " + id));
    }

    private static ItemStack stack(JsonObject json) {
        return new ItemStack(item(json.get("id").getAsString()), json.has("count") ? json.get("count").getAsInt() : 1);
    }
}
