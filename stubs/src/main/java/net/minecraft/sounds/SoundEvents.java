// Stand-in for Minecraft's SoundEvents: the vanilla sounds this mod plays, each a distinct SoundEvent (some behind a registry holder).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    private static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = ResourceKey.m_135788_(new ResourceLocation("sound_event"));

    /** a biome ambient loop (which biome is uncertain) */
    public static final Holder.Reference<SoundEvent> f_11795_ = registerForHolder("ambient.soul_sand_valley.loop");

    /** uncertain; played with a portal burst */
    public static final SoundEvent f_11860_ = register("entity.enderman.teleport");

    /** EXPERIENCE_ORB_PICKUP */
    public static final SoundEvent f_11871_ = register("entity.experience_orb.pickup");

    /** uncertain; played when an archive panel is picked */
    public static final SoundEvent f_11897_ = register("block.end_portal_frame.fill");

    /** GENERIC_EXPLODE */
    public static final SoundEvent f_11913_ = register("entity.generic.explode");

    /** LIGHTNING_BOLT_THUNDER */
    public static final SoundEvent f_12089_ = register("entity.lightning_bolt.thunder");

    /** NOTE_BLOCK_BASS */
    public static final Holder.Reference<SoundEvent> f_12209_ = registerForHolder("block.note_block.bass");

    /** PORTAL_AMBIENT */
    public static final SoundEvent f_12286_ = register("block.portal.ambient");

    /** a PLAYER_ATTACK_* sound, likely SWEEP */
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");

    /** uncertain; an accent played with the portal sound */
    public static final SoundEvent f_12376_ = register("block.respawn_anchor.charge");

    /** SHULKER_TELEPORT */
    public static final SoundEvent f_12418_ = register("entity.shulker.teleport");

    /** UI_BUTTON_CLICK */
    public static final Holder.Reference<SoundEvent> f_12490_ = registerForHolder("ui.button.click");

    /** TOTEM_USE */
    public static final SoundEvent f_12513_ = register("item.totem.use");

    /** AXOLOTL_SWIM */
    public static final SoundEvent f_144067_ = register("entity.axolotl.swim");

    /** uncertain, an ALLAY_* sound */
    public static final SoundEvent f_215670_ = register("entity.allay.item_given");

    /** uncertain, an ALLAY_* sound */
    public static final SoundEvent f_215671_ = register("entity.allay.item_taken");

    /** uncertain, an ALLAY_* sound */
    public static final SoundEvent f_215672_ = register("entity.allay.item_thrown");

    /** WARDEN_HURT (likely) */
    public static final SoundEvent f_215763_ = register("entity.warden.hurt");

    /** WARDEN_SONIC_BOOM */
    public static final SoundEvent f_215771_ = register("entity.warden.sonic_boom");

    /** WARDEN_AMBIENT */
    public static final SoundEvent f_215776_ = register("entity.warden.ambient");

    /** WARDEN_DEATH (likely) */
    public static final SoundEvent f_215779_ = register("entity.warden.death");

    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        return new Holder.Reference<>(ResourceKey.m_135785_(SOUND_EVENT, id), SoundEvent.m_262824_(id));
    }
}
