// Stand-in for Brigadier's LiteralMessage (EpochStages test host): only what the mod and the host call.
package com.mojang.brigadier;

/** A plain-text message. */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) { this.string = string; }

    @Override public String getString() { return string; }
    @Override public String toString() { return string; }
}
