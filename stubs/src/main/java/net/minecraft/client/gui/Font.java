// Stand-in for Minecraft's Font (EpochStages test host): a fixed-pitch font, 6 GUI pixels per character.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_W = 6;
    public final int lineHeight = 9;

    public int width(String s) {
        return s.codePointCount(0, s.length()) * CHAR_W;
    }

    public String plainSubstrByWidth(String s, int maxWidth) {
        int n = Math.max(0, Math.min(s.codePointCount(0, s.length()), maxWidth / CHAR_W));
        return s.substring(0, s.offsetByCodePoints(0, n));
    }
}
