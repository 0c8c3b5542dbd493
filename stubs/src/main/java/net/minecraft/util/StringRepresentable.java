// Stand-in for Minecraft's StringRepresentable (EpochStages test host): only what the mod and the host call.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
