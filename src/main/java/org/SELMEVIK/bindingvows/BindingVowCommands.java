/*
 * Builds an operator command tree under "bindingvows" and sends each subcommand to a private
 * handler that calls ServerVowManager and reports back to the command source. The server-wide
 * handlers walk every player in the server's player list, change that player through
 * ServerVowManager, then push the matching state to the client. They do that either with a
 * VowSelectionSyncPacket on ModNetworking.CHANNEL or with ServerVowManager's sync methods.
 * Per-player handlers take their target from an entity argument, while the tester-mode handlers
 * act on the player running the command. Handlers return 0 when they stop early, otherwise
 * Command.SINGLE_SUCCESS or, for refresh and the all-player cooldown reset, the number of players
 * handled.
 */
package org.SELMEVIK.bindingvows;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.VowSelectionSyncPacket;
import org.SELMEVIK.bindingvows.vow.ServerVowManager;

/**
 * No bus is named, so the handlers join Forge's main event bus, where RegisterCommandsEvent is
 * posted.
 */
@Mod.EventBusSubscriber(modid = "bindingvows")
public final class BindingVowCommands {
    /**
     * Only static handlers live here, so the class is never instantiated.
     */
    private BindingVowCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The requires predicate sits on the root literal, so it gates every subcommand beneath
        // it. reset_cooldowns runs bare for all online players or with a player argument for one.
        // give_all_vows and dequip_all_vows only execute once a player is given. A bare
        // duo_tether_tester toggles, "on" and "off" set the mode, and "status" only reads it.
        dispatcher.register(Commands.m_82127_("bindingvows")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("config")
                        .then(Commands.m_82127_("reload").executes(context -> reloadConfig(context.getSource()))))
                .then(Commands.m_82127_("refresh_vows").executes(context -> refreshVows(context.getSource())))
                .then(Commands.m_82127_("reset_cooldowns")
                        .executes(context -> resetCooldowns(context.getSource()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> resetCooldowns(context.getSource(), EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("give_all_vows")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> giveAllVows(context.getSource(), EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("dequip_all_vows")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> dequipAllVows(context.getSource(), EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("duo_tether_tester")
                        .executes(context -> toggleDuoTetherTester(context.getSource()))
                        .then(Commands.m_82127_("on").executes(context -> setDuoTetherTester(context.getSource(), true)))
                        .then(Commands.m_82127_("off").executes(context -> setDuoTetherTester(context.getSource(), false)))
                        .then(Commands.m_82127_("status").executes(context -> statusDuoTetherTester(context.getSource())))));
    }

    /**
     * Reloads Config, then reapplies configuration for every online player and resends their
     * selected vows, unlocked vows, quick-time slots and GUI config. It returns
     * Command.SINGLE_SUCCESS after any successful reload, even with zero players online.
     */
    private static int reloadConfig(CommandSourceStack source) {
        try {
            Config.reload();
        } catch (RuntimeException error) {
            source.m_81352_(Component.m_237113_("Could not reload Binding Vows config: " + error.getMessage()));
            return 0;
        }

        // Without a server the reload still counts as a success, only without the per-player
        // resync.
        if (source.m_81377_() == null) {
            source.m_288197_(() -> Component.m_237113_("Bindingvows config reloaded."), true);
            return Command.SINGLE_SUCCESS;
        }

        int count = 0;
        for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
            // Configuration is applied before any sync is sent, so each sync runs after the player
            // has the reloaded settings.
            ServerVowManager.applyConfiguration(player);
            ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VowSelectionSyncPacket(ServerVowManager.getSelectedVows(player)));
            ServerVowManager.syncUnlockedVows(player);
            ServerVowManager.syncQuickTimeSlots(player);
            ServerVowManager.syncGuiConfig(player);
            count++;
        }

        // The feedback lambda needs an effectively final copy because count changes inside the
        // loop.
        int finalCount = count;
        source.m_288197_(() -> Component.m_237113_("Bindingvows config reloaded for " + finalCount + " players."), true);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Reapplies vow effects and resends the selection for each online player. It returns the
     * player count, so three players online gives 3. It returns 0 with no message when there is no
     * server.
     */
    private static int refreshVows(CommandSourceStack source) {
        if (source.m_81377_() == null) {
            return 0;
        }

        int count = 0;
        for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
            ServerVowManager.refreshVowEffects(player);
            ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VowSelectionSyncPacket(ServerVowManager.getSelectedVows(player)));
            count++;
        }

        int finalCount = count;
        source.m_288197_(() -> Component.m_237113_("Reapplied binding vows for " + finalCount + " players."), true);
        return finalCount;
    }

