// Stand-in for NeoForge's Dist (EpochStages test host): only what the mod and the host call.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
