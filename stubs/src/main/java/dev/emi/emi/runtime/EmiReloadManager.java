// Stand-in for EMI's reload manager (EpochStages test host): rebuilds the index and reruns the plugins.
package dev.emi.emi.runtime;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.stack.EmiStack;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Console;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class EmiReloadManager {
    private static final List<EmiPlugin> plugins = new ArrayList<>();
    private static List<EmiStack> index = List.of();
    private static List<EmiStack> removed = List.of();
    private static int reloads;

    private EmiReloadManager() {}

    public static void init() {
        plugins.addAll(ModList.get().createAnnotated(EmiEntrypoint.class, EmiPlugin.class));
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingIn.class, e -> reload());
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, e -> { index = List.of(); removed = List.of(); });
        Console.verb("emi", args -> {
            List<String> ids = new ArrayList<>();
            for (EmiStack s : removed) ids.add(BuiltInRegistries.ITEM.getKey(s.getItemStack().getItem()).toString());
            Console.println("emi removed (" + ids.size() + ")" + (ids.isEmpty() ? "" : ": " + String.join(", ", ids)));
            Console.println("emi index: " + index.size() + " stacks after " + reloads + " reloads");
        });
    }

    /** Rebuilds the index from every item, then lets each plugin register (and remove stacks) again. */
    public static void reload() {
        // Here the rebuild runs synchronously on the calling thread, so the index is complete when
        // reload returns. EMI does its reload on its own worker thread.
        List<EmiStack> all = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            if (!stack.isEmpty()) all.add(EmiStack.of(stack));
        }
        List<Predicate<EmiStack>> removals = new ArrayList<>();
        for (EmiPlugin p : plugins) {
            try { p.register(removals::add); } catch (RuntimeException e) { Console.println("[emi] plugin " + p.getClass().getName() + " failed: " + e); }
        }
        List<EmiStack> kept = new ArrayList<>(), gone = new ArrayList<>();
        for (EmiStack s : all) (removals.stream().anyMatch(r -> r.test(s)) ? gone : kept).add(s);
        index = kept;
        removed = gone;
        reloads++;
    }
}
