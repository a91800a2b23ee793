/*
 * Draws a 1dp vertical dashed marker at a fixed x, spanning the full given height, as a callable
 * that takes a DrawScope; its colour and dash pattern come from the chart style config.
 */
package com.brisatia.components.molecules

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.brisatia.models.ChartStyleConfig

internal class HighlightDashLine(
    private val config: ChartStyleConfig,
    private val xPosition: Float,
    private val heightPx: Float,
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // The colour falls back in this order: the configured dash colour, then the first series
        // line colour at 60% alpha, then gray if neither exists.
        val dashColor = config.tooltipDashColor
            ?: config.lines.firstOrNull()?.lineStyle?.color?.copy(alpha = 0.6f)
            ?: Color.Gray

        // A phase of 0 starts the dash pattern at the top (y = 0). The 1dp width becomes pixels
        // through the canvas density, for example 2px at density 2.
        canvas.drawLine(
            color = dashColor,
            start = Offset(xPosition, 0f),
            end = Offset(xPosition, heightPx),
            strokeWidth = with(canvas) { 1.dp.toPx() },
            pathEffect = PathEffect.dashPathEffect(config.tooltipDashIntervals, 0f)
        )
    }
}
