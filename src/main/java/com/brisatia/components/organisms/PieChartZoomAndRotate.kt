/*
 * Reads the pointer events of one gesture until every pointer is lifted, and writes the results
 * into the shared scale, offset and rotation states. Events with two or more pointers pinch-zoom
 * and pan, but only after the combined pinch passes the touch slop. Events with one pointer drag
 * to rotate around the centre. Each handled change is consumed.
 */
package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.math.abs
import kotlin.math.atan2

suspend fun AwaitPointerEventScope.zoomAndRotate(
    scale: MutableState<Float>,
    offset: MutableState<Offset>,
    rotationAngle: MutableState<Float>
) {
    val touchSlop = viewConfiguration.touchSlop
    var currentZoom = 1f
    // Once set, this stays true for the rest of the gesture, so later small pinches are applied
    // straight away.
    var transformEventOccurred = false

    while (true) {
        val event = awaitPointerEvent()
        val pointerCount = event.changes.size

        if (pointerCount > 1) {
            val zoom = event.calculateZoom()
            val pan = event.calculatePan()
            val centroidSize = event.calculateCentroidSize(useCurrent = false)

            // Only start transforming once the accumulated zoom exceeds the touch slop
            if (!transformEventOccurred) {
                currentZoom *= zoom
                // An accumulated zoom of 1.1 over a centroid size of 100 px gives 10 px of motion,
                // which is then compared with the slop.
                val zoomMotion = abs(1 - currentZoom) * centroidSize
                if (zoomMotion > touchSlop) {
                    transformEventOccurred = true
                }
            }

            if (transformEventOccurred) {
                // The scale is clamped to the range 1 to 10, so 9.5 times 1.2 gives 10.
                scale.value = (scale.value * zoom).coerceIn(1f, 10f)
                offset.value += pan
                event.changes.forEach { it.consume() }
            }
        } else if (pointerCount == 1) {
            val change = event.changes[0]
            // The pointer must be down in both the previous and the current event, so the press
            // and the release never rotate the chart.
            if (change.pressed && change.previousPressed) {
                // Rotate by the angle swept around the center since the previous position
                val delta = change.position - change.previousPosition
                val centerX = size.width / 2f
                val centerY = size.height / 2f
                // The position minus the delta is the previous position, measured from the centre.
                val previousAngle = atan2(
                    change.position.y - delta.y - centerY,
                    change.position.x - delta.x - centerX
                )
                val currentAngle = atan2(change.position.y - centerY, change.position.x - centerX)
                // The change in angle from one event to the next is added to the rotation, and the
                // tap code also adds this rotation to its start angle.
                rotationAngle.value += (currentAngle - previousAngle).toDegrees()
                change.consume()
            }
        }

        // The gesture ends only when no pointer is pressed.
        if (event.changes.none { it.pressed }) {
            break
        }
    }
}
