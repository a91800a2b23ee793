package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.math.abs

internal suspend fun AwaitPointerEventScope.scatterZoomGesture(
    scaleX: MutableState<Float>, 
    scaleY: MutableState<Float>
) {
    // Holds the zoom built up before the gesture passes touch slop; it is not applied to the
    // scales.
    var zoom = 1f
    var pastTouchSlop = false
    val touchSlop = viewConfiguration.touchSlop
    
    do {
        val event = awaitPointerEvent()
        // Only multi-pointer gestures zoom
        val isZooming = event.changes.size > 1
        if (isZooming) {
            val zoomChange = event.calculateZoom()
            if (!pastTouchSlop) {
                zoom *= zoomChange
                val centroidSize = event.calculateCentroidSize(useCurrent = false)
                // Turns relative zoom into pixels, e.g. zoom 1.1 with a 100px centroid size gives
                // 10px of motion.
                val zoomMotion = abs(1 - zoom) * centroidSize
                if (zoomMotion > touchSlop) {
                    pastTouchSlop = true
                }
            }
            if (pastTouchSlop) {
                // Apply zoom to scales (axis) instead of x/y points
                // Allow zooming in and out
                // But only allow zooming out up to the original scale (1f)
                scaleX.value = (scaleX.value * zoomChange).coerceIn(1f, 10f)
                scaleY.value = (scaleY.value * zoomChange).coerceIn(1f, 10f)
                // Consumed so other handlers skip pinches that zoomed.
                event.changes.forEach { it.consume() }
            }
        }
    } while (event.changes.any { it.pressed })
}
