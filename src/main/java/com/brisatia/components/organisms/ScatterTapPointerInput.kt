/*
 * Installs tap detection on a pointer input scope and hands each tap to a ScatterTapHandler built
 * from the chart data, axis bounds, size and the shared tap and selection states.
 */
package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import com.brisatia.models.ScatterChartData
import com.brisatia.models.ScatterChartStyleConfig
import com.brisatia.models.ScatterPoint
import com.brisatia.models.ScatterSeries

@Suppress("LongParameterList")
internal suspend fun PointerInputScope.scatterTapPointerInput(
    data: ScatterChartData,
    tapOffset: MutableState<Offset>,
    minX: Float,
    xRange: Float,
    width: Float,
    height: Float,
    minY: Float,
    yRange: Float,
    density: Density,
    config: ScatterChartStyleConfig,
    selectedPoint: MutableState<Pair<ScatterSeries, ScatterPoint>?>
) {
    // One handler is built per call, so every tap handled here uses the bounds and size passed in
    // at that time.
    detectTapGestures(
        onTap = ScatterTapHandler(
            data,
            tapOffset,
            minX,
            xRange,
            width,
            height,
            minY,
            yRange,
            density,
            config,
            selectedPoint
        )
    )
}
