// Stand-in for FML's mod loading (EpochStages test host): finds the mods on the classpath and starts them as the loader does.
package net.neoforged.fml;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.locale.Language;
import net.minecraft.server.Console;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.MixinApplier;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /** The compat stand-ins: mod id and the class whose static init() starts it. */
    private static final Map<String, String> COMPAT = Map.of(
            "ftbteams", "dev.ftb.mods.ftbteams.FTBTeams",
            "kubejs", "dev.latvian.mods.kubejs.KubeJS",
            "jei", "mezz.jei.library.startup.JeiStarter",
            "emi", "dev.emi.emi.runtime.EmiReloadManager",
            "journeymap", "journeymap.client.JourneymapClient");
    private static final List<String> COMPAT_ORDER = List.of("ftbteams", "kubejs", "jei", "emi", "journeymap");

    private record ModRoot(Path root, List<String> modIds, List<String> mixinConfigs, List<Class<?>> classes) {}

    private static Set<String> loadedWithout;

    private ModLoader() {}

    /** Loads the mods once per JVM; later calls do nothing. {@code without}: mod ids to leave out. */
    public static synchronized void load(Set<String> without) {
        if (loadedWithout != null) {
            if (!loadedWithout.equals(without)) Console.println("[fml] warning: mods are already loaded in this JVM without " + loadedWithout + "; " + without + " ignored");
            return;
        }
        loadedWithout = Set.copyOf(without);
        IEventBus gameBus = NeoForge.EVENT_BUS; // first, so the bus logging is set up before any mod bus is built
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ModLoader.class.getClassLoader();

        List<ModRoot> roots = discover(loader, without);
        List<String> ids = new ArrayList<>(List.of("minecraft", "neoforge"));
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        for (ModRoot r : roots)
            for (String id : r.modIds()) {
                ids.add(id);
                containers.put(id, new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build()));
            }
        List<String> compat = new ArrayList<>();
        for (String id : COMPAT_ORDER) {
            if (without.contains(id)) continue;
            try {
                Class.forName(COMPAT.get(id), false, loader);
                compat.add(id);
            } catch (ClassNotFoundException | LinkageError e) {
                Console.println("[fml] warning: compat stand-in " + id + " (" + COMPAT.get(id) + ") is missing, left out");
            }
        }
        ids.addAll(compat);
        List<Class<?>> classes = new ArrayList<>();
        for (ModRoot r : roots) classes.addAll(scan(r, loader));
        ModList.set(ids, containers, classes);

        for (ModRoot r : roots) construct(r, containers, gameBus);
        DeferredRegister.registerAll();
        for (ModRoot r : roots) {
            loadLang(r.root());
            for (String config : r.mixinConfigs()) MixinApplier.load(loader, config);
        }
        // FMLClientSetupEvent is always posted here, matching the fixed CLIENT dist; FML posts it
        // only when the game runs on the client.
        for (Event e : new Event[] {new FMLCommonSetupEvent(), new FMLClientSetupEvent(), new RegisterPayloadHandlersEvent()})
            for (ModContainer c : containers.values()) c.getEventBus().post(e);
        for (String id : compat) {
            try {
                Class.forName(COMPAT.get(id), true, loader).getMethod("init").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("compat stand-in " + id + " failed to start", e instanceof InvocationTargetException ite ? ite.getCause() : e);
            }
        }
        for (String id : ids) Console.println("[fml] loaded mod " + id + (COMPAT.containsKey(id) ? " (stand-in)" : ""));
    }

    /** Every classpath root (directory or jar) holding META-INF/neoforge.mods.toml, with its [[mods]] ids and [[mixins]] configs. */
    private static List<ModRoot> discover(ClassLoader loader, Set<String> without) {
        List<ModRoot> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
                Path root = url.getProtocol().equals("jar")
                        ? FileSystems.newFileSystem(Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI())).getPath("/")
                        : Paths.get(url.toURI()).getParent().getParent();
                List<String> ids = new ArrayList<>(), mixins = new ArrayList<>();
                String table = "";
                for (String line : Files.readAllLines(root.resolve(MODS_TOML))) {
                    line = line.strip();
                    int eq = line.indexOf('=');
                    if (line.startsWith("[")) table = line;
                    else if (eq > 0 && !line.startsWith("#")) {
                        // Each line is read on its own, not parsed as full TOML as FML does: a
                        // value that starts with a quote keeps the text up to the next quote, and
                        // any other value is kept raw, so multi-line strings, arrays and quoted
                        // keys are not understood.
                        String key = line.substring(0, eq).strip(), value = line.substring(eq + 1).strip().replaceAll("^\"([^\"]*)\".*$", "$1");
                        if (table.equals("[[mods]]") && key.equals("modId") && !without.contains(value)) ids.add(value);
                        if (table.equals("[[mixins]]") && key.equals("config")) mixins.add(value);
                    }
                }
                if (!ids.isEmpty()) roots.add(new ModRoot(root, ids, mixins, new ArrayList<>()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("mod discovery failed: " + e, e);
        }
        return roots;
    }

    /** Loads (without initialising) every class of the root. */
    private static List<Class<?>> scan(ModRoot r, ClassLoader loader) {
        List<Class<?>> classes = r.classes();
        try (Stream<Path> files = Files.walk(r.root())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String rel = r.root().relativize(p).toString().replace('\\', '/');
                if (!rel.endsWith(".class") || rel.endsWith("module-info.class") || rel.endsWith("package-info.class")) continue;
                try {
                    classes.add(Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, loader));
                } catch (ClassNotFoundException | LinkageError e) {
                    Console.println("[fml] warning: cannot load " + rel + ": " + e);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    /** Constructs the root's @Mod classes, then registers its @EventBusSubscriber classes. */
    private static void construct(ModRoot r, Map<String, ModContainer> containers, IEventBus gameBus) {
        for (Class<?> c : r.classes()) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && containers.containsKey(mod.value())) newMod(c, containers.get(mod.value()));
        }
        for (Class<?> c : r.classes()) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null) continue;
            // Any dist restriction on the annotation is not consulted, so every subscriber class
            // of a known mod is registered; FML skips classes whose dists leave out the running
            // side.
            ModContainer owner = containers.get(sub.modid().isEmpty() ? r.modIds().get(0) : sub.modid());
            if (owner != null) subscribe(c, owner.getEventBus(), gameBus);
        }
    }

    private static void newMod(Class<?> c, ModContainer container) {
        try {
            // This takes the first declared constructor of any access and never checks how many
            // there are, while FML requires a mod class to have exactly one public constructor.
            Constructor<?> ctor = c.getDeclaredConstructors()[0];
            Object[] args = new Object[ctor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> t = ctor.getParameterTypes()[i];
                // The Dist argument is always CLIENT here, whereas FML passes the side the game is
                // actually running on.
                args[i] = t == IEventBus.class ? container.getEventBus() : t == ModContainer.class ? container : t == Dist.class ? Dist.CLIENT : null;
                if (args[i] == null) throw new IllegalStateException("unsupported @Mod constructor parameter " + t.getName());
            }
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("mod " + container.getModId() + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("mod " + container.getModId() + " failed to construct", e);
        }
    }

    /** Each static @SubscribeEvent method goes to the mod bus (IModBusEvent events) or the game bus; any access level. */
    private static void subscribe(Class<?> c, IEventBus modBus, IEventBus gameBus) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null) continue;
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must be static with one Event parameter");
            m.setAccessible(true);
            Class<? extends Event> type = m.getParameterTypes()[0].asSubclass(Event.class);
            listen(IModBusEvent.class.isAssignableFrom(type) ? modBus : gameBus, s, type, m);
        }
    }

    private static <T extends Event> void listen(IEventBus bus, SubscribeEvent s, Class<T> type, Method m) {
        bus.addListener(s.priority(), s.receiveCanceled(), type, event -> {
            try {
                m.invoke(null, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException re) throw re;
                if (e.getCause() instanceof Error err) throw err;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Loads every assets/<namespace>/lang/en_us.json of the root into the Language. */
    private static void loadLang(Path root) {
        // Only en_us.json is read, once, straight from the mod root; in the game, language files
        // come through resource reloading for the selected language.
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) return;
        try (Stream<Path> dirs = Files.list(assets)) {
            for (Path dir : (Iterable<Path>) dirs::iterator) {
                Path lang = dir.resolve("lang").resolve("en_us.json");
                if (!Files.isRegularFile(lang)) continue;
                Map<String, String> map = new com.google.gson.Gson().fromJson(JsonParser.parseString(Files.readString(lang)), new TypeToken<Map<String, String>>() {}.getType());
                Language.putAll(map);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
