package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Detects multi-touch pinch-to-zoom gestures on heatmap charts.
 * 
 * This suspending function runs within a coroutine scope provided by
 * `Modifier.pointerInput()` and processes each gesture with
 * [awaitHeatmapZoom].
 * 
 * **Gesture Detection:**
 * - Monitors pointer events across the heatmap canvas
 * - Zooms only while 2+ fingers are down (multi-touch threshold)
 * - Calculates zoom scale based on finger distance changes
 * 
 * **Scale Constraints:**
 * - Internal state range: 1.0f to 10.0f (managed by awaitHeatmapZoom)
 * - No zoom out beyond original size
 * - Maximum 10x magnification
 * 
 * **Event Consumption:**
 * Multi-touch events are consumed once the zoom has passed the touch slop.
 * 
 * **Usage Pattern:**
 * ```kotlin
 * Modifier.pointerInput(Unit) {
 *     detectHeatmapZoom(scale)
 * }
 * ```
 * 
 * @param scale Mutable state holding current zoom scale (1.0..10.0)
 */
internal suspend fun PointerInputScope.detectHeatmapZoom(scale: MutableState<Float>) {
    // awaitEachGesture runs awaitHeatmapZoom again for each new gesture, so zoom and pastTouchSlop
    // start fresh every time, while scale carries over because it lives in the caller's state.
    awaitEachGesture {
        awaitHeatmapZoom(scale)
    }
}
