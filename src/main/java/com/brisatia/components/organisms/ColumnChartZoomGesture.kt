/*
 * Follows one multi-touch gesture and scales a horizontal zoom factor by each pinch change,
 * clamped to 1 through 10. Zooming starts only once the pinch motion added up so far passes touch
 * slop. From then on, pointer changes are consumed so other handlers skip them.
 */
package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.math.abs

internal suspend fun AwaitPointerEventScope.zoomGesture(scaleX: MutableState<Float>) {
    var zoom = 1f
    var pastTouchSlop = false
    val touchSlop = viewConfiguration.touchSlop
    while (true) {
        val event = awaitPointerEvent()
        if (event.changes.size > 1) {
            val zoomChange = event.calculateZoom()
            if (!pastTouchSlop) {
                zoom *= zoomChange
                val centroidSize = event.calculateCentroidSize(useCurrent = false)
                // Motion is the zoom deviation times the pointer spread: a zoom of 1.1 over a
                // centroid size of 200 gives 20 px, which is compared with the slop.
                val zoomMotion = abs(1 - zoom) * centroidSize
                if (zoomMotion > touchSlop) {
                    pastTouchSlop = true
                }
            }
            if (pastTouchSlop) {
                if (zoomChange != 1f) {
                    scaleX.value = (scaleX.value * zoomChange).coerceIn(1f, 10f)
                }
                event.changes.forEach {
                    it.consume()
                }
            }
        }
        // This gesture ends once no pointer is still pressed.
        if (!event.changes.any { it.pressed }) {
            // All pointers are up
            break
        }
    }
}
