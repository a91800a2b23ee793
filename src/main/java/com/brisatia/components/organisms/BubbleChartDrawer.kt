/*
 * Renders a bubble chart into a DrawScope when invoked as a function: it lays out a plot
 * rectangle, optionally draws a grid, draws both axes, then draws each data point as a filled and
 * outlined circle. Each point's x, y and size are mapped linearly as (value - min) / range using
 * the caller-supplied min and range values, so those values must describe the same data. Bubble
 * radii are scaled by the animation's current value, so reading it here lets the drawing follow
 * the animation.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

import com.brisatia.models.BubbleChartData
import com.brisatia.models.BubbleChartStyleConfig

/**
 * Draw chart elements (grid, axes, bubbles, etc.)
 */
internal class BubbleChartDrawer(
    private val config: BubbleChartStyleConfig,
    private val chartHeight: Float,
    private val maxRadiusPx: Float,
    private val chartWidth: Float,
    private val data: BubbleChartData,
    private val xRange: Float,
    private val minX: Float,
    private val yRange: Float,
    private val minY: Float,
    private val sizeRange: Float,
    private val minSize: Float,
    private val animationProgress: Animatable<Float, AnimationVector1D>,
) : (DrawScope) -> Unit {
    /**
     * The rectangle's right and bottom edges sit exactly chartWidth and chartHeight past its left
     * and top, so every position computed below spans the full plot area.
     */
    override fun invoke(scope: DrawScope): Unit = with(scope) {
        // Plot area, inset by the largest bubble radius on the top and left
        val chartRect =
            Rect(
                left = maxRadiusPx,
                top = maxRadiusPx,
                right = chartWidth + maxRadiusPx,
                bottom = chartHeight + maxRadiusPx,
            )

        // Draw grid lines if enabled
        if (config.showGridLines) {
            // Five divisions give six lines per direction because the loops include both 0 and
            // gridLineCount, so lines fall on both edges of the plot.
            val gridLineCount = 5

            // Horizontal grid lines
            for (i in 0..gridLineCount) {
                // For i = 0 the line lies on the x-axis, and for i = 5 it is at bottom -
                // chartHeight, the top edge.
                val y = chartRect.bottom - (i / gridLineCount.toFloat()) * chartHeight
                drawLine(
                    start = Offset(chartRect.left, y),
                    end = Offset(chartRect.right, y),
                    color = config.gridLinesColor,
                )
            }

            // Vertical grid lines
            for (i in 0..gridLineCount) {
                // Uses the same spacing across the width: i = 0 lands on the y-axis and i = 5 on
                // the right edge.
                val x = chartRect.left + (i / gridLineCount.toFloat()) * chartWidth
                drawLine(
                    start = Offset(x, chartRect.top),
                    end = Offset(x, chartRect.bottom),
                    color = config.gridLinesColor,
                )
            }
        }

        // Draw x-axis
        drawLine(
            start = Offset(chartRect.left, chartRect.bottom),
            end = Offset(chartRect.right, chartRect.bottom),
            color = config.axisColor,
            strokeWidth = 2f,
        )

        // Draw y-axis
        drawLine(
            start = Offset(chartRect.left, chartRect.top),
            end = Offset(chartRect.left, chartRect.bottom),
            color = config.axisColor,
            strokeWidth = 2f,
        )

        // Draw bubbles
        data.points.forEach { point ->
            // Normalize x and y values to chart space
            val normalizedX =
                if (xRange == 0f) {
                    // A zero range would divide by zero, so points that all share one x value are
                    // centred horizontally instead.
                    0.5f
                } else {
                    (point.x - minX) / xRange
                }

            val normalizedY =
                if (yRange == 0f) {
                    0.5f
                } else {
                    (point.y - minY) / yRange
                }

            // Normalize size to a reasonable range (20% to 100% of max radius)
            val normalizedSize =
                if (sizeRange == 0f) {
                    1f // All bubbles same size if range is zero
                } else {
                    // Sizes map onto 0.2 to 1.0 of the max radius. For example, with minSize 10
                    // and sizeRange 20, a size of 20 gives 0.2 + 0.8 * 0.5 = 0.6.
                    0.2f + 0.8f * ((point.size - minSize) / sizeRange)
                }

            // Calculate actual position
            val x = chartRect.left + normalizedX * chartWidth
            // Subtracting from bottom flips the axis because canvas y grows downward, so larger
            // values are drawn higher.
            val y = chartRect.bottom - normalizedY * chartHeight
            // When the animation value is 0, every radius is 0, and bubbles grow in proportion as
            // that value rises.
            val radius = maxRadiusPx * normalizedSize * animationProgress.value

            // Draw bubble
            drawCircle(
                center = Offset(x, y),
                radius = radius,
                color = point.color.copy(alpha = config.bubbleOpacity),
            )

            // Draw border
            drawCircle(
                center = Offset(x, y),
                radius = radius,
                color = point.color,
                style = Stroke(width = config.bubbleStrokeWidth.toPx()),
            )
        }
    }
}