    /**
     * Resets every cooldown for each online player, then syncs both quick-time and vow cooldowns
     * so clients match. Like refreshVows, it returns the number of players handled.
     */
    private static int resetCooldowns(CommandSourceStack source) {
        if (source.m_81377_() == null) {
            return 0;
        }

        int count = 0;
        for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
            ServerVowManager.resetAllCooldowns(player);
            ServerVowManager.syncQuickTimeCooldowns(player);
            ServerVowManager.syncVowCooldowns(player);
            count++;
        }

        int finalCount = count;
        source.m_288197_(() -> Component.m_237113_("Reset binding vow cooldowns for " + finalCount + " players."), true);
        return finalCount;
    }

    /**
     * Single-target overload, chosen when a player argument is given. It returns
     * Command.SINGLE_SUCCESS rather than a count.
     */
    private static int resetCooldowns(CommandSourceStack source, ServerPlayer player) {
        ServerVowManager.resetAllCooldowns(player);
        ServerVowManager.syncQuickTimeCooldowns(player);
        ServerVowManager.syncVowCooldowns(player);
        source.m_288197_(() -> Component.m_237113_("Reset binding vow cooldowns for " + player.m_36316_().getName() + "."), true);
        return Command.SINGLE_SUCCESS;
    }

    private static int giveAllVows(CommandSourceStack source, ServerPlayer player) {
        // The number unlockAllVows returns appears in the message as criteria, but the command
        // result stays Command.SINGLE_SUCCESS.
        int awarded = ServerVowManager.unlockAllVows(player);
        source.m_288197_(() -> Component.m_237113_("Unlocked all binding vows for " + player.m_36316_().getName() + " (" + awarded + " criteria)."), true);
        return Command.SINGLE_SUCCESS;
    }

    private static int dequipAllVows(CommandSourceStack source, ServerPlayer player) {
        int removed = ServerVowManager.dequipAllVows(player);
        // The selection is resent after dequipping so the client gets the player's updated
        // selection.
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VowSelectionSyncPacket(ServerVowManager.getSelectedVows(player)));
        source.m_288197_(() -> Component.m_237113_("Dequipped all binding vows for " + player.m_36316_().getName() + " (" + removed + " removed)."), true);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Acts on the player running the command. The message shows the boolean that the toggle call
     * returns.
     */
    private static int toggleDuoTetherTester(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        // A null player ends with an error message and 0 before ServerVowManager is called.
        if (player == null) {
            source.m_81352_(Component.m_237113_("This command can only be used by a player."));
            return 0;
        }

        boolean enabled = ServerVowManager.toggleDuoTetherTesterMode(player);
        source.m_288197_(() -> Component.m_237113_("Duo Tether tester mode: " + (enabled ? "ON" : "OFF")), false);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Sets the mode explicitly rather than flipping it, and reports it in the same format as the
     * toggle.
     */
    private static int setDuoTetherTester(CommandSourceStack source, boolean enabled) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237113_("This command can only be used by a player."));
            return 0;
        }

        ServerVowManager.setDuoTetherTesterMode(player, enabled);
        source.m_288197_(() -> Component.m_237113_("Duo Tether tester mode: " + (enabled ? "ON" : "OFF")), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int statusDuoTetherTester(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237113_("This command can only be used by a player."));
            return 0;
        }

        // Only reads the mode, changing nothing.
        boolean enabled = ServerVowManager.isDuoTetherTesterMode(player);
        source.m_288197_(() -> Component.m_237113_("Duo Tether tester mode is currently " + (enabled ? "ON" : "OFF")), false);
        return Command.SINGLE_SUCCESS;
    }
}
