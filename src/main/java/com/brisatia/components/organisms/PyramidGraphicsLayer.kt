/*
 * Copies the shared zoom factor into both axes and the shared pan offset into the translation, so
 * the canvas scales evenly and moves with whatever the zoom gesture last stored.
 */
package com.brisatia.components.organisms

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * [PyramidGraphicsLayer] applies the current zoom and pan transform to the pyramid canvas.
 */
internal class PyramidGraphicsLayer(
    private val scaleState: MutableState<Float>,
    private val offsetState: MutableState<Offset>,
) : (GraphicsLayerScope) -> Unit {
    /**
     * Reads both states each time the layer block runs, so a new scale or offset shows without
     * rebuilding this object.
     */
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.scaleX = scaleState.value
        graphicsLayer.scaleY = scaleState.value
        graphicsLayer.translationX = offsetState.value.x
        graphicsLayer.translationY = offsetState.value.y
    }
}
