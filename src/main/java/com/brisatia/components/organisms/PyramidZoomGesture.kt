/*
 * Follows one multi-pointer gesture and turns it into zoom and pan updates. Movement is first
 * gathered until it passes the touch slop. After that, each event's zoom and pan go straight into
 * the shared states and its pointer changes are consumed. The loop ends once every pointer is
 * lifted.
 */
package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.math.abs

/**
 * [awaitPyramidZoomGesture] updates pyramid zoom and pan state from multi-touch gestures.
 */
internal suspend fun AwaitPointerEventScope.awaitPyramidZoomGesture(
    scaleState: MutableState<Float>,
    offsetState: MutableState<Offset>,
) {
    // Running product of the zoom changes seen before the gesture counts as a zoom; it is not used
    // after that.
    var zoom = 1f
    var isZooming = false
    val touchSlop = viewConfiguration.touchSlop
    while (true) {
        val event = awaitPointerEvent()
        // Single-pointer events are skipped, so one-finger drags and taps are not consumed here.
        if (event.changes.size > 1) {
            val zoomChange = event.calculateZoom()
            val panChange = event.calculatePan()
            if (!isZooming) {
                zoom *= zoomChange
                // Scales the zoom deviation by the pointer spread. With a centroid size of 100 and
                // a touch slop of 8, the gathered zoom must move more than 0.08 away from 1.
                val zoomMotion = abs(1 - zoom) * event.calculateCentroidSize(useCurrent = false)
                if (zoomMotion > touchSlop) {
                    isZooming = true
                }
            }
            if (isZooming) {
                // The scale is clamped between 1 and 10, so the canvas cannot shrink below its
                // laid-out size.
                scaleState.value = (scaleState.value * zoomChange).coerceIn(1f, 10f)
                offsetState.value = offsetState.value + panChange
                event.changes.forEach { it.consume() }
            }
        }
        if (event.changes.all { !it.pressed }) {
            break
        }
    }
}
