// Stand-in for FML's mixin loading (EpochStages test host): calls the mod's @Inject handlers where the host hooks them.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.Console;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class MixinApplier {
    private record Handler(String target, String method, String at, Method handler, boolean cancellable) {}

    private static final List<Handler> HANDLERS = new ArrayList<>();
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private MixinApplier() {}

    /** Host: reads a mixin config (json resource) and records the @Inject handlers of its common, client and server mixins. */
    public static void load(ClassLoader loader, String config) {
        InputStream in = loader.getResourceAsStream(config);
        if (in == null) {
            Console.println("[mixin] config " + config + " not found");
            return;
        }
        JsonObject json;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            Console.println("[mixin] config " + config + " unreadable: " + e);
            return;
        }
        String pkg = json.get("package").getAsString();
        for (String list : List.of("mixins", "client", "server")) {
            if (!json.has(list)) continue;
            for (JsonElement name : json.getAsJsonArray(list)) addMixin(loader, pkg + "." + name.getAsString());
        }
    }

    private static void addMixin(ClassLoader loader, String className) {
        try {
            Class<?> mixin = Class.forName(className, false, loader);
            List<String> targets = new ArrayList<>();
            for (String name : mixinTargets(loader, className)) {
                try {
                    Class.forName(name, false, loader);
                    targets.add(name);
                } catch (ClassNotFoundException | LinkageError absent) {
                    Console.println("[mixin] " + mixin.getSimpleName() + ": target " + name + " absent, skipped");
                }
            }
            for (Method m : mixin.getDeclaredMethods()) {
                Inject inj = m.getAnnotation(Inject.class);
                if (inj == null) continue;
                m.setAccessible(true);
                for (String target : targets)
                    for (String method : inj.method())
                        for (At at : inj.at())
                            HANDLERS.add(new Handler(target, method.contains("(") ? method.substring(0, method.indexOf('(')) : method,
                                    at.value(), m, inj.cancellable()));
            }
        } catch (ReflectiveOperationException | java.io.IOException | LinkageError | RuntimeException e) {
            Console.println("[mixin] cannot apply " + className + ": " + e);
        }
    }

    /** The @Mixin value()/targets() class names. @Mixin has CLASS retention, so they are read from the class file. */
    private static List<String> mixinTargets(ClassLoader loader, String className) throws java.io.IOException {
        byte[] bytes;
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            bytes = in.readAllBytes();
        }
        bytes[6] = 0; // present the class file as Java 17 to the ASM reader on the classpath: only annotations are read
        bytes[7] = 61;
        List<String> targets = new ArrayList<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                if (!desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String n, Object v) {
                                targets.add(v instanceof Type t ? t.getClassName() : v.toString().replace('/', '.'));
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (targets.isEmpty()) throw new IllegalStateException("no @Mixin targets");
        return targets;
    }

    /**
     * Host hook, called by a stand-in at the injection point: runs every matching handler with {@code args}
     * and a CallbackInfo; stops after one cancels. The caller honours {@code isCancelled()} of the result.
     */
    public static CallbackInfo inject(String targetClass, String method, String at, Object self, Object... args) {
        // Handlers run only where the host calls this method, and no bytecode is changed, unlike
        // Mixin, which weaves the injection into the target class when it loads.
        CallbackInfo result = new CallbackInfo(method, false);
        for (Handler h : HANDLERS) {
            if (!h.target().equals(targetClass) || !h.method().equals(method) || !h.at().equals(at)) continue;
            CallbackInfo ci = new CallbackInfo(method, h.cancellable());
            Object[] full = Arrays.copyOf(args, args.length + 1);
            full[args.length] = ci;
            try {
                // A non-static handler runs on one shared instance of the mixin class, made by its
                // no-argument constructor, not on the target object as under Mixin, where the
                // handler becomes a method of the target class.
                h.handler().invoke(Modifier.isStatic(h.handler().getModifiers()) ? null : instance(h.handler().getDeclaringClass()), full);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException re) throw re;
                if (e.getCause() instanceof Error err) throw err;
                throw new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("mixin handler " + h.handler() + ": " + e, e);
            }
            if (ci.isCancelled()) return ci;
            result = ci;
        }
        return result;
    }

    private static Object instance(Class<?> mixin) throws ReflectiveOperationException {
        Object o = INSTANCES.get(mixin);
        if (o == null) {
            Constructor<?> c = mixin.getDeclaredConstructor();
            c.setAccessible(true);
            INSTANCES.put(mixin, o = c.newInstance());
        }
        return o;
    }
}
