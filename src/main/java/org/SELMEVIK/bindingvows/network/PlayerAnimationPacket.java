/*
 * Sends one entity id to the client, which plays a block animation for that id through
 * ClientPlayerAnimationManager. The id is written with m_130130_ and read back with m_130242_.
 */
package org.SELMEVIK.bindingvows.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.SELMEVIK.bindingvows.client.ClientPlayerAnimationManager;

/** Triggers a client-side animation on a player model by entity id. */
public class PlayerAnimationPacket {
    private final int entityId;

    public PlayerAnimationPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(PlayerAnimationPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
    }

    public static PlayerAnimationPacket decode(FriendlyByteBuf buf) {
        return new PlayerAnimationPacket(buf.m_130242_());
    }

    public static void handle(PlayerAnimationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // unsafeRunWhenOn with Dist.CLIENT runs the nested supplier only on the client dist, and
        // the double lambda delays any reference to ClientPlayerAnimationManager until that check
        // passes, so a dedicated server does not load it.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPlayerAnimationManager.playBlockAnimation(msg.entityId)));
        context.setPacketHandled(true);
    }
}
