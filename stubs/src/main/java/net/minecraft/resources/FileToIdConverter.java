// Stand-in for Minecraft's FileToIdConverter (EpochStages test host): only what the mod and the host call.
package net.minecraft.resources;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;

public class FileToIdConverter {
    private final String prefix;
    private final String extension;

    public FileToIdConverter(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public static FileToIdConverter json(String name) { return new FileToIdConverter(name, ".json"); }

    public Identifier fileToId(Identifier file) {
        String p = file.getPath();
        return Identifier.fromNamespaceAndPath(file.getNamespace(),
                p.substring(prefix.length() + 1, p.length() - extension.length()));
    }

    /**
     * Maps each id to a file Path here; Minecraft's version maps ids to Resource objects.
     */
    public Map<Identifier, Path> listMatchingResources(ResourceManager manager) {
        return manager.listResources(prefix, id -> id.getPath().endsWith(extension));
    }
}
