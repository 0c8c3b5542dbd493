// Stand-in for Minecraft's PreparableReloadListener (EpochStages test host): only what the mod and the host call.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Host: runs the whole reload at once (prepare, then apply) on the calling thread. */
    void reloadNow(ResourceManager manager);
}
