/*
 * Registers the op-only /epochstages command tree and implements each branch. Stage branches
 * resolve the target players, call StageManager once per player, count the players whose state
 * changed, report that count to the sender and return it as the command result. The unlock and
 * lock branches work the same way through Unlocks with a free-text token. The list branch splits
 * one player's stored set into stages and unlock tokens. The editor branch gathers the server's
 * gates, config and recipe edits into one EditorModel and sends it to the caller together with a
 * recipe snapshot.
 */
package dev.jalvozo.epochstages.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.jalvozo.epochstages.EpochStagesConfig;
import dev.jalvozo.epochstages.editor.EditorConfig;
import dev.jalvozo.epochstages.editor.EditorContent;
import dev.jalvozo.epochstages.editor.EditorModel;
import dev.jalvozo.epochstages.editor.EditorRecipeEdits;
import dev.jalvozo.epochstages.gate.ModStages;
import dev.jalvozo.epochstages.gate.OreRemaps;
import dev.jalvozo.epochstages.gate.RecipeAdds;
import dev.jalvozo.epochstages.gate.RecipeRemovals;
import dev.jalvozo.epochstages.gate.RecipeSwaps;
import dev.jalvozo.epochstages.gate.StageGates;
import dev.jalvozo.epochstages.gate.Unlocks;
import dev.jalvozo.epochstages.network.EditorRecipeSnapshots;
import dev.jalvozo.epochstages.network.OpenEditorPayload;
import dev.jalvozo.epochstages.network.SyncEditorRecipesPayload;
import dev.jalvozo.epochstages.stage.StageCatalog;
import dev.jalvozo.epochstages.stage.StageManager;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** {@code /epochstages <grant|force|revoke|clear|list|unlock|lock|editor> ...} — op-only admin tooling. */
public final class StageCommand {
    private StageCommand() {}

