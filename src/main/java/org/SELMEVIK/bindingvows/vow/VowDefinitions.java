/*
 * Builds a fixed catalogue of vow definitions once, when the class is first initialized, and
 * answers read-only lookups from it. The static block creates each VowDefinition in a set order
 * and freezes that list. It then derives an id-keyed map and the set of status-effect ids named by
 * any definition's effect specs. A separate, hand-written set of quick-time vow ids is filled
 * last. The four collection fields are assigned only inside that block and hold unmodifiable
 * copies, so every static getter hands the same shared instances to all callers and needs no setup
 * call first.
 */
package org.SELMEVIK.bindingvows.vow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Static-only holder: it is final and its constructor is private, so no instance or subclass can
 * exist, and everything is reached through the static methods at the bottom.
 */
public final class VowDefinitions {
    /**
     * Holds the definitions in the exact order they are added in the static block. That makes 34
     * entries, and the order is what getAll exposes.
     */
    private static final List<VowDefinition> DEFINITIONS;
    /**
     * Index from each definition's getId() value to that definition, filled from DEFINITIONS. With
     * the 34 distinct ids below it ends up with 34 keys.
     */
    private static final Map<ResourceLocation, VowDefinition> BY_ID;
    /**
     * Union of the effect ids from all definitions' effect specs. With the current entries only
     * two ids reach it, minecraft:speed and minecraft:fire_resistance, because fire_resistance
     * appears twice and the set keeps it once.
     */
    private static final Set<ResourceLocation> ALL_EFFECT_IDS;
    /**
     * Listed by hand and not derived from DEFINITIONS. A vow counts as quick-time only if its id
     * is added here, and having a definition is not enough.
     */
    private static final Set<ResourceLocation> QUICK_TIME_VOWS;
    /**
     * Must stay declared above the static block. Static initializers run in textual order, and the
     * block reads this constant for the Let Go entry and for the nine entries that refer to it.
     */
    private static final ResourceLocation LET_GO_ID =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "let_go");

    static {
        // Mutable scratch list used only while building. It is frozen into DEFINITIONS once all
        // entries are added.
        List<VowDefinition> definitions = new ArrayList<>();

        // Six-argument form: id, display name, icon item id, text lines, an int, and the
        // effect-spec list, which is empty here. So Glass Cannon adds nothing to ALL_EFFECT_IDS.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "glass_cannon"),
                "Glass Cannon",
                ResourceLocation.fromNamespaceAndPath("minecraft", "glass"),
                List.of(
                        "Gain Much Stronger Attack Damage But In Return, Your Defense Is Weaker.",
                        "Buff: Attack Damage Is Increased By 25%.",
                        "Drawback: You Take 40% More Damage."
                ),
                0,
                List.of()
        ));

        // Seven-argument form: a list of strings sits between the int and the effect list. Here it
        // holds one name in three spellings that differ only in spacing and case. The id path
        // (cursed_energy_supply) and the display name differ, and every index in this class keys
        // on the id.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "cursed_energy_supply"),
                "Heavenly Restriction",
                ResourceLocation.fromNamespaceAndPath("minecraft", "experience_bottle"),
                List.of(
                        "Your Fable Body Is No Use For You Anyways, Why Not Make A Binding Vow To Gain Immense Cursed Energy For Your Little Dolls, In Return Give Me Your Body...",
                        "Buff: Your Max Cursed Energy Is Now 32000.",
                        "Drawback: You Will No Longer Regenerate Cursed Energy.",
                        "Drawback: You Will Burn While Under Sun"
                ),
                0,
                List.of("Puppet Manipulation", "PuppetManipulation", "puppetmanipulation"),
                List.of()
        ));

        // Empty effect list, so Fast Hands adds nothing to ALL_EFFECT_IDS.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "fast_hands"),
                "Fast Hands",
                ResourceLocation.fromNamespaceAndPath("minecraft", "iron_sword"),
                List.of(
                        "Feeling A Little Slow? Why Don't We Change That?",
                        "Buff: Ability Cooldown Reduced By 20%.",
                        "Drawback: Abilities Cost 100% Extra Cursed Energy."
                ),
                0,
                List.of()
        ));

        // First entry with an effect spec. The minecraft:speed id built here is what the loop near
        // the end collects into ALL_EFFECT_IDS, along with the int 0 passed to effect.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "speed_demon"),
                "Speed Demon",
                ResourceLocation.fromNamespaceAndPath("minecraft", "sugar"),
                List.of(
                        "Gain Immense Speed But In Return, Your Defense Is Weaker.",
                        "Buff: Gain 20% Speed Increase.",
                        "Drawback: You Take 25% More Damage."
                ),
                0,
                List.of(VowDefinition.effect(ResourceLocation.fromNamespaceAndPath("minecraft", "speed"), 0))
        ));

        // The only entry in the catalogue that passes 1 for the int argument. Every other
        // definition passes 0.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime"),
                "Overtime",
                ResourceLocation.fromNamespaceAndPath("minecraft", "clock"),
                List.of(
                        "During Work Hours You Can Relax! But After Work Hours That's Where Trouble Starts For Your Opponents.",
                        "Buff: During Night Time Your Damage Is Increased By 20%.",
                        "Drawback: During Day Time Your Damage Is Decreased By 20%."
                ),
                1,
                List.of()
        ));

        // Separate id from overtime, so both are distinct keys in BY_ID even though they share the
        // minecraft:clock icon. Sloth uses that icon too; icons need not be unique.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime_v2"),
                "Overtime V2",
                ResourceLocation.fromNamespaceAndPath("minecraft", "clock"),
                List.of(
                        "Thanks to you, I'm going to have to go into overtime now...",
                        "Buff: After 1 minute and 30 seconds of fighting, gain 20% increased damage on all attack sources.",
                        "Drawback: Always deal 20% less damage until Overtime starts."
                ),
                0,
                List.of("Ratio", "ratio", "RatioTechnique", "ratiotechnique"),
                List.of()
        ));

        // Six-argument form with no effect specs and no name list.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "blood_pact"),
                "Blood Pact",
                ResourceLocation.fromNamespaceAndPath("minecraft", "red_dye"),
                List.of(
                        "Use Your Own Life Force To Deal Increased Ability Damage.",
                        "Buff: Your Abilitys Deal 20% More Damage.",
                        "Drawback: Using Abilitys Will Deal Damage To You, Better Not Miss."
                ),
                0,
                List.of()
        ));

        // Only one text line; this class puts no minimum on how many lines a definition carries.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "poison_blood"),
                "Poison Blood",
                ResourceLocation.fromNamespaceAndPath("minecraft", "spider_eye"),
                List.of(
                        "Buff: Your Blood Now Poisons Your Opponents."
                ),
                0,
                List.of("Blood Manipulation", "BloodManipulation", "bloodmanipulation"),
                List.of()
        ));

        // duo_tether and the later tether entry both use the minecraft:lead icon. They stay
        // separate because their ids differ, and only tether is in QUICK_TIME_VOWS.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "duo_tether"),
                "Duo Tether",
                ResourceLocation.fromNamespaceAndPath("minecraft", "lead"),
                List.of(
                        "Tether with a fellow through a spoken pact.",
                        "Activation: Say \"Would you like to tether playername?\" within 5 blocks.",
                        "Buff: You and your tethered partner share one combined health and cursed energy pool.",
                        "Drawback: If one tethered player dies, the other gets Ability Disable for 15s and Slowness III for 10s.",
                        "Drawback: If tethered players move more than 20 blocks apart, tether breaks and both get Ability Disable for 15s, Slowness III for 15s, and Blindness for 5s.",
                        "Drawback: Tether initiation has a 20 minute cooldown."
                ),
                0,
                List.of()
        ));

        // Seven-argument form: the name list has three spellings, and the effect list is empty.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "mouth_cover"),
                "Mouth Cover",
                ResourceLocation.fromNamespaceAndPath("minecraft", "black_wool"),
                List.of(
                        "By Covering Your Mouth, You limit the range of your attacks.",
                        "Buff: You no longer get damaged by your own attack, you no longer gain Ability disable from excessive use.",
                        "Drawback: Attack Range Goes from 10 to 5."
                ),
                0,
                List.of("Cursed Speech", "CursedSpeech", "cursedspeech"),
                List.of()
        ));

        // Carries both a name list and an effect spec. Its minecraft:fire_resistance id is
        // collected again from floor_is_water, and ALL_EFFECT_IDS keeps a single copy.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "flame_regen"),
                "Flame Regen",
                ResourceLocation.fromNamespaceAndPath("minecraft", "blaze_powder"),
                List.of(
                        "Being on fire will slowly regenerate health now.",
                        "Buff: Being on fire will slowly regenerate health now.",
                        "Buff: Gain Fire Resistance."
                ),
                0,
                List.of("Disaster Flames", "DisasterFlames", "disasterflames"),
                List.of(VowDefinition.effect(ResourceLocation.fromNamespaceAndPath("minecraft", "fire_resistance"), 0))
        ));

        // Name list holds two spellings that differ only in case.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "honored_one"),
                "The Honored One",
                ResourceLocation.fromNamespaceAndPath("minecraft", "totem_of_undying"),
                List.of(
                        "I Alone Am The Honored One.",
                        "Buff: On Lethal Damage That Will Kill You, Knock Back All Enemys and slowly start rising into the air During this time you will be unkillable for a short time."
                ),
                0,
                List.of("Limitless", "limitless"),
                List.of()
        ));

        // The text list is long (46 lines, section headings included). Nothing in this class
        // limits its length or reads these strings back.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "its_a_gamble"),
                "Its A GAMBLE",
                ResourceLocation.fromNamespaceAndPath("minecraft", "emerald"),
                List.of(
                        "Verse 1:",
                        "Lock eyes like slots, it's a gamble just to meet",
                        "Took every chance hoping it'd be you I see",
                        "Fills me with joy when I watch you do your own thing",
                        "Admiring you and the fever you always bring",
                        "Pre-Chorus:",
                        "Against the odds, we always roll the dice",
                        "Flip the coin, we love paying the price",
                        "Life's a gamble, all is sacrifice",
                        "All is worth for chasing the prize",
                        "Change the world with one spin",
                        "Can't sleep without the risk",
                        "Even if you're hesitant, you have to lock it in",
                        "Chorus:",
                        "When I cannot sleep, there's a fever",
                        "When you're burning hot, I will bet on you",
                        "Admiring the risk that you always go through",
                        "Yeah, I'd risk it twice, I'm so restless just to see you",
                        "If this is a dream, I don't wanna wake",
                        "All the luck it takes me just to stand by you",
                        "Yet another night, spent hoping by myself",
                        "And I'd do it twice, as I'm restless to admire you",
                        "Verse 2:",
                        "Just missed the train to tomorrow that I seek",
                        "I know you're waiting for me there, no worries",
                        "Just betting black but it's always landing on red",
                        "I'm sure that you and I will meet, It's alright",
                        "Pre-Chorus:",
                        "Risking it all, your life's your only right",
                        "You're not living if avoiding the fight",
                        "Play with rigged and roll the weighted dice",
                        "If you don't try already, there's no prize",
                        "Change the world with one spin",
                        "Can't sleep without the risk",
                        "Even if you're hesitant, you have to lock it in",
                        "Bridge:",
                        "Even if I see your window, at least then I will know",
                        "There's a chance you're here and near",
                        "Even if I watch you walk away, I'd hope you'd turn around",
                        "Chorus 2:",
                        "When I cannot sleep, there's a fever",
                        "When you're burning hot, I will bet on you",
                        "Admiring the risk that you always go through",
                        "Yeah, I'd risk it twice, I'm so restless just to see you",
                        "If this is a dream, I don't wanna wake",
                        "All the luck it takes me just to stand by you",
                        "Yet another night, spent hoping by myself",
                        "And I'd do it twice, as I'm restless to admire you"
                ),
                0,
                List.of("PrivatePureLoveTrain", "privatepurelovetrain", "Private Pure Love Train"),
                List.of()
        ));

        // The id shrine is one of the hand-listed quick-time ids even though the display name is
        // "A Certain Vow". isQuickTimeVow matches on this id only, so renaming the display text
        // changes nothing there.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "shrine"),
                "A Certain Vow",
                ResourceLocation.fromNamespaceAndPath("minecraft", "nether_star"),
                List.of(
                        "Ah Yes I Havnt Used This Technique Since The Heian Era :).",
                        "Buff: The Next Attack to hit you will be 100% Negated.",
                        "Drawback: You Can No Longer Say The Letter G."
                ),
                0,
                List.of("Shrine", "shrine"),
                List.of()
        ));

        // Display name, id path (star_rage) and name-list entries all differ. Lookups here use
        // only the ResourceLocation id.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "star_rage"),
                "Black hole sun, wont you come",
                ResourceLocation.fromNamespaceAndPath("minecraft", "tnt"),
                List.of(
                        "Umm you go kaboom on death :p",
                        "Buff: On Your Death, you will form a blackhole.",
                        "Drawback: Each Star Rage passive trigger reduces Innate Mastery and Cursed Energy Mastery by 5."
                ),
                0,
                List.of("Star Rage", "StarRage", "starrage"),
                List.of()
        ));

        // Four strings in the name list, mixing spellings. They are passed on exactly as written.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "vibro_slap"),
                "VibroSlap",
                ResourceLocation.fromNamespaceAndPath("minecraft", "goat_horn"),
                List.of(
                        "In Return For Your \"Missing Arm\" You Will Now Be Able To Use Your Abilities Much More Frequently With This State Of The Art Vibro Slap!!",
                        "Buff: Your First 4 Abilities Will Gain A 50% Cooldown Decrease While Your Last 2 Will Gain A 20% Cooldown Decrease!",
                        "Drawback: You Attack Much Slower... At A Staggering 50% Decrease!"
                ),
                0,
                List.of("WoggieBoggie", "woggieboggie", "BoogieWoogie", "boggiewoggie"),
                List.of()
        ));

        // Six-argument form with a fire_resistance spec. This is the second source of that id, so
        // ALL_EFFECT_IDS still holds it once.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "floor_is_water"),
                "The Floor is Water?",
                ResourceLocation.fromNamespaceAndPath("minecraft", "water_bucket"),
                List.of(
                        "So You Want To Be Able To Walk In Lava With No Risk? Well Now You Can!! But Of Course That Means You Wont Be Able To Go In Water So So Easily :D",
                        "Buff: Gain Permanant Fire Resistance.",
                        "Drawback: Take Periodic Damage While In Water D:"
                ),
                0,
                List.of(VowDefinition.effect(ResourceLocation.fromNamespaceAndPath("minecraft", "fire_resistance"), 0))
        ));

        // Uses LET_GO_ID rather than building the id again, so this entry's key matches the id the
        // following nine entries pass in. This is the eight-argument form, with both trailing
        // lists empty.
        definitions.add(new VowDefinition(
                LET_GO_ID,
                "Let Go",
                ResourceLocation.fromNamespaceAndPath("minecraft", "feather"),
                List.of(
                        "A burden, that must be let go.",
                        "Buff: Gain a new deck of vows and quick vows.",
                        "Drawback: Cursed Energy mastery is capped at 1."
                ),
                0,
                List.of("none", "no technique", "notechnique"),
                List.of(),
                List.of()
        ));

        // Eight-argument form: an empty name list, then a list holding LET_GO_ID, then an empty
        // effect list. Nine consecutive entries, from wrath through pure_interval, pass LET_GO_ID
        // in that third list.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "wrath"),
                "Wrath Vow",
                ResourceLocation.fromNamespaceAndPath("minecraft", "diamond_sword"),
                List.of(
                        "Chain your sword strikes to build overwhelming power and rip Cursed Energy from enemies, but each stack makes you more fragile.",
                "Buff: Chain hits build stacks (max 6, drop after 40 ticks with no hit).",
                "Buff: Per stack: +2.5% damage, +6 CE drain on hit.",
                "Buff: At 6 stacks, nearby players within 8 blocks have Reverse Cursed Technique healing reduced by 50%.",
                        "Drawback: +2.5% damage taken per stack, -3% healing received per stack."
                ),
                0,
                List.of(),
                List.of(LET_GO_ID),
                List.of()
        ));

        // Same argument shape as wrath, with an empty name list and LET_GO_ID in the third list.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "pride"),
                "Pride Vow",
                ResourceLocation.fromNamespaceAndPath("minecraft", "golden_sword"),
                List.of(
                        "Mark a single rival and dominate that duel with superior pressure; betray your focus and suffer a harsh self-penalty.",
                "Buff: Mark 1 target for 160 ticks.",
                "Buff: Vs mark: +18% damage, target Output -15%.",
                "Drawback: Hitting non-mark gives 100 ticks Broken Pride (-18% damage, -10% speed)."
                ),
                0,
                List.of(),
                List.of(LET_GO_ID),
                List.of()
        ));

        // Same shape again. Only the text lines and icon differ from the neighbouring entries.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "greed"),
                "Greed Vow",
                ResourceLocation.fromNamespaceAndPath("minecraft", "gold_ingot"),
                List.of(
                        "Build Debt on one prey, then collect it in a brutal cut that drains Cursed Energy and delays techniques, but every collection leaves your body in painful recoil.",
                "Buff: Sword hits apply Debt stacks to the same target (max 5, lasts 3s, refreshes on hit).",
                "Buff: Each stack drains 3 CE on hit and adds +2% damage vs that target.",
                "Buff: At 5 stacks, your next Uppercut (Melee Mastery) triggers Collection.",
                "Buff: Collection: Target loses 45 CE, gains cooldown delay, and suffers Output -10% for 3s.",
                        "Drawback: While Debt is active, you have -12% move speed. After Collection, you suffer Debt Recoil for 4s. If Debt expires, you take 1.5 hearts true damage."
                ),
                0,
                List.of(),
                List.of(LET_GO_ID),
                List.of()
        ));

        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "envy"),
                "Envy Vow",
                ResourceLocation.fromNamespaceAndPath("minecraft", "lime_dye"),
                List.of(
                        "Obsess over one target to suppress their momentum and exploit technique users, but fail to maintain pressure and you fall into weakness.",
                "Buff: 3 hits on same target within 4s applies Marked for 6s.",
                "Buff: While marked, every 2nd hit applies Output -10% for 2s.",
                "Buff: At full pressure, every 2nd hit adds +20 ticks to one active cooldown slot (1 second cooldown).",
                "Buff: +12% damage vs marked targets with a technique.",
                "Drawback: If mark expires and you landed fewer than 4 hits, gain Hollow Envy for 5s (-12% damage, -10% speed)."
                ),
                0,
                List.of(),
                List.of(LET_GO_ID),
                List.of()
        ));

        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "lust"),
                "Lust Vow",
                ResourceLocation.fromNamespaceAndPath("minecraft", "rose_bush"),
                List.of(
                        "Stay close to enter a fever state of speed and relentless offense; lose contact and crash into withdrawal.",
                "Buff: Within 4.5 blocks, gain Fever each second (max 5).",
                "Buff: Per stack: +2.5% speed, +2% attack speed.",
                "Buff: At 5 stacks, enemy in range loses 4 CE/sec.",
                        "Drawback: range break >6 blocks for 3 seconds triggers Withdrawal for 6s (-18% attack speed, -20% speed)."
                ),
                0,
                List.of(),
                List.of(LET_GO_ID),
                List.of()
        ));

        // Same eight-argument shape with LET_GO_ID. No effect specs, so nothing is added to
        // ALL_EFFECT_IDS.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "gluttony"),
                "Gluttony Vow",
                ResourceLocation.fromNamespaceAndPath("minecraft", "cooked_beef"),
                List.of(
                        "Devour incoming pain, store it, and release it through a devastating heavy strike, while your healing is heavily reduced.",
                "Buff: Store 35% incoming damage (cap 28 HP).",
                "Buff: Heavy Blow consumes meter for bonus damage (stored * 0.45) and stronger knockback.",
                        "Drawback: While meter > 0, healing received -40%. At cap, gain Overfed (-15% speed, quick vow disabled) until release."
                ),
                0,
                List.of(),
                List.of(LET_GO_ID),
                List.of()
        ));

        // Shares the minecraft:clock icon with both Overtime entries. Its id keeps it distinct in
        // BY_ID.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "sloth"),
                "Sloth Vow",
                ResourceLocation.fromNamespaceAndPath("minecraft", "clock"),
                List.of(
                        "Embrace stillness to charge a precise iai-style punish that disables foes; miss or overcommit and you are left in deep lethargy.",
                "Buff: Activation is crouch + mostly still with a sword in hand.",
                "Buff: Tier 1 charge 14 ticks; Tier 2 charge 28 ticks.",
                "Buff: On uncrouch, gain a 60-tick release window for one empowered sword strike.",
                "Buff: Tier 1 hit gives +18% damage and brief stagger.",
                "Buff: Tier 2 Heavy Slice hit gives +35% damage + ABILITY_DISABLE 20 ticks + BURNOUT 60 ticks.",
                "Drawback: Tier 2 hit applies Lethargy 50 ticks (-10% speed, +12% damage taken).",
                        "Drawback: If Tier 2 window expires without landing the empowered hit, Lethargy becomes 90 ticks and your next quick-vow cooldown is +20%."
                ),
                0,
                List.of(),
                List.of(LET_GO_ID),
                List.of()
        ));

        // One of the two LET_GO_ID-linked entries whose ids are also in QUICK_TIME_VOWS,
        // pure_interval being the other.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "mercy_accord"),
                "Kindness Quick: Mercy Accord",
                ResourceLocation.fromNamespaceAndPath("minecraft", "golden_apple"),
                List.of(
                        "Buff: Activation is instant (cooldown 29s).",
                        "Buff: First sword hit after cast applies Mercy Mark for 6s.",
                        "Buff: While marked, your hits heal 0.25 hearts (10 tick internal cooldown).",
                        "Buff: Marked target deals -15% damage to you.",
                        "Drawback: Mercy clause triggers below 20% target HP and ends mark effects.",
                        "Drawback: After mercy clause, you get -20% damage for 3s.",
                        "Buff: Max 4 hearts healed per activation."
                ),
                0,
                List.of(),
                List.of(LET_GO_ID),
                List.of()
        ));

        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "pure_interval"),
                "Chastity Quick: Pure Interval",
                ResourceLocation.fromNamespaceAndPath("minecraft", "amethyst_shard"),
                List.of(
                        "Buff: Activation is instant (cooldown 33s).",
                        "Buff: Grants 2 Purity Charges for 6s.",
                        "Buff: Each charge negates one incoming debuff/control effect and gives 0.5s immunity.",
                        "Note: Does not block direct damage, only status/control application.",
                        "Drawback: After charges/duration end, -12% damage dealt for 4s."
                ),
                0,
                List.of(),
                List.of(LET_GO_ID),
                List.of()
        ));

        // From here to the end every entry uses the six-argument form with empty effects. Of these
        // seven, knockback, tether, last_grip, block and past_tense are in QUICK_TIME_VOWS;
        // gambler and last_stand are not.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "knockback"),
                "Knockback",
                ResourceLocation.fromNamespaceAndPath("minecraft", "slime_ball"),
                List.of(
                        "Description: Knock Back Opponents away from you.",
                        "Cooldown: 60 seconds.",
                        "Buff: Knockback players and mobs around you up to 10 blocks away from you."
                ),
                0,
                List.of()
        ));

        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "tether"),
                "Tether",
                ResourceLocation.fromNamespaceAndPath("minecraft", "lead"),
                List.of(
                        "Description: Don't let your opponent escape.",
                        "Cooldown: 120 seconds.",
                        "Buff: While looking at an opponent, tether them for 20 seconds.",
                        "Buff: The tethered target cannot escape beyond 15 blocks."
                ),
                0,
                List.of()
        ));

        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "last_grip"),
                "Last Grip",
                ResourceLocation.fromNamespaceAndPath("minecraft", "ender_chest"),
                List.of(
                        "As You Fight With Your Life On The Line, You Think To Yourself... \"This Just May Be It...\" By Sacrificing Your Life To Your Opponent You Will Gain Back Your Held Item On Respawn... But Its Not That Simple... They Must Kill You In A TimeFrame...",
                        "Buff: If You Die While In The 5 Second Time Frame Of Activating This Quick Vow, You Will Gain Back Your Held Item On Death.",
                        "Drawback: If You Do Not Die In The 5 Second Time Frame, You Will Not Keep Your Desired Item And Die Anyways..."
                ),
                0,
                List.of()
        ));

        // Sits between quick-time entries in the list but is not in QUICK_TIME_VOWS. Position in
        // the list has no effect on that check.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "gambler"),
                "Gambler",
                ResourceLocation.fromNamespaceAndPath("minecraft", "gold_block"),
                List.of(
                        "Keep Rolling BABYYY",
                        "Buff: Your Damage Can Roll A Buff From 1 to 30% Increased Damage ( Technique And Attack ).",
                        "Drawback: Your Damage Can Roll A Debuff From -1 to -30% Decreased Damage (Technique And Attack )."
                ),
                0,
                List.of()
        ));

        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "block"),
                "Block",
                ResourceLocation.fromNamespaceAndPath("minecraft", "shield"),
                List.of(
                        "A Quick Block For 2 Seconds.",
                        "Buff: Gain 50% Damage Reduction For 2 Seconds.",
                        "Drawback: During This Time You Will Gain Slowness 4 And Will Not Be Able To Attack."
                ),
                0,
                List.of()
        ));

        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "past_tense"),
                "Past Tense",
                ResourceLocation.fromNamespaceAndPath("minecraft", "chorus_fruit"),
                List.of(
                        "Gain The Power Of TELEPORTATION WOOO Or Is It Time Travel?",
                        "Buff: Teleport Back To Where You Was 5 Seconds Ago.",
                        "Drawback: Gain Slowness And Be Revealed For 5 Seconds."
                ),
                0,
                List.of()
        ));

        // Last entry, so it is the final element of getAll. It is not a quick-time id.
        definitions.add(new VowDefinition(
                ResourceLocation.fromNamespaceAndPath("bindingvows", "last_stand"),
                "Last Stand",
                ResourceLocation.fromNamespaceAndPath("minecraft", "totem_of_undying"),
                List.of(
                        "On a lethal hit, refuse death and cling to 1 HP for 7.5 seconds.",
                        "Your health cannot rise above 1 HP and you cannot be killed while Last Stand is active.",
                        "Buff: Gain +15% attack damage and +15% movement speed during Last Stand.",
                        "Condition: Kill the enemy that triggered Last Stand before time runs out.",
                        "Reward: Killing that enemy heals 1 HP plus 10% of their max health.",
                        "Cooldown: 20 minutes.",
                        "Drawback: While Last Stand is ready but inactive, lose 5% attack damage and 5% movement speed."
                ),
                0,
                List.of()
        ));

        // Unmodifiable copy that keeps insertion order. Any attempt by a caller to add to or
        // remove from the list returned by getAll throws UnsupportedOperationException.
        DEFINITIONS = List.copyOf(definitions);

        // Temporary builders for the two derived indexes, copied into immutable forms once filled.
        Map<ResourceLocation, VowDefinition> byId = new HashMap<>();
        Set<ResourceLocation> effectIds = new HashSet<>();

        // Single pass over the frozen list fills both indexes. The id map and the effect-id set
        // therefore always reflect exactly the definitions in DEFINITIONS.
        for (VowDefinition definition : DEFINITIONS) {
            // If two definitions ever reported the same id, put would keep the later one and the
            // earlier would become unreachable through get, while still appearing in getAll.
            byId.put(definition.getId(), definition);
            // Walks each definition's effect specs. Entries with an empty list, most of them here,
            // add nothing.
            for (VowDefinition.EffectSpec spec : definition.getEffects()) {
                effectIds.add(spec.getEffectId());
            }
        }

        // Map.copyOf and Set.copyOf give unmodifiable collections and reject null keys or elements
        // with a NullPointerException. A definition whose id or effect id came back null would
        // make class initialization fail here.
        BY_ID = Map.copyOf(byId);
        ALL_EFFECT_IDS = Set.copyOf(effectIds);

        // Eight hand-listed ids. Each one matches a definition above, but this set is never
        // checked against BY_ID, so a new quick-time vow needs both a definition and a line here.
        Set<ResourceLocation> quickTime = new HashSet<>();
        quickTime.add(ResourceLocation.fromNamespaceAndPath("bindingvows", "block"));
        quickTime.add(ResourceLocation.fromNamespaceAndPath("bindingvows", "last_grip"));
        quickTime.add(ResourceLocation.fromNamespaceAndPath("bindingvows", "past_tense"));
        quickTime.add(ResourceLocation.fromNamespaceAndPath("bindingvows", "knockback"));
        quickTime.add(ResourceLocation.fromNamespaceAndPath("bindingvows", "tether"));
        quickTime.add(ResourceLocation.fromNamespaceAndPath("bindingvows", "shrine"));
        quickTime.add(ResourceLocation.fromNamespaceAndPath("bindingvows", "mercy_accord"));
        quickTime.add(ResourceLocation.fromNamespaceAndPath("bindingvows", "pure_interval"));
        // Frozen like the other indexes. isQuickTimeVow reads only this set.
        QUICK_TIME_VOWS = Set.copyOf(quickTime);
    }

    /**
     * Private and empty, so no instance can be made from outside the class.
     */
    private VowDefinitions() {
    }

    /**
     * Returns the shared unmodifiable list itself, in definition order. Callers must not expect to
     * modify it.
     */
    public static List<VowDefinition> getAll() {
        return DEFINITIONS;
    }

    /**
     * Plain lookup in the id index; returns null when no definition has this id, so callers must
     * handle a missing vow.
     */
    public static VowDefinition get(ResourceLocation id) {
        return BY_ID.get(id);
    }

    /**
     * Returns the shared immutable set built from the definitions' effect specs, currently speed
     * and fire_resistance.
     */
    public static Set<ResourceLocation> getAllEffectIds() {
        return ALL_EFFECT_IDS;
    }

    /**
     * Membership test against the hand-written quick-time set only. It does not check that a
     * definition exists for the id.
     */
    public static boolean isQuickTimeVow(ResourceLocation id) {
        return QUICK_TIME_VOWS.contains(id);
    }

    /**
     * Unknown ids give false instead of failing, because the null check stops the call before it
     * reaches the definition. For example, an id with no entry in BY_ID yields null and therefore
     * false.
     */
    public static boolean isTechniqueSpecificVow(ResourceLocation id) {
        VowDefinition definition = BY_ID.get(id);
        return definition != null && definition.isTechniqueSpecific();
    }
}
