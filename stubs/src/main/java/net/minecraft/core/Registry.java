// Stand-in for Minecraft's Registry (EpochStages test host): only what the mod and the host call.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();
    private final Map<Identifier, Set<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {}

    public Identifier getKey(T value) { return ids.get(value); }
    /**
     * Unknown ids give null for every registry here, while vanilla's defaulted item, block and
     * entity type registries return their default entry.
     */
    public T getValue(Identifier id) { return id == null ? null : byId.get(id); }
    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }

    // host: filling from the content file
    public T register(Identifier id, T value) { byId.put(id, value); ids.put(value, id); return value; }
    public void bindTag(Identifier tag, Set<T> values) { tags.put(tag, values); }
    public boolean isInTag(TagKey<T> tag, T value) { Set<T> s = tags.get(tag.location()); return s != null && s.contains(value); }
}
