// Stand-in for Minecraft's DataFixTypes (EpochStages test host): only what the mod and the host call.
package net.minecraft.util.datafix;

public enum DataFixTypes { }
