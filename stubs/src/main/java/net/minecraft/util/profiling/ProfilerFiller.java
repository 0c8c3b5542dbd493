// Stand-in for Minecraft's ProfilerFiller (EpochStages test host): only what the mod and the host call.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    /** Host: a profiler that records nothing. */
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
