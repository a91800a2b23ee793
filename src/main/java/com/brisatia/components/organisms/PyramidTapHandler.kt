/*
 * Turns a tap position into the index of the segment under it and toggles the selection. Segments
 * are stacked from the top in list order, separated by the configured spacing. Each segment gets a
 * height in proportion to its share of the total value. A tap is checked first against a segment's
 * vertical band and then against the trapezoid's horizontal width at that height.
 */
package com.brisatia.components.organisms

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import com.brisatia.models.PyramidChartData
import com.brisatia.models.PyramidChartStyleConfig
import com.brisatia.models.PyramidChartType

/**
 * [PyramidTapHandler] resolves a tap inside the pyramid canvas into the selected funnel segment.
 */
internal class PyramidTapHandler(
    private val density: Density,
    private val data: PyramidChartData,
    private val chartHeight: Float,
    private val config: PyramidChartStyleConfig,
    private val chartWidth: Float,
    private val tapOffsetState: MutableState<Offset>,
    private val totalValue: Float,
    private val selectedIndexState: MutableState<Int?>,
) : (Offset) -> Unit {
    override fun invoke(tap: Offset) {
        // Records the raw tap position even when no segment is hit.
        tapOffsetState.value = tap
        var currentY = 0f
        val spacingPx = with(density) { config.spacing.toPx() }
        val totalSpacing = spacingPx * (data.segments.size - 1)
        // Spacing is taken out before heights are shared out, so the segments and gaps together
        // fill chartHeight; the height is floored at zero when the gaps alone exceed it.
        val availableHeight = (chartHeight - totalSpacing).coerceAtLeast(0f)
        // Example: chartHeight 300, spacing 0, values 1 and 2 with totalValue 3 give heights 100
        // and 200.
        val segmentHeights =
            data.segments.map { segment ->
                (segment.value / totalValue) * availableHeight
            }

        var foundIndex: Int? = null
        for (i in data.segments.indices) {
            val h = segmentHeights[i]
            // A tap that falls in a spacing gap matches no band and leaves foundIndex null.
            if (tap.y in currentY..(currentY + h)) {
                val localY = tap.y - currentY
                val topY = currentY.coerceIn(0f, chartHeight)
                val bottomY = (currentY + h).coerceIn(0f, chartHeight)
                // With PYRAMID the width grows from zero at the top to chartWidth at the bottom;
                // any other type reverses this, so the shape narrows downward.
                val yFactorTop =
                    if (config.type == PyramidChartType.PYRAMID) {
                        topY / chartHeight
                    } else {
                        (chartHeight - topY) / chartHeight
                    }
                val yFactorBottom =
                    if (config.type == PyramidChartType.PYRAMID) {
                        bottomY / chartHeight
                    } else {
                        (chartHeight - bottomY) / chartHeight
                    }
                val topWidth = chartWidth * yFactorTop
                val bottomWidth = chartWidth * yFactorBottom
                // Interpolates between the edge widths at the tap's depth. With chartWidth 300 and
                // the heights above, y=150 lies in segment 1 with edge widths 100 and 300, so
                // localY 50 of 200 gives width 150 and bounds 75..225.
                val currentWidth = topWidth + (bottomWidth - topWidth) * (localY / h)
                val leftBound = (chartWidth - currentWidth) / 2
                val rightBound = leftBound + currentWidth
                if (tap.x in leftBound..rightBound) {
                    foundIndex = i
                    break
                }
            }
            // Advances past this segment and its following gap; the break above skips this once a
            // segment is found.
            currentY += h + spacingPx
        }
        // Tapping the selected segment again clears the selection, and tapping outside every
        // segment also leaves nothing selected.
        selectedIndexState.value =
            if (selectedIndexState.value == foundIndex) {
                null
            } else {
                foundIndex
            }
    }
}
