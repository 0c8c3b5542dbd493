// Stand-in for KubeJS's start-up (EpochStages test host): loads plugins and runs server scripts under Rhino.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.event.KubeEvent;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import dev.latvian.mods.kubejs.script.ScriptType;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.server.Console;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import org.mozilla.javascript.*;

public final class KubeJS {
    static final BindingRegistry BINDINGS = new BindingRegistry();
    static final EventGroupRegistry GROUPS = new EventGroupRegistry();
    static final EventGroup PLAYER_EVENTS = EventGroup.of("PlayerEvents");
    static final EventHandler LOGGED_IN = PLAYER_EVENTS.server("loggedIn", () -> LoggedIn.class);

    /** The event `PlayerEvents.loggedIn` listeners get: `e.player` is the joining ServerPlayer. */
    public static final class LoggedIn implements KubeEvent {
        /**
         * Only the player is exposed here, while the KubeJS login event also gives scripts the
         * entity, level and server.
         */
        public final ServerPlayer player;

        LoggedIn(ServerPlayer player) { this.player = player; }
    }

    private KubeJS() {}

    public static void init() {
        GROUPS.register(PLAYER_EVENTS);
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : KubeJS.class.getClassLoader();
            for (URL url : Collections.list(cl.getResources("kubejs.plugins.txt"))) {
                try (InputStream in = url.openStream()) {
                    for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                        String name = line.strip();
                        if (name.isEmpty() || name.startsWith("#")) continue;
                        try {
                            KubeJSPlugin plugin = (KubeJSPlugin) Class.forName(name, true, cl).getDeclaredConstructor().newInstance();
                            plugin.registerBindings(BINDINGS);
                            plugin.registerEvents(GROUPS);
                        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                            Console.println("[kubejs] cannot load plugin " + name + ": " + e);
                        }
                    }
                }
            }
        } catch (IOException e) {
            Console.println("[kubejs] cannot read plugin lists: " + e);
        }
        // Server scripts run only once here, when the server starts, while KubeJS also runs them
        // again when the server reloads.
        NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, e -> runScripts(e.getServer().worldDir()));
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, e -> {
            if (e.getEntity() instanceof ServerPlayer p) LOGGED_IN.post(ScriptType.SERVER, new LoggedIn(p));
        });
    }

    /** Runs `<world>/../kubejs/server_scripts/*.js` in file-name order with the bindings and event groups. */
    static void runScripts(Path worldDir) {
        for (EventGroup g : GROUPS.groups) g.handlers.values().forEach(h -> h.listeners.clear());
        Path dir = worldDir.toAbsolutePath().normalize().getParent().resolve("kubejs/server_scripts");
        if (!Files.isDirectory(dir)) return;
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            files = s.filter(p -> p.toString().endsWith(".js")).sorted().toList();
        } catch (IOException e) {
            Console.println("[kubejs] cannot list " + dir + ": " + e);
            return;
        }
        Context cx = enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            BINDINGS.bindings.forEach((name, value) -> ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope)));
            NativeObject console = new NativeObject();
            for (String m : List.of("log", "info", "warn", "error")) {
                console.put(m, console, fn(scope, args -> {
                    List<String> parts = new ArrayList<>();
                    for (Object a : args) parts.add(Context.toString(a));
                    Console.println(String.join(" ", parts));
                }));
            }
            ScriptableObject.putProperty(scope, "console", console);
            for (EventGroup g : GROUPS.groups) {
                NativeObject group = new NativeObject();
                g.handlers.forEach((name, h) -> group.put(name, group, fn(scope, args -> {
                    if (args.length == 0 || !(args[0] instanceof Function f))
                        throw ScriptRuntime.typeError(g.name + "." + name + " needs a function");
                    h.listeners.add(ev -> call(scope, f, ev));
                })));
                ScriptableObject.putProperty(scope, g.name, group);
            }
            for (Path f : files) {
                try {
                    cx.evaluateString(scope, Files.readString(f), f.getFileName().toString(), 1, null);
                } catch (IOException | RuntimeException e) {
                    Console.println("[kubejs] error in " + f.getFileName() + ": " + e.getMessage());
                }
            }
            Console.println("[kubejs] loaded " + files.size() + " server script(s)");
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.setOptimizationLevel(-1);
        WrapFactory wf = new WrapFactory();
        wf.setJavaPrimitiveWrap(false);
        cx.setWrapFactory(wf);
        return cx;
    }

    private static void call(Scriptable scope, Function f, KubeEvent ev) {
        Context cx = enter();
        try {
            f.call(cx, scope, scope, new Object[] {Context.javaToJS(ev, scope)});
        } finally {
            Context.exit();
        }
    }

    private static BaseFunction fn(Scriptable scope, java.util.function.Consumer<Object[]> body) {
        BaseFunction f = new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable s, Scriptable thisObj, Object[] args) {
                body.accept(args);
                return Undefined.instance;
            }
        };
        ScriptRuntime.setFunctionProtoAndParent(f, scope);
        return f;
    }
}
