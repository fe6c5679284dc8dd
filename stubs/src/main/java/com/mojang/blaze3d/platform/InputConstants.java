// Stand-in for Minecraft's InputConstants: keyboard and mouse key identities and their names.
package com.mojang.blaze3d.platform;

import java.util.Objects;
import net.minecraft.network.chat.Component;

public class InputConstants {
    /** getKey(keyCode, scanCode): a keyboard key. */
    public static Key m_84827_(int keyCode, int scanCode) {
        // The scan code is ignored in this stub; Minecraft returns a SCANCODE key built from
        // scanCode when keyCode is -1, and a KEYSYM key otherwise.
        return Type.KEYSYM.m_84895_(keyCode);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /** getOrCreate */
        public Key m_84895_(int value) {
            // This stub makes a new Key on each call, whereas Minecraft caches one instance per
            // type and value; equals below still compares by type and value.
            return new Key(this, value);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The key's id, e.g. "key.keyboard.v" or "key.mouse.left". */
        public String getName() {
            if (value == -1) {
                return "key.keyboard.unknown";
            }
            if (type == Type.MOUSE) {
                return switch (value) {
                    case 0 -> "key.mouse.left";
                    case 1 -> "key.mouse.right";
                    case 2 -> "key.mouse.middle";
                    default -> "key.mouse." + (value + 1);
                };
            }
            if ((value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9')) {
                return "key.keyboard." + Character.toLowerCase((char) value);
            }
            return switch (value) {
                case 32 -> "key.keyboard.space";
                case 256 -> "key.keyboard.escape";
                case 257 -> "key.keyboard.enter";
                case 258 -> "key.keyboard.tab";
                case 259 -> "key.keyboard.backspace";
                case 262 -> "key.keyboard.right";
                case 263 -> "key.keyboard.left";
                case 264 -> "key.keyboard.down";
                case 265 -> "key.keyboard.up";
                case 340 -> "key.keyboard.left.shift";
                case 341 -> "key.keyboard.left.control";
                case 342 -> "key.keyboard.left.alt";
                default -> value >= 290 && value <= 301 ? "key.keyboard.f" + (value - 289) : "key.keyboard." + value;
            };
        }

        /** What the controls show: the letter or digit itself, otherwise the key's translated id. */
        public Component getDisplayName() {
            if (type != Type.MOUSE && ((value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9'))) {
                return Component.m_237113_(String.valueOf((char) value));
            }
            return Component.m_237115_(getName());
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
