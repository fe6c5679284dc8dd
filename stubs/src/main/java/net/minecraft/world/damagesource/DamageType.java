// Stand-in for Minecraft's DamageType: a kind of damage, with the flags the host's damage rules read.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, boolean bypassesArmor, boolean bypassesInvulnerability, boolean isFire) {
    public DamageType(String msgId) {
        this(msgId, false, false, false);
    }
}
