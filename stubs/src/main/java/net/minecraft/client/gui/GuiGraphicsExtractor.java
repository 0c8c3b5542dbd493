// Stand-in for Minecraft's GuiGraphicsExtractor (EpochStages test host): draws plain shapes, text and item tiles into an image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.ClientVerbs;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** Image pixels per GUI pixel. */
    public static final int SCALE = 2;
    private static java.awt.Font awtFont;
    private static boolean noText;
    private final BufferedImage image;
    private final Graphics2D g;
    private final Pose pose = new Pose();
    private List<String> tooltip;
    private int tipX, tipY;

    public GuiGraphicsExtractor(int width, int height) {
        System.setProperty("java.awt.headless", "true");
        image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2) * SCALE, Math.min(y1, y2) * SCALE, Math.abs(x2 - x1) * SCALE, Math.abs(y2 - y1) * SCALE);
    }

    public void outline(int x, int y, int w, int h, int color) {
        fill(x, y, x + w, y + 1, color);
        fill(x, y + h - 1, x + w, y + h, color);
        fill(x, y + 1, x + 1, y + h - 1, color);
        fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public void text(Font font, String s, int x, int y, int color, boolean shadow) {
        if (shadow) draw(s, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        draw(s, x, y, color);
    }

    private void draw(String s, int x, int y, int color) {
        if (noText) return;
        try {
            // Text is drawn here in the system's monospaced font at a fixed six-pixel pitch,
            // unlike Minecraft's own proportional bitmap font.
            if (awtFont == null) awtFont = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10 * SCALE);
            g.setFont(awtFont);
            g.setColor(new Color(color, true));
            int cx = x * SCALE;
            for (int i = 0; i < s.length(); ) {
                int cp = s.codePointAt(i);
                g.drawString(new String(Character.toChars(cp)), cx, (y + 7) * SCALE + 1);
                cx += Font.CHAR_W * SCALE;
                i += Character.charCount(cp);
            }
        } catch (Throwable t) {
            noText = true; // no usable font here: shapes only
        }
    }

    /** An item tile: a square coloured from the item id, with a two-letter label. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xFFFF) / 65536f, 0.55f, 0.8f);
        fill(x, y, x + 16, y + 16, rgb | 0xFF000000);
        outline(x, y, 16, 16, 0xFF000000);
        int us = id.indexOf('_');
        String label = us > 0 && us + 1 < id.length() ? "" + id.charAt(0) + id.charAt(us + 1) : id.substring(0, Math.min(2, id.length()));
        draw(label.toUpperCase(), x + 2, y + 4, 0xFFFFFFFF);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the stack count is drawn here, while Minecraft's item decorations also draw the
        // durability bar and the cooldown overlay.
        if (stack.getCount() == 1) return;
        String n = String.valueOf(stack.getCount());
        text(font, n, x + 17 - font.width(n), y + 9, 0xFFFFFFFF, true);
    }

    public Pose pose() { return pose; }

    /**
     * The image argument is ignored here, whereas Minecraft draws such tooltip components, a
     * bundle's contents for one, under the text.
     */
    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        tooltip = new ArrayList<>();
        for (Component c : lines) tooltip.add(c.getString());
        tipX = x;
        tipY = y;
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        setTooltipForNextFrame(font, ClientVerbs.tooltipLines(stack), Optional.empty(), x, y);
    }

    /** Host: draws the pending tooltip over everything and returns the picture. */
    public BufferedImage finish() {
        if (tooltip != null && !tooltip.isEmpty()) {
            int w = 0;
            for (String s : tooltip) w = Math.max(w, s.length() * Font.CHAR_W);
            int x = tipX + 12, y = Math.max(4, tipY - 12), h = tooltip.size() * 10 + 4;
            if ((x + w + 4) * SCALE > image.getWidth()) x = Math.max(4, tipX - 16 - w);
            fill(x - 3, y - 3, x + w + 3, y + h, 0xF0100010);
            outline(x - 3, y - 3, w + 6, h + 3, 0xFF5000FF);
            for (int i = 0; i < tooltip.size(); i++) draw(tooltip.get(i), x, y + i * 10, i == 0 ? 0xFFFFFFFF : 0xFFAAAAAA);
        }
        g.dispose();
        return image;
    }

    /** Stand-in for the 2D pose stack; the host draws untransformed, so only the nesting is kept. */
    public static final class Pose {
        private int depth;

        public Pose pushMatrix() { depth++; return this; }

        public Pose popMatrix() {
            if (depth == 0) throw new IllegalStateException("pose stack underflow");
            depth--;
            return this;
        }
    }
}
