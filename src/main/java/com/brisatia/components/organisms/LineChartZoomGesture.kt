package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.math.abs

/**
 * Tracks accumulated pinch zoom until it passes the touch slop, then scales the horizontal factor
 * in scaleX until every pointer lifts.
 */
internal suspend fun AwaitPointerEventScope.lineChartZoomGesture(scaleX: MutableState<Float>) {
    var zoom = 1f
    var pastTouchSlop = false
    val touchSlop = viewConfiguration.touchSlop

    while (true) {
        val event = awaitPointerEvent()

        val isZooming = event.changes.size > 1
        if (isZooming) {
            val zoomChange = event.calculateZoom()
            // Until the slop is passed, pinch is summed. Example: zoom 1.1 with centroid size 200
            // gives motion 20, which starts scaling if touchSlop is below 20.
            if (!pastTouchSlop) {
                zoom *= zoomChange
                val centroidSize = event.calculateCentroidSize(useCurrent = false)
                val zoomMotion = abs(1 - zoom) * centroidSize
                if (zoomMotion > touchSlop) pastTouchSlop = true
            }

            if (pastTouchSlop) {
                if (zoomChange != 1f) {
                    // The horizontal scale stays between 1x and 10x, however far the pinch goes.
                    scaleX.value = (scaleX.value * zoomChange)
                        .coerceIn(1f, 10f)
                }
                // Changes are consumed only once zooming has started, so small two-finger
                // movements still reach other handlers.
                event.changes.forEach { it.consume() }
            }
        }

        // The gesture ends once every pointer has been lifted.
        val hasPointerDown = event.changes.any { it.pressed }
        if (!hasPointerDown) return
    }
}
