// Stand-in for Minecraft's PoseStack: only the members this mod uses.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
    public void m_252880_(float x, float y, float z) {
    }

    public void m_85836_() {
    }

    public void m_85841_(float x, float y, float z) {
    }

    public void m_85849_() {
    }

    public PoseStack.Pose m_85850_() {
        return null;
    }

    public static class Pose {
        public Matrix4f m_252922_() {
            return null;
        }
    }
}
