/*
 * Runs the pinch-zoom detector again for each new gesture in this pointer input scope.
 */
package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.zoomPointerInput(scaleX: MutableState<Float>) {
    awaitEachGesture {
        zoomGesture(scaleX)
    }
}
