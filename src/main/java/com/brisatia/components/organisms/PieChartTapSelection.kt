/*
 * Works out which pie slice a tap lands in and toggles that slice's selection. The tap is turned
 * into a clockwise screen angle in degrees around the centre. The code then walks the slices from
 * the chart's start angle plus the current rotation, giving each slice a share of 360 degrees in
 * proportion to its value. A tap outside the circle clears the selection.
 */
package com.brisatia.components.organisms

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import com.brisatia.models.PieChartData
import com.brisatia.models.PieChartStyleConfig
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.sqrt

fun PointerInputScope.handleTapSelection(
    tap: Offset,
    config: PieChartStyleConfig,
    data: PieChartData,
    selectedIndex: MutableState<Int?>,
    rotationAngle: MutableState<Float>,
    totalValue: Float,
    haptic: HapticFeedback
) {
    val cx = size.width / 2f
    val cy = size.height / 2f
    val dx = tap.x - cx
    val dy = tap.y - cy
    val distance = sqrt(dx * dx + dy * dy)
    // The radius is half the width only, so on a 200 by 300 area a tap 120 px from the centre
    // clears the selection.
    val radius = size.width / 2f
    if (distance > radius) {
        selectedIndex.value = null
        return
    }

    // Because screen y grows downward, atan2 gives angles that grow clockwise: a tap straight
    // below the centre gives 90.
    val tapAngle = (atan2(dy.toDouble(), dx.toDouble()) * 180.0 / PI).toFloat()
    val tapCircular = if (tapAngle < 0) tapAngle + 360f else tapAngle
    var currentAngle = config.startAngle + rotationAngle.value
    // This folds the start into the range 0 to 360, so a start of -450 becomes -90 and then 270.
    while (currentAngle < 0) currentAngle += 360f
    currentAngle %= 360f

    data.slices.forEachIndexed { index, slice ->
        val sweepAngle = 360f * (slice.value / totalValue)
        val endAngle = currentAngle + sweepAngle
        // Slices crossing 360 degrees are matched against the tap angle shifted by a full turn
        val isWithin = if (tapCircular < currentAngle && currentAngle + sweepAngle > 360f) {
            // For a slice from 300 to 390, a tap at 20 is checked as 380 and matches.
            tapCircular + 360f in currentAngle..endAngle
        } else {
            tapCircular in currentAngle..endAngle
        }
        if (isWithin) {
            if (selectedIndex.value != index) {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            }
            // Tapping the slice that is already selected clears it without haptic feedback. Any
            // other match selects the new slice.
            selectedIndex.value = if (selectedIndex.value == index) null else index
            return
        }
        // The next slice starts where this one ends, wrapped back under 360.
        currentAngle = (currentAngle + sweepAngle) % 360f
    }
}
