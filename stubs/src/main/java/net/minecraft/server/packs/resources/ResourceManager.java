// Stand-in for Minecraft's ResourceManager (EpochStages test host): only what the mod and the host call.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.Console;

public interface ResourceManager {
    /** Files under {@code data/<ns>/<path>/}, keyed {@code ns:path/rel.ext}; a later pack wins. */
    Map<Identifier, Path> listResources(String path, Predicate<Identifier> filter);

    /** Host: a manager over data roots (each a {@code data} folder), lowest priority first. */
    static ResourceManager of(List<Path> dataRoots) {
        // Returns file paths rather than Minecraft's Resource objects, and reads plain folders
        // root by root, so for an equal id the later root's entry replaces the earlier one.
        return (path, filter) -> {
            Map<Identifier, Path> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
            for (Path root : dataRoots) {
                if (!Files.isDirectory(root)) continue;
                try (Stream<Path> nss = Files.list(root)) {
                    for (Path ns : nss.sorted().toList()) {
                        Path dir = ns.resolve(path);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path f : files.filter(Files::isRegularFile).sorted().toList()) {
                                String rel = ns.relativize(f).toString().replace('\\', '/');
                                String nsName = ns.getFileName().toString().replace("/", "");
                                Identifier id;
                                try {
                                    id = Identifier.fromNamespaceAndPath(nsName, rel);
                                } catch (RuntimeException e) {
                                    Console.println("[resources] skipped " + nsName + ":" + rel + ": invalid id");
                                    continue;
                                }
                                if (filter.test(id)) out.put(id, f);
                            }
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return out;
        };
    }
}
