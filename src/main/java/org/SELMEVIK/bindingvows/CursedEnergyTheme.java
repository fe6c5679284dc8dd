/*
 * Reads a player's combat-mode flag and cursed energy colour from the optional cursedfate mod
 * through reflection, and offers ARGB colour helpers for tinting. Both public readers go through
 * getCursedfatePlayerVariables, which first calls ensureCursedfateReflection to resolve and cache
 * the capability and two fields once. Any reflection or capability error sets a shared static
 * failure flag that turns off every later lookup for the rest of the run. Without the mod, the
 * readers return false, an empty name or the default colour.
 */
package org.SELMEVIK.bindingvows;

import java.lang.reflect.Field;
import java.util.Locale;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;

public final class CursedEnergyTheme {
    public static final int DEFAULT_CE_COLOR = 0xFF6E6A78;
    /**
     * Filled on the first successful lookup together with the two fields below, and null until
     * then.
     */
    private static Capability<?> cursedfatePlayerVariablesCapability;
    private static Field cursedfateCombatModeField;
    private static Field cursedfateEnergyColorField;
    /**
     * Never cleared once set, so ensureCursedfateReflection returns false at once and no lookup is
     * retried.
     */
    private static boolean cursedfateReflectionFailed = false;

    private CursedEnergyTheme() {
    }

    public static boolean isCursedfateCombatModeOpen(Player player) {
        if (player == null) {
            return false;
        }
        Object vars = getCursedfatePlayerVariables(player);
        if (vars == null || cursedfateCombatModeField == null) {
            return false;
        }
        try {
            return cursedfateCombatModeField.getBoolean(vars);
        } catch (Exception ignored) {
            cursedfateReflectionFailed = true;
            return false;
        }
    }

    public static int getCursedEnergyAccentColor(Player player) {
        // An unknown, empty or unreadable name falls back to the grey default. For example,
        // "Purple" is lowercased to "purple" and gives 0xFF9A6DFF.
        return switch (getCursedEnergyColorName(player)) {
            case "purple" -> 0xFF9A6DFF;
            case "blue" -> 0xFF4DA3FF;
            case "red" -> 0xFFFF5A5A;
            case "green" -> 0xFF62E87A;
            case "yellow" -> 0xFFFFDD62;
            case "pink" -> 0xFFFF6FD0;
            case "black" -> 0xFF9096A6;
            default -> DEFAULT_CE_COLOR;
        };
    }

    public static String getCursedEnergyColorName(Player player) {
        Object vars = getCursedfatePlayerVariables(player);
        if (vars == null || cursedfateEnergyColorField == null) {
            return "";
        }
        try {
            Object value = cursedfateEnergyColorField.get(vars);
            // Non-string values, including null, count as empty. Lowercasing with Locale.ROOT
            // keeps the match the same whatever the system language is.
            return value instanceof String s ? s.toLowerCase(Locale.ROOT) : "";
        } catch (Exception ignored) {
            cursedfateReflectionFailed = true;
            return "";
        }
    }

    /**
     * Multiplies only red, green and blue by factor and keeps alpha, rounding and clamping each
     * channel. For example, 0xFF808080 scaled by 2.5 gives 128*2.5=320, which clamps to 255, so
     * the result is 0xFFFFFFFF. Any negative factor gives black with the same alpha.
     */
    public static int scaleColor(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;
        r = clamp(Math.round(r * factor), 0, 255);
        g = clamp(Math.round(g * factor), 0, 255);
        b = clamp(Math.round(b * factor), 0, 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int mixColors(int fromArgb, int toArgb, float amount) {
        // amount is clamped to 0..1, so 0 returns fromArgb and 1 returns toArgb, with alpha
        // blended too. For example, mixing 0xFF000000 with 0xFFFFFFFF at 0.5 gives 255*0.5=127.5,
        // which rounds to 128, so the result is 0xFF808080.
        float t = Math.max(0F, Math.min(1F, amount));
        int a1 = (fromArgb >>> 24) & 0xFF;
        int r1 = (fromArgb >>> 16) & 0xFF;
        int g1 = (fromArgb >>> 8) & 0xFF;
        int b1 = fromArgb & 0xFF;
        int a2 = (toArgb >>> 24) & 0xFF;
        int r2 = (toArgb >>> 16) & 0xFF;
        int g2 = (toArgb >>> 8) & 0xFF;
        int b2 = toArgb & 0xFF;
        int a = Math.round(a1 + (a2 - a1) * t);
        int r = Math.round(r1 + (r2 - r1) * t);
        int g = Math.round(g1 + (g2 - g1) * t);
        int b = Math.round(b1 + (b2 - b1) * t);
        return (clamp(a, 0, 255) << 24) | (clamp(r, 0, 255) << 16) | (clamp(g, 0, 255) << 8) | clamp(b, 0, 255);
    }

    private static Object getCursedfatePlayerVariables(Player player) {
        if (player == null || !ensureCursedfateReflection()) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Capability<Object> capability = (Capability<Object>) cursedfatePlayerVariablesCapability;
            // orElse(null) turns a player without this capability into null, which callers treat
            // as no data.
            return player.getCapability(capability, null).orElse(null);
        } catch (Exception ignored) {
            cursedfateReflectionFailed = true;
            return null;
        }
    }

    // Looks up the cursedfate capability and fields reflectively, so that mod stays optional
    private static boolean ensureCursedfateReflection() {
        // Checked before the cache, so an earlier failure or an absent mod stops the lookup even
        // when the fields are already cached.
        if (cursedfateReflectionFailed || !ModList.get().isLoaded("cursedfate")) {
            return false;
        }
        if (cursedfatePlayerVariablesCapability != null && cursedfateCombatModeField != null && cursedfateEnergyColorField != null) {
            return true;
        }
        try {
            Class<?> variablesClass = Class.forName("cursedfate.network.CursedfateModVariables");
            Object capabilityObj = variablesClass.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
            // A static value that is not a Capability counts as failure instead of being stored.
            if (!(capabilityObj instanceof Capability<?> capability)) {
                cursedfateReflectionFailed = true;
                return false;
            }
            Class<?> playerVariablesClass = Class.forName("cursedfate.network.CursedfateModVariables$PlayerVariables");
            // The capability may be stored before a field lookup below throws. In that case the
            // failure flag still blocks any use of it.
            cursedfatePlayerVariablesCapability = capability;
            cursedfateCombatModeField = playerVariablesClass.getField("CombatMode");
            cursedfateEnergyColorField = playerVariablesClass.getField("CursedEnergyColour");
            return true;
        } catch (Exception ignored) {
            cursedfateReflectionFailed = true;
            return false;
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
