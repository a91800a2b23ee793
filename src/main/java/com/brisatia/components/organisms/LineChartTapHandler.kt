/*
 * Maps a tap to the nearest data point by splitting the input width into equal integer gaps and
 * rounding tap.x to the closest slot. For example, with 5 points on a width of 400, the spacing is
 * 100, so a tap at x=260 gives 2.6, which rounds to index 3. Haptic feedback fires and the
 * selection updates only when the index changes.
 */
package com.brisatia.components.organisms

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import com.brisatia.models.ChartPointData
import kotlin.math.roundToInt

internal class LineChartTapHandler(
    private val pointerInputScope: PointerInputScope,
    private val points: List<ChartPointData>,
    private val haptic: HapticFeedback,
    private val selectedIndex: MutableState<Int?>,
) : (Offset) -> Unit {
    override fun invoke(tap: Offset) {
        val spacing = pointerInputScope.size.width / (points.size - 1).coerceAtLeast(1)
        val index = (tap.x / spacing).roundToInt().coerceIn(0, points.lastIndex)
        val current = selectedIndex.value
        if (current == null || current != index) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            selectedIndex.value = index
        }
    }
}
