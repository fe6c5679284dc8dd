// Stand-in for Minecraft's RenderSystem: GL state calls, all inert.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
    }

    public static void enableBlend() {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }
}
