package com.brisatia.components.organisms

import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * A draw callback that leaves the canvas untouched.
 */
private object LineChartEmptyDrawBehind : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Draws nothing.
    }
}
