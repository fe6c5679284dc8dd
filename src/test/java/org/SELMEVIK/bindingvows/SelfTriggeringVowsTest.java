/*
 * Tests technique vows that fire by themselves, with the other mods loaded once for the class.
 * Each test starts a fresh server with Gojo as the client player and Rival 3 blocks away on the
 * floor, gives Gojo every vow and keeps Gojo's cursedfate variables so a test can set the
 * technique and mastery directly. A vow is equipped by setting the technique, waiting a tick and
 * toggling it; most then fire on a 100-damage lethal hit, and Shrine fires from quick slot 0
 * through the Z key. Results are read from health, motion, effects, spawned entities, blocks,
 * sounds and chat.
 */
package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.command;
import static org.SELMEVIK.bindingvows.TestGame.cursedfate;
import static org.SELMEVIK.bindingvows.TestGame.press;
import static org.SELMEVIK.bindingvows.TestGame.say;
import static org.SELMEVIK.bindingvows.TestGame.tick;
import static org.SELMEVIK.bindingvows.TestGame.toggleVow;
import static org.SELMEVIK.bindingvows.TestGame.vow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SELMEVIK.bindingvows.client.ClientVowManager;
import cursedfate.entity.DomainExpansionEntityEntity;
import cursedfate.network.CursedfateModVariables;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.SetQuickTimeSlotPacket;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** The technique vows that trigger themselves: on a lethal hit, on death, or armed from a quick slot. */
class SelfTriggeringVowsTest {
    /**
     * Box spanning the test area, used to find every domain or falling block in the level.
     */
    private static final AABB WORLD = new AABB(-100, 0, -100, 100, 200, 100);

    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private ServerPlayer rival;
    private CursedfateModVariables.PlayerVariables vars;

    @BeforeAll
    static void load() {
        TestGame.hostWithOtherMods();
    }

    @BeforeEach
    void start() {
        server = TestGame.startServer();
        level = server.m_129783_();
        player = TestGame.joinClient("Gojo");
        rival = TestGame.join("Rival", false);
        rival.m_6034_(3.5D, Host.OVERWORLD_FLOOR, 0.5D);
        tick(20);
        command(player, "/bindingvows give_all_vows Gojo");
        // Held for the whole test; after a respawn the variables are fetched again with
        // cursedfate(player).
        vars = cursedfate(player);
    }

    private void equip(String technique, String path) {
        vars.Technique = technique;
        // One tick so the new technique is in place before the toggle, which must report 1.
        tick(1);
        assertEquals(1, toggleVow(path));
    }

    private void lethalHit() {
        // Hits whichever player object is current, so it still works after a respawn; 100 damage
        // is lethal from 20.
        TestGame.current(player).m_6469_(player.m_269291_().m_269264_(), 100.0F);
    }

    @Test
    void honoredOneOutlivesALethalHitAndRisesHoversAndDescendsUntouchable() {
        equip("Limitless", "honored_one");
        lethalHit();
        // The lethal hit leaves Gojo at 5 health.
        assertEquals(5.0F, player.m_21223_());
        assertTrue(rival.m_20184_().f_82479_ > 1.0D, "pushed away");
        assertEquals(3, rival.m_21124_(MobEffects.f_19597_).m_19564_(), "Slowness IV");

        // 79 ticks later still rising, when hits, healing and dealt damage all do nothing.
        tick(79);
        lethalHit();
        player.m_5634_(4.0F);
        assertEquals(5.0F, player.m_21223_(), "no damage, no healing");
        player.m_5706_(rival);
        assertEquals(20.0F, rival.m_21223_(), "no damage dealt while rising");

        // The 80th tick ends the rise, so Gojo is now higher than 5 blocks above the floor.
        tick(1);
        double top = player.m_20186_();
        assertTrue(top > Host.OVERWORLD_FLOOR + 5.0D, "rose to " + top);
        tick(99);
        // Height is unchanged for the next 99 ticks.
        assertEquals(top, player.m_20186_(), "hovers");
        tick(102);
        // 102 more ticks bring Gojo back to the floor.
        assertEquals(Host.OVERWORLD_FLOOR, player.m_20186_(), "down again");
        lethalHit();
        // The same vow does not revive a second time within its cooldown.
        assertFalse(player.m_6084_(), "its cooldown refuses a second revive");
    }

    @Test
    void itsAGambleRevivesStunsAndCastsIdleDeathGambleUntilNoOpponentIsInside() {
        equip("PrivatePureLoveTrain", "its_a_gamble");
        lethalHit();

        assertEquals(5.0F, player.m_21223_());
        assertTrue(rival.m_21023_(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("cursedfate", "movement_stun"))));
        // Attack speed is halved from the player base of 4 to 2.
        assertEquals(2.0D, player.m_21133_(Attributes.f_22283_), 1.0E-9D, "attack speed halved");
        lethalHit();
        // A second lethal hit at once still leaves 5 health.
        assertEquals(5.0F, player.m_21223_(), "untouchable at first");

        List<DomainExpansionEntityEntity> domains = level.m_45976_(DomainExpansionEntityEntity.class, WORLD);
        // The revive opened exactly one domain in the level.
        assertEquals(1, domains.size());
        tick(100);
        // Rival is still inside after 100 ticks, so the domain stays open.
        assertFalse(domains.get(0).m_213877_(), "an opponent is inside");
        // Moves Rival 40 blocks away, out of the domain.
        rival.m_6021_(40.5D, Host.OVERWORLD_FLOOR, 0.5D);
        tick(1);
        assertTrue(domains.get(0).m_213877_(), "closed once nobody is inside");

