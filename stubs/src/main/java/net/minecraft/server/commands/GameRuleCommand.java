// Stand-in for Minecraft's GameRuleCommand: /gamerule <rule> shows a registered rule's value, /gamerule <rule> true|false sets it.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

/**
 * Offers true and false as literal words per rule, not Minecraft's typed argument, and both
 * handlers return 1 where Minecraft returns the rule's result, 0 for false.
 */
public class GameRuleCommand {
    /** register: one word per registered rule, for operators (permission level 2); every rule here is true or false. */
    @SuppressWarnings("unchecked")
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> gamerule = Commands.m_82127_("gamerule").requires(source -> source.m_6761_(2));
        for (GameRules.Key<?> rule : GameRules.keys()) {
            GameRules.Key<GameRules.BooleanValue> key = (GameRules.Key<GameRules.BooleanValue>) rule;
            gamerule.then(Commands.m_82127_(key.toString()).executes(context -> show(context.getSource(), key))
                    .then(Commands.m_82127_("true").executes(context -> set(context.getSource(), key, true)))
                    .then(Commands.m_82127_("false").executes(context -> set(context.getSource(), key, false))));
        }
        dispatcher.register(gamerule);
    }

    private static int show(CommandSourceStack source, GameRules.Key<GameRules.BooleanValue> key) {
        boolean value = source.m_81377_().m_129900_().m_46207_(key);
        source.m_288197_(() -> Component.m_237113_(key + " is " + value), false);
        return 1;
    }

    private static int set(CommandSourceStack source, GameRules.Key<GameRules.BooleanValue> key, boolean value) {
        source.m_81377_().m_129900_().m_46170_(key).m_46246_(value, source.m_81377_());
        source.m_288197_(() -> Component.m_237113_(key + " is now " + value), true);
        return 1;
    }
}
