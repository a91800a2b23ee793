/*
 * A draw block that paints nothing, used where no chart content should render.
 */
package com.brisatia.components.organisms

import androidx.compose.ui.graphics.drawscope.DrawScope

internal object LineChartEmptyDrawBehind : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Draws nothing.
    }
}
