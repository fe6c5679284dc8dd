// Stand-in for Minecraft's GameRules: only the members this mod uses.
package net.minecraft.world.level;

public class GameRules {
    public static <T extends GameRules.Value<T>> GameRules.Key<T> m_46189_(String name, GameRules.Category category, GameRules.Type<T> type) {
        return null;
    }

    public boolean m_46207_(GameRules.Key<GameRules.BooleanValue> key) {
        return false;
    }

    public static class BooleanValue extends GameRules.Value<GameRules.BooleanValue> {
        public static GameRules.Type<GameRules.BooleanValue> m_46250_(boolean defaultValue) {
            return null;
        }
    }

    public enum Category {
        PLAYER;
    }

    public static class Key<T extends GameRules.Value<T>> {
    }

    public static class Type<T extends GameRules.Value<T>> {
    }

    public static abstract class Value<T extends GameRules.Value<T>> {
    }
}
