/*
 * Carries vow settings between the two sides: a passive cooldown per vow id, each vow's
 * description lines, the disabled vow ids and the equip lock length in ticks. The public
 * constructor gathers these from the registered definitions and Config, while decode rebuilds them
 * through the private constructor. encode and decode must keep the same field order, and handle
 * hands the data to ClientVowManager on the game thread.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

import org.SELMEVIK.bindingvows.Config;
import org.SELMEVIK.bindingvows.vow.VowDefinition;
import org.SELMEVIK.bindingvows.vow.VowDefinitions;

public class VowConfigSyncPacket {

    private final Map<ResourceLocation, Long> passiveCooldowns;
    private final Map<ResourceLocation, List<String>> descriptions;
    private final Set<ResourceLocation> disabled;
    private final long equipLockTicks;

    public VowConfigSyncPacket(Map<ResourceLocation, Long> cooldowns) {
        // Map.copyOf and Set.copyOf give immutable copies and throw NullPointerException if any
        // key, value or element is null.
        this.passiveCooldowns = Map.copyOf(cooldowns);
        this.descriptions = new HashMap<>();
        for (VowDefinition vow : VowDefinitions.getAll()) {
            // getDescriptionLines passes the stored lines through VowDescriptions.describe, so the
            // packet sends that result rather than the raw lines.
            descriptions.put(vow.getId(), vow.getDescriptionLines());
        }
        this.disabled = Set.copyOf(Config.getDisabledVows());
        this.equipLockTicks = Config.vowEquipLockTicks;
    }

    private VowConfigSyncPacket(Map<ResourceLocation, Long> cooldowns,
                                Map<ResourceLocation, List<String>> descriptions,
                                Set<ResourceLocation> disabled,
                                long equipLockTicks) {
        this.passiveCooldowns = Map.copyOf(cooldowns);
        this.descriptions = Map.copyOf(descriptions);
        this.disabled = Set.copyOf(disabled);
        this.equipLockTicks = equipLockTicks;
    }

    public static void encode(VowConfigSyncPacket msg, FriendlyByteBuf buf) {
        // The layout is a count followed by an id and a long for each cooldown, then a count
        // followed by an id, a line count and the lines for each description, then a count
        // followed by the disabled ids, and last the lock ticks. decode reads in exactly this
        // order.
        buf.m_130130_(msg.passiveCooldowns.size());
        for (Map.Entry<ResourceLocation, Long> e : msg.passiveCooldowns.entrySet()) {
            buf.m_130085_(e.getKey());
            buf.writeLong(e.getValue());
        }
        buf.m_130130_(msg.descriptions.size());
        msg.descriptions.forEach((id, lines) -> {
            buf.m_130085_(id);
            buf.m_130130_(lines.size());
            lines.forEach(buf::m_130070_);
        });
        buf.m_130130_(msg.disabled.size());
        msg.disabled.forEach(buf::m_130085_);
        buf.writeLong(msg.equipLockTicks);
    }

    public static VowConfigSyncPacket decode(FriendlyByteBuf buf) {
        // Each count is checked before use. More than 256 cooldowns, descriptions or disabled ids,
        // or more than 64 lines in one description, throws IllegalArgumentException, so a count of
        // 300 fails.
        int size = readSize(buf, 256);
        Map<ResourceLocation, Long> passiveCooldowns = new HashMap<>(size);
        for (int i = 0; i < size; ++i) {
            ResourceLocation vowId = buf.m_130281_();
            long ticks = buf.readLong();
            // When an id repeats, the later entry overwrites the earlier one, so the last value
            // read wins.
            passiveCooldowns.put(vowId, ticks);
        }

        Map<ResourceLocation, List<String>> descriptions = new HashMap<>();
        int descriptionSize = readSize(buf, 256);
        for (int i = 0; i < descriptionSize; ++i) {
            ResourceLocation id = buf.m_130281_();
            int lineSize = readSize(buf, 64);
            List<String> lines = new ArrayList<>();
            for (int line = 0; line < lineSize; ++line) {
                lines.add(buf.m_130277_());
            }
            descriptions.put(id, List.copyOf(lines));
        }

        Set<ResourceLocation> disabled = new HashSet<>();
        int disabledSize = readSize(buf, 256);
        for (int i = 0; i < disabledSize; ++i) disabled.add(buf.m_130281_());
        return new VowConfigSyncPacket(passiveCooldowns, descriptions,
                disabled, Math.max(0L, buf.readLong()));
    }

    private static int readSize(FriendlyByteBuf buf, int limit) {
        int size = buf.m_130242_();
        if (size < 0 || size > limit) throw new IllegalArgumentException(
                "Invalid vow configuration packet size");
        return size;
    }

    public static void handle(VowConfigSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork defers both updates to the main thread, and the cooldowns are set before the
        // rest of the config.
        context.enqueueWork(() -> {
            ClientVowManager.setPassiveCooldowns(msg.passiveCooldowns);
            ClientVowManager.setServerConfig(msg.descriptions, msg.disabled,
                    msg.equipLockTicks);
        });
        context.setPacketHandled(true);
    }
}
