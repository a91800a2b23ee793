/*
 * Turns a tap into a scatter point selection: it stores the tap position, maps each point of each
 * series to canvas pixels from the chart bounds, and toggles the last point in reach.
 */
package com.brisatia.components.organisms

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import com.brisatia.models.ScatterChartData
import com.brisatia.models.ScatterChartStyleConfig
import com.brisatia.models.ScatterPoint
import com.brisatia.models.ScatterSeries

internal class ScatterTapHandler(
    private val data: ScatterChartData,
    private val tapOffset: MutableState<Offset>,
    private val minX: Float,
    private val xRange: Float,
    private val width: Float,
    private val height: Float,
    private val minY: Float,
    private val yRange: Float,
    private val density: Density,
    private val config: ScatterChartStyleConfig,
    private val selectedPoint: MutableState<Pair<ScatterSeries, ScatterPoint>?>
) : (Offset) -> Unit {
    override fun invoke(tapOffsetValue: Offset) {
        tapOffset.value = tapOffsetValue
        val allPoints = data.series.flatMap { series -> series.points.map { series to it } }
        // The last point within reach of the tap wins
        val nearest = allPoints.lastOrNull { (_, point) ->
            val px = ((point.x - minX) / xRange) * width
            // Canvas y grows downward, so values are flipped: with minY 0, yRange 10 and height
            // 100, a y of 2 lands at 80.
            val py = height - ((point.y - minY) / yRange) * height
            val dist = (Offset(px, py) - tapOffsetValue).getDistance()
            val radius = point.radius ?: with(density) { config.defaultPointRadius.toPx() }
            // Reach is twice the radius, so a 4 px point accepts taps up to 8 px away.
            dist <= radius * 2
        }
        // Tapping the selected point again, or tapping where no point is in reach, leaves nothing
        // selected.
        selectedPoint.value = if (selectedPoint.value == nearest) null else nearest
    }
}
