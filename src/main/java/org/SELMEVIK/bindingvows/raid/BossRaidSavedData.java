/*
 * Keeps boss raid data under a fixed saved-data id. get returns the stored instance, building it
 * from a saved tag or creating an empty one. The loaded tag is held until consumeLoadedTag takes
 * it, and saving asks BossRaidManager for the current tag rather than reusing the loaded one.
 */
package org.SELMEVIK.bindingvows.raid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class BossRaidSavedData extends SavedData {
    private static final String ID = "bindingvows_boss_raids";

    private CompoundTag loadedTag;

    public BossRaidSavedData() {
        this.loadedTag = new CompoundTag();
    }

    private BossRaidSavedData(CompoundTag tag) {
        this.loadedTag = tag.m_6426_();
    }

    public static BossRaidSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(BossRaidSavedData::load, BossRaidSavedData::new, ID);
    }

    private static BossRaidSavedData load(CompoundTag tag) {
        return new BossRaidSavedData(tag);
    }

    public CompoundTag consumeLoadedTag() {
        // The field is cleared after the first call, so every later call returns a new empty tag.
        CompoundTag tag = loadedTag == null ? new CompoundTag() : loadedTag.m_6426_();
        loadedTag = null;
        return tag;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        return BossRaidManager.writePersistentTag(tag);
    }
}
