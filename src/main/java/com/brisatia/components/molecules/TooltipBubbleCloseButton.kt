/*
 * A composable close control for a tooltip bubble: an icon button that calls the supplied onClose
 * when tapped.
 */
package com.brisatia.components.molecules

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brisatia.models.ChartStyleConfig

internal class TooltipBubbleCloseButton(
    private val onClose: () -> Unit,
    private val config: ChartStyleConfig,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // fillMaxSize makes the whole space given to the button tappable, while the icon stays
        // 12dp.
        IconButton(
            onClick = onClose,
            modifier = Modifier.fillMaxSize()
        ) {
            // The tint reuses the tooltip label text colour at 80% alpha so the icon matches the
            // label. The content description is what accessibility services announce.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Close Tooltip",
                modifier = Modifier.size(12.dp),
                tint = config.tooltipLabelTextStyle.color.copy(alpha = 0.8f)
            )
        }
    }
}
