package com.brisatia.utils

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Turns the content by [degrees] about its centre and lays it out in the box that the turned
 * content takes, so a label turned by 90 degrees is as wide as the text is high.
 */
fun Modifier.rotatedLayout(degrees: Float): Modifier = this
    .layout { measurable, constraints ->
        // A turned label is measured at its natural size, not wrapped to the slot's width.
        val placeable = measurable.measure(
            if (degrees % 180f == 0f) constraints.copy(minWidth = 0, minHeight = 0) else Constraints()
        )
        val radians = degrees * PI / 180
        val c = abs(cos(radians))
        val s = abs(sin(radians))
        val width = (placeable.width * c + placeable.height * s).roundToInt()
        val height = (placeable.width * s + placeable.height * c).roundToInt()
        layout(constraints.constrainWidth(width), constraints.constrainHeight(height)) {
            placeable.place((width - placeable.width) / 2, (height - placeable.height) / 2)
        }
    }
    .graphicsLayer { rotationZ = degrees }
