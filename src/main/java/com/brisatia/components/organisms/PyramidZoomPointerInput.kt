/*
 * Attaches the multi-touch zoom and pan handling to the canvas. It restarts the gesture reader for
 * every new gesture, and that reader writes into the shared scale and offset states.
 */
package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * [PyramidZoomPointerInput] attaches zoom and pan gesture handling to the pyramid canvas.
 */
internal class PyramidZoomPointerInput(
    private val scaleState: MutableState<Float>,
    private val offsetState: MutableState<Offset>,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(pointerInputScope: PointerInputScope) {
        // Each gesture begins with fresh local zoom and zooming flags, because the reader is
        // called again for every gesture.
        pointerInputScope.awaitEachGesture {
            awaitPyramidZoomGesture(
                scaleState = scaleState,
                offsetState = offsetState,
            )
        }
    }
}