        lethalHit();
        assertFalse(player.m_6084_(), "its cooldown refuses a second revive");
    }

    @Test
    void shrineNegatesTheNextHitCensorsChatAndCoolsTheOtherQuickVows() {
        // Shrine is not toggled on; setting the technique and putting it in slot 0 is enough for
        // its chat and shield effects.
        vars.Technique = "Shrine";
        tick(1);
        ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(0, vow("shrine")));
        say(player, "going big");
        // With Shrine slotted, Rival receives Gojo's chat line in censored form.
        assertTrue(rival.f_8906_.receivedMessages().contains("<Gojo> -oin- bi-"), rival.f_8906_.receivedMessages().toString());

        // Z fires slot 0, and firing puts the other quick vows, such as block, on cooldown.
        press(GLFW.GLFW_KEY_Z);
        assertTrue(ClientVowManager.getQuickTimeCooldownRemainingTicks(vow("block"), level.m_46467_()) > 0);
        player.m_6469_(player.m_269291_().m_268989_(), 6.0F);
        // The first 6-damage hit is fully negated.
        assertEquals(20.0F, player.m_21223_());
        tick(11);
        player.m_6469_(player.m_269291_().m_268989_(), 6.0F);
        // Only one hit is negated, so this one takes the full 6 from 20.
        assertEquals(14.0F, player.m_21223_(), "one hit only");

        press(GLFW.GLFW_KEY_Z);
        tick(11);
        player.m_6469_(player.m_269291_().m_268989_(), 6.0F);
        // A second press inside the cooldown arms nothing, so 6 more is taken, leaving 8.
        assertEquals(8.0F, player.m_21223_(), "its cooldown refuses a second shield");
    }

    @Test
    void starRagePullsThenBlastsWhereItsUserDiedAndCostsMastery() {
        equip("Star Rage", "star_rage");
        // Mastery of 40 each lets the test see the cost of 5 taken from both.
        vars.InnateMastery = 40;
        vars.CEMastery = 40;
        // A stone pillar 3 blocks away shows whether blocks are destroyed.
        BlockPos pillar = new BlockPos(3, Host.OVERWORLD_FLOOR, 0);
        level.m_7731_(pillar, Blocks.f_50069_.m_49966_(), 3);
        // A mob 30 blocks away shows how far the pull reaches.
        LivingEntity mob = TestGame.mob(30.5D, 0.5D);
        lethalHit();
        assertEquals(35, vars.InnateMastery, 1.0E-9D);
        assertEquals(35, vars.CEMastery, 1.0E-9D);

        tick(60);
        // After 60 ticks the mob has been pulled from 30 to within 5 blocks.
        assertTrue(mob.m_20185_() < 5.0D, "pulled in to " + mob.m_20185_());
        assertFalse(level.m_45976_(FallingBlockEntity.class, WORLD).isEmpty(), "the surface is pulled too");
        assertTrue(level.playedSounds().contains(ModSounds.YUKI_BLACKHOLE.get()));
        tick(80);
        // 80 ticks later the pillar is gone.
        assertTrue(level.m_8055_(pillar).m_60795_(), "blasted");
        // The floor block under the center is gone as well.
        assertTrue(level.m_8055_(new BlockPos(0, Host.OVERWORLD_FLOOR - 1, 0)).m_60795_(), "a crater in the floor");
        assertTrue(mob.m_21224_());
        tick(120);
        // 120 ticks later no pulled falling blocks are left.
        assertTrue(level.m_45976_(FallingBlockEntity.class, WORLD).isEmpty(), "the pulled blocks are gone");

        TestGame.respawn(player);
        lethalHit();
        // After respawning, a second lethal hit inside the cooldown leaves the mastery at 35.
        assertEquals(35, cursedfate(player).InnateMastery, 1.0E-9D, "its cooldown refuses a second black hole");
    }

    @Test
    void starRageSparesTheWorldAndItsMusicWhenTheGameRulesSaySoButStillPulses() {
        // Both game rules off: no block pulling or destruction, and no black hole music.
        command(player, "/gamerule bindingvowsStarRageWorldDestruction false");
        command(player, "/gamerule bindingvowsStarRageBlackholeMusic false");
        equip("Star Rage", "star_rage");
        BlockPos pillar = new BlockPos(3, Host.OVERWORLD_FLOOR, 0);
        level.m_7731_(pillar, Blocks.f_50069_.m_49966_(), 3);
        LivingEntity mob = TestGame.mob(30.5D, 0.5D);
        lethalHit();

        tick(140);
        assertTrue(level.m_45976_(FallingBlockEntity.class, WORLD).isEmpty());
        assertFalse(level.m_8055_(pillar).m_60795_());
        assertFalse(level.playedSounds().contains(ModSounds.YUKI_BLACKHOLE.get()));
        // With the world spared, the mob still takes the pulse damage, down to 37.5 after the
        // first pulse.
        assertEquals(37.5F, mob.m_21223_(), "the first pulse, at the core");
        tick(120);
        // The next 120 ticks hold twelve 10-tick pulses, taking the mob from 37.5 to 10.
        assertEquals(10.0F, mob.m_21223_(), "twelve pulses, one every 10 ticks");
    }
}
