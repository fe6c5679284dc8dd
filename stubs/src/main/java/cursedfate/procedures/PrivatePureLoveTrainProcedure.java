// Stand-in for the cursedfate mod's PrivatePureLoveTrainProcedure: casts the chosen Private Pure Love Train ability; 43 lays out the Idle Death Gamble domain.
package cursedfate.procedures;

import cursedfate.CursedfateMod;
import cursedfate.entity.DomainExpansionEntityEntity;
import cursedfate.network.CursedfateModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class PrivatePureLoveTrainProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        CursedfateModVariables.PlayerVariables vars = entity == null ? null
                : entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        if (!(world instanceof Level level) || vars == null || vars.AbilityToCast != 43) {
            return;
        }
        DomainExpansionEntityEntity domain = CursedfateMod.DOMAIN_EXPANSION_ENTITY.get().m_20615_(level);
        domain.m_6034_(x, y, z);
        domain.getPersistentData().m_128359_("CurrentDomainOwner", entity.m_20149_());
        entity.getPersistentData().m_128379_("DomainLayedOut", true);
        level.m_7967_(domain);
    }
}
