// Stand-in for Minecraft's GiveCommand: /give <player> <item> puts one of a registered item into the player's inventory.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Gives exactly one item to one player; Minecraft's /give also takes a count.
 */
public class GiveCommand {
    /** register: one word per registered item id, for operators (permission level 2). */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        RequiredArgumentBuilder<CommandSourceStack, EntitySelector> target = Commands.m_82129_("target", EntityArgument.m_91466_());
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            String id = ForgeRegistries.ITEMS.getKey(item).toString();
            target.then(Commands.m_82127_(id).executes(context -> {
                ServerPlayer player = EntityArgument.m_91474_(context, "target");
                // Nothing here drops what does not fit, unlike Minecraft.
                player.m_150109_().m_36054_(new ItemStack(item));
                context.getSource().m_288197_(() -> Component.m_237113_("Gave " + player.m_36316_().getName() + " one " + id), true);
                return 1;
            }));
        }
        dispatcher.register(Commands.m_82127_("give").requires(source -> source.m_6761_(2)).then(target));
    }
}
