package com.brisatia.components.molecules

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.TooltipBubbleData
import com.brisatia.models.TooltipLayoutMode

/**
 * Renders the inner content of a tooltip bubble, including labels, dividers
 * and the optional close button, inside the chart surface's box scope.
 */
internal fun TooltipBubbleContent(
    config: ChartStyleConfig,
    labels: List<TooltipBubbleData>,
    onClose: () -> Unit
): @Composable BoxScope.() -> Unit = {
    // Inner Box holds the tooltip content (labels + dividers), sized to fit content.
    Box(
        modifier = Modifier.padding(
            horizontal = config.tooltipHorizontalPadding,
            vertical = config.tooltipVerticalPadding
        )
    ) {
        // End padding reserves space for close button when enabled
        // The 20dp button plus 4dp of clearance keeps the content from overlapping the close
        // button: labels stop 4dp short of the button's inner edge.
        val rowEndPadding = if (config.showTooltipCloseButton) 24.dp else 0.dp

        // Every mode other than Row falls through to the Column layout.
        if (config.tooltipLayoutMode == TooltipLayoutMode.Row) {
            // Horizontal row of label/value pairs with optional dividers
            Row(
                modifier = Modifier.padding(end = rowEndPadding),
                horizontalArrangement = Arrangement.spacedBy(config.tooltipInnerSpacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each label/value pair with optional divider between them
                labels.forEachIndexed { index, label ->
                    TooltipLabelValue(labelData = label, config = config)

                    // Optional thin divider line between items
                    if (config.showTooltipDivider && index != labels.lastIndex) {
                        // Fixed 24dp height that does not follow label height; no divider after
                        // the last item, and none at all for zero or one label.
                        Box(
                            modifier = Modifier
                                .size(width = 1.dp, height = 24.dp)
                                .background(config.tooltipBorderColor)
                        )
                    }
                }
            }
        } else {
            // Vertical layout variant using Column instead of Row
            Column(
                modifier = Modifier.padding(end = rowEndPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // tooltipInnerSpacing applies only to the Row branch; here items sit flush except
                // for any dividers.
                labels.forEachIndexed { index, label ->
                    TooltipLabelValue(labelData = label, config = config)

                    // Optional thin divider line between items
                    if (config.showTooltipDivider && index != labels.lastIndex) {
                        // Padding comes before height and background, so each divider takes 9dp of
                        // height (4 + 1 + 4) but only the middle 1dp line is filled.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = 0.dp,
                                    vertical = 4.dp
                                )
                                .height(1.dp)
                                .background(config.tooltipBorderColor)
                        )
                    }
                }
            }
        }

        // Optional close button positioned in top-right corner
        if (config.showTooltipCloseButton) {
            val buttonSize = 20.dp
            // Slightly translucent version of the tooltip background.
            val fillColor = config.tooltipBackgroundColor.copy(alpha = 0.95f)
            val borderStroke = BorderStroke(0.5.dp, config.tooltipBorderColor)
            Surface(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(buttonSize)
                    .zIndex(11f),
                shape = CircleShape,
                color = fillColor,
                shadowElevation = 2.dp,
                border = borderStroke
            ) {
                // Drawn after the labels and with zIndex 11, so the button stays on top of them
                // when they overlap; TopEnd sits inside the outer padding.
                TooltipBubbleCloseButton(
                    onClose = onClose,
                    config = config
                )()
            }
        }
    }
}
