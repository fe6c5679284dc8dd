// Stand-in for the cursedfate mod's DomainExpansionEntityEntity: a cast domain that counts up its opening and closes when told to stop.
package cursedfate.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DomainExpansionEntityEntity extends LivingEntity {
    public DomainExpansionEntityEntity(EntityType<? extends DomainExpansionEntityEntity> type, Level level) {
        super(type, level);
    }

    /** Each tick the opening advances; a stop order closes the domain and frees its owner. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        CompoundTag data = getPersistentData();
        data.m_128347_("DomainStart", data.m_128459_("DomainStart") + 1);
        if (data.m_128471_("forcestopdomain")) {
            Player owner = m_9236_().m_46003_(UUID.fromString(data.m_128461_("CurrentDomainOwner")));
            if (owner != null) {
                owner.getPersistentData().m_128379_("DomainLayedOut", false);
            }
            m_146870_();
        }
    }
}
