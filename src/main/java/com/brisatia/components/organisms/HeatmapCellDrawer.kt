package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.brisatia.models.HeatmapChartData
import com.brisatia.models.HeatmapChartStyleConfig

/**
 * A draw scope extension that renders all cells of a heatmap.
 * 
 * This class is responsible for drawing rounded rectangles for each cell in the heatmap grid.
 * It handles color interpolation based on cell values and applies the configured spacing
 * and corner radius to each cell.
 * 
 * @param data The heatmap data containing cell positions and values
 * @param minValue The minimum value across all cells (for color scaling)
 * @param range The range of values (maxValue - minValue, for color scaling)
 * @param config The heatmap configuration including colors, spacing, and corner radius
 * @param cellSize The width and height of each cell in pixels
 * @param animationProgress Animatable controlling the fade-in transition (0.0 to 1.0)
 */
internal class HeatmapCellDrawer(
    private val data: HeatmapChartData,
    private val minValue: Float,
    private val range: Float,
    private val config: HeatmapChartStyleConfig,
    private val cellSize: Float,
    private val animationProgress: Animatable<Float, AnimationVector1D>
) : (DrawScope) -> Unit {
    /**
     * Draws all cells in the heatmap grid.
     * 
     * For each cell:
     * 1. Calculates normalized value (0.0 to 1.0) based on min/max range
     * 2. Interpolates color between startColor and endColor
     * 3. Calculates cell position including spacing offset
     * 4. Draws a rounded rectangle with animated alpha
     * 
     * The cell position accounts for:
     * - Cell size (width and height)
     * - Cell spacing (converted from dp to pixels)
     * 
     * @param drawScope The drawing context for rendering shapes
     */
    override fun invoke(drawScope: DrawScope) {
        // Alpha is read from animationProgress on every draw, so all cells fade in together. Cells
        // are drawn in list order.
        data.cells.forEach { cell ->
            // Calculate color based on value position in range (0.0 to 1.0)
            val normalizedValue = ((cell.value - minValue) / range).coerceIn(0f, 1f)
            // Example: with minValue 0 and range 50, a value of 25 normalizes to 0.5, which gives
            // the colour halfway between startColor and endColor. The clamp pins out-of-range
            // values to the end colours.
            val color = lerp(config.startColor, config.endColor, normalizedValue)
            
            // Calculate cell position including spacing
            val x = cell.col * (cellSize + with(drawScope) { config.cellSpacing.toPx() })
            // Rows use the same stride as columns, so cells form a square grid. With cellSize 40
            // px and spacing 4 px, row 3 starts at y = 132. HeatmapTapHandler must use the same
            // formula for taps to land on the drawn cell.
            val y = cell.row * (cellSize + with(drawScope) { config.cellSpacing.toPx() })
            
            // Draw rounded rectangle with animation alpha
            drawScope.drawRoundRect(
                color = color.copy(alpha = animationProgress.value),
                topLeft = Offset(x, y),
                size = Size(cellSize, cellSize),
                cornerRadius = CornerRadius(
                    with(drawScope) { config.cellCornerRadius.toPx() },
                    with(drawScope) { config.cellCornerRadius.toPx() }
                )
            )
        }
    }
}
