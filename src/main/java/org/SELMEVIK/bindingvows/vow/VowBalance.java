/*
 * Holds two balance formulas tuned from Config: one steps cursed energy by a tick, the other
 * compares a squared distance with the duo tether limit.
 */
package org.SELMEVIK.bindingvows.vow;

import org.SELMEVIK.bindingvows.Config;

public final class VowBalance {

    private VowBalance() {
    }

    public static double cursedEnergyAfterTick(double current,
                                               double previous,
                                               double maximum,
                                               boolean sleeping) {
        double energy = Math.min(current, maximum);
        // With the flag on, any rise above previous by more than 0.0001 is undone. Sleeping then
        // adds maximum divided by the refill ticks, so 100 / 200 gives 0.5 per call, capped at
        // maximum.
        if (Config.cursedEnergySupplyBlockAwakeRegeneration
                && energy > previous + 0.0001) {
            energy = previous;
        }
        if (sleeping) {
            energy = Math.min(maximum, energy
                    + maximum / Math.max(1, Config.cursedEnergySupplySleepRefillTicks));
        }
        return energy;
    }

    public static boolean exceedsDuoTetherRange(double distanceSquared) {
        return distanceSquared > Config.duoTetherBreakDistance
                * Config.duoTetherBreakDistance;
    }
}
