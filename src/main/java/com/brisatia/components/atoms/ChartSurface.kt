/*
 * Places caller content in a Box inside a Material3 Surface. The corner radius and border width
 * are fixed, and only the colours and elevation change per call.
 */
package com.brisatia.components.atoms

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The tooltip's rounded card: [backgroundColor], a 1dp [borderColor] border and a shadow. */
@Composable
fun ChartSurface(
    backgroundColor: Color,
    borderColor: Color,
    elevation: Dp,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // The caller's modifier goes on the Surface, so a size or offset set there applies to the
    // whole card, border included.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = backgroundColor,
        border = BorderStroke(1.dp, borderColor),
        shadowElevation = elevation,
    ) {
        // The Box gives the content a BoxScope, so it can align children inside the card.
        Box(content = content)
    }
}
