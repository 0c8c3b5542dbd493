// Stand-in for Brigadier's Message (EpochStages test host): only what the mod and the host call.
package com.mojang.brigadier;

/** Text of a command error (Minecraft's Component is one). */
public interface Message {
    String getString();
}
