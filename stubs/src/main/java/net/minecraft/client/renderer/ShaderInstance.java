// Stand-in for Minecraft's ShaderInstance: an inert shader.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
