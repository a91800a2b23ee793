/*
 * A layout policy for a highlight element. It measures the single child as it is and keeps that
 * child's size. It then shifts the child horizontally so it lines up with the highlighted x
 * position and reacts to the chart edges.
 */
package com.brisatia.components.molecules

import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import com.brisatia.models.ChartStyleConfig

private class HighlightMeasurePolicy(
    private val xPosition: Float,
    private val parentWidth: Int,
    private val isFirst: Boolean,
    private val isLast: Boolean,
    private val config: ChartStyleConfig,
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        // The incoming constraints pass through unchanged, so the layout reports exactly the
        // child's measured width and height.
        val placeable = measurable.measure(constraints)
        return scope.layout(placeable.width, placeable.height) {
            // Only x is computed. tooltipXShift receives the measured width, the parent width, the
            // first/last flags and the overflow strategy, and y stays 0. placeRelative mirrors x
            // in right-to-left layouts.
            placeable.placeRelative(
                x = tooltipXShift(
                    xPosition = xPosition,
                    parentWidthPx = parentWidth,
                    bubbleWidth = placeable.width,
                    isFirst = isFirst,
                    isLast = isLast,
                    strategy = config.tooltipOverflowStrategy,
                ),
                y = 0,
            )
        }
    }
}
