// Stand-in for the cursedfate mod's CursedfateModVariables: each player's variables, attached as a capability and synced to its client.
package cursedfate.network;

import cursedfate.CursedfateMod;
import java.lang.reflect.Field;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class CursedfateModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>("cursedfate:player_variables");

    /** A joining player gets its variables before other mods see it join, and its client a copy. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        PlayerVariables vars = new PlayerVariables();
        event.getEntity().attachCapability(PLAYER_VARIABLES_CAPABILITY, vars);
        vars.syncPlayerVariables(event.getEntity());
    }

    /** The player object that takes over after a respawn keeps the variables. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerClone(PlayerEvent.Clone event) {
        PlayerVariables vars = new PlayerVariables();
        event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY).ifPresent(vars::copyFrom);
        event.getEntity().attachCapability(PLAYER_VARIABLES_CAPABILITY, vars);
        vars.syncPlayerVariables(event.getEntity());
    }

    public static class PlayerVariables {
        public String Technique = "";
        public String CursedEnergyColour = "";
        public boolean CombatMode, RCT, RCTUnlocked, InMechamaruForm;
        public double CursedEnegry, CursedEnegryMax, CEMastery, InnateMastery, Level, CurrentBindingVow;
        public double AbilityToCast, AbilityNumHeld, RCTVarient, RCTNumber, RCTMultiplier;
        public double abilitycooldown1, abilitycooldown2, abilitycooldown3, abilitycooldown4, abilitycooldown5, abilitycooldown6,
                abilitycooldown7, abilitycooldown8, abilitycooldown9, abilitycooldown10, abilitycooldown11, abilitycooldown12,
                abilitycooldown13, abilitycooldown14, abilitycooldown15, abilitycooldown16, abilitycooldown17, abilitycooldown18,
                abilitycooldown19, abilitycooldown20, abilitycooldown21, abilitycooldown22;
        public double AbilityNum1, AbilityNum2, AbilityNum3, AbilityNum4, AbilityNum5, AbilityNum6, AbilityNum7, AbilityNum8,
                AbilityNum9, AbilityNum10, AbilityNum11, AbilityNum12, AbilityNum13, AbilityNum14, AbilityNum15, AbilityNum16,
                AbilityNum17, AbilityNum18, AbilityNum19, AbilityNum20, AbilityNum21, AbilityNum22;

        /** Sends the variables to the player's own client. */
        public void syncPlayerVariables(Entity entity) {
            if (entity instanceof ServerPlayer player) {
                CursedfateMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), new PlayerVariablesSyncMessage(this));
            }
        }

        void copyFrom(PlayerVariables other) {
            try {
                for (Field field : PlayerVariables.class.getFields()) {
                    field.set(this, field.get(other));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Every variable, field by field; the client's player takes them over. */
    public static class PlayerVariablesSyncMessage {
        private final PlayerVariables data;

        public PlayerVariablesSyncMessage(PlayerVariables data) {
            this.data = data;
        }

        public static void encode(PlayerVariablesSyncMessage message, FriendlyByteBuf buf) {
            try {
                for (Field field : PlayerVariables.class.getFields()) {
                    Object value = field.get(message.data);
                    if (value instanceof String text) {
                        buf.m_130070_(text);
                    } else if (value instanceof Boolean flag) {
                        buf.writeBoolean(flag);
                    } else {
                        buf.writeDouble((Double) value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        public static PlayerVariablesSyncMessage decode(FriendlyByteBuf buf) {
            PlayerVariables data = new PlayerVariables();
            try {
                for (Field field : PlayerVariables.class.getFields()) {
                    Class<?> type = field.getType();
                    field.set(data, type == String.class ? buf.m_130277_() : type == boolean.class ? (Object) buf.readBoolean() : (Object) buf.readDouble());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return new PlayerVariablesSyncMessage(data);
        }

        public static void handle(PlayerVariablesSyncMessage message, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                Player player = Minecraft.m_91087_().f_91074_;
                if (player != null) {
                    PlayerVariables vars = player.getCapability(PLAYER_VARIABLES_CAPABILITY).orElse(null);
                    if (vars == null) {
                        player.attachCapability(PLAYER_VARIABLES_CAPABILITY, vars = new PlayerVariables());
                    }
                    vars.copyFrom(message.data);
                }
            });
            context.get().setPacketHandled(true);
        }
    }
}
