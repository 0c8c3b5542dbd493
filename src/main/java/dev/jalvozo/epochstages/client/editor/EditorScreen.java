/*
 * Keeps an editable copy of the stage model on the client and, on Save & Apply, sends the whole
 * copy to the server in one SaveEditorPayload. The constructor copies stages, gate lists, ores,
 * mod locks, config and staged recipe edits into mutable fields that live as long as the screen.
 * Every tab or button change calls rebuildWidgets, which reruns init, so widgets are thrown away
 * and rebuilt from those fields each time. Most tabs share one icon-grid picker whose callbacks
 * change a list and then rebuild. The RecipeMod tab has its own 3x3 workbench, where press, drag
 * and release share pending-source fields to tell a click (load a recipe) from a drag (move an
 * item). Hit-testing and drawing use the same position helpers, so layout changes belong there.
 */
package dev.jalvozo.epochstages.client.editor;

import com.mojang.blaze3d.platform.InputConstants;

import dev.jalvozo.epochstages.EpochStagesConfig;
import dev.jalvozo.epochstages.client.ClientEditorRecipes;
import dev.jalvozo.epochstages.editor.EditorConfig;
import dev.jalvozo.epochstages.editor.EditorContent;
import dev.jalvozo.epochstages.editor.EditorModLock;
import dev.jalvozo.epochstages.editor.EditorModel;
import dev.jalvozo.epochstages.editor.EditorOre;
import dev.jalvozo.epochstages.editor.EditorRecipeAdd;
import dev.jalvozo.epochstages.editor.EditorRecipeEdits;
import dev.jalvozo.epochstages.editor.EditorRecipeSwap;
import dev.jalvozo.epochstages.gate.StageGates;
import dev.jalvozo.epochstages.network.RecipeSnapshot;
import dev.jalvozo.epochstages.network.SaveEditorPayload;
import dev.jalvozo.epochstages.stage.StageDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Full in-game editor, sectioned by tabs so no single panel holds everything.
 *
 * <p>Two picker styles: a text-query list ({@link #setupPicker}) and a
 * click-to-assign icon grid ({@link #setupIconPicker}).
 */
public class EditorScreen extends Screen {

    // Tab buttons, two rows.
    private static final String[] ROW1 = {"Stages", "Items", "Recipes", "Mobs", "Dimensions"};
    /**
     * The tab names also serve as the keys matched by init's switch and by the string checks in
     * the mouse and render methods, so renaming a label means changing every one of those checks
     * too.
     */
    private static final String[] ROW2 = {"Ores", "Mods", "Blocked", "RecipeMod", "Config"};
    /**
     * Vertical layout bands: the stage selector and the search boxes sit at y 46, and scoped tab
     * content starts at y 70.
     */
    private static final int SELECTOR_Y = 46;
    private static final int CONTENT_TOP = 70;
    private static final int ROW_H = 12;
    /**
     * Cap on both the text-suggestion list and the filtered icon grid, so an empty query over a
     * large registry still stops after 2000 entries.
     */
    private static final int MAX_MATCHES = 2000;
    /**
     * Sixteen rows of ROW_H give a 192-pixel suggestion area, used both by the click hit-test and
     * by the scroll clamp.
     */
    private static final int VISIBLE_SUGGEST = 16;

    // Edited model, sent via the SaveEditorPayload on save.
    private final List<StageDefinition> stages = new ArrayList<>();
    /**
     * Shared by the Items and Blocked tabs. Blocked entries are plain gates whose stage is
     * EpochStagesConfig.DISABLED_STAGE, so both tabs write to this one list.
     */
    private final List<StageGates.ItemGate> items = new ArrayList<>();
    private final List<StageGates.ItemGate> recipes = new ArrayList<>();
    private final List<StageGates.ItemGate> mobs = new ArrayList<>();
    private final List<StageGates.ItemGate> dimensions = new ArrayList<>();
    private final List<EditorOre> ores = new ArrayList<>();
    private final List<EditorModLock> modLocks = new ArrayList<>();

    /**
     * Name of the open tab, compared by string equality throughout. A tab button sets it and then
     * rebuilds.
     */
    private String tab = "Stages";
    /**
     * Id of the stage that the scoped tabs edit. It is null only when no stages exist, and those
     * tabs then add no picker.
     */
    private String selected;

    // Global config (Config tab).
    private String cfgOwnership = "global";
    /**
     * Config values start at these defaults and are replaced only when the model carries a
     * non-null EditorConfig.
     */
    private boolean cfgDisableGear = true;

    // Edit boxes (their text is read at click time; only the ore substitutes keep a responder).
    private EditBox box1, box2, box3;
    /**
     * Holds the ore substitute text between rebuilds, because box2 and box3 are created again on
     * every init.
     */
    private String oreSubBlock = "", oreSubDrop = "";

    // Picker (text-query list).
    private String query = "";
    private List<String> candidatePool = List.of();
    /**
     * Values hidden from the text suggestions, usually the ones already assigned.
     */
    private Set<String> excluded = Set.of();
    private final List<String> suggestions = new ArrayList<>();
    /**
     * Non-null only after setupPicker has run in the current init. init sets it back to null,
     * which turns off suggestion clicks, scrolling and drawing on every other tab.
     */
    private Consumer<String> onPick;
    private int suggestX, suggestY, suggestScroll;

    // Token rows drawn in the left column.
    private List<StageGates.ItemGate> renderTokens; // null = none

    /**
     * Copies each list from the model into this screen's own lists, so edits made here stay local
     * until save. A null config or null recipe-edit block leaves the defaults in place. The
     * session lists declared further down already exist here, because field initializers run
     * before the constructor body. Filling gridIds with "" matters because the drag code calls
     * isEmpty on its cells. The first stage starts out selected.
     */
    public EditorScreen(EditorModel model) {
        super(Component.literal("EpochStages Editor"));
        stages.addAll(model.stages());
        EditorContent c = model.content();
        items.addAll(c.items());
        recipes.addAll(c.recipes());
        mobs.addAll(c.mobs());
        dimensions.addAll(c.dimensions());
        ores.addAll(c.ores());
        modLocks.addAll(c.modLocks());
        EditorConfig ec = model.config();
        if (ec != null) {
            cfgOwnership = ec.ownership();
            cfgDisableGear = ec.disableVanillaGear();
        }
        EditorRecipeEdits re = model.recipeEdits();
        if (re != null) {
            removedRecipes.addAll(re.removed());
            addedRecipes.addAll(re.added());
            recipeSwaps.addAll(re.swaps());
        }
        Arrays.fill(gridIds, "");
        if (!stages.isEmpty()) selected = stages.get(0).id();
    }

    @Override
    protected void init() {
        // rebuildWidgets calls init again, so the picker state of the previous layout is cleared
        // here, and each tab setup turns on only the mode it uses.
        renderTokens = null;
        onPick = null;
        iconMode = false;
        suggestions.clear();
        addTabRow(ROW1, 6);
        addTabRow(ROW2, 24);
        // Save/Apply and Done kept together at the bottom.
        addRenderableWidget(Button.builder(Component.literal("Save & Apply"), b -> save())
            .bounds(width / 2 - 154, height - 24, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
            .bounds(width / 2 + 4, height - 24, 150, 20).build());

        // Items and Blocked both edit the items list and hide every item token assigned to any
        // stage, so an item can be gated only once overall. Recipes, Mobs and Dimensions hide only
        // the tokens already in their own list. The icon lambdas run later, for assigned rows
        // only.
        switch (tab) {
            case "Stages" -> initStagesTab();
            case "Items" -> initIconGateTab(items, itemPool(), assignedItemTokens(),
                t -> stackFor(t), "search item…");
            case "Recipes" -> initIconGateTab(recipes, recipePool(), tokensOf(recipes),
                t -> recipeResultStack(t), "search recipe…");
            case "Mobs" -> initIconGateTab(mobs, mobPool(), tokensOf(mobs),
                t -> spawnEggStack(t), "search mob…");
            case "Dimensions" -> initIconGateTab(dimensions, dimPool(), tokensOf(dimensions),
                t -> new ItemStack(Items.COMPASS), "search dimension…");
            case "Ores" -> initOresTab();
            case "Mods" -> initModsTab();
            case "Blocked" -> initIconGateTab(items, itemPool(), assignedItemTokens(),
                t -> stackFor(t), "search item to block…");
            case "RecipeMod" -> initRecipeEditor();
            case "Config" -> initConfigTab();
            default -> { }
        }
    }

    /**
     * Each tab button is 88 wide on a 92-pixel step, so five buttons span x 6 to 466. Switching
     * tabs clears the query so the new search box starts empty, and the current tab's label is
     * shown in brackets.
     */
    private void addTabRow(String[] row, int y) {
        int tx = 6;
        for (String t : row) {
            String label = t.equals(tab) ? "[" + t + "]" : t;
            addRenderableWidget(Button.builder(Component.literal(label), b -> {
                tab = t;
                query = "";
                rebuildWidgets();
            }).bounds(tx, y, 88, 18).build());
            tx += 92;
        }
    }

    // --- Stages tab --------------------------------------------------------

    private void initStagesTab() {
        // Each stage row takes 20 pixels: a select button that marks the current stage with "> "
        // and an "x" that removes the stage. The new-stage box goes under the last row.
        int y = CONTENT_TOP;
        for (StageDefinition stage : stages) {
            String id = stage.id();
            addRenderableWidget(Button.builder(
                    Component.literal((id.equals(selected) ? "> " : "") + stage.resolvedName()),
                    b -> { selected = id; rebuildWidgets(); })
                .bounds(12, y, 150, 18).build());
            addRenderableWidget(Button.builder(Component.literal("x"), b -> removeStage(id))
                .bounds(166, y, 18, 18).build());
            y += 20;
        }
        box1 = edit(12, y + 4, 120, "new_stage_id");
        addRenderableWidget(Button.builder(Component.literal("Add stage"), b -> addStage())
            .bounds(136, y + 3, 70, 18).build());

        // Prerequisites of the selected stage.
        StageDefinition def = find(selected);
        // The prerequisite column starts at the screen's horizontal middle plus 10. Each row here
        // holds only an "x" button, and the render method draws the id text at x + 22 on the same
        // 20-pixel step so the label lines up beside its button.
        int px = width / 2 + 10, py = CONTENT_TOP;
        if (def != null) {
            for (String req : def.requires()) {
                addRenderableWidget(Button.builder(Component.literal("x"), b -> removePrereq(def, req))
                    .bounds(px, py, 18, 18).build());
                py += 20;
            }
            box2 = edit(px, py + 4, 130, "required stage id");
            addRenderableWidget(Button.builder(Component.literal("Add req"), b -> addPrereq(def))
                .bounds(px + 134, py + 3, 60, 18).build());
        }
    }

    // --- JEI-style icon-grid tabs (Items, Blocked, Mobs, Dimensions, Recipes) ---
    // A token-based JEI browser: left list of what's assigned (click = remove),
    // a search box, and a scrollable grid of pickable candidates — JEI's look
    // without depending on JEI's API.

    /** A pickable token and its icon. */
    private record IconEntry(String token, ItemStack icon) { }

    private boolean iconMode = false;
    private List<IconEntry> iconPool = List.of();
    private List<IconEntry> iconFiltered = List.of();
    private int iconScroll = 0;
    private List<IconEntry> iconAssigned = List.of();
    private int iconAssignedScroll = 0;
    private int iconAssignedY = CONTENT_TOP;
    private Consumer<String> iconOnPick;
    private Consumer<String> iconRemove;
    private Set<String> iconExclude = Set.of();
    private List<IconEntry> itemPoolCache, mobPoolCache, blockPoolCache, modPoolCache;
    private Map<String, ItemStack> recipeResultMap;
    private Map<String, ItemStack> modRepMap;

    /** Generic stage scope: left = assigned token list (click to delete),
     *  right = JEI icon pick grid that appends to {@code list}. */
    private void initIconGateTab(List<StageGates.ItemGate> list, List<IconEntry> pool, Set<String> exclude,
                                 Function<String, ItemStack> iconFor, String hint) {
        // Blocked ignores the selection: it forces the disabled stage and has no Prev/Next
        // selector. A pick appends a gate with an empty third field. Removal matches both stage
        // and token, so the same token under another stage stays, while every copy under this
        // stage goes.
        boolean blocked = "Blocked".equals(tab);
        if (!blocked && selected == null) return;
        String stage = blocked ? EpochStagesConfig.DISABLED_STAGE : selected; // Blocked = same picker, stage forced
        if (!blocked) addStageSelector();
        List<IconEntry> assigned = new ArrayList<>();
        for (StageGates.ItemGate gate : list) {
            if (gate.stage().equals(stage)) assigned.add(new IconEntry(gate.token(), iconFor.apply(gate.token())));
        }
        setupIconPicker(pool, exclude, assigned, CONTENT_TOP,
                token -> { list.add(new StageGates.ItemGate(token, stage, "")); rebuildWidgets(); },
                token -> { list.removeIf(g -> g.stage().equals(stage) && g.token().equals(token)); rebuildWidgets(); },
                hint);
    }

    /**
     * The two substitute boxes sit at y 70 and 92, so the assigned list starts lower, at 118,
     * below them. Ore blocks already used by any stage are hidden from the grid.
     */
    private void initOresTab() {
        if (selected == null) return;
        addStageSelector();
        box2 = edit(12, CONTENT_TOP, 150, "substitute block (coal_ore)");
        box3 = edit(12, 92, 150, "substitute drop (coal)");
        // Widgets are recreated on each rebuild, so the substitutes are put back into the new boxes.
        box2.setValue(oreSubBlock); box2.setResponder(v -> oreSubBlock = v);
        box3.setValue(oreSubDrop); box3.setResponder(v -> oreSubDrop = v);
        // Assigned rows show the ore block's icon; the substitutes are read from the boxes when picking.
        List<IconEntry> assigned = new ArrayList<>();
        for (EditorOre ore : ores) {
            if (ore.stage().equals(selected)) {
                assigned.add(new IconEntry(ore.oreToken(), stackFor(ore.oreToken())));
            }
        }
        // The substitutes are read from the boxes at the moment of the click, trimmed; empty text
        // is accepted and stored as given.
        setupIconPicker(blockPool(), oreTokens(), assigned, 118,
                token -> { ores.add(new EditorOre(selected, token,
                            box2.getValue().trim(), box3.getValue().trim())); rebuildWidgets(); },
                token -> { ores.removeIf(o -> o.stage().equals(selected) && o.oreToken().equals(token)); rebuildWidgets(); },
                "search ore block…");
    }

    /**
     * The assigned list flattens every lock of the selected stage into one row per mod. Each pick
     * adds a new lock holding that single namespace with empty exception lists. Namespaces locked
     * by any stage are hidden from the grid.
     */
    private void initModsTab() {
        if (selected == null) return;
        addStageSelector();
        List<IconEntry> assigned = new ArrayList<>();
        for (EditorModLock lock : modLocks) {
            if (lock.stage().equals(selected)) {
                for (String mod : lock.mods()) assigned.add(new IconEntry(mod, modRepStack(mod)));
            }
        }
        setupIconPicker(modPool(), assignedMods(), assigned, CONTENT_TOP,
                ns -> { modLocks.add(new EditorModLock(selected, List.of(ns),
                            new ArrayList<>(), new ArrayList<>())); rebuildWidgets(); },
                ns -> { removeModFromStage(selected, ns); rebuildWidgets(); },
                "search mod…");
    }

    /**
     * Rebuilds the lock list. In each lock of this stage that names the namespace, the first
     * occurrence is removed and the exception lists are kept; a lock left with no mods is dropped.
     * For example, [a, b] minus a becomes [b], while [a] minus a disappears. Locks of other stages
     * are copied unchanged.
     */
    private void removeModFromStage(String stage, String ns) {
        List<EditorModLock> rebuilt = new ArrayList<>();
        for (EditorModLock lock : modLocks) {
            if (lock.stage().equals(stage) && lock.mods().contains(ns)) {
                List<String> remaining = new ArrayList<>(lock.mods());
                remaining.remove(ns);
                if (!remaining.isEmpty()) {
                    rebuilt.add(new EditorModLock(lock.stage(), remaining,
                        lock.exceptItems(), lock.exceptRecipes()));
                }
            } else rebuilt.add(lock);
        }
        modLocks.clear();
        modLocks.addAll(rebuilt);
    }

    /**
     * Ownership cycles global, player, team, then back to global; any other stored value also goes
     * to global. Each click rebuilds the widgets so the button labels show the new state.
     */
    private void initConfigTab() {
        addRenderableWidget(Button.builder(Component.literal("Ownership: " + cfgOwnership),
            b -> { cfgOwnership = switch (cfgOwnership) {
                case "global" -> "player"; case "player" -> "team"; default -> "global"; };
                rebuildWidgets(); })
            .bounds(12, CONTENT_TOP, 220, 20).build());
        addRenderableWidget(Button.builder(
                Component.literal("Disable vanilla gear: " + (cfgDisableGear ? "ON" : "OFF")),
                b -> { cfgDisableGear = !cfgDisableGear; rebuildWidgets(); })
            .bounds(12, 96, 220, 20).build());
    }

    // --- Recipe Editor tab -------------------------------------------------
    // One surface: CLICK an item in the palette to LOAD its recipe(s) into the
    // workbench (< / > cycles them; shaped recipes fill the grid by shape,
    // shapeless ones fill it in order). DRAG edits the grid. The buttons COMMIT
    // the workbench: "Add recipe" (new recipe), "Set as swap" (replace the loaded
    // recipe's output), or "Remove" (the loaded recipe). Every action is STAGED
    // into the session list below; Save & Apply sends it.

    private boolean recipeInited = false;          // one-time workbench defaults
    /**
     * palettePool holds every recipe result item; paletteFiltered is its query-matched subset, and
     * the palette indexes refer to it.
     */
    private List<Item> palettePool = List.of();
    private List<Item> paletteFiltered = List.of();
    private int paletteScroll = 0;
    /**
     * The grid is stored row-major (cell = row * 3 + col), and "" marks an empty cell.
     */
    private final String[] gridIds = new String[9];
    private String resultId = "";
    /**
     * The output count stays between 1 and 99 through the buttons, the scroll wheel and
     * decodeLoaded.
     */
    private int resultCount = 1;
    private String loadedItemId = null;            // palette item whose recipes are loaded
    /**
     * The recipes producing loadedItemId, sorted by id. loadedIndex picks one of them and is
     * always read through floorMod.
     */
    private List<RecipeSnapshot> loadedRecipes = List.of();
    private int loadedIndex = 0;
    private String carriedId = null;               // not-null only while dragging
    private double carriedX, carriedY, pressX, pressY;
    private enum DragSource { NONE, PALETTE, GRID, RESULT }
    /**
     * Set on a left press. pendingIndex is a grid cell, a position in paletteFiltered, or 9 for
     * the result slot, and it stays -1 when nothing was pressed.
     */
    private DragSource pendingSource = DragSource.NONE;
    private int pendingIndex = -1;
    private boolean dragging = false;
    private int editsScroll = 0;
    private boolean addShaped = true;              // shaped/shapeless for the next ADD
    private String statusMsg = "";

    // 3x3 grid + result (AE2-style), palette on the right.
    private int gridX() { return 12; }
    /**
     * With CELL 18, the grid occupies x 12 to 66 and y 84 to 138. The arrow sits at x 74, the
     * result cell at x 96 in line with the middle row (y 102), and the loaded-item strip at y 150.
     */
    private int gridY() { return CONTENT_TOP + 14; }
    private int arrowX() { return gridX() + 3 * CELL + 8; }
    private int resultX() { return arrowX() + 22; }
    private int resultY() { return gridY() + CELL; }
    private int stripY() { return gridY() + 3 * CELL + 12; } // loaded-item strip

    private static final int CELL = 18;
    private static final int PAL_COLS = 9;
    /**
     * The palette is anchored 176 pixels from the right edge and is nine 18-pixel columns wide
     * (162 px). Its row count fills the height between y 70 and 30 pixels above the bottom, at
     * least one row; a 480-high screen gives (480 - 100) / 18 = 21 rows.
     */
    private int palX() { return width - 170 - 6; }
    private int palY() { return CONTENT_TOP; }
    private int palViewW() { return PAL_COLS * CELL; }
    private int palRows() { return Math.max(1, (height - 30 - palY()) / CELL); }
    private int palViewH() { return palRows() * CELL; }
    private int editsX() { return 8; }
    /**
     * The staged-edits list starts 60 pixels under the loaded strip (y 210) and shows as many
     * 18-pixel rows as fit above the bottom margin, at least one.
     */
    private int editsY() { return stripY() + 60; }
    private int editsW() { return 160; }
    private int editsVis() { return Math.max(1, (height - 30 - editsY()) / CELL); }

    /**
     * The workbench defaults are applied once per screen instance, so the grid, result and loaded
     * recipes survive the rebuilds caused by buttons and tab switches. The palette pool is also
     * built only once, but the filter is rerun on every init because the query may have been
     * cleared.
     */
    private void initRecipeEditor() {
        if (!recipeInited) {
            Arrays.fill(gridIds, "");
            resultId = "";
            resultCount = 1;
            loadedItemId = null; loadedRecipes = List.of(); loadedIndex = 0;
            paletteScroll = 0;
            recipeInited = true;
        }
        resetCarry();
        if (!paletteBuilt) { buildPalettePool(); paletteBuilt = true; }
        recomputePalette();

        String hint = "search items…";
        EditBox search = new EditBox(font, palX(), SELECTOR_Y, palViewW(), 18, Component.literal(hint));
        search.setHint(Component.literal(hint));
        search.setMaxLength(256);
        search.setValue(query);
        // A new query resets the scroll so it cannot point past the end of a shorter filtered list.
        search.setResponder(s -> { query = s; recomputePalette(); paletteScroll = 0; });
        addRenderableWidget(search);

        // Workbench actions, right of the result.
        int bx = resultX() + 80;
        addRenderableWidget(Button.builder(Component.literal(addShaped ? "Shaped" : "Shapeless"),
                b -> { addShaped = !addShaped; rebuildWidgets(); })
            .bounds(bx, gridY(), 84, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Add recipe"), b -> commitAdd())
            .bounds(bx, gridY() + 22, 84, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Set as swap"), b -> commitSwap())
            .bounds(bx, gridY() + 44, 84, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Clear"), b -> clearWorkbench())
            .bounds(bx, gridY() + 66, 84, 18).build());
        // Both count buttons clamp to 1..99 without a rebuild; the count label and the result
        // stack are redrawn from resultCount every frame.
        addRenderableWidget(Button.builder(Component.literal("-"), b -> resultCount = Math.max(1, resultCount - 1))
            .bounds(resultX() + CELL + 4, resultY(), 16, 16).build());
        addRenderableWidget(Button.builder(Component.literal("+"), b -> resultCount = Math.min(99, resultCount + 1))
            .bounds(resultX() + CELL + 44, resultY(), 16, 16).build());

        if (loadedItemId != null) {
            // The controls for the loaded recipes sit 28 pixels under the strip. The cycle arrows
            // and "Rem all" appear only with two or more recipes, and "Remove" appears with at
            // least one.
            int cy = stripY() + 28;
            if (loadedRecipes.size() > 1) {
                addRenderableWidget(Button.builder(Component.literal("<"), b -> cycleLoaded(-1))
                    .bounds(12, cy, 16, 16).build());
                addRenderableWidget(Button.builder(Component.literal(">"), b -> cycleLoaded(1))
                    .bounds(30, cy, 16, 16).build());
            }
            if (!loadedRecipes.isEmpty()) {
                addRenderableWidget(Button.builder(Component.literal("Remove"), b -> removeLoaded(false))
                    .bounds(50, cy, 64, 16).build());
                if (loadedRecipes.size() > 1) {
                    addRenderableWidget(Button.builder(Component.literal("Rem all"), b -> removeLoaded(true))
                        .bounds(118, cy, 52, 16).build());
                }
            }
        }
    }

    private boolean paletteBuilt = false;

    /**
     * Gathers each distinct result item from all synced recipe snapshots. The insertion-ordered
     * set removes repeats, and the list is then sorted by registry id text. Results that resolve
     * to null or to air are skipped.
     */
    private void buildPalettePool() {
        LinkedHashSet<Item> seen = new LinkedHashSet<>();
        for (RecipeSnapshot s : ClientEditorRecipes.all()) {
            Item it = itemById(s.resultId());
            if (it != null && it != Items.AIR) seen.add(it);
        }
        List<Item> pool = new ArrayList<>(seen);
        pool.sort(Comparator.comparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()));
        palettePool = pool;
    }

    private void recomputePalette() {
        // The lower-cased, trimmed query is matched as a substring of either the registry id or
        // the lower-cased display name. For example, "Iron" becomes "iron", which matches
        // minecraft:iron_ingot.
        String q = query.toLowerCase().trim();
        List<Item> out = new ArrayList<>();
        for (Item it : palettePool) {
            String id = BuiltInRegistries.ITEM.getKey(it).toString();
            if (q.isEmpty() || id.contains(q) || hoverName(it).toLowerCase().contains(q)) out.add(it);
        }
        paletteFiltered = out;
    }

    private static String hoverName(Item it) {
        return new ItemStack(it).getHoverName().getString();
    }

    /** Load an item's recipe(s) into the workbench. */
    private void loadItem(Item it) {
        // Loading always restarts at the first recipe. The rebuild is what adds or removes the
        // cycle and remove buttons for the new recipe count.
        loadedItemId = idOf(it);
        loadedRecipes = recipesProducing(it);
        loadedIndex = 0;
        decodeLoaded();
        statusMsg = loadedRecipes.isEmpty()
            ? "no recipe for " + loadedItemId + " — drag ingredients to ADD"
            : loadedRecipes.size() + " recipe(s) — < > to pick, then Remove / Set as swap";
        rebuildWidgets();
    }

    /** Every recipe that produces {@code target}, sorted by recipe id. */
    private List<RecipeSnapshot> recipesProducing(Item target) {
        // Scans every snapshot and compares result ids as text. Sorting by recipe id keeps the
        // order the same from call to call, which matters because the swap and remove actions look
        // recipes up by loadedIndex.
        String targetId = idOf(target);
        List<RecipeSnapshot> out = new ArrayList<>();
        for (RecipeSnapshot s : ClientEditorRecipes.all()) {
            if (s.resultId().equals(targetId)) out.add(s);
        }
        out.sort(Comparator.comparing(RecipeSnapshot::id));
        return out;
    }

    /** Decode the currently-selected loaded recipe into the grid + result, setting the shaped flag. */
    private void decodeLoaded() {
        // The result falls back to the loaded item with count 1, so even an item with no recipes
        // leaves its id in the result slot.
        Arrays.fill(gridIds, "");
        resultId = loadedItemId == null ? "" : loadedItemId;
        resultCount = 1;
        if (loadedRecipes.isEmpty()) return;
        RecipeSnapshot s = loadedRecipes.get(Math.floorMod(loadedIndex, loadedRecipes.size()));
        // A snapshot with an empty result id keeps the fallback, and a count below 1 is raised to
        // 1.
        if (!s.resultId().isEmpty()) { resultId = s.resultId(); resultCount = Math.max(1, s.count()); }
        List<String> ings = s.ingredients();
        // Shaped ingredients are laid out row-major at the recipe's own width and copied into the
        // same row and column of the 3x3 grid. A 2x2 list [a, b, c, d] lands in cells 0, 1, 3 and
        // 4. Anything past three rows or columns, or past the end of the list, is ignored.
        // Shapeless recipes fill the first nine cells in order. The shaped flag follows the loaded
        // recipe, so a later Add keeps its kind.
        if (s.shaped()) {
            int w = s.width(), ht = s.height();
            for (int rr = 0; rr < ht && rr < 3; rr++) {
                for (int cc = 0; cc < w && cc < 3; cc++) {
                    int src = rr * w + cc;
                    if (src < ings.size()) gridIds[rr * 3 + cc] = ings.get(src);
                }
            }
            addShaped = true;
        } else {
            for (int i = 0; i < ings.size() && i < 9; i++) gridIds[i] = ings.get(i);
            addShaped = false;
        }
    }

    private void cycleLoaded(int dir) {
        if (loadedRecipes.isEmpty()) return;
        // Wraps in both directions: index 0 with dir -1 and three recipes gives floorMod(-1, 3) =
        // 2.
        loadedIndex = Math.floorMod(loadedIndex + dir, loadedRecipes.size());
        decodeLoaded();
        rebuildWidgets();
    }

    /** Commit the workbench as a NEW recipe, staged into the session (not sent yet). */
    private void commitAdd() {
        // A shaped add keeps all nine entries, empty strings included, so the position of each
        // ingredient is kept. A shapeless add drops the empty cells. The clone gives the staged
        // recipe its own array, so later grid edits cannot change it. An all-empty grid is
        // rejected in both cases: a shapeless list with nothing in it also passes allMatch. The
        // same recipe can be staged more than once.
        if (resultId.isEmpty()) { statusMsg = "set a result item first (drag onto the result slot)"; return; }
        List<String> ings = addShaped
            ? Arrays.asList(gridIds.clone())
            : Arrays.stream(gridIds).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        if (ings.stream().allMatch(String::isEmpty)) { statusMsg = "add at least one ingredient to the grid"; return; }
        addedRecipes.add(new EditorRecipeAdd(addShaped, resultId, resultCount, ings));
        statusMsg = "added recipe -> " + resultId + " x" + resultCount;
    }

    /** Stage a SWAP of the LOADED recipe's output to the workbench result. Needs a loaded recipe. */
    private void commitSwap() {
        if (loadedItemId == null || loadedRecipes.isEmpty()) {
            statusMsg = "click an item first to pick which recipe to swap";
            return;
        }
        if (resultId.isEmpty()) { statusMsg = "drag the new output onto the result slot"; return; }
        // The swap targets whichever loaded recipe is shown, and repeated swaps of the same recipe
        // each add a new entry.
        String recipeId = loadedRecipes.get(Math.floorMod(loadedIndex, loadedRecipes.size())).id();
        recipeSwaps.add(new EditorRecipeSwap(recipeId, resultId, resultCount));
        statusMsg = "swap: " + recipeId + " -> " + resultId + " x" + resultCount;
    }

    /** Remove the loaded recipe (current) or all of them; recorded into removedRecipes (staged). */
    private void removeLoaded(boolean all) {
        // Removals go through addRemoved, so staging a recipe that is already staged for removal
        // adds nothing.
        if (loadedRecipes.isEmpty()) return;
        if (all) {
            for (RecipeSnapshot h : loadedRecipes) addRemoved(h.id());
            statusMsg = "removed all " + loadedRecipes.size() + " recipe(s) for " + loadedItemId;
        } else {
            String id = loadedRecipes.get(Math.floorMod(loadedIndex, loadedRecipes.size())).id();
            addRemoved(id);
            statusMsg = "removed " + id;
        }
    }

    /** Right-click palette: remove the producer's recipe. Multiple -> open + ask; one -> action. */
    private void resolveRemove(Item it) {
        // A single producer is staged for removal at once, without loading it. With several, the
        // item is loaded so one can be picked, and the status set afterwards replaces the one
        // loadItem wrote; it is read at draw time, so the later text is what appears.
        List<RecipeSnapshot> rs = recipesProducing(it);
        if (rs.isEmpty()) { statusMsg = "no recipe for " + idOf(it); return; }
        if (rs.size() == 1) { addRemoved(rs.get(0).id()); statusMsg = "removed " + rs.get(0).id(); return; }
        loadItem(it); // open the picker so the user chooses which to remove
        statusMsg = rs.size() + " recipes — pick with < > then Remove, or Rem all";
    }

    /**
     * The three session lists. The staged-edits list shows removes first, then swaps, then adds,
     * and totalEdits, undoEdit, editRowAt and the renderer all depend on that order.
     */
    private final List<String> removedRecipes = new ArrayList<>();
    private final List<EditorRecipeAdd> addedRecipes = new ArrayList<>();
    private final List<EditorRecipeSwap> recipeSwaps = new ArrayList<>();

    /**
     * Keeps the removal list free of repeats.
     */
    private void addRemoved(String id) { if (!removedRecipes.contains(id)) removedRecipes.add(id); }

    /**
     * Empties the grid and result and forgets the loaded item; the rebuild then drops the
     * loaded-recipe buttons.
     */
    private void clearWorkbench() {
        Arrays.fill(gridIds, "");
        resultId = ""; resultCount = 1;
        loadedItemId = null; loadedRecipes = List.of(); loadedIndex = 0;
        statusMsg = "";
        rebuildWidgets();
    }

    /**
     * Row count of the staged-edits list, across all three lists.
     */
    private int totalEdits() { return removedRecipes.size() + recipeSwaps.size() + addedRecipes.size(); }

    /** Edit the session log live (click / right-click a staged row to undo). Nothing is sent until Save & Apply. */
    private void undoEdit(int row) {
        // Maps a flat row into the three lists in display order. With 2 removes, 1 swap and 3
        // adds, row 4 becomes 4 - 2 = 2, then 2 - 1 = 1, which removes addedRecipes entry 1. The
        // int argument selects List.remove(int index), not removal by value.
        if (row < 0) return;
        if (row < removedRecipes.size()) { removedRecipes.remove(row); return; }
        row -= removedRecipes.size();
        if (row < recipeSwaps.size()) { recipeSwaps.remove(row); return; }
        row -= recipeSwaps.size();
        if (row < addedRecipes.size()) addedRecipes.remove(row);
    }

    /**
     * Ends any press or drag: nothing is carried and no source is armed.
     */
    private void resetCarry() { carriedId = null; dragging = false; pendingSource = DragSource.NONE; pendingIndex = -1; }

    private int gridCellAt(double mx, double my) {
        // Tests each cell's 18-pixel square, using half-open bounds so a shared edge belongs to
        // one cell. For example, (40, 100) falls in column (40 - 12) / 18 = 1 and row (100 - 84) /
        // 18 = 0, so cell 1.
        for (int i = 0; i < 9; i++) {
            int x = gridX() + (i % 3) * CELL, y = gridY() + (i / 3) * CELL;
            if (mx >= x && mx < x + CELL && my >= y && my < y + CELL) return i;
        }
        return -1;
    }

    private boolean inResultCell(double mx, double my) {
        return mx >= resultX() && mx < resultX() + CELL && my >= resultY() && my < resultY() + CELL;
    }

    private boolean inPalette(double mx, double my) {
        return mx >= palX() && mx < palX() + palViewW() && my >= palY() && my < palY() + palViewH();
    }

    private int paletteIdxAt(double mx, double my) {
        if (!inPalette(mx, my)) return -1;
        // Turns the cursor position into a row and column inside the view, then adds the scrolled
        // rows. With scroll 2, row 1 and column 3, the index is (2 + 1) * 9 + 3 = 30. Positions
        // past the end of the filtered list return -1.
        int col = (int) ((mx - palX()) / CELL), row = (int) ((my - palY()) / CELL);
        int idx = (paletteScroll + row) * PAL_COLS + col;
        return (col >= 0 && col < PAL_COLS && idx >= 0 && idx < paletteFiltered.size()) ? idx : -1;
    }

    private boolean inEditsList(double mx, double my) {
        return mx >= editsX() && mx < editsX() + editsW() && my >= editsY() && my < editsY() + editsVis() * CELL;
    }

    private int editRowAt(double mx, double my) {
        if (!inEditsList(mx, my)) return -1;
        // Adds the list's scroll offset to the visible row under the cursor; rows past the last
        // staged edit return -1.
        int r = editsScroll + (int) ((my - editsY()) / CELL);
        return r < totalEdits() ? r : -1;
    }

    private int maxPaletteScroll() {
        // Rounds up to whole rows: 100 items make (100 + 8) / 9 = 12 rows, so with 21 visible rows
        // the maximum scroll is 0.
        int rows = (paletteFiltered.size() + PAL_COLS - 1) / PAL_COLS;
        return Math.max(0, rows - palRows());
    }
    /**
     * Largest scroll offset that still fills the visible staged-edit rows, never below 0.
     */
    private int maxEditsScroll() { return Math.max(0, totalEdits() - editsVis()); }

    // --- Icon-grid picker --------------------------------------------------

    private void setupIconPicker(List<IconEntry> pool, Set<String> exclude, List<IconEntry> assigned,
                                 int assignedY, Consumer<String> onPick, Consumer<String> onRemove,
                                 String hint) {
        // Stores the data and callbacks in fields that the click, scroll and render code read. The
        // assigned scroll goes back to 0 on every setup, since every pick or removal rebuilds the
        // widgets. The search box uses the palette's x and width one band higher, and gets the
        // initial focus so typing filters at once.
        iconMode = true;
        iconPool = pool;
        iconExclude = exclude;
        iconAssigned = assigned;
        iconAssignedY = assignedY;
        iconOnPick = onPick;
        iconRemove = onRemove;
        iconAssignedScroll = 0;

        EditBox search = new EditBox(font, palX(), SELECTOR_Y, palViewW(), 18, Component.literal(hint));
        search.setHint(Component.literal(hint));
        search.setMaxLength(256);
        search.setValue(query);
        search.setResponder(s -> { query = s; recomputeIcons(); });
        addRenderableWidget(search);
        recomputeIcons();
        setInitialFocus(search);
    }

    private void recomputeIcons() {
        // Excluded tokens are skipped before matching. A candidate matches on its token or on the
        // display name of a non-empty icon. The scan stops at MAX_MATCHES, and the grid scroll
        // returns to the top for each new query.
        String q = query.toLowerCase().trim();
        List<IconEntry> out = new ArrayList<>();
        for (IconEntry e : iconPool) {
            if (iconExclude.contains(e.token())) continue;
            if (q.isEmpty() || e.token().toLowerCase().contains(q)
                || (!e.icon().isEmpty() && e.icon().getHoverName().getString().toLowerCase().contains(q))) {
                out.add(e);
                if (out.size() >= MAX_MATCHES) break;
            }
        }
        iconFiltered = out;
        iconScroll = 0;
    }

    private int iconCandIdxAt(double mx, double my) {
        // Uses the same area and index rule as the recipe palette, but over the icon list and its
        // own scroll offset.
        if (!inPalette(mx, my)) return -1;
        int col = (int) ((mx - palX()) / CELL), row = (int) ((my - palY()) / CELL);
        int idx = (iconScroll + row) * PAL_COLS + col;
        return (col >= 0 && col < PAL_COLS && idx >= 0 && idx < iconFiltered.size()) ? idx : -1;
    }

    /**
     * Number of 18-pixel assigned rows that fit between the list's top and 30 pixels above the
     * bottom, at least one.
     */
    private int assignedVis() { return Math.max(1, (height - 30 - iconAssignedY) / CELL); }

    private int assignedRowAt(double mx, double my) {
        // The assigned list's hit band runs from x 8 to 20 pixels left of the grid, and height
        // comes from assignedVis; rows past the end return -1.
        if (mx < 8 || mx > palX() - 20 || my < iconAssignedY || my >= iconAssignedY + assignedVis() * CELL) return -1;
        int r = iconAssignedScroll + (int) ((my - iconAssignedY) / CELL);
        return r < iconAssigned.size() ? r : -1;
    }

    private int maxIconScroll() {
        int rows = (iconFiltered.size() + PAL_COLS - 1) / PAL_COLS;
        return Math.max(0, rows - palRows());
    }
    private int maxAssignedScroll() { return Math.max(0, iconAssigned.size() - assignedVis()); }

    /** Icon-grid clicks: returns true when handled. */
    private boolean iconMouseClicked(double mx, double my, int button) {
        // Only the left button counts. The assigned list is checked before the grid. Both
        // callbacks rebuild the widgets, which rebuilds iconAssigned and iconFiltered from the
        // edited lists.
        if (button != 0) return false;
        // Assigned list (left) — click removes.
        int ai = assignedRowAt(mx, my);
        if (ai >= 0 && iconRemove != null) {
            iconRemove.accept(iconAssigned.get(ai).token());
            return true;
        }
        // Candidate grid (right) — click adds.
        int ci = iconCandIdxAt(mx, my);
        if (ci >= 0 && iconOnPick != null) {
            iconOnPick.accept(iconFiltered.get(ci).token());
            return true;
        }
        return false;
    }

    /** Renders the assigned token list (left) and the JEI icon grid (right). */
    private void renderIconPicker(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Left: assigned list.
        g.text(font, "Assigned (click to remove):", 8, iconAssignedY - 11, 0xFFA0A0A0, false);
        // Draws only the visible slice from the scroll offset; the row under the cursor turns red
        // to show that a click removes it.
        int vis = assignedVis();
        for (int i = 0; i < vis; i++) {
            int r = iconAssignedScroll + i;
            if (r >= iconAssigned.size()) break;
            IconEntry e = iconAssigned.get(r);
            int y = iconAssignedY + i * CELL;
            boolean hover = mouseX >= 8 && mouseX < palX() - 20 && mouseY >= y && mouseY < y + CELL;
            if (!e.icon().isEmpty()) g.item(e.icon(), 10, y);
            g.text(font, trim(e.token(), palX() - 60), 30, y + 4, hover ? 0xFFFF6060 : 0xFFFFFFFF, false);
        }
        // Right: the JEI icon grid.
        g.fill(palX() - 2, palY() - 2, palX() + palViewW() + 2, palY() + palViewH() + 2, 0x90101010);
        for (int row = 0; row < palRows(); row++) {
            for (int col = 0; col < PAL_COLS; col++) {
                int idx = (iconScroll + row) * PAL_COLS + col;
                if (idx >= iconFiltered.size()) break;
                int x = palX() + col * CELL, y = palY() + row * CELL;
                ItemStack ic = iconFiltered.get(idx).icon();
                if (!ic.isEmpty()) g.item(ic, x + 1, y + 1);
                else g.fill(x + 2, y + 2, x + 16, y + 16, 0x40FFFFFF);
            }
        }
        g.text(font, iconFiltered.size() + " matches — scroll", palX(), palY() + palViewH() + 2, 0xFFA0A0A0, false);
        int ci = iconCandIdxAt(mouseX, mouseY);
        if (ci >= 0) {
            // Subtracting the scrolled-off cells gives the on-screen position: with scroll 2 and
            // index 30, rel = 30 - 18 = 12, which is column 3 and row 1.
            int rel = ci - iconScroll * PAL_COLS;
            highlight(g, palX() + (rel % PAL_COLS) * CELL, palY() + (rel / PAL_COLS) * CELL, 0x40FFFFFF);
            iconTooltip(g, iconFiltered.get(ci), mouseX, mouseY);
        } else {
            int ai = assignedRowAt(mouseX, mouseY);
            if (ai >= 0) iconTooltip(g, iconAssigned.get(ai), mouseX, mouseY);
        }
    }

    private void iconTooltip(GuiGraphicsExtractor g, IconEntry e, int mx, int my) {
        // Shows the display name when an icon exists, then always the raw token on the next line.
        List<Component> lines = new ArrayList<>();
        if (!e.icon().isEmpty()) lines.add(e.icon().getHoverName());
        lines.add(Component.literal(e.token()));
        g.setTooltipForNextFrame(font, lines, Optional.empty(), mx, my);
    }

    // Spawn-egg icon for mobs; a compass for dimensions, the block's item for
    // ores, the result item for recipes, and the namespace's first registered
    // item for mods.
    private List<IconEntry> itemPool() {
        // Built on first use and kept for the whole screen, so a rebuild only reruns the filter.
        // The dimension pool, in contrast, is rebuilt every init from the connection's levels.
        if (itemPoolCache == null) {
            List<IconEntry> p = new ArrayList<>();
            for (String id : itemIds()) p.add(new IconEntry(id, stackFor(id)));
            itemPoolCache = p;
        }
        return itemPoolCache;
    }
    private List<IconEntry> mobPool() {
        if (mobPoolCache == null) {
            List<IconEntry> p = new ArrayList<>();
            for (String id : entityIds()) p.add(new IconEntry(id, spawnEggStack(id)));
            mobPoolCache = p;
        }
        return mobPoolCache;
    }
    private List<IconEntry> blockPool() {
        if (blockPoolCache == null) {
            List<IconEntry> p = new ArrayList<>();
            for (String id : blockIds()) p.add(new IconEntry(id, stackFor(id)));
            blockPoolCache = p;
        }
        return blockPoolCache;
    }
    private List<IconEntry> dimPool() {
        List<IconEntry> p = new ArrayList<>();
        for (String id : dimensionIds()) p.add(new IconEntry(id, new ItemStack(Items.COMPASS)));
        return p;
    }
    private List<IconEntry> recipePool() {
        if (recipePoolCache == null) buildRecipePool();
        return recipePoolCache;
    }

    private List<IconEntry> recipePoolCache;

    /**
     * Maps each recipe id to the icon of its result for the assigned rows. The pool is sorted by
     * recipe id.
     */
    private void buildRecipePool() {
        recipeResultMap = new HashMap<>();
        List<IconEntry> p = new ArrayList<>();
        for (RecipeSnapshot s : ClientEditorRecipes.all()) {
            ItemStack icon = stackById(s.resultId());
            recipeResultMap.put(s.id(), icon);
            p.add(new IconEntry(s.id(), icon));
        }
        p.sort(Comparator.comparing(IconEntry::token));
        recipePoolCache = p;
    }

    private List<IconEntry> modPool() {
        if (modPoolCache == null) buildModPool();
        return modPoolCache;
    }

    /**
     * Each namespace's icon is the first item met when walking the item registry keys, with air
     * skipped. Namespaces that only register blocks or entities get a grass block icon instead.
     * The pool lists the namespaces from item, block and entity registries, sorted.
     */
    private void buildModPool() {
        modRepMap = new HashMap<>();
        for (Identifier key : BuiltInRegistries.ITEM.keySet()) {
            if ("minecraft:air".equals(key.toString())) continue;
            modRepMap.putIfAbsent(key.getNamespace(), new ItemStack(BuiltInRegistries.ITEM.getValue(key)));
        }
        List<IconEntry> p = new ArrayList<>();
        for (String ns : modIds()) {
            p.add(new IconEntry(ns, modRepMap.getOrDefault(ns, new ItemStack(Items.GRASS_BLOCK))));
        }
        modPoolCache = p;
    }

    private ItemStack spawnEggStack(String entityId) {
        // An id that cannot be parsed, an unknown entity type, or a type with no spawn egg all
        // fall back to a plain egg icon.
        Identifier rl = Identifier.tryParse(entityId);
        if (rl != null) {
            var type = BuiltInRegistries.ENTITY_TYPE.getOptional(rl).orElse(null);
            if (type != null) {
                Optional<Holder<Item>> egg = SpawnEggItem.byId(type);
                if (egg.isPresent()) return new ItemStack(egg.get().value());
            }
        }
        return new ItemStack(Items.EGG);
    }

    private ItemStack recipeResultStack(String id) {
        // Builds the recipe pool on demand, so the icon lookup also works before the pool is first
        // requested. Unknown recipe ids get a paper icon.
        if (recipeResultMap == null) buildRecipePool();
        return recipeResultMap.getOrDefault(id, new ItemStack(Items.PAPER));
    }

    private ItemStack modRepStack(String ns) {
        if (modRepMap == null) buildModPool();
        return modRepMap.getOrDefault(ns, new ItemStack(Items.GRASS_BLOCK));
    }

    private void setupPicker(List<String> pool, Set<String> exclude, Consumer<String> pick, String hint) {
        // The text picker's suggestions are drawn in a 200-pixel column on the right side, under
        // the query box.
        candidatePool = pool;
        excluded = exclude;
        onPick = pick;
        // Suggestions are drawn in the right rail below the query box.
        suggestX = width / 2 + 10;
        suggestY = CONTENT_TOP + 26;
        EditBox search = new EditBox(font, width / 2 + 10, CONTENT_TOP, 200, 18, Component.literal(hint));
        search.setHint(Component.literal(hint));
        search.setMaxLength(256);
        search.setValue(query);
        search.setResponder(s -> { query = s; recompute(); });
        addRenderableWidget(search);
        recompute();
        // Focus the query field.
        setInitialFocus(search);
    }

    /** Filter the candidate pool with the current query (substring match),
     *  excluding already-assigned values. With an empty query every candidate
     *  shows (up to the cap); the user scrolls and narrows by typing. */
    private void recompute() {
        // Also resets the suggestion scroll, so it never points past a shorter list. Only the
        // query is lower-cased, not the ids it is compared with.
        suggestions.clear();
        suggestScroll = 0;
        String q = query.toLowerCase().trim();
        for (String id : candidatePool) {
            if (excluded.contains(id)) continue;
            if (q.isEmpty() || id.contains(q)) {
                suggestions.add(id);
                if (suggestions.size() >= MAX_MATCHES) break;
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Let the parent route the click to real widgets first (buttons + the
        // picker EditBox), so checking the suggestion list can't shadow them.
        if (super.mouseClicked(event, doubleClick)) return true;
        // Routing after the widgets: the RecipeMod tab and icon mode each take every click.
        // Otherwise a left click in the suggestion area picks row suggestScroll + (my - suggestY)
        // / 12.
        double mx = event.x(), my = event.y();
        int button = event.button();

        if ("RecipeMod".equals(tab)) return recipeMouseClicked(mx, my, button);
        if (iconMode) return iconMouseClicked(mx, my, button);

        if (button == 0 && onPick != null && !suggestions.isEmpty()) {
            if (mx >= suggestX && mx <= suggestX + 200 && my >= suggestY && my < suggestY + VISIBLE_SUGGEST * ROW_H) {
                int idx = suggestScroll + (int) ((my - suggestY) / ROW_H);
                if (idx >= 0 && idx < suggestions.size()) {
                    onPick.accept(suggestions.get(idx));
                    return true;
                }
            }
        }
        return false;
    }

    /** Recipe Editor clicks: palette pick / right-click remove, grid-cell drag
     *  & remove, result-cell remove, edits-list undo. All client-local. */
    private boolean recipeMouseClicked(double mx, double my, int button) {
        // The right-click checks run palette, grid cell, result, then staged row, and the first
        // hit wins.
        if (button == 1) {
            // Right-click: remove the palette item's recipe, clear a grid cell or
            // the result, or undo a staged-edit row.
            int pi = paletteIdxAt(mx, my);
            if (pi >= 0) { resolveRemove(paletteFiltered.get(pi)); return true; }
            int gc = gridCellAt(mx, my);
            if (gc >= 0) { gridIds[gc] = ""; return true; }
            if (inResultCell(mx, my)) { resultId = ""; return true; }
            int er = editRowAt(mx, my);
            if (er >= 0) { undoEdit(er); return true; }
            return false;
        }
        if (button != 0) return false;
        // Left-click on an edit row = undo this staged edit.
        int er = editRowAt(mx, my);
        if (er >= 0) { undoEdit(er); return true; }
        // A left-press arms a drag. CLICK vs DRAG is decided in mouseDragged: if
        // the mouse moves past a threshold before release it's a DRAG (move the
        // item); if it stays under the threshold it's a CLICK (load the recipe).
        pressX = mx; pressY = my; dragging = false;
        int gc = gridCellAt(mx, my);
        if (gc >= 0 && !gridIds[gc].isEmpty()) { pendingSource = DragSource.GRID; pendingIndex = gc; return true; }
        if (inResultCell(mx, my) && !resultId.isEmpty()) { pendingSource = DragSource.RESULT; pendingIndex = 9; return true; }
        int pi = paletteIdxAt(mx, my);
        if (pi >= 0) { pendingSource = DragSource.PALETTE; pendingIndex = pi; return true; }
        pendingSource = DragSource.NONE; pendingIndex = -1;
        return false;
    }

    /**
     * Pixel distance from the press that turns a held press into a drag.
     */
    private static final double DRAG_THRESH = 4.0;

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (super.mouseDragged(event, dx, dy)) return true;
        double mx = event.x(), my = event.y();
        int button = event.button();
        // The carried position follows every drag event. The lift happens once, when the
        // straight-line distance from the press first passes 4 pixels; a 3,3 move gives about 4.24
        // and lifts. The method reports the event handled only while something is carried.
        if ("RecipeMod".equals(tab) && button == 0) {
            carriedX = mx; carriedY = my;
            if (carriedId == null && pendingSource != DragSource.NONE
                    && Math.hypot(mx - pressX, my - pressY) > DRAG_THRESH) {
                // Crossed the threshold → it's a drag: lift the item off the source.
                dragging = true;
                switch (pendingSource) {
                    case PALETTE -> carriedId = idOf(paletteFiltered.get(pendingIndex));
                    case GRID -> carriedId = gridIds[pendingIndex];
                    case RESULT -> carriedId = resultId;
                    default -> { }
                }
            }
            return carriedId != null;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (super.mouseReleased(event)) return true;
        double mx = event.x(), my = event.y();
        int button = event.button();
        if ("RecipeMod".equals(tab) && button == 0) {
            // A release without a drag counts as a click. Only a palette click loads recipes, and
            // its index is checked again against the current filtered list.
            if (!dragging) {
                // Never crossed the drag threshold → it was a CLICK on this spot.
                // Clicking a palette item LOADS that item's recipe(s) into the viewer.
                if (pendingSource == DragSource.PALETTE && pendingIndex >= 0
                        && pendingIndex < paletteFiltered.size()) {
                    loadItem(paletteFiltered.get(pendingIndex));
                }
                resetCarry();
                return true;
            }
            // It WAS a drag: drop the carried item on whatever slot is under the cursor.
            int gc = gridCellAt(mx, my);
            if (gc >= 0) {
                // Dragging FROM a grid cell is a swap (target gets the dragged,
                // source gets the target's); otherwise a simple set/overwrite.
                if (pendingSource == DragSource.GRID && pendingIndex != gc) {
                    String tmp = gridIds[gc];
                    gridIds[gc] = carriedId;
                    gridIds[pendingIndex] = tmp;
                } else {
                    gridIds[gc] = carriedId;
                }
            } else if (inResultCell(mx, my)) {
                resultId = carriedId;
            } else if (pendingSource == DragSource.GRID) {
                gridIds[pendingIndex] = ""; // dragged off the grid = delete
            } else if (pendingSource == DragSource.RESULT) {
                resultId = ""; // dragged off the result = clear it
            }
            // Released elsewhere: nothing is sent; submission happens via
            // Add recipe / Set as swap.
            resetCarry();
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        if (super.mouseScrolled(mx, my, dx, dy)) return true;
        if ("RecipeMod".equals(tab)) {
            // Each wheel notch moves one step, and the value is subtracted so that scrolling up
            // moves toward the top. Over the result cell the wheel changes the count within 1..99
            // instead.
            int s = (int) Math.signum(dy);
            if (inResultCell(mx, my)) { resultCount = Math.max(1, Math.min(99, resultCount + s)); return true; }
            if (inPalette(mx, my)) { paletteScroll = Math.max(0, Math.min(maxPaletteScroll(), paletteScroll - s)); return true; }
            if (inEditsList(mx, my)) { editsScroll = Math.max(0, Math.min(maxEditsScroll(), editsScroll - s)); return true; }
            return false;
        }
        if (iconMode) {
            int s = (int) Math.signum(dy);
            if (inPalette(mx, my)) { iconScroll = Math.max(0, Math.min(maxIconScroll(), iconScroll - s)); return true; }
            // The assigned list scrolls anywhere left of the grid gap and below the list's top, a
            // wider area than its click band.
            if (mx < palX() - 20 && my >= iconAssignedY) {
                iconAssignedScroll = Math.max(0, Math.min(maxAssignedScroll(), iconAssignedScroll - s));
                return true;
            }
            return false;
        }
        // Scroll the suggestion list when the cursor is over it.
        if (onPick != null && mx >= suggestX && mx <= suggestX + 200) {
            // The suggestion scroll is clamped so the last page stays full.
            int max = Math.max(0, suggestions.size() - VISIBLE_SUGGEST);
            suggestScroll = Math.max(0, Math.min(max, suggestScroll - (int) Math.signum(dy)));
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Esc cancels an in-flight drag (clears the carried tile) instead of
        // closing the whole editor and losing the recipe session.
        if (carriedId != null && event.key() == InputConstants.KEY_ESCAPE) {
            resetCarry();
            return true;
        }
        return super.keyPressed(event);
    }

    // --- rendering ---------------------------------------------------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // A translucent full-screen fill goes down first, then the widgets, then the text and
        // overlays drawn by this method.
        g.fill(0, 0, width, height, 0xC0101010);
        super.extractRenderState(g, mouseX, mouseY, partial); // buttons (background), then overlay text on top

        // Scoped tabs: left = the data list + its actions, right = pick adders.
        if ("Stages".equals(tab)) {
            g.text(font, "Stage: " + (selected == null ? "(none)" : selected), 12, SELECTOR_Y + 2, 0xFFC0C0C0, false);
            g.text(font, "Requires (prerequisites):", width / 2 + 10, SELECTOR_Y + 12, 0xFFC0C0C0, false);
            // Prerequisite ids are drawn on the same 20-pixel step as the remove buttons made in
            // initStagesTab, so text and button stay paired.
            StageDefinition def = find(selected);
            if (def != null) {
                int py = CONTENT_TOP;
                for (String req : def.requires()) {
                    g.text(font, req, width / 2 + 32, py + 4, 0xFFFFFFFF, false);
                    py += 20;
                }
            }
        } else if ("Blocked".equals(tab)) {
            g.text(font, "Permanently blocked items", 12, SELECTOR_Y + 4, 0xFFFF8080, false);
        } else if ("Config".equals(tab)) {
            g.text(font, "Global config — applies on Save & Apply", 12, SELECTOR_Y + 4, 0xFFC0C0C0, false);
        } else if ("RecipeMod".equals(tab)) {
            g.text(font, "Click item = load its recipe · drag = build · right-click item = remove", 12, SELECTOR_Y + 4,
                0xFFC0C0C0, false);
        } else {
            g.text(font, "Editing: " + (selected == null ? "(create a stage first)" : selected), 166, SELECTOR_Y + 4, 0xFFFFFF80, false);
        }

        // Token rows for the current scope in the left column.
        if (renderTokens != null) {
            String stageFilter = "Blocked".equals(tab) ? EpochStagesConfig.DISABLED_STAGE : selected;
            int y = CONTENT_TOP;
            for (StageGates.ItemGate gate : renderTokens) {
                if (!gate.stage().equals(stageFilter)) continue;
                g.text(font, gate.token(), 34, y + 4, 0xFFFFFFFF, false);
                y += 20;
            }
        }

        if (iconMode) renderIconPicker(g, mouseX, mouseY);
        if ("RecipeMod".equals(tab)) renderRecipeEditor(g, mouseX, mouseY);

        // Suggestions drawn LAST (topmost) so they float over the grid.
        if (onPick != null) {
            String header = suggestions.isEmpty() ? "(no matches)"
                : "click to add  (" + suggestions.size() + " matches — scroll)";
            g.text(font, header, suggestX, suggestY - 11, 0xFFA0A0A0, false);
            int end = Math.min(suggestions.size(), suggestScroll + VISIBLE_SUGGEST);
            for (int i = suggestScroll; i < end; i++) {
                int rowY = suggestY + (i - suggestScroll) * ROW_H;
                boolean hover = mouseX >= suggestX && mouseX <= suggestX + 200
                    && mouseY >= rowY && mouseY < rowY + ROW_H;
                g.text(font, suggestions.get(i), suggestX, rowY, hover ? 0xFFFFFF55 : 0xFFFFFFFF, false);
            }
        }
    }

    /** The Recipe Editor: loaded-recipe strip + controls, staged-edits list,
     *  3x3 + result grid (palette on the right). All client-local until Save. */
    private void renderRecipeEditor(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // 3x3 grid.
        for (int i = 0; i < 9; i++) {
            // Each cell draws its backdrop and outline even when empty; an empty or unknown id
            // makes stackFor return EMPTY, so no item is drawn.
            int x = gridX() + (i % 3) * CELL, y = gridY() + (i / 3) * CELL;
            g.fill(x, y, x + CELL, y + CELL, 0x80222222);
            g.outline(x, y, CELL, CELL, 0xFF555555);
            ItemStack st = stackFor(gridIds[i]);
            if (!st.isEmpty()) g.item(st, x + 1, y + 1);
        }
        g.text(font, "->", arrowX(), resultY() + 5, 0xFFFFFFFF, false);
        // Result.
        g.fill(resultX(), resultY(), resultX() + CELL, resultY() + CELL, 0x80222244);
        g.outline(resultX(), resultY(), CELL, CELL, 0xFF8888FF);
        ItemStack res = stackFor(resultId);
        if (!res.isEmpty()) {
            // The cached stack is shared, so a copy carries the count; the decorations then draw
            // that count on the result slot.
            ItemStack shown = res.copyWithCount(resultCount);
            g.item(shown, resultX() + 1, resultY() + 1);
            g.itemDecorations(font, shown, resultX() + 1, resultY() + 1);
        }
        g.text(font, "x" + resultCount, resultX() + CELL + 22, resultY() + 4, 0xFFFFFFFF, false);
        // Loaded item + which recipe (group cycling).
        if (loadedItemId != null) {
            ItemStack li = stackFor(loadedItemId);
            if (!li.isEmpty()) g.item(li, gridX(), stripY());
            String nm = li.isEmpty() ? loadedItemId : li.getHoverName().getString();
            // Shows the recipe position counting from 1, for example "(2/3)".
            String idx = loadedRecipes.isEmpty() ? "(no recipe)"
                : "(" + (loadedIndex + 1) + "/" + loadedRecipes.size() + ")";
            g.text(font, nm + "  " + idx, gridX() + 20, stripY() + 4, 0xFFFFFF80, false);
            if (!loadedRecipes.isEmpty()) {
                g.text(font, loadedRecipes.get(Math.floorMod(loadedIndex, loadedRecipes.size())).id(),
                    gridX() + 20, stripY() + 14, 0xFF808080, false);
            }
        }
        if (!statusMsg.isEmpty()) g.text(font, statusMsg, 12, gridY() - 12, 0xFFFFE070, false);
        // Staged edits: the SESSION LOG (removes + swaps + adds). Click/right-
        // click any row to undo that one edit before Save & Apply sends anything.
        g.text(font, "Staged edits (click/right-click to undo):", editsX(), editsY() - 11, 0xFFA0A0A0, false);
        int rows = editsVis();
        // Rows follow the same order as undoEdit (removes, swaps, adds), so each drawn row undoes
        // the entry it shows.
        for (int vi = 0; vi < rows; vi++) {
            int r = editsScroll + vi;
            if (r >= totalEdits()) break;
            int y = editsY() + vi * CELL;
            String label; int color; ItemStack icon;
            if (r < removedRecipes.size()) {
                label = "DEL " + removedRecipes.get(r); color = 0xFFFF8080; icon = ItemStack.EMPTY;
            } else if (r < removedRecipes.size() + recipeSwaps.size()) {
                EditorRecipeSwap sw = recipeSwaps.get(r - removedRecipes.size());
                label = "SWAP -> " + sw.result() + " x" + sw.count(); color = 0xFF80FFFF; icon = stackFor(sw.result());
            } else {
                EditorRecipeAdd add = addedRecipes.get(r - removedRecipes.size() - recipeSwaps.size());
                label = "ADD " + (add.shaped() ? "[s] " : "") + add.result() + " x" + add.count();
                color = 0xFF80FF80; icon = stackFor(add.result());
            }
            // The 16-pixel icon is moved up 4 pixels to centre it on the text line; removals show
            // no icon.
            if (!icon.isEmpty()) g.item(icon, editsX(), y - 4);
            g.text(font, trim(label, editsW() - 20), editsX() + 20, y, color, false);
        }
        // Palette of item results on the right.
        g.fill(palX() - 2, palY() - 2, palX() + palViewW() + 2, palY() + palViewH() + 2, 0x90101010);
        for (int row = 0; row < palRows(); row++) {
            for (int col = 0; col < PAL_COLS; col++) {
                int idx = (paletteScroll + row) * PAL_COLS + col;
                if (idx >= paletteFiltered.size()) break;
                int x = palX() + col * CELL, y = palY() + row * CELL;
                g.item(stackFor(paletteFiltered.get(idx)), x + 1, y + 1);
            }
        }
        g.text(font, paletteFiltered.size() + " items — scroll", palX(), palY() + palViewH() + 2, 0xFFA0A0A0, false);
        // Hover highlight: drop-target while dragging, clickable while not.
        if (carriedId == null) {
            int gc = gridCellAt(mouseX, mouseY);
            if (gc >= 0) highlight(g, gridX() + (gc % 3) * CELL, gridY() + (gc / 3) * CELL, 0x40FFFFFF);
            else if (inResultCell(mouseX, mouseY)) highlight(g, resultX(), resultY(), 0x40FFFFFF);
            else {
                int pi = paletteIdxAt(mouseX, mouseY);
                if (pi >= 0) {
                    // The row is taken relative to the scroll so the highlight lands on the
                    // visible cell; the column is the plain index modulo nine.
                    int row = (pi - paletteScroll * PAL_COLS) / PAL_COLS, col = pi % PAL_COLS;
                    highlight(g, palX() + col * CELL, palY() + row * CELL, 0x40FFFFFF);
                }
            }
        } else {
            int gc = gridCellAt(mouseX, mouseY);
            if (gc >= 0) highlight(g, gridX() + (gc % 3) * CELL, gridY() + (gc / 3) * CELL, 0x6655FF55);
            else if (inResultCell(mouseX, mouseY)) highlight(g, resultX(), resultY(), 0x6655FF55);
        }
        // Carried item follows the cursor if dragging.
        if (carriedId != null) {
            ItemStack st = stackFor(carriedId);
            if (!st.isEmpty()) {
                // The carried item is drawn 8 pixels up and left of the cursor, which centres the
                // 16-pixel icon on it.
                g.pose().pushMatrix();
                g.item(st, (int) carriedX - 8, (int) carriedY - 8);
                g.pose().popMatrix();
            }
        }
        // Tooltip when NOT dragging: one per frame, so check the palette first,
        // then the grid, then the result.
        if (carriedId == null) {
            // Only one tooltip can be set per frame, so only the first hit counts, and empty grid
            // cells or an empty result set none.
            int pi = paletteIdxAt(mouseX, mouseY);
            if (pi >= 0) {
                g.setTooltipForNextFrame(font, stackFor(paletteFiltered.get(pi)), mouseX, mouseY);
            } else {
                int gc = gridCellAt(mouseX, mouseY);
                if (gc >= 0 && !gridIds[gc].isEmpty()) {
                    g.setTooltipForNextFrame(font, stackFor(gridIds[gc]), mouseX, mouseY);
                } else if (inResultCell(mouseX, mouseY) && !resultId.isEmpty()) {
                    g.setTooltipForNextFrame(font, stackFor(resultId), mouseX, mouseY);
                }
            }
        }
    }

    private void highlight(GuiGraphicsExtractor g, int x, int y, int color) {
        g.fill(x, y, x + CELL, y + CELL, color);
    }

    private String trim(String s, int maxWidth) {
        // Cuts the text to fit the width with room for a trailing ellipsis.
        if (font.width(s) <= maxWidth) return s;
        return font.plainSubstrByWidth(s, maxWidth - font.width("…")) + "…";
    }

    /**
     * Maps item ids to stacks. Ids that do not parse or are not found are stored as EMPTY, so each
     * id is looked up only once. The stacks are shared between callers, so they must be copied
     * before changing them.
     */
    private final Map<String, ItemStack> stackCache = new HashMap<>();

    private ItemStack stackFor(String id) {
        if (id == null || id.isEmpty()) return ItemStack.EMPTY;
        return stackCache.computeIfAbsent(id, s -> {
            Identifier rl = Identifier.tryParse(s);
            Item it = rl == null ? Items.AIR : BuiltInRegistries.ITEM.getOptional(rl).orElse(Items.AIR);
            return it == Items.AIR ? ItemStack.EMPTY : new ItemStack(it);
        });
    }

    private ItemStack stackFor(Item it) {
        return (it == null || it == Items.AIR) ? ItemStack.EMPTY : stackFor(idOf(it));
    }

    private static Item itemById(String id) {
        // Returns null only when the id cannot be parsed; otherwise the result is whatever the
        // registry holds for that key.
        Identifier rl = Identifier.tryParse(id);
        return rl == null ? null : BuiltInRegistries.ITEM.getValue(rl);
    }

    private static ItemStack stackById(String id) {
        Item it = itemById(id);
        return it == null ? ItemStack.EMPTY : new ItemStack(it);
    }

    private static String idOf(Item it) {
        return BuiltInRegistries.ITEM.getKey(it).toString();
    }

    // --- stage mutations ---------------------------------------------------

    private void addStage() {
        // The id is trimmed and lower-cased, and empty or duplicate ids are ignored. The new stage
        // uses the id as its display name and the current stage count as its order, and it becomes
        // the selected stage.
        String id = box1.getValue().trim().toLowerCase();
        if (id.isEmpty() || stages.stream().anyMatch(s -> s.id().equals(id))) return;
        stages.add(new StageDefinition(id, id, stages.size(), "", new ArrayList<>()));
        selected = id;
        rebuildWidgets();
    }

    private void removeStage(String id) {
        // Removing a stage also drops every gate, ore and mod lock of that stage. If it was
        // selected, the selection moves to the first remaining stage, or to null.
        stages.removeIf(s -> s.id().equals(id));
        items.removeIf(g -> g.stage().equals(id));
        recipes.removeIf(g -> g.stage().equals(id));
        mobs.removeIf(g -> g.stage().equals(id));
        dimensions.removeIf(g -> g.stage().equals(id));
        ores.removeIf(o -> o.stage().equals(id));
        modLocks.removeIf(m -> m.stage().equals(id));
        if (id.equals(selected)) selected = stages.isEmpty() ? null : stages.get(0).id();
        rebuildWidgets();
    }

    private void addPrereq(StageDefinition def) {
        // Empty input, the stage's own id and ids already listed are ignored. The definition is
        // rebuilt with the new list and put back in place by id.
        String req = box2.getValue().trim().toLowerCase();
        if (req.isEmpty() || req.equals(def.id()) || def.requires().contains(req)) return;
        List<String> newReq = new ArrayList<>(def.requires());
        newReq.add(req);
        replaceStage(def.withRequires(newReq));
        rebuildWidgets();
    }

    private void removePrereq(StageDefinition def, String req) {
        // Removes the first matching id and writes the rebuilt definition back over the old one.
        List<String> newReq = new ArrayList<>(def.requires());
        newReq.remove(req);
        replaceStage(def.withRequires(newReq));
        rebuildWidgets();
    }

    private void replaceStage(StageDefinition updated) {
        // Swaps in the definition that has the same id; with no match the list stays the same.
        for (int i = 0; i < stages.size(); i++) {
            if (stages.get(i).id().equals(updated.id())) {
                stages.set(i, updated);
                return;
            }
        }
    }

    private void addHeld(List<StageGates.ItemGate> list, String stageForList) {
        // Appends the main-hand item's registry id as a gate under the given stage. Nothing
        // happens with no player or an empty hand.
        if (minecraft == null || minecraft.player == null) return;
        ItemStack held = minecraft.player.getMainHandItem();
        if (held.isEmpty()) return;
        list.add(new StageGates.ItemGate(BuiltInRegistries.ITEM.getKey(held.getItem()).toString(), stageForList, ""));
        rebuildWidgets();
    }

    // --- save --------------------------------------------------------------

    private void save() {
        // List.copyOf takes immutable snapshots, so edits made after saving do not reach the model
        // already sent. The payload goes out only while a connection exists. The session lists are
        // not cleared, so saving again sends every staged recipe edit again.
        EditorContent content = new EditorContent(List.copyOf(items), List.copyOf(recipes), List.copyOf(mobs), List.copyOf(dimensions), List.copyOf(ores), List.copyOf(modLocks));
        EditorModel model = new EditorModel(List.copyOf(stages), content,
            new EditorConfig(cfgOwnership, cfgDisableGear),
            new EditorRecipeEdits(List.copyOf(removedRecipes), List.copyOf(addedRecipes), List.copyOf(recipeSwaps)));
        // Save does NOT close the editor, so more can be edited (Done closes).
        if (minecraft != null && minecraft.getConnection() != null) {
            minecraft.getConnection().send(new ServerboundCustomPayloadPacket(new SaveEditorPayload(model)));
        }
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.sendSystemMessage(Component.literal("EpochStages: saved & reloaded"));
        }
    }

    // --- option helpers ----------------------------------------------------

    private Set<String> assignedItemTokens() {
        // Covers every stage, the blocked one included, so the Items and Blocked grids hide any
        // item already gated anywhere.
        Set<String> set = new HashSet<>();
        for (StageGates.ItemGate g : items) set.add(g.token());
        return set;
    }

    private Set<String> assignedMods() {
        Set<String> set = new HashSet<>();
        for (EditorModLock lock : modLocks) set.addAll(lock.mods());
        return set;
    }

    private static List<String> itemIds() {
        // Every registered item id except air, sorted as text.
        List<String> ids = new ArrayList<>();
        for (Identifier key : BuiltInRegistries.ITEM.keySet()) {
            if (!"minecraft:air".equals(key.toString())) ids.add(key.toString());
        }
        ids.sort(String::compareTo);
        return ids;
    }

    private static List<String> entityIds() {
        List<String> ids = new ArrayList<>();
        for (Identifier key : BuiltInRegistries.ENTITY_TYPE.keySet()) ids.add(key.toString());
        ids.sort(String::compareTo);
        return ids;
    }

    private static List<String> modIds() {
        // The TreeSet merges namespaces from items, blocks and entity types into one sorted list
        // without repeats.
        TreeSet<String> set = new TreeSet<>();
        BuiltInRegistries.ITEM.keySet().forEach(k -> set.add(k.getNamespace()));
        BuiltInRegistries.BLOCK.keySet().forEach(k -> set.add(k.getNamespace()));
        BuiltInRegistries.ENTITY_TYPE.keySet().forEach(k -> set.add(k.getNamespace()));
        return new ArrayList<>(set);
    }

    private static List<String> blockIds() {
        // Block ids sorted as text; these are the candidates for the Ores tab.
        TreeSet<String> set = new TreeSet<>();
        BuiltInRegistries.BLOCK.keySet().forEach(k -> set.add(k.toString()));
        return new ArrayList<>(set);
    }

    // Recipe ids come from the synced recipe snapshots, dimension ids from the
    // connection's levels; both are empty without a connection.
    private static List<String> recipeIds() {
        var mc = Minecraft.getInstance();
        // Without a connection this returns an empty list; otherwise it collects the synced recipe
        // ids, sorted and without repeats.
        if (mc.getConnection() == null) return List.of();
        TreeSet<String> set = new TreeSet<>();
        ClientEditorRecipes.all().forEach(s -> set.add(s.id()));
        return new ArrayList<>(set);
    }

    private static List<String> dimensionIds() {
        var mc = Minecraft.getInstance();
        // The dimension candidates come from the connection's levels, sorted; without a connection
        // there are none.
        if (mc.getConnection() == null) return List.of();
        TreeSet<String> set = new TreeSet<>();
        mc.getConnection().levels().forEach(k -> set.add(k.identifier().toString()));
        return new ArrayList<>(set);
    }

    private static Set<String> tokensOf(List<StageGates.ItemGate> list) {
        // Collects the tokens of one gate list, across all of its stages.
        Set<String> set = new HashSet<>();
        for (StageGates.ItemGate g : list) set.add(g.token());
        return set;
    }

    private Set<String> oreTokens() {
        // Collects ore tokens across all stages, so a block used by any stage is hidden from the
        // ore grid.
        Set<String> set = new HashSet<>();
        for (EditorOre o : ores) set.add(o.oreToken());
        return set;
    }

    private void addStageSelector() {
        // Prev and Next sit in the selector band and step through the stages in list order.
        addRenderableWidget(Button.builder(Component.literal("< Prev"), b -> cycleStage(-1))
            .bounds(12, SELECTOR_Y, 70, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Next >"), b -> cycleStage(1))
            .bounds(86, SELECTOR_Y, 70, 18).build());
    }

    private void cycleStage(int dir) {
        if (stages.isEmpty()) return;
        // A selection that is not found starts from index 0. Adding the size before the modulo
        // keeps the step non-negative: index 0, dir -1 and three stages gives (0 - 1 + 3) % 3 = 2.
        int idx = 0;
        for (int i = 0; i < stages.size(); i++) {
            if (stages.get(i).id().equals(selected)) { idx = i; break; }
        }
        idx = (idx + dir + stages.size()) % stages.size();
        selected = stages.get(idx).id();
        rebuildWidgets();
    }

    private EditBox edit(int x, int y, int w, String hint) {
        // Builds a text box, gives it a hint and a 256-character limit, and registers it with the
        // screen; its text is read later by the button that uses it.
        EditBox box = new EditBox(font, x, y, w, 18, Component.literal(hint));
        box.setHint(Component.literal(hint));
        box.setMaxLength(256);
        addRenderableWidget(box);
        return box;
    }

    private StageDefinition find(String id) {
        // Returns null when no stage has the id, including when the id is null.
        return stages.stream().filter(s -> s.id().equals(id)).findFirst().orElse(null);
    }
}
