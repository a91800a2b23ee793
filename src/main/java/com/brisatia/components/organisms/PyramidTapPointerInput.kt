/*
 * Connects the canvas pointer input to tap detection. Each run of the pointer block hands a new
 * tap handler to the tap detector. That handler reads the chart size, data, style and total
 * captured here, and writes into the two shared states. The selected index and tap offset are then
 * visible to the code that owns those states.
 */
package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import com.brisatia.models.PyramidChartData
import com.brisatia.models.PyramidChartStyleConfig

/**
 * [PyramidTapPointerInput] attaches hit-testing to the pyramid canvas.
 */
internal class PyramidTapPointerInput(
    private val density: Density,
    private val data: PyramidChartData,
    private val chartHeight: Float,
    private val config: PyramidChartStyleConfig,
    private val chartWidth: Float,
    private val tapOffsetState: MutableState<Offset>,
    private val totalValue: Float,
    private val selectedIndexState: MutableState<Int?>,
) : suspend (PointerInputScope) -> Unit {
    /**
     * Suspends for as long as tap detection runs, reporting each completed tap to the handler.
     */
    override suspend fun invoke(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectTapGestures(
            onTap = PyramidTapHandler(
                density = density,
                data = data,
                chartHeight = chartHeight,
                config = config,
                chartWidth = chartWidth,
                tapOffsetState = tapOffsetState,
                totalValue = totalValue,
                selectedIndexState = selectedIndexState,
            )
        )
    }
}
