// Stand-in for JEI's start-up (EpochStages test host): builds the runtime on client join and runs the plugins.
package mezz.jei.library.startup;

import java.util.*;
import java.util.stream.Collectors;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Console;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class JeiStarter {
    private static final List<IModPlugin> plugins = new ArrayList<>();
    private static Runtime runtime;

    private JeiStarter() {}

    public static void init() {
        plugins.addAll(ModList.get().createAnnotated(JeiPlugin.class, IModPlugin.class));
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingIn.class, e -> start());
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, e -> stop());
        Console.verb("jei", args -> {
            if (runtime == null) throw new IllegalArgumentException("jei: no runtime (no client connected)");
            Set<Item> visible = runtime.manager.visible.stream().map(ItemStack::getItem).collect(Collectors.toSet());
            List<String> hidden = new ArrayList<>();
            for (Item item : BuiltInRegistries.ITEM)
                if (!new ItemStack(item).isEmpty() && !visible.contains(item)) hidden.add(BuiltInRegistries.ITEM.getKey(item).toString());
            Console.println("jei hidden (" + hidden.size() + ")" + (hidden.isEmpty() ? "" : ": " + String.join(", ", hidden)));
        });
    }

    private static void start() {
        stop();
        runtime = new Runtime();
        // One default stack is listed per registered item here, while JEI builds its list from
        // creative tabs and subtypes, so one item can give it many stacks.
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            if (!stack.isEmpty()) runtime.manager.visible.add(stack);
        }
        for (IModPlugin p : plugins) {
            try { p.onRuntimeAvailable(runtime); } catch (RuntimeException e) { Console.println("[jei] plugin " + p.getPluginUid() + " failed: " + e); }
        }
    }

    private static void stop() {
        if (runtime == null) return;
        runtime = null;
        for (IModPlugin p : plugins) {
            try { p.onRuntimeUnavailable(); } catch (RuntimeException e) { Console.println("[jei] plugin " + p.getPluginUid() + " failed: " + e); }
        }
    }

    private static final class Runtime implements IJeiRuntime {
        final Manager manager = new Manager();

        @Override
        public IIngredientManager getIngredientManager() { return manager; }
    }

    private static final class Manager implements IIngredientManager {
        final List<ItemStack> visible = new ArrayList<>();

        @SuppressWarnings("unchecked")
        @Override
        public <V> Collection<V> getAllIngredients(IIngredientType<V> type) {
            // Any type but item stacks gives an empty list here, whereas JEI also keeps other
            // ingredient types such as fluids.
            return type == VanillaTypes.ITEM_STACK ? (Collection<V>) List.copyOf(visible) : List.of();
        }

        @Override
        public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
            if (type != VanillaTypes.ITEM_STACK) return;
            for (V v : ingredients)
                if (visible.stream().noneMatch(s -> s.getItem() == ((ItemStack) v).getItem())) visible.add(((ItemStack) v).copy());
        }

        @Override
        public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
            if (type != VanillaTypes.ITEM_STACK) return;
            Set<Item> gone = new HashSet<>();
            for (V v : ingredients) gone.add(((ItemStack) v).getItem());
            // Removal matches by item alone here, so every listed stack of a named item goes,
            // whatever its other data.
            visible.removeIf(s -> gone.contains(s.getItem()));
        }
    }
}
