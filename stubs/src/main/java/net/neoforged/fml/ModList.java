// Stand-in for FML's ModList (EpochStages test host): only what the mod and the host call.
package net.neoforged.fml;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.server.Console;

public class ModList {
    private static ModList instance = new ModList(List.of(), Map.of(), List.of());

    private final List<String> ids;
    private final Map<String, ModContainer> containers;
    private final List<Class<?>> classes;

    private ModList(List<String> ids, Map<String, ModContainer> containers, List<Class<?>> classes) {
        this.ids = List.copyOf(ids);
        this.containers = Map.copyOf(containers);
        this.classes = List.copyOf(classes);
    }

    static void set(List<String> ids, Map<String, ModContainer> containers, List<Class<?>> classes) {
        instance = new ModList(ids, containers, classes);
    }

    public static ModList get() { return instance; }

    public boolean isLoaded(String modId) { return ids.contains(modId); }

    /** Host: the loaded mod ids in load order. */
    public List<String> ids() { return ids; }

    /** Host: an instance of each loaded mod class carrying {@code annotation} (the loader's scan data). */
    public <T> List<T> createAnnotated(Class<? extends Annotation> annotation, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Class<?> c : classes) {
            if (!c.isAnnotationPresent(annotation)) continue;
            try {
                out.add(type.cast(c.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException | ClassCastException e) {
                Console.println("[" + annotation.getSimpleName() + "] cannot load plugin " + c.getName() + ": " + e);
            }
        }
        return out;
    }
}
