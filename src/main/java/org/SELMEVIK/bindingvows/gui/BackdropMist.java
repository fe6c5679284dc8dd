/*
 * Paints an animated, looping fog over a width-by-height area as one 40-by-30 grid of coloured
 * quads. render first samples a colour at each of the 41-by-31 grid corners from layered value
 * noise. It then emits every quad with the colours of its four shared corners, so the fill blends
 * smoothly across cells. The noise repeats every 8 units, and a drift offset advances 8 units per
 * 84-second cycle, so the motion wraps without a seam.
 */
package org.SELMEVIK.bindingvows.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.SELMEVIK.bindingvows.CursedEnergyTheme;
import org.joml.Matrix4f;

final class BackdropMist {
    private static final int COLUMNS = 40;
    private static final int ROWS = 30;
    private static final int NOISE_PERIOD = 8;
    private static final int THIN_FOG_COLOR = 0x80080310;
    private static final int DENSE_FOG_COLOR = 0x803A164C;
    private static final long DRIFT_NANOS = 84_000_000_000L;
    /**
     * Captured when the class loads, so the drift phase counts from first use.
     */
    private static final long START_NANOS = System.nanoTime();

    private BackdropMist() {
    }

    static void render(GuiGraphics graphics, int width, int height) {
        // Worked example: 42 s elapsed gives 42e9 mod 84e9 = 42e9, times 8/84e9, so drift = 4.0,
        // half a period.
        long elapsedNanos = System.nanoTime() - START_NANOS;
        // Drift covers one full noise period per cycle so the pattern loops seamlessly
        float drift = (float) (elapsedNanos % DRIFT_NANOS * ((double) NOISE_PERIOD / DRIFT_NANOS));
        float cellWidth = width / (float) COLUMNS;
        float cellHeight = height / (float) ROWS;
        // Column 40 maps to x = horizontalScale, e.g. 2.8 for a 320x240 area, while rows always
        // span y from 0 to 7.2 (30 x 0.24) whatever the height.
        float horizontalScale = 2.1F * width / height;
        int stride = COLUMNS + 1;
        // One colour per grid corner; neighbouring quads read the same entries, so no seams appear
        // between cells.
        int[] colors = new int[stride * (ROWS + 1)];

        for (int row = 0; row <= ROWS; row++) {
            float y = row * 0.24F;
            for (int column = 0; column <= COLUMNS; column++) {
                float x = column * horizontalScale / COLUMNS;
                colors[row * stride + column] = mistColor(x, y, drift);
            }
        }

        // Pending GUI draws are flushed first so this raw buffer is drawn after them.
        graphics.m_280262_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Blending lets the alpha of the fog colours show what lies behind; it is switched off
        // again after the upload.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f pose = graphics.m_280168_().m_85850_().m_252922_();
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // Position-colour quads, matching the shader set above.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        for (int row = 0; row < ROWS; row++) {
            float top = row * cellHeight;
            float bottom = (row + 1) * cellHeight;
            for (int column = 0; column < COLUMNS; column++) {
                float left = column * cellWidth;
                float right = (column + 1) * cellWidth;
                int topLeft = row * stride + column;
                int bottomLeft = topLeft + stride;
                // Each quad is wound top-left, bottom-left, bottom-right, top-right; bottomLeft +
                // 1 and topLeft + 1 are the right-hand corners.
                buffer.m_252986_(pose, left, top, 0F).m_193479_(colors[topLeft]).m_5752_();
                buffer.m_252986_(pose, left, bottom, 0F).m_193479_(colors[bottomLeft]).m_5752_();
                buffer.m_252986_(pose, right, bottom, 0F).m_193479_(colors[bottomLeft + 1]).m_5752_();
                buffer.m_252986_(pose, right, top, 0F).m_193479_(colors[topLeft + 1]).m_5752_();
            }
        }

        BufferUploader.m_231202_(buffer.m_231175_());
        RenderSystem.disableBlend();
    }

    private static int mistColor(float x, float y, float drift) {
        // bend warps the vertical sampling of cloud, and wisps is a finer layer drifting the
        // opposite way.
        float bend = noise(x * 0.7F - drift, y * 0.45F + 4F);
        float cloud = noise(x - drift, y + 1.6F * bend);
        float wisps = noise(x * 1.9F + drift + 2F, y * 2F - 1.1F);
        // Combined noise at or below 0.24 gives thin fog, and at or above 0.80 gives dense fog;
        // e.g. cloud = wisps = 0.5 gives 0.26 / 0.56 = 0.46 before easing.
        float density = Mth.m_14036_((cloud * 0.78F + wisps * 0.22F - 0.24F) / 0.56F, 0F, 1F);
        return CursedEnergyTheme.mixColors(THIN_FOG_COLOR, DENSE_FOG_COLOR, (float) Mth.m_14197_(density));
    }

    /**
     * Value noise: the four surrounding lattice corners are blended with eased fractions, first
     * along x, then along y.
     */
    private static float noise(float x, float y) {
        int cellX = Mth.m_14143_(x);
        int cellY = Mth.m_14143_(y);
        float blendX = (float) Mth.m_14197_(x - cellX);
        float blendY = (float) Mth.m_14197_(y - cellY);

        float lower = Mth.m_14179_(blendX, corner(cellX, cellY), corner(cellX + 1, cellY));
        float upper = Mth.m_14179_(blendX, corner(cellX, cellY + 1), corner(cellX + 1, cellY + 1));
        return Mth.m_14179_(blendY, lower, upper);
    }

    private static float corner(int x, int y) {
        // Masking wraps coordinates into 0..7, including negatives (-1 & 7 = 7), so the lattice
        // tiles every 8 units; this holds only while NOISE_PERIOD is a power of two.
        int mask = NOISE_PERIOD - 1;
        int hash = ((x & mask) + (y & mask) * NOISE_PERIOD) * 0x9e3779b9;
        // Folds the high half of the hash into the low 16 bits and scales them to 0..1.
        return ((hash ^ (hash >>> 16)) & 0xffff) / 65535F;
    }
}
