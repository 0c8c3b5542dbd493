/*
 * Drives the stage editor as a player would, through the "widgets" dump, clicks, key presses and
 * typing, then checks the JSON that Save & Apply writes into the world's epochstages_editor
 * datapack, the server TOML, and that the reloaded server enforces every edit. Helpers find
 * widgets by label or hint in the dump, so only the few offsets noted inline are fixed. The last
 * step sends a save payload as a non-op and checks that nothing changes.
 */
package dev.jalvozo.epochstages;

import static org.junit.jupiter.api.Assertions.*;

import dev.jalvozo.epochstages.editor.EditorConfig;
import dev.jalvozo.epochstages.editor.EditorContent;
import dev.jalvozo.epochstages.editor.EditorModel;
import dev.jalvozo.epochstages.editor.EditorRecipeEdits;
import dev.jalvozo.epochstages.network.SaveEditorPayload;
import dev.jalvozo.epochstages.stage.StageDefinition;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.server.Console;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The editor used through the stand-in client, every tab, then Save & Apply. */
class EditorTest extends HostTestBase {

    /**
     * Group 1 is the widget kind, group 2 its label or current text, group 3 an optional hint, and
     * groups 4 to 7 its x, y, width and height; MULTILINE lets ^ match at each line of the dump.
     */
    private static final Pattern WIDGET =
            Pattern.compile("^(\\w+) \"(.*?)\"(?: hint \"(.*?)\")? (\\d+),(\\d+),(\\d+),(\\d+)", Pattern.MULTILINE);

    /** {x, y, w, h, text length} of the nth (-1: last) button so labelled or text box so hinted. */
    private int[] widget(String label, int nth) {
        List<int[]> hits = new java.util.ArrayList<>();
        var m = WIDGET.matcher(host.run("widgets"));
        while (m.find()) {
            // A line with a hint is a text box and matches when its hint starts with the given
            // text; any other widget matches only on an exact label.
            if (m.group(3) == null ? !m.group(2).equals(label) : !m.group(3).startsWith(label)) continue;
            int[] b = new int[5];
            for (int i = 0; i < 4; i++) b[i] = Integer.parseInt(m.group(i + 4));
            // The fifth slot is the current text length, which enter uses as the number of
            // characters to erase.
            b[4] = m.group(2).length();
            hits.add(b);
        }
        // A negative nth counts from the end, so with 3 hits -1 picks index 2; a query with no
        // hits throws from get.
        return hits.get(nth < 0 ? hits.size() + nth : nth);
    }

    private String click(String label, int... nth) {
        int[] b = widget(label, nth.length > 0 ? nth[0] : 0);
        // Clicks the widget's centre with integer halves: a box at 10,20 sized 41x21 is clicked at
        // 30,30.
        return host.run("click " + (b[0] + b[2] / 2) + " " + (b[1] + b[3] / 2));
    }

    /** Focuses a text box, erases what it holds and types. */
    private void enter(String hint, String text) {
        click(hint);
        // The length is read after the click has focused the box, and one backspace is sent per
        // character it holds.
        for (int i = widget(hint, 0)[4]; i > 0; i--) host.run("key 259");
        host.run("type " + text);
    }

    /** The centre of the palette's first cell, under the search box. */
    private String cell() {
        int[] b = widget("search", 0);
        // Returned as "x y" so it can be spliced straight into click and drag lines.
        return (b[0] + 9) + " " + (b[1] + 33);
    }

    /** Opens a tab and, for each query, searches and clicks the first palette entry. */
    private void pick(String tab, String... queries) {
        click(tab);
        for (String q : queries) {
            enter("search", q);
            host.run("click " + cell());
        }
    }

    private String craft(String slots) {
        // Every run of word characters gets the minecraft: prefix while "-" stays as is, so "coal
        // - stick" becomes "minecraft:coal - minecraft:stick".
        return host.run("craft Steve " + slots.replaceAll("(\\w+)", "minecraft:$1"));
    }

    /** A file of the editor's pack without whitespace, or null. */
    private String file(String path) throws Exception {
        Path f = host.world.resolve("datapacks/epochstages_editor/data/" + path);
        // All whitespace is stripped so comparisons ignore the writer's formatting; a missing file
        // gives null, which the assertNull checks rely on.
        return Files.exists(f) ? Files.readString(f).replaceAll("\\s", "") : null;
    }

