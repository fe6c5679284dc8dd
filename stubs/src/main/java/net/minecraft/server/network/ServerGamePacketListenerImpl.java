// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, carrying packets and chat both ways, and the player's uses and block breaking.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerGamePacketListenerImpl {
    /** player */
    public ServerPlayer f_9743_;
    private final boolean localClient;
    private final List<Object> packets = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private Consumer<String> printer = line -> { };

    /** localClient: whether this connection leads to the client running in this process. */
    public ServerGamePacketListenerImpl(ServerPlayer player, boolean localClient) {
        this.f_9743_ = player;
        this.localClient = localClient;
        player.f_8906_ = this;
    }

    /** Where the lines this player's client shows are printed. */
    public void setPrinter(Consumer<String> printer) {
        this.printer = printer;
    }

    /** A decoded packet reaches the client; the local client also runs its handler. */
    public void deliver(Object packet, Runnable clientHandler) {
        packets.add(packet);
        if (localClient) {
            clientHandler.run();
        }
    }

    /** Every packet this player's client was sent, in order. */
    public List<Object> receivedPackets() {
        return packets;
    }

    /** The packets of one type this player's client was sent. */
    public <T> List<T> receivedPackets(Class<T> type) {
        return packets.stream().filter(type::isInstance).map(type::cast).toList();
    }

    public void receiveMessage(Component message, boolean actionBar) {
        String line = (actionBar ? "[action bar] " : "") + message.getString();
        messages.add(line);
        printer.accept(line);
    }

    /** Every chat and action bar line this player was shown, in order. */
    public List<String> receivedMessages() {
        return messages;
    }

    /** handleChat: a command when it starts with "/", else a chat line through ServerChatEvent to everyone. */
    public void chat(String text) {
        if (text.startsWith("/")) {
            f_9743_.f_8924_.m_129892_().m_230957_(f_9743_.m_20203_(), text);
            return;
        }
        ServerChatEvent event = new ServerChatEvent(f_9743_, text, Component.m_237113_(text));
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            Component line = Component.m_237113_("<" + f_9743_.m_36316_().getName() + "> " + event.getMessage().getString());
            f_9743_.f_8924_.m_6846_().m_240416_(line, false);
        }
    }

    /** handlePlayerAction, a block broken: Forge's BreakEvent first, and the block stays when it is cancelled. */
    public void breakBlock(BlockPos pos) {
        Level level = f_9743_.m_9236_();
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), f_9743_))) {
            level.m_7471_(pos, false);
        }
    }

    /** handleUseItem: the client right-clicked in the air; the held stack is used, and the stack the use gives back goes into the hand. */
    public void useItem(InteractionHand hand) {
        ItemStack stack = f_9743_.m_21120_(hand);
        ItemStack result = stack.m_41682_(f_9743_.m_9236_(), f_9743_, hand).m_19095_();
        if (result != stack) {
            f_9743_.m_21008_(hand, result);
        }
    }
}
