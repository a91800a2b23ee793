/*
 * Passes its arguments to Material3 Text and always sets the overflow to an ellipsis.
 */
package com.brisatia.components.atoms

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

/** A chart's text in [style]; past [maxLines] it ends in an ellipsis. */
@Composable
fun ChartText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    // A null textAlign becomes Unspecified, which leaves the alignment to the style.
    Text(
        text = text,
        modifier = modifier,
        style = style,
        textAlign = textAlign ?: TextAlign.Unspecified,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
    )
}
