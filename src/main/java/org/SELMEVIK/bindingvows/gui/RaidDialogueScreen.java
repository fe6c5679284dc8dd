/*
 * Shows a client-side raid dialogue box that types one NPC line out a few characters at a time,
 * then lets the player choose among server-supplied options by keyboard or mouse. m_86600_ drives
 * the typing by growing visibleCharacters, and m_88315_ draws only that prefix, so the options
 * appear only after the line is fully revealed. Choosing an option sends its action and npcId to
 * the server unless the action is "close". Closing without a choice sends "cancel" instead. The
 * layout math in m_88315_ is repeated in optionX and optionY, so both must change together.
 */
package org.SELMEVIK.bindingvows.gui;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import org.SELMEVIK.bindingvows.ModSounds;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.RaidDialogueChoicePacket;
import org.SELMEVIK.bindingvows.network.RaidDialoguePacket;

import org.lwjgl.glfw.GLFW;

public class RaidDialogueScreen extends Screen {

    private static final ResourceLocation FINGER = ResourceLocation.fromNamespaceAndPath("bindingvows",
            "textures/gui/raid_dialogue_finger.png");
    private static final ResourceLocation KIYOTAKA_SKIN = ResourceLocation.fromNamespaceAndPath("bindingvows",
            "textures/entity/kiyotaka_ijichi.png");
    private static final int OUTER = 0xFFFFFFFF;
    private static final int INNER = 0xFF000000;
    private static final Random RANDOM = new Random();

    /**
     * Identifies the NPC to the server in every choice or cancel packet.
     */
    private final UUID npcId;
    private final String speaker;
    /**
     * Built from the single constructor line, so it always holds exactly one entry here.
     */
    private final List<String> lines;
    private final List<RaidDialoguePacket.Choice> choices;
    private int lineIndex;
    private int selectedOption;
    private int visibleCharacters;
    private int typeTicks;
    /**
     * Set before the screen is dismissed so that a later m_7379_ call does not also send "cancel".
     */
    private boolean pickedOption;

