// Stand-in for the cursed_fate_and_speech mod's CursedFateAndSpeechModVariables: each player's technique and speech cast, attached as a capability.
package me.stella.cursed_fate_and_speech.network;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CursedFateAndSpeechModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>("cursed_fate_and_speech:player_variables");

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        event.getEntity().attachCapability(PLAYER_VARIABLES_CAPABILITY, new PlayerVariables());
    }

    /** The player object that takes over after a respawn keeps the variables. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerClone(PlayerEvent.Clone event) {
        PlayerVariables vars = new PlayerVariables();
        event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY).ifPresent(old -> {
            vars.CursedfateTechnique = old.CursedfateTechnique;
            vars.NewTechnique = old.NewTechnique;
            vars.CursedfateAbilityToCast = old.CursedfateAbilityToCast;
        });
        event.getEntity().attachCapability(PLAYER_VARIABLES_CAPABILITY, vars);
    }

    public static class PlayerVariables {
        public String CursedfateTechnique = "";
        public String NewTechnique = "";
        public double CursedfateAbilityToCast;
    }
}