    private void json(String path, String expected) throws Exception {
        // Expected JSON is written with single quotes to avoid escaping; every one becomes a
        // double quote, so an expected value cannot hold an apostrophe.
        assertEquals(expected.replace('\'', '"'), file("epochstages/" + path));
    }

    @Test
    void everyTabEditsAndSaveAndApplyBringsTheEditsIntoForce() throws Exception {
        host().start();
        host.run("join Steve op", "as Steve /epochstages editor");
        // Two stages are created, junk before iron_age, which is the order the x-button comments
        // below rely on.
        for (String s : List.of("junk", "iron_age")) { enter("new_stage_id", s); click("Add stage"); }
        // The saved file later shows these prerequisites on iron_age.
        for (String r : List.of("stone_age", "copper_age")) { enter("required stage id", r); click("Add req"); }
        click("x", 0); // junk's row comes first
        click("x", -1); // iron_age's last prerequisite, copper_age

        // Apple is added only to be removed by the next click, so the saved gate lists iron_ingot
        // alone.
        pick("Items", "iron_ingot", "apple");
        host.run("click 40 97"); // apple's row (18 px rows from y 70) in the assigned list removes it
        pick("Recipes", "crafting_table");
        pick("Mobs", "zombie");
        pick("Dimensions", "the_nether");
        click("Ores");
        // The substitutes are typed before the ore is picked, and the saved remap file carries all
        // three values.
        enter("substitute block", "minecraft:stone");
        enter("substitute drop", "minecraft:cobblestone");
        enter("search", "minecraft:iron_ore");
        host.run("click " + cell());
        // Bread picked on the Blocked tab ends up in the gate file whose stage is
        // epochstages:disabled.
        pick("Mods", "techmod");
        pick("Blocked", "bread");

        // RecipeMod: the grid starts 22 px above "Add recipe"; the result cell is 80 px left of it, a row lower.
        click("RecipeMod");
        int[] add = widget("Add recipe", 0);
        // The position strings start with a space so they append after cell in a drag line; with
        // Add recipe at 100,200, grid0 is " 21 187" and result is " 29 205".
        String grid0 = " 21 " + (add[1] - 13), result = " " + (add[0] - 71) + " " + (add[1] + 5), cell = cell();
        enter("search", "torch");
        host.run("click " + cell); // loads the torch recipe
        enter("search", "stick");
        host.run("drag " + cell + result);
        // Dropping a stick on the loaded torch recipe's result and setting it as a swap gives the
        // saved swap torch to stick with count 4.
        click("Set as swap");
        // Clear empties the grid before the new shaped recipe: oak planks in the top-left cell and
        // an iron block as result, saved as epoch_added_0 with a one-letter pattern.
        click("Clear");
        enter("search", "oak_planks");
        host.run("drag " + cell + grid0);
        enter("search", "iron_block");
        host.run("drag " + cell + result);
        click("Add recipe");
        enter("search", "diamond_pickaxe");
        // The trailing " 1" makes this a right-click, which stages removal of the diamond pickaxe
        // recipe.
        host.run("click " + cell + " 1"); // right-click removes its one recipe
        enter("search", "stick");
        host.run("click " + cell);
        // Remove stages the loaded stick recipe for removal, which the saved removals file lists.
        click("Remove");
        host.run("click 20 " + (add[1] + 113)); // first staged-edit row: undo the diamond_pickaxe removal

        // Buttons are found by their current labels and each is clicked once, turning global into
        // PLAYER and the gear switch off, as the TOML checks confirm.
        for (String b : List.of("Config", "Ownership: global", "Disable vanilla gear: ON")) click(b);
        // The save leaves the client as the epochstages:save_editor packet.
        has(click("Save & Apply"), "[net <- Steve] epochstages:save_editor");

        // No display name was typed, so the saved name equals the id, and only stone_age remains
        // as prerequisite.
        json("epoch_stages/iron_age.json", "{'display_name':'iron_age','sort_index':1,'requires':['stone_age']}");
        assertNull(file("epochstages/epoch_stages/junk.json"));
        json("epoch_gates/iron_age.json", "{'items':['minecraft:iron_ingot'],'recipes':['minecraft:crafting_table'],"
                + "'mobs':['minecraft:zombie'],'dimensions':['minecraft:the_nether'],'stage':'iron_age'}");
        json("epoch_gates/epochstages_disabled.json", "{'items':['minecraft:bread'],'stage':'epochstages:disabled'}");
        json("epoch_ore_remaps/iron_age_0.json", "{'stage':'iron_age','ores':['minecraft:iron_ore'],"
                + "'substitute_block':'minecraft:stone','substitute_drop':'minecraft:cobblestone'}");
        json("epoch_mod_stages/iron_age_0.json", "{'stage':'iron_age','mods':['techmod']}");
        json("epoch_recipe_removals/removed.json", "{'recipes':['minecraft:stick']}");
        // The removed stick recipe also gets a file under minecraft/recipe, while the undone
        // diamond pickaxe removal leaves none.
        assertNotNull(file("minecraft/recipe/stick.json"));
        assertNull(file("minecraft/recipe/diamond_pickaxe.json"));
        json("epoch_recipe_swaps/swaps.json", "{'swaps':[{'recipe':'minecraft:torch','result':'minecraft:stick','count':4}]}");
        json("recipe/epoch_added_0.json", "{'type':'minecraft:crafting_shaped','pattern':['A'],"
                + "'key':{'A':{'item':'minecraft:oak_planks'}},'result':{'id':'minecraft:iron_block','count':1}}");
        Path toml = host.world.resolve("serverconfig/epochstages-server.toml");
        String cfg = Files.readString(toml);
        has(cfg, "ownership = \"PLAYER\"");
        has(cfg, "disableVanillaGear = false");

        // The reload brought the edits into force.
        has(host.run("/epochstages grant Steve iron_age"), "requires stage 'stone_age' first");
        has(host.run("setblock 0 50 0 minecraft:iron_ore", "break Steve 0 50 0"), "This ore is locked until you unlock: iron_age");
        has(host.run("give Steve techmod:steel_ingot", "use Steve"), "This is locked until you unlock stage: iron_age");
        has(host.run("tooltip minecraft:iron_ingot"), "Locked: requires stage iron_age");
        has(host.run("tooltip minecraft:bread"), "Disabled: this item can't be used");
        // With vanilla gear no longer disabled, the iron sword's tooltip has no "Disabled" line.
        assertFalse(host.run("tooltip minecraft:iron_sword").contains("Disabled"));
        // Four planks in a 2x2 square is the crafting table recipe, which the iron_age gate
        // blocks.
        has(craft("oak_planks oak_planks - oak_planks oak_planks - - - -"), "result: empty");
        // The torch pattern now yields the swapped result, 4 sticks.
        has(craft("coal - - stick - - - - -"), "result: 4 minecraft:stick");
        // Planks over planks, the stick recipe, is removed, so the output is empty.
        has(craft("oak_planks - - oak_planks - - - - -"), "result: empty");
        // A single plank now matches the added shaped recipe.
        has(craft("oak_planks - - - - - - - -"), "result: 1 minecraft:iron_block");
        // The undone removal left the diamond pickaxe recipe working.
        has(craft("diamond diamond diamond - stick - - stick -"), "result: 1 minecraft:diamond_pickaxe");
        has(host.run("spawn minecraft:zombie 0 64 0"), "was cancelled");
        has(host.run("travel Steve minecraft:the_nether"), "That dimension is locked until you unlock stage: iron_age");

        // A save from a player who isn't an op is dropped.
        host.run("join Alex");
        // The payload carries a "hacked" stage, empty content and team config, and goes straight
        // to the server handler as Alex.
        var none = new EditorContent(List.of(), List.of(), List.of(), List.of(), List.of(), List.of());
        var model = new EditorModel(List.of(new StageDefinition("hacked", "hacked", 0, "", List.of())), none,
                new EditorConfig("team", true), new EditorRecipeEdits(List.of(), List.of(), List.of()));
        NetworkRegistry.handleServerbound(Console.player("Alex"), new SaveEditorPayload(model));
        // None of it lands: no stage file, the TOML keeps PLAYER and the stone_age prerequisite
        // still holds.
        assertNull(file("epochstages/epoch_stages/hacked.json"));
        has(Files.readString(toml), "ownership = \"PLAYER\"");
        has(host.run("/epochstages grant Steve iron_age"), "requires stage 'stone_age' first");
    }
}
