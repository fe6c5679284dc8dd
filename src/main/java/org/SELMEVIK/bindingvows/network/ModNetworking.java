package org.SELMEVIK.bindingvows.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Regista todos os pacotes do mod no canal "bindingvows:main".
 *
 * O PROTOCOL_VERSION é a versão da porta de rede do mod. Só precisa ser alterado
 * quando a estrutura de um pacote muda de forma incompatível — o Forge usa esse
 * número para recusar conexões entre clientes e servidores com versões diferentes,
 * evitando crashes ao ler pacotes mal formatados.
 *
 * O packetId é um contador interno que garante que cada pacote tenha o seu próprio
 * número de registo — dois pacotes diferentes nunca podem ter o mesmo id.
 */
public class ModNetworking {

    /**
     * Both predicates below compare this as an exact string, so "4" and "04" count as different
     * versions. Bump it whenever a packet's field order or types change, or whenever the
     * registration order in register() changes.
     */
    private static final String PROTOCOL_VERSION = "5";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("bindingvows", "main"), // identificador único do canal no Forge
            () -> PROTOCOL_VERSION, // versão declarada por este lado da conexão
            PROTOCOL_VERSION::equals, // versões do servidor aceites pelo cliente
            PROTOCOL_VERSION::equals  // versões do cliente aceites pelo servidor
    );

    /**
     * This is never reset. A second call to register() would carry on from 25 instead of reusing
     * ids 0 to 24.
     */
    private static int packetId = 0; // contador global de ids; incrementa a cada pacote registado

    /**
     * Regista todos os pacotes.
     * A ordem dos registos define o id de cada pacote — a ordem entre CHANNEL.registerMessage
     * tem de ser exatamente a mesma no cliente e no servidor.
     */
    public static void register() {
        // Ids follow call order, so SelectVowPacket gets 0 and RaidDamageHudPacket gets 24, for
        // 25 packets in total. Add new packets at the end. Inserting one in the middle shifts
        // every later id, so both sides must run the same order and PROTOCOL_VERSION must change.
        CHANNEL.registerMessage(packetId++, SelectVowPacket.class,
                SelectVowPacket::encode, SelectVowPacket::decode, SelectVowPacket::handle);

        CHANNEL.registerMessage(packetId++, VowActionResultPacket.class,
                VowActionResultPacket::encode, VowActionResultPacket::decode, VowActionResultPacket::handle);

        CHANNEL.registerMessage(packetId++, VowCooldownSyncPacket.class,
                VowCooldownSyncPacket::encode, VowCooldownSyncPacket::decode, VowCooldownSyncPacket::handle);

        CHANNEL.registerMessage(packetId++, UnequipDebuffSyncPacket.class,
                UnequipDebuffSyncPacket::encode, UnequipDebuffSyncPacket::decode, UnequipDebuffSyncPacket::handle);

        CHANNEL.registerMessage(packetId++, RequestVowSelectionPacket.class,
                RequestVowSelectionPacket::encode, RequestVowSelectionPacket::decode, RequestVowSelectionPacket::handle);

        CHANNEL.registerMessage(packetId++, RequestVowArchiveOptionsPacket.class,
                RequestVowArchiveOptionsPacket::encode, RequestVowArchiveOptionsPacket::decode, RequestVowArchiveOptionsPacket::handle);

        CHANNEL.registerMessage(packetId++, SelectVowArchivePanelPacket.class,
                SelectVowArchivePanelPacket::encode, SelectVowArchivePanelPacket::decode, SelectVowArchivePanelPacket::handle);

        CHANNEL.registerMessage(packetId++, VowSelectionSyncPacket.class,
                VowSelectionSyncPacket::encode, VowSelectionSyncPacket::decode, VowSelectionSyncPacket::handle);

        // VowConfigSyncPacket gets id 8. Its byte layout is set by its own encode and decode, so
        // changing that layout also needs a new PROTOCOL_VERSION.
        CHANNEL.registerMessage(packetId++, VowConfigSyncPacket.class,
                VowConfigSyncPacket::encode, VowConfigSyncPacket::decode, VowConfigSyncPacket::handle);

        CHANNEL.registerMessage(packetId++, VowUnlockSyncPacket.class,
                VowUnlockSyncPacket::encode, VowUnlockSyncPacket::decode, VowUnlockSyncPacket::handle);

        CHANNEL.registerMessage(packetId++, VowSelectionKeySyncPacket.class,
                VowSelectionKeySyncPacket::encode, VowSelectionKeySyncPacket::decode, VowSelectionKeySyncPacket::handle);

        CHANNEL.registerMessage(packetId++, VowArchiveOptionsPacket.class,
                VowArchiveOptionsPacket::encode, VowArchiveOptionsPacket::decode, VowArchiveOptionsPacket::handle);

        CHANNEL.registerMessage(packetId++, VowArchiveRevealPacket.class,
                VowArchiveRevealPacket::encode, VowArchiveRevealPacket::decode, VowArchiveRevealPacket::handle);

        CHANNEL.registerMessage(packetId++, ActivateQuickTimeVowPacket.class,
                ActivateQuickTimeVowPacket::encode, ActivateQuickTimeVowPacket::decode, ActivateQuickTimeVowPacket::handle);

        CHANNEL.registerMessage(packetId++, ActivateQuickTimeSlotPacket.class,
                ActivateQuickTimeSlotPacket::encode, ActivateQuickTimeSlotPacket::decode, ActivateQuickTimeSlotPacket::handle);

        CHANNEL.registerMessage(packetId++, SetQuickTimeSlotPacket.class,
                SetQuickTimeSlotPacket::encode, SetQuickTimeSlotPacket::decode, SetQuickTimeSlotPacket::handle);

        CHANNEL.registerMessage(packetId++, QuickTimeCooldownPacket.class,
                QuickTimeCooldownPacket::encode, QuickTimeCooldownPacket::decode, QuickTimeCooldownPacket::handle);

        CHANNEL.registerMessage(packetId++, QuickTimeSlotSyncPacket.class,
                QuickTimeSlotSyncPacket::encode, QuickTimeSlotSyncPacket::decode, QuickTimeSlotSyncPacket::handle);

        CHANNEL.registerMessage(packetId++, LastStandTimerPacket.class,
                LastStandTimerPacket::encode, LastStandTimerPacket::decode, LastStandTimerPacket::handle);

        CHANNEL.registerMessage(packetId++, OvertimeV2TimerPacket.class,
                OvertimeV2TimerPacket::encode, OvertimeV2TimerPacket::decode, OvertimeV2TimerPacket::handle);
        CHANNEL.registerMessage(packetId++, SinHudSyncPacket.class,
                SinHudSyncPacket::encode, SinHudSyncPacket::decode, SinHudSyncPacket::handle);
        CHANNEL.registerMessage(packetId++, PlayerAnimationPacket.class,
                PlayerAnimationPacket::encode, PlayerAnimationPacket::decode, PlayerAnimationPacket::handle);

        CHANNEL.registerMessage(packetId++, RaidDialoguePacket.class,
                RaidDialoguePacket::encode, RaidDialoguePacket::decode, RaidDialoguePacket::handle);

        CHANNEL.registerMessage(packetId++, RaidDialogueChoicePacket.class,
                RaidDialogueChoicePacket::encode, RaidDialogueChoicePacket::decode, RaidDialogueChoicePacket::handle);

        // This is the last registration, with id 24. A packet added after it gets 25.
        CHANNEL.registerMessage(packetId++, RaidDamageHudPacket.class,
                RaidDamageHudPacket::encode, RaidDamageHudPacket::decode, RaidDamageHudPacket::handle);
    }
}