    /**
     * Builds the whole tree under one root whose requires check hides every branch from sources
     * below gamemaster permission. Stage arguments use word(), so a stage name cannot contain
     * spaces or characters such as colons. The unlock and lock branches take greedyString(), which
     * consumes the rest of the line, so nothing can follow that argument.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("epochstages")
                .requires(s -> Commands.LEVEL_GAMEMASTERS.check(s.permissions()))
                .then(Commands.literal("grant")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("stage", StringArgumentType.word())
                                        .executes(StageCommand::grant))))
                .then(Commands.literal("force")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("stage", StringArgumentType.word())
                                        .executes(StageCommand::grantForced))))
                .then(Commands.literal("revoke")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("stage", StringArgumentType.word())
                                        .executes(StageCommand::revoke))))
                .then(Commands.literal("clear")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(StageCommand::clear)))
                .then(Commands.literal("list")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(StageCommand::list)))
                .then(Commands.literal("unlock")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("content", StringArgumentType.greedyString())
                                        .executes(StageCommand::unlock))))
                .then(Commands.literal("lock")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("content", StringArgumentType.greedyString())
                                        .executes(StageCommand::relock))))
                // In-game editor.
                .then(Commands.literal("editor")
                        .executes(StageCommand::openEditor)));
    }

    /** Sends the server's live content + stage catalog to the admin's editor screen. */
    private static int openEditor(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Throws a CommandSyntaxException when the source is not a player, such as the server
        // console, so only an in-game operator can open the editor.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Compose across the full lock scope — items, recipes, mobs, dimensions, ores, mod locks.
        EditorContent content = new EditorContent(
                StageGates.exportItemGates(),
                StageGates.exportRecipeGates(),
                StageGates.exportMobGates(),
                StageGates.exportDimensionGates(),
                OreRemaps.exportEditorOres(),
                ModStages.exportEditorModLocks());
        // Ownership travels as its serialized name string, not as the enum itself, so the editor
        // receives plain text.
        EditorConfig cfg = new EditorConfig(
                EpochStagesConfig.ownership().getSerializedName(),
                EpochStagesConfig.disableVanillaGear());
        EditorRecipeEdits recipeEdits = new EditorRecipeEdits(
                RecipeRemovals.export(),
                RecipeAdds.export(),
                RecipeSwaps.exportSwaps());
        // List.copyOf puts the catalog's current stages into an unmodifiable list before it is
        // wrapped into the model.
        EditorModel model = new EditorModel(List.copyOf(StageCatalog.all()), content, cfg, recipeEdits);
        // The model and the recipe snapshot go out as two separate packets, the model first. The
        // snapshot is built for this player, so it is computed per call.
        PacketDistributor.sendToPlayer(player, new OpenEditorPayload(model));
        // Also send the recipe snapshot for the editor.
        PacketDistributor.sendToPlayer(player,
                new SyncEditorRecipesPayload(EditorRecipeSnapshots.build(player)));
        // Returns 1 whenever both packets were sent, regardless of how much content they carried.
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Grants the stage only to targets whose prerequisite is met, counting those where
     * StageManager.grant reports a change. For example, three targets where one is blocked, one
     * receives the stage and one reports no change give a success message saying 1 affected. If
     * all three are blocked, the sender instead sees a failure that names the missing stage.
     */
    private static int grant(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        String stage = StringArgumentType.getString(ctx, "stage");
        int changed = 0;
        // Holds the last missing prerequisite seen across targets, so with several blocked players
        // only one blocker is named.
        String blockedBy = null;
        for (ServerPlayer t : targets) {
            String missing = StageManager.missingPrerequisite(t, stage);
            if (missing != null) { blockedBy = missing; continue; }
            if (StageManager.grant(t, stage)) changed++;
        }
        // Copied into an effectively final local because the message lambda cannot capture the
        // counter that the loop mutates.
        int n = changed;
        if (n == 0 && blockedBy != null) {
            ctx.getSource().sendFailure(Component.literal(
                    "Cannot grant '" + stage + "': requires stage '" + blockedBy + "' first (use 'force' to override)."));
        } else {
            // Passing true also broadcasts the message to other operators. This branch runs even
            // when nobody changed and nobody was blocked, which reports 0 affected.
            ctx.getSource().sendSuccess(() -> Component.literal(
                    "Granted stage '" + stage + "' (" + n + " affected)"), true);
        }
        // Returns the count of changed players, so a grant where every target was blocked yields 0
        // as the command result.
        return changed;
    }

    /**
     * Runs the same loop as grant but skips the prerequisite check, so a stage can be given ahead
     * of its requirements. Only players whose state changed are counted.
     */
    private static int grantForced(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        String stage = StringArgumentType.getString(ctx, "stage");
        int changed = 0;
        for (ServerPlayer t : targets) {
            if (StageManager.grantForced(t, stage)) changed++;
        }
        int n = changed;
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Force-granted stage '" + stage + "' (" + n + " affected)"), true);
        return changed;
    }

    /**
     * Counts only the players for whom StageManager.revoke reports a change, and always reports
     * success.
     */
    private static int revoke(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        String stage = StringArgumentType.getString(ctx, "stage");
        int changed = 0;
        for (ServerPlayer t : targets) {
            if (StageManager.revoke(t, stage)) changed++;
        }
        int n = changed;
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Revoked stage '" + stage + "' (" + n + " affected)"), true);
        return changed;
    }

    private static int clear(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        for (ServerPlayer t : targets) StageManager.clear(t);
        // Unlike the other branches, the count is the number of targets rather than the number of
        // players that actually changed, since clear's result is not checked.
        int n = targets.size();
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Cleared stages (" + n + " affected)"), true);
        return n;
    }

    /** Grants a raw unlock token to the targets. */
    private static int unlock(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        // Trimming drops spaces that greedyString keeps at the ends, so ' abc ' and 'abc' name the
        // same token. Apart from that, the token is passed on exactly as typed.
        String token = StringArgumentType.getString(ctx, "content").trim();
        int changed = 0;
        for (ServerPlayer t : targets) {
            if (Unlocks.unlock(t, token)) changed++;
        }
        int n = changed;
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Unlocked '" + token + "' (" + n + " affected)"), true);
        return changed;
    }

    /** Re-locks a raw unlock token for the targets. */
    private static int relock(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        String token = StringArgumentType.getString(ctx, "content").trim();
        int changed = 0;
        for (ServerPlayer t : targets) {
            // Mirrors unlock: only targets where Unlocks.lock reports a change are counted.
            if (Unlocks.lock(t, token)) changed++;
        }
        int n = changed;
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Re-locked '" + token + "' (" + n + " affected)"), true);
        return changed;
    }

    /**
     * Shows one player's stages and unlock tokens to the sender only, since sendSuccess gets
     * false. It returns the number of stages, excluding unlock tokens.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        Set<String> all = StageManager.getStages(target);
        String name = target.getName().getString();
        // Separate the stages from the individually-unlocked content (stored as "unlock:<token>").
        List<String> stages = all.stream()
                .filter(s -> !s.startsWith(Unlocks.PREFIX))
                .sorted().toList();
        List<String> unlocks = all.stream()
                .filter(s -> s.startsWith(Unlocks.PREFIX))
                .map(s -> s.substring(Unlocks.PREFIX.length()))
                .sorted().toList();
        ctx.getSource().sendSuccess(() -> Component.literal(
                        name + " - stages: " + (stages.isEmpty() ? "(none)" : String.join(", ", stages))
                                + (unlocks.isEmpty() ? "" : " | unlocks: " + String.join(", ", unlocks))),
                false);
        return stages.size();
    }
}
