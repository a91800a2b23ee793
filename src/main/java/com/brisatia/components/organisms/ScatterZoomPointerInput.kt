/*
 * Runs the zoom gesture again for each new touch, so every pinch on this input updates scaleX and
 * scaleY.
 */
package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.scatterZoomPointerInput(
    scaleX: MutableState<Float>,
    scaleY: MutableState<Float>
) {
    awaitEachGesture {
        scatterZoomGesture(scaleX, scaleY)
    }
}
