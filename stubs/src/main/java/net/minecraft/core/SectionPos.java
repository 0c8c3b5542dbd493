// Stand-in for Minecraft's SectionPos (EpochStages test host): only what the mod and the host call.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {}

    public static int sectionToBlockCoord(int section) { return section << 4; }
}
