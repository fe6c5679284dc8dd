// Stand-in for a projectile of the cursed_fate_and_speech mod: a Cursed Speech cast flying from its speaker.
package me.stella.cursed_fate_and_speech.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class SpeechProjectileEntity extends Projectile {
    public SpeechProjectileEntity(EntityType<? extends SpeechProjectileEntity> type, Level level) {
        super(type, level);
    }
}
