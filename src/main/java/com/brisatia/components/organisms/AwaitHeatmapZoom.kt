package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.math.abs

/**
 * Processes pinch-to-zoom gesture events for heatmap chart.
 * 
 * This suspending function runs within the pointer input coroutine scope
 * and handles multi-touch zoom gestures by:
 * 
 * **Gesture Lifecycle:**
 * 1. Wait for pointer events (touch, move, lift)
 * 2. Detect when 2+ fingers are down (multi-touch)
 * 3. Calculate zoom scale change
 * 4. Apply zoom after exceeding touch slop threshold
 * 5. Consume events once zooming is active
 * 6. Continue until all fingers lift
 * 
 * **Zoom Threshold:**
 * - Requires pinch motion to exceed touchSlop before activating
 * - Once activated, all subsequent movement contributes to zoom
 * 
 * **Scale Limits:**
 * - Minimum: 1.0 (no zoom out beyond original size)
 * - Maximum: 10x magnification
 * 
 * **Technical Details:**
 * - Uses `calculateCentroidSize()` together with the accumulated zoom
 *   to measure the pinch motion against the touch slop
 * 
 * **Usage Pattern:**
 * Called within `awaitEachGesture` block by `detectHeatmapZoom()`.
 * 
 * @param scale Mutable state holding current zoom scale (1.0..10.0)
 */
internal suspend fun AwaitPointerEventScope.awaitHeatmapZoom(scale: MutableState<Float>) {
    // Product of per-event zoom changes, kept only until the touch slop is passed and used to
    // judge whether the pinch has moved far enough to count.
    var zoom = 1f
    var pastTouchSlop = false
    val touchSlop = viewConfiguration.touchSlop
    
    while (true) {
        val event = awaitPointerEvent()
        
        if (event.changes.size > 1) {
            val zoomChange = event.calculateZoom()
            
            if (!pastTouchSlop) {
                zoom *= zoomChange
                // useCurrent = false measures the finger spread from the previous positions. With
                // zoom 1.1 and a spread of 100 px, the motion is 0.1 * 100 = 10 px.
                val centroidSize = event.calculateCentroidSize(useCurrent = false)
                val zoomMotion = abs(1 - zoom) * centroidSize
                
                if (zoomMotion > touchSlop) {
                    pastTouchSlop = true
                }
            }
            if (pastTouchSlop) {
                // A change of exactly 1 would leave the scale unchanged, so the state write is
                // skipped.
                if (zoomChange != 1f) {
                    // The result is kept within 1..10. For example, 9 * 1.5 = 13.5 becomes 10, and
                    // 1.2 * 0.5 = 0.6 becomes 1.
                    scale.value = (scale.value * zoomChange).coerceIn(1f, 10f)
                }
                // Changes are consumed only after the slop is passed, so other pointer handlers
                // still receive a small or one-finger movement unconsumed.
                event.changes.forEach { it.consume() }
            }
        }
        
        // The gesture ends only when every pointer has lifted, so lifting one of two fingers keeps
        // the loop running.
        if (!event.changes.any { it.pressed }) {
            break
        }
    }
}
