package org.SELMEVIK.bindingvows.vow;

import net.minecraft.resources.ResourceLocation;

/**
 * Client-side list entry for one vow: its id and display name.
 */
public final class BindingVow {
    private final ResourceLocation id;
    private final String name;

    public BindingVow(ResourceLocation id, String name) {
        this.id = id;
        this.name = name;
    }

    public ResourceLocation getId() { return id; }
    public String getName() { return name; }
}