    public RaidDialogueScreen(UUID npcId, String speaker, String line, List<RaidDialoguePacket.Choice> choices) {
        super(Component.m_237113_(speaker));
        this.npcId = npcId;
        this.speaker = speaker;
        this.lines = List.of(line);
        this.choices = choices;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_86600_() {
        // Each call adds one to typeTicks; after typeInterval calls, charactersPerStep more
        // characters show, with a tick sound. A 100-character line reveals 2 characters every call
        // and finishes in 50 calls, while a 60-character line reveals 1 character every 2 calls
        // and takes 120.
        String current = currentLine();
        if (visibleCharacters < current.length()) {
            typeTicks++;
            if (typeTicks >= typeInterval(current)) {
                typeTicks = 0;
                visibleCharacters = Math.min(current.length(), visibleCharacters + charactersPerStep(current));
                play(ModSounds.RAID_TEXT.get(), 0.35f, 1.0f);
            }
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (choicesReady() && (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_W)) {
            // Adding size - 1 before the modulo wraps upward without going negative: with 3
            // choices, index 0 moves to (0 + 2) % 3 = 2.
            selectedOption = (selectedOption + choices.size() - 1) % choices.size();
            playRandomToast();
            return true;
        }
        if (choicesReady() && (keyCode == GLFW.GLFW_KEY_DOWN || keyCode == GLFW.GLFW_KEY_S)) {
            selectedOption = (selectedOption + 1) % choices.size();
            playRandomToast();
            return true;
        }
        // Enter or Space first completes the typing, and only a second press picks the highlighted
        // option.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_SPACE) {
            advanceOrPick();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (choicesReady()) {
            int optionX = optionX();
            int optionY = optionY();
            // Each row is 18 pixels tall, and its hit box runs from 28 pixels left of the text to
            // 150 pixels right of its start. The mouse button is not checked, so any button picks
            // the option.
            for (int i = 0; i < choices.size(); i++) {
                int rowY = optionY + i * 18;
                if (mouseX >= optionX - 28 && mouseX <= optionX + 150 && mouseY >= rowY - 4 && mouseY <= rowY + 12) {
                    selectedOption = i;
                    pickOption();
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Panel sits 24 pixels above the bottom edge and is at most 620 wide, keeping an 18-pixel
        // side margin on narrow windows.
        int margin = 18;
        int panelWidth = Math.min(this.f_96543_ - margin * 2, 620);
        int panelHeight = 124;
        int panelX = (this.f_96543_ - panelWidth) / 2;
        int panelY = this.f_96544_ - panelHeight - 24;

        int nameX = panelX;
        int nameY = panelY - 48;
        int nameW = 132;
        int nameH = 36;

        int headSize = 74;
        int headX = panelX + panelWidth - headSize - 2;
        int headY = panelY - headSize + 8;

        fillBordered(graphics, panelX, panelY, panelWidth, panelHeight, OUTER, INNER);
        fillBordered(graphics, nameX, nameY, nameW, nameH, OUTER, INNER);
        fillBordered(graphics, headX, headY, headSize, headSize, OUTER, INNER);

        // The name is drawn in a 1.2x scaled pose, so the target position is divided by 1.2.
        // Centering uses the scaled text width, which keeps the name centered inside the 132-pixel
        // box.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(1.2f, 1.2f, 1.0f);
        int nameTextX = nameX + (nameW - (int) (this.f_96547_.m_92895_(speaker) * 1.2f)) / 2;
        int nameTextY = nameY + (nameH - 10) / 2;
        graphics.m_280056_(this.f_96547_, speaker, (int) (nameTextX / 1.2f), (int) (nameTextY / 1.2f), OUTER, false);
        graphics.m_280168_().m_85849_();

        // Wrap width leaves 190 pixels on the right for the options column and the head box.
        graphics.m_280554_(this.f_96547_, Component.m_237113_(visibleDialogue()), panelX + 18, panelY + 20, panelWidth - 190, OUTER);

        drawSpeakerHead(graphics, headX + 5, headY + 5, headSize - 10);

        if (choicesReady()) {
            for (int i = 0; i < choices.size(); i++) {
                int rowY = optionY() + i * 18;
                if (i == selectedOption) {
                    // The finger icon is a 64x64 image drawn at 22x22 just left of the highlighted
                    // row.
                    graphics.m_280411_(FINGER, optionX() - 30, rowY - 5, 22, 22, 0, 0, 64, 64, 64, 64);
                    graphics.m_280056_(this.f_96547_, ">", optionX() - 12, rowY, 0xFFFFF3B0, false);
                }
                graphics.m_280056_(this.f_96547_, choices.get(i).label(), optionX(), rowY, OUTER, false);
            }
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void advanceOrPick() {
        String current = currentLine();
        if (visibleCharacters < current.length()) {
            visibleCharacters = current.length();
            return;
        }
        // Moves to the next line and restarts typing. It only runs when more than one line is
        // stored.
        if (lineIndex < lines.size() - 1) {
            lineIndex++;
            visibleCharacters = 0;
            typeTicks = 0;
            return;
        }
        if (choicesReady()) {
            pickOption();
        }
    }

    private void pickOption() {
        play(ModSounds.RAID_SELECT.get(), 1.0f, 1.0f);
        RaidDialoguePacket.Choice choice = choices.get(selectedOption);
        pickedOption = true;
        Minecraft.m_91087_().m_91152_(null);
        // A "close" action only dismisses the screen and never reaches the server.
        if (!"close".equals(choice.action())) {
            ModNetworking.CHANNEL.sendToServer(new RaidDialogueChoicePacket(npcId, choice.action()));
        }
    }

    @Override
    public void m_7379_() {
        if (!pickedOption) {
            play(ModSounds.RAID_CANCEL.get(), 1.0f, 1.0f);
            ModNetworking.CHANNEL.sendToServer(new RaidDialogueChoicePacket(npcId, "cancel"));
        }
        super.m_7379_();
    }

    private boolean choicesReady() {
        // True only on the last line, once it is fully typed and at least one choice exists. With
        // no choices, input after typing ends does nothing except Escape.
        return lineIndex == lines.size() - 1 && visibleCharacters >= currentLine().length() && !choices.isEmpty();
    }

    private String currentLine() {
        // Clamps lineIndex into range and gives "" for an empty list, so substring calls never go
        // out of bounds.
        return lines.isEmpty() ? "" : lines.get(Math.max(0, Math.min(lineIndex, lines.size() - 1)));
    }

    private String visibleDialogue() {
        String current = currentLine();
        return current.substring(0, Math.min(visibleCharacters, current.length()));
    }

    private int optionX() {
        // Same geometry as m_88315_, using 36 for twice the 18-pixel margin. Options start 150
        // pixels left of the panel's right edge.
        int panelWidth = Math.min(this.f_96543_ - 36, 620);
        int panelX = (this.f_96543_ - panelWidth) / 2;
        return panelX + panelWidth - 150;
    }

    private int optionY() {
        int panelHeight = 124;
        int panelY = this.f_96544_ - panelHeight - 24;
        // Fewer than three options are pushed down 9 pixels for each missing row: one option sits
        // 18 pixels lower than three would.
        return panelY + panelHeight - 64 + Math.max(0, 3 - choices.size()) * 9;
    }

    private static int typeInterval(String line) {
        // Lines over 80 characters advance on every call instead of every second one.
        return line.length() > 80 ? 1 : 2;
    }

    private static int charactersPerStep(String line) {
        // Longer lines reveal more characters per step: 3 above 140 characters, 2 above 80,
        // otherwise 1.
        if (line.length() > 140) return 3;
        return line.length() > 80 ? 2 : 1;
    }

    private static void drawSpeakerHead(GuiGraphics graphics, int x, int y, int size) {
        // Draws the face region, then its overlay layer at (40, 8), from the standard 64x64 skin
        // layout, scaled into the box.
        graphics.m_280411_(KIYOTAKA_SKIN, x, y, size, size, 8, 8, 8, 8, 64, 64);
        graphics.m_280411_(KIYOTAKA_SKIN, x, y, size, size, 40, 8, 8, 8, 64, 64);
    }

    private static void fillBordered(GuiGraphics graphics, int x, int y, int width, int height, int border, int fill) {
        // A full rectangle in the border color with the fill drawn 2 pixels inside it leaves a
        // 2-pixel frame.
        graphics.m_280509_(x, y, x + width, y + height, border);
        graphics.m_280509_(x + 2, y + 2, x + width - 2, y + height - 2, fill);
    }

    private static void play(SoundEvent sound, float volume, float pitch) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Plays nothing when m_91106_ returns null.
        if (minecraft.m_91106_() != null) {
            minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, pitch, volume));
        }
    }

    private static void playRandomToast() {
        // Values 0 to 5 pick sounds A to F and 6 falls to the default, so each of the seven sounds
        // has an equal chance.
        switch (RANDOM.nextInt(7)) {
            case 0 -> play(ModSounds.RAID_TOAST_A.get(), 1.0f, 1.0f);
            case 1 -> play(ModSounds.RAID_TOAST_B.get(), 1.0f, 1.0f);
            case 2 -> play(ModSounds.RAID_TOAST_C.get(), 1.0f, 1.0f);
            case 3 -> play(ModSounds.RAID_TOAST_D.get(), 1.0f, 1.0f);
            case 4 -> play(ModSounds.RAID_TOAST_E.get(), 1.0f, 1.0f);
            case 5 -> play(ModSounds.RAID_TOAST_F.get(), 1.0f, 1.0f);
            default -> play(ModSounds.RAID_TOAST_G.get(), 1.0f, 1.0f);
        }
    }
}
