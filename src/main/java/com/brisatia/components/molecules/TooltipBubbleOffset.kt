/*
 * Gives the bubble's pixel offset. x is xPosition truncated, so 7.6 becomes 7, and y comes from
 * the tooltip anchor. Density is unused.
 */
package com.brisatia.components.molecules

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import com.brisatia.models.ChartStyleConfig

private class TooltipBubbleOffset(
    private val xPosition: Float,
    private val config: ChartStyleConfig,
) : (Density) -> IntOffset {
    override fun invoke(density: Density) = IntOffset(
        x = xPosition.toInt(),
        y = tooltipYOffset(config.tooltipAnchor),
    )
}
