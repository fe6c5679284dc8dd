// Stand-in for the cursedfate mod's SetupAnimationsProcedure: the message that plays a named player animation on the clients.
package cursedfate.procedures;

import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

public class SetupAnimationsProcedure {
    /** An animation by name for one entity; playing it on the client is drawing, so it stays inert here. */
    public static class CursedfateModAnimationMessage {
        private final Component animation;
        private final int target;
        private final boolean override;

        public CursedfateModAnimationMessage(Component animation, int target, boolean override) {
            this.animation = animation;
            this.target = target;
            this.override = override;
        }

        public static void encode(CursedfateModAnimationMessage message, FriendlyByteBuf buf) {
            buf.m_130070_(message.animation.getString());
            buf.m_130130_(message.target);
            buf.writeBoolean(message.override);
        }

        public static CursedfateModAnimationMessage decode(FriendlyByteBuf buf) {
            return new CursedfateModAnimationMessage(Component.m_237113_(buf.m_130277_()), buf.m_130242_(), buf.readBoolean());
        }

        public static void handle(CursedfateModAnimationMessage message, Supplier<NetworkEvent.Context> context) {
            context.get().setPacketHandled(true);
        }

    }
}
