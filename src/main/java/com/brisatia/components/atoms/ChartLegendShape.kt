package com.brisatia.components.atoms

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * A line sample across the middle of its size, with the line's point marker at the centre:
 * a ring with a white inside when [isHollow], else a solid disc.
 */
@Composable
fun ChartLegendShape(
    modifier: Modifier = Modifier,
    color: Color,
    width: Float,
    pointRadius: Float,
    isHollow: Boolean,
    pathEffect: PathEffect? = null,
) {
    Canvas(modifier) {
        val y = size.height / 2
        drawLine(color, Offset(0f, y), Offset(size.width, y), strokeWidth = width, pathEffect = pathEffect)
        if (isHollow) {
            drawCircle(Color.White, pointRadius, center)
            drawCircle(color, pointRadius, center, style = Stroke(width = width))
        } else {
            drawCircle(color, pointRadius, center)
        }
    }
}
