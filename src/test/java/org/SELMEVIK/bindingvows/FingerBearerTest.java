/*
 * Tests the Finger Bearer boss from spawn to death. A spawn item used on the floor places it,
 * difficulty scales its stats, and a boss bar follows nearby players. Its fighting covers swings,
 * uppercuts, downslams, homing beams, taunts, teleports and target choice. Helpers summon bosses
 * on the flat floor at y 63 and pick them out of the overworld's entities. Long fights raise the
 * player to 1024 health so they last, and two tests fix the boss's random seed so its attack order
 * repeats.
 */
package org.SELMEVIK.bindingvows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.SELMEVIK.bindingvows.entity.FingerBearerEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FingerBearerTest {
    private MinecraftServer server;
    private ServerLevel overworld;
    private ServerPlayer op;

    @BeforeEach
    void start() {
        server = TestGame.startServer();
        overworld = server.m_129783_();
        op = TestGame.joinClient("Op");
        TestGame.tick(20);
    }

    /** Op uses the stack in hand on the top of the floor block at (x, 63, z). */
    private InteractionResult useOnFloor(int x, int z) {
        // The hit is on the top face at the centre of the floor block, so a boss placed on that
        // face stands at (x + 0.5, 64, z + 0.5).
        BlockPos floor = new BlockPos(x, 63, z);
        return op.m_21205_().m_41661_(new UseOnContext(op, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));
    }

    private FingerBearerEntity summon(int x, int z) {
        // Slot 0 gets a single spawn item every time, so summoning works the same in survival,
        // where the item is used up.
        op.m_150109_().m_6836_(0, new ItemStack(Bindingvows.FINGER_BEARER_BOSS_SPAWN.get()));
        useOnFloor(x, z);
        // The last boss the list returns is taken as the one just placed.
        return bosses().get(bosses().size() - 1);
    }

    private List<FingerBearerEntity> bosses() {
        return overworld.allEntities().stream().filter(FingerBearerEntity.class::isInstance).map(FingerBearerEntity.class::cast).toList();
    }

    /** As /attribute Op minecraft:generic.max_health base set 1024, then healed: Op lasts a long fight. */
    private void toughen(ServerPlayer player) {
        // Base max health is raised before healing, because healing against the old maximum would
        // stop at 20.
        player.m_21051_(Attributes.f_22276_).m_22100_(1024.0D);
        player.m_21153_(1024.0F);
    }

    @Test
    void theSpawnItemPutsANamedBossOnTheClickedFaceAndIsUsedUpOutsideCreative() {
        op.m_150109_().m_6836_(0, new ItemStack(Bindingvows.FINGER_BEARER_BOSS_SPAWN.get(), 2));
        // Outside creative the use answers CONSUME and one of the two items is spent. In creative
        // a second boss appears and the count stays at 1.
        assertEquals(InteractionResult.CONSUME, useOnFloor(4, 9));
        FingerBearerEntity boss = bosses().get(0);
        assertEquals(new Vec3(4.5D, 64.0D, 9.5D), boss.m_20182_());
        assertTrue(boss.getPersistentData().m_128471_("bindingvows:finger_bearer_boss"));
        assertEquals("Finger Bearer", boss.m_7755_().getString());
        assertEquals(1, op.m_21205_().m_41613_());

        op.m_143403_(GameType.CREATIVE);
        useOnFloor(8, 9);
        assertEquals(2, bosses().size());
        assertEquals(1, op.m_21205_().m_41613_());
    }

    @Test
    void theBossScalesWithTheDifficultyAndShowsItsBarWithin64Blocks() {
        op.m_143403_(GameType.CREATIVE);
        FingerBearerEntity boss = summon(3, 0);
        TestGame.tick(1);
        // At the starting difficulty the boss has 300 health, 30 in the first attribute asserted
        // and 9 attack damage. The bar is added for Op on the first tick.
        assertEquals(300.0F, boss.m_21233_());
        assertEquals(30.0D, boss.m_21133_(Attributes.f_22284_));
        assertEquals(9.0D, boss.m_21133_(Attributes.f_22281_));
        ClientboundBossEventPacket shown = op.f_8906_.receivedPackets(ClientboundBossEventPacket.class).get(0);
        assertEquals(ClientboundBossEventPacket.Operation.ADD, shown.operation());
        assertEquals("Finger Bearer", shown.name().getString());

        server.setDifficulty(Difficulty.HARD);
        TestGame.tick(1);
        // Hard multiplies health and the first attribute by 1.2 (300 to 360, 30 to 36) and attack
        // damage by 1.25 (9 to 11.25). It also tops health up to the new maximum.
        assertEquals(360.0F, boss.m_21233_());
        assertEquals(360.0F, boss.m_21223_());
        assertEquals(36.0D, boss.m_21051_(Attributes.f_22284_).m_22115_(), 1.0E-9D);
        assertEquals(11.25D, boss.m_21133_(Attributes.f_22281_));

        // At 100 blocks Op is past the 64-block range, so the last bar packet removes the bar.
        op.m_6021_(100.5D, 64.0D, 0.5D);
        TestGame.tick(1);
        List<ClientboundBossEventPacket> bar = op.f_8906_.receivedPackets(ClientboundBossEventPacket.class);
        assertEquals(ClientboundBossEventPacket.Operation.REMOVE, bar.get(bar.size() - 1).operation());
    }

    @Test
    void theBossFacesTheNearestPlayerThenWhoeverHitItAtMostOnceASecond() {
        ServerPlayer other = TestGame.join("Other", false);
        toughen(op);
        toughen(other);
        // Op is 15 blocks from the boss and Other is 18, so Op is the nearest.
        op.m_6021_(15.5D, 64.0D, 0.5D);
        other.m_6021_(-17.5D, 64.0D, 0.5D);
        FingerBearerEntity boss = summon(0, 0);
        TestGame.tick(2);
        assertTrue(facing(boss, op));

        // A hit turns the boss toward whoever struck it. A second switch within 20 ticks is held
        // back, and 21 ticks after Other's hit, Op's hit wins the boss back.
        other.m_5706_(boss);
        TestGame.tick(1);
        assertTrue(facing(boss, other));
        op.m_5706_(boss);
        TestGame.tick(1);
        assertTrue(facing(boss, other), "the switch back waits a second");
        TestGame.tick(19);
        op.m_5706_(boss);
        TestGame.tick(1);
        assertTrue(facing(boss, op));
    }

    private static boolean facing(Entity entity, Entity target) {
        // The cosine of the horizontal angle between the look vector and the line to the target
        // must exceed 0.99, which is within about 8 degrees. Height is ignored.
        Vec3 look = entity.m_20154_();
        Vec3 to = target.m_20182_().m_82546_(entity.m_20182_());
        return (look.f_82479_ * to.f_82479_ + look.f_82481_ * to.f_82481_) / Math.hypot(look.f_82479_, look.f_82481_) / Math.hypot(to.f_82479_, to.f_82481_) > 0.99D;
    }

    @Test
    void theBossFightsWithSwingsAnUppercutIntoADownslamAndHomingBeamsOfFixedDamage() {
        server.setDifficulty(Difficulty.HARD);
        toughen(op);
        FingerBearerEntity boss = summon(3, 0);
        // Seed 1 fixes the boss's random sequence, so its attack choices, and the hits recorded
        // below, repeat.
        boss.m_217043_().m_188584_(1L);
        List<String> hits = new ArrayList<>();
        boolean sawBeams = false;
        for (int tick = 0; tick < 1000; tick++) {
            float health = op.m_21223_();
            TestGame.tick(1);
            sawBeams |= overworld.allEntities().stream().anyMatch(e -> e.getPersistentData().m_128471_("bindingvows:finger_beam_track_projectile"));
            if (op.m_21223_() < health) {
                // Each loss of Op's health is logged as the tick, the boss's animation, the damage
                // rounded to 2 places, and whether Op was above y 65.
                hits.add(tick + " " + boss.animationprocedure + " " + Math.round((health - op.m_21223_()) * 100.0F) / 100.0F
                        + (op.m_20186_() > 65.0D ? " in the air" : ""));
            }
        }
        assertTrue(sawBeams);
        // Dropping the tick leaves one entry per kind of hit. 12.94 is 11.25 × 1.15 rounded, and
        // the downslam's 13.5 is 11.25 × 1.2.
        List<String> kinds = hits.stream().map(hit -> hit.substring(hit.indexOf(' ') + 1)).distinct().toList();
        // Beams hit for 6 whatever the difficulty; swings for the Hard attack damage of 11.25.
        assertTrue(kinds.containsAll(List.of("beamtrackattack 6.0", "attack1 11.25", "attack2 11.25", "uppercut 12.94 in the air")), hits.toString());
        // Each uppercut holds Op in the air for the downslam 14 ticks later.
        for (String uppercut : hits.stream().filter(hit -> hit.contains(" uppercut ")).toList()) {
            int at = Integer.parseInt(uppercut.substring(0, uppercut.indexOf(' ')));
            // Uppercuts from tick 986 on are skipped, since their downslam would fall at tick 1000
            // or later, after the loop ends.
            assertTrue(at >= 986 || hits.stream().anyMatch(hit -> hit.startsWith((at + 14) + " ") && hit.endsWith(" 13.5 in the air")), hits.toString());
        }

        // Behind a wall the boss cannot see Op, so neither its swings nor its beams reach (until,
        // 200 ticks unhit, its no-hit combo teleports it past the wall).
        for (int y = 64; y <= 66; y++) {
            // Three blocks stacked at x 1, from y 64 to 66, stand between Op at x 0.5 and the boss
            // at x 3.5.
            overworld.m_7731_(new BlockPos(1, y, 0), Blocks.f_50069_.m_49966_(), 3);
        }
        op.m_6021_(0.5D, 64.0D, 0.5D);
        boss.m_6021_(3.5D, 64.0D, 0.5D);
        float health = op.m_21223_();
        // 190 ticks stays under the 200 unhit ticks that bring on the teleport.
        TestGame.tick(190);
        assertEquals(health, op.m_21223_());
    }

    @Test
    void aTauntSlowsAPlayerWhoNeverHitTheBossAndTurnsThemToIt() {
        toughen(op);
        FingerBearerEntity boss = summon(3, 0);
        // Op never hits, so within 400 ticks the boss must start a taunt.
        for (int i = 0; i < 400 && !boss.animationprocedure.startsWith("taunt"); i++) {
            TestGame.tick(1);
        }
        assertTrue(boss.animationprocedure.startsWith("taunt"), boss.animationprocedure);
        // The taunt leaves Slowness at amplifier 1 and turns Op's eyes toward the boss's, within
        // about 8 degrees.
        assertEquals(1, op.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(op.m_20154_().m_82526_(boss.m_146892_().m_82546_(op.m_146892_()).m_82541_()) > 0.99D, "Op looks at the boss");
    }

    @Test
    void aPlayerUnhitFor200TicksOnAPillarOutOfReachIsTeleportedToAndUppercut() {
        toughen(op);
        for (int y = 64; y < 68; y++) {
            // Four blocks from y 64 to 67 form a pillar. Op stands on it at y 68, out of the
            // boss's reach.
            overworld.m_7731_(new BlockPos(0, y, 0), Blocks.f_50069_.m_49966_(), 3);
        }
        op.m_6021_(0.5D, 68.0D, 0.5D);
        FingerBearerEntity boss = summon(3, 0);
        boss.m_217043_().m_188584_(1L);
        // Op pokes the boss below every second, too often to be taunted.
        for (int i = 0; i < 600 && !boss.animationprocedure.equals("uppercut"); i++) {
            // A hit every 20 ticks keeps Op from being taunted while Op stays unhit, so the no-hit
            // combo is what ends the loop.
            if (i % 20 == 0) {
                op.m_5706_(boss);
            }
            TestGame.tick(1);
        }
        assertEquals("uppercut", boss.animationprocedure);
        // The boss has teleported onto the pillar, at y 68, to land the uppercut.
        assertEquals(68.0D, boss.m_20186_(), "up on the pillar behind Op");
    }

    @Test
    void aPlayersKillOutsideARaidDropsABindingVowKeyAndExperience() {
        op.m_143403_(GameType.CREATIVE);
        FingerBearerEntity boss = summon(3, 0);
        // 10000 attack damage kills the boss in one hit, with Op as the killer and no raid around.
        op.m_21051_(Attributes.f_22281_).m_22100_(10000.0D);
        op.m_5706_(boss);
        op.m_6021_(3.5D, 64.0D, 0.5D);
        TestGame.tick(20);
        // In creative the spawn item stays in slot 0, so the key Op picked up by standing where
        // the boss fell lands in slot 1. The orbs on the ground hold 80 experience in total.
        assertSame(Bindingvows.BINDING_VOW_KEY.get(), op.m_150109_().m_8020_(1).m_41720_(), "Op picked the dropped key up");
        assertEquals(80, overworld.allEntities().stream().filter(ExperienceOrb.class::isInstance).mapToInt(e -> ((ExperienceOrb) e).value()).sum());
    }

    @Test
    void afterKillingAPlayerTheBossHealsAloneUntilSomeoneComesNear() {
        FingerBearerEntity boss = summon(3, 0);
        TestGame.tick(1);
        // 50 attack damage wounds the boss below 300. Op, set to 1 health, then dies to it within
        // 400 ticks.
        op.m_21051_(Attributes.f_22281_).m_22100_(50.0D);
        op.m_5706_(boss);
        op.m_21153_(1.0F);
        for (int i = 0; i < 400 && op.m_6084_(); i++) {
            TestGame.tick(1);
        }
        float wounded = boss.m_21223_();
        assertTrue(wounded < 300.0F);
        // An uppercut that killed still holds the boss for its downslam, up to 14 ticks.
        int waited = 0;
        // Waiting up to 15 ticks covers a downslam still pending from a killing uppercut, which
        // comes at most 14 ticks later.
        while (waited < 15 && !boss.animationprocedure.startsWith("taunt")) {
            TestGame.tick(1);
            waited++;
        }
        assertTrue(boss.animationprocedure.startsWith("taunt"), boss.animationprocedure);
        // With the ticks already waited, 100 ticks pass after wounded is read. That is 5 seconds,
        // and at 1 health a second it adds 5.
        TestGame.tick(100 - waited);
        assertEquals(wounded + 5.0F, boss.m_21223_(), "1 health a second");

        ServerPlayer other = TestGame.join("Other", false);
        toughen(other);
        // A player 4 blocks away stops the healing, so 60 more ticks leave the boss's health
        // unchanged.
        other.m_6021_(boss.m_20185_() + 4.0D, 64.0D, boss.m_20189_());
        TestGame.tick(60);
        assertEquals(wounded + 5.0F, boss.m_21223_());
    }

    @Test
    void aBossSwimmingBelowItsTargetIsPulledOutBesideIt() {
        toughen(op);
        for (int y = 64; y <= 76; y++) {
            // A water column from y 64 to 76, with a block at 78 and Op standing at 79, makes the
            // boss swim up toward a target above it.
            overworld.m_7731_(new BlockPos(0, y, 0), Blocks.f_49990_.m_49966_(), 3);
        }
        overworld.m_7731_(new BlockPos(0, 78, 0), Blocks.f_50069_.m_49966_(), 3);
        op.m_6021_(0.5D, 79.0D, 0.5D);
        FingerBearerEntity boss = summon(0, 0);
        boolean swam = false;
        for (int i = 0; i < 250 && boss.m_20186_() < 78.0D; i++) {
            swam |= boss.m_6069_();
            TestGame.tick(1);
        }
        assertTrue(swam);
        assertEquals(79.0D, boss.m_20186_(), 0.5D);
        // The boss ends near y 79, within 2 blocks horizontally of the column at (0.5, 0.5).
        assertTrue(Math.hypot(boss.m_20185_() - 0.5D, boss.m_20189_() - 0.5D) <= 2.0D);
    }

    @Test
    void theWorldArenaGetsOneBossWhenTheChunkItStartsInLoads() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("bindingvows", "finger_bearer_arena");
        // The arena structure comes from the server's structure registry, and its size from the
        // shipped template.
        Structure arena = server.m_206579_().m_175515_(Registries.f_256944_).m_7745_(id);
        // The shipped template's box, its floor on the ground at y 64.
        Vec3i size = overworld.m_215082_().m_230359_(id).m_163801_();
        ChunkPos start = new ChunkPos(10, 10);
        LevelChunk chunk = new LevelChunk(start);
        // The box starts at block (160, 64, 160), the corner of chunk (10, 10). Each maximum is
        // the start plus the size, minus one.
        chunk.setStartForStructure(arena, new StructureStart(start, new BoundingBox(160, 64, 160, 159 + size.m_123341_(), 63 + size.m_123342_(), 159 + size.m_123343_())));
        overworld.loadChunk(chunk);
        FingerBearerEntity boss = bosses().get(0);
        // The boss stands at (170.5, 65, 170.5) and carries the boss flag in its persistent data.
        assertEquals(new Vec3(170.5D, 65.0D, 170.5D), boss.m_20182_(), "standing on the arena's floor");
        assertTrue(boss.getPersistentData().m_128471_("bindingvows:finger_bearer_boss"));

        // After the boss is removed, loading the chunk again spawns none, and neither does loading
        // it on a restarted server.
        boss.m_146870_();
        overworld.loadChunk(chunk);
        TestGame.startServer();
        overworld = TestGame.host().server().m_129783_();
        overworld.loadChunk(chunk);
        assertEquals(List.of(), bosses());
    }
}
