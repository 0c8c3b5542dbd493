// Stand-in for NeoForge's DeferredRegister (EpochStages test host): only what the mod and the host call.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private static final Map<ResourceKey<?>, Map<Identifier, Object>> REGISTERED = new HashMap<>();
    private static final List<DeferredRegister<?>> PENDING = new ArrayList<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final String namespace;
    private final Map<Identifier, Entry<?>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    /**
     * Returns a plain Supplier, where NeoForge returns a DeferredHolder.
     */
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
        Entry<I> entry = new Entry<>(id, factory);
        if (entries.putIfAbsent(id, entry) != null) throw new IllegalArgumentException("Duplicate registration " + id);
        return entry;
    }

    /** Queues this register; its entries are created when the loader runs registration (after mod construction). */
    public void register(IEventBus modBus) {
        // modBus is ignored: NeoForge hooks its registration event on that bus, but here entries
        // are created only when the host calls registerAll.
        if (!PENDING.contains(this)) PENDING.add(this);
    }

    /** Host: creates every queued entry (called by ModLoader once the mods are constructed). */
    public static void registerAll() {
        for (DeferredRegister<?> dr : PENDING) {
            Map<Identifier, Object> target = REGISTERED.computeIfAbsent(dr.registry, k -> new LinkedHashMap<>());
            for (Entry<?> e : dr.entries.values()) {
                e.value = e.factory.get();
                if (target.putIfAbsent(e.id, e.value) != null) throw new IllegalStateException("Duplicate registration " + e.id);
            }
        }
        PENDING.clear();
    }

    /** Host: the registered entries of a registry, by id. */
    @SuppressWarnings("unchecked")
    public static <T> Map<Identifier, T> entries(ResourceKey<? extends Registry<T>> registry) {
        return (Map<Identifier, T>) REGISTERED.getOrDefault(registry, Map.of());
    }

    private static final class Entry<I> implements Supplier<I> {
        final Identifier id;
        final Supplier<? extends I> factory;
        Object value;

        Entry(Identifier id, Supplier<? extends I> factory) { this.id = id; this.factory = factory; }

        @SuppressWarnings("unchecked")
        @Override
        public I get() {
            if (value == null) throw new IllegalStateException("Registry object " + id + " is not registered yet");
            return (I) value;
        }
    }
}
