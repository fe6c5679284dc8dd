/*
 * Starts a boss raid in ways that must fail and checks the message each failure sends and that Op,
 * and any Ijichi NPC the test keeps, are left as they were. Each test restarts the host server
 * with a filter that decides which dimensions the world gets, so one test can leave out the raid
 * dimension. A raid is begun either solo, through the test helper, or by forming a team circle
 * through four dialogue answers. The failure is read from the last chat message Op received after
 * the 200-tick countdown.
 */
package org.SELMEVIK.bindingvows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.GameType;
import org.SELMEVIK.bindingvows.entity.KiyotakaIjichiEntity;
import org.SELMEVIK.bindingvows.raid.ModDimensions;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The failures a raid start reports; each leaves Ijichi free to try again. */
class RaidFailuresTest {
    private MinecraftServer server;
    private ServerPlayer op;

    /**
     * Stops any running server first, so each test gets a world built with its own dimension
     * filter.
     */
    private void start(Predicate<ResourceLocation> dimensions) {
        Host host = TestGame.host();
        if (host.server() != null) {
            host.stopServer();
        }
        server = host.startServer(dimensions);
        op = TestGame.joinClient("Op");
        TestGame.tick(20);
    }

    /** Op goes solo at an Ijichi beside the world spawn and waits out the countdown; returns the NPC. */
    private KiyotakaIjichiEntity soloAtSpawn() {
        KiyotakaIjichiEntity npc = TestGame.spawn(Bindingvows.KIYOTAKA_IJICHI.get(), server.m_129783_(), 2.5D, 64.0D, 0.5D);
        TestGame.chooseSolo(op, npc);
        // Waits out the 200-tick countdown before the failure is checked.
        TestGame.tick(200);
        assertSame(server.m_129783_(), op.m_9236_());
        // A failed start must leave the NPC unlocked so it can be used again.
        assertFalse(npc.isRaidLocked());
        return npc;
    }

    private void formCircle(KiyotakaIjichiEntity npc) {
        // Opens the NPC's dialogue, then answers it by option index in this fixed order to form a
        // team circle.
        op.m_36157_(npc, InteractionHand.MAIN_HAND);
        TestGame.answer(0);
        TestGame.answer(0);
        TestGame.answer(1);
        TestGame.answer(0);
    }

    private String last(ServerPlayer player) {
        List<String> messages = player.f_8906_.receivedMessages();
        // Throws if no message was received, which fails the test.
        return messages.get(messages.size() - 1);
    }

    @Test
    void aSeventeenthRaidFindsEveryArenaTaken() {
        start(dimension -> true);
        // Op forms sixteen team circles with one member in each, then a seventeenth around themself.
        for (int i = 0; i < 16; i++) {
            double x = 100.0D + 20.0D * i;
            ServerPlayer member = TestGame.join("Member" + i, false);
            // Creative mode for each member.
            member.m_143403_(GameType.CREATIVE);
            member.m_6021_(x + 2.0D, 64.0D, 100.0D);
            op.m_6021_(x - 2.0D, 64.0D, 100.0D);
            formCircle(TestGame.spawn(Bindingvows.KIYOTAKA_IJICHI.get(), server.m_129783_(), x, 64.0D, 100.0D));
        }
        // Brings Op back to spawn for the seventeenth circle.
        op.m_6021_(0.5D, 64.0D, 0.5D);
        TestGame.tick(1);
        KiyotakaIjichiEntity npc = TestGame.spawn(Bindingvows.KIYOTAKA_IJICHI.get(), server.m_129783_(), 2.5D, 64.0D, 0.5D);
        formCircle(npc);
        TestGame.tick(200);

        assertEquals("All boss raid arenas are occupied.", last(op));
        assertSame(server.m_129783_(), op.m_9236_());
        assertFalse(npc.isRaidLocked());
        // Member15, from the sixteenth circle, is in the raid level, so all sixteen raids started
        // before the seventeenth failed.
        assertSame(server.m_129880_(ModDimensions.BOSS_RAID_LEVEL), server.m_6846_().m_11255_("Member15").m_9236_());
    }

    @Test
    void aWorldWithoutTheRaidDimensionCannotStartARaid() {
        // Keeps every dimension but the raid level.
        start(dimension -> !dimension.equals(ModDimensions.BOSS_RAID_LEVEL.m_135782_()));
        soloAtSpawn();
        assertEquals("Boss raid dimension is missing.", last(op));
    }

    @Test
    void anArenaTemplateWithNothingToPlaceCannotStartARaid() throws IOException {
        // A structure block saved an empty area over the arena template in this world.
        Path file = TestGame.gameDir().resolve("world/generated/bindingvows/structures/boss_raid_arena.nbt");
        Files.createDirectories(file.getParent());
        CompoundTag template = new CompoundTag();
        ListTag size = new ListTag();
        for (int i = 0; i < 3; i++) {
            // A size of 0 on all three axes, with empty palette, blocks and entities, leaves
            // nothing to place.
            size.add(IntTag.m_128679_(0));
        }
        template.m_128365_("size", size);
        template.m_128365_("palette", new ListTag());
        template.m_128365_("blocks", new ListTag());
        template.m_128365_("entities", new ListTag());
        try (OutputStream out = Files.newOutputStream(file)) {
            NbtIo.writeCompressed(template, out);
        }
        try {
            start(dimension -> true);
            soloAtSpawn();
            assertEquals("Boss raid arena template could not be placed.", last(op));
        } finally {
            // Deletes the template even if the test fails, so it does not remain in the game
            // directory.
            Files.delete(file);
        }
    }
}
