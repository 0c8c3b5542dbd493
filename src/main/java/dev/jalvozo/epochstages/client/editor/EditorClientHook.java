/*
 * Switches the client's current screen to a new editor screen built from the received model,
 * replacing whatever screen was open.
 */
package dev.jalvozo.epochstages.client.editor;

import dev.jalvozo.epochstages.editor.EditorModel;

import net.minecraft.client.Minecraft;

/** Opens the editor screen. */
public final class EditorClientHook {
    private EditorClientHook() {}

    public static void open(EditorModel model) {
        Minecraft.getInstance().setScreen(new EditorScreen(model));
    }
}
