/*
 * Draws a chart's selection highlight and the tooltip for the selected point. HighlightAndTooltip
 * derives the point's x from even spacing across the available width and draws a vertical line
 * there. It then either hosts the caller's tooltipContent or falls back to TooltipBubble. Both
 * paths offset the tooltip vertically with tooltipYOffset. Both then shift it horizontally with
 * tooltipXShift inside a layout modifier, so the shift uses the measured tooltip width rather than
 * a guess.
 */
package com.brisatia.components.molecules

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.brisatia.components.atoms.ChartSurface
import com.brisatia.components.atoms.ChartText
import com.brisatia.models.ChartPointData
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.TooltipAnchor
import com.brisatia.models.TooltipBubbleData
import com.brisatia.models.TooltipOverflowStrategy

import kotlinx.coroutines.delay

@Composable
public fun TooltipBubble(
    xPosition: Float,
    labels: List<TooltipBubbleData>,
    isFirst: Boolean,
    isLast: Boolean,
    config: ChartStyleConfig,
    onClose: () -> Unit = {}
) {
    // Keyed on xPosition and labels, so selecting another point cancels the pending delay and
    // restarts the timer. With tooltipAutoDismissMs null, only a tap calls onClose.
    LaunchedEffect(xPosition, labels) {
        val dismiss: Long? = config.tooltipAutoDismissMs
        if (dismiss != null) {
            delay(dismiss)
            onClose()
        }
    }

    BoxWithConstraints(modifier = Modifier
        .fillMaxWidth()
        .zIndex(10f)) {
        // The parent's maximum width in pixels is the bound that tooltipXShift keeps the bubble
        // inside.
        val parentWidthPx = constraints.maxWidth
        Box(modifier = Modifier.offset {
            IntOffset(xPosition.toInt(), tooltipYOffset(config.tooltipAnchor))
        }) {
            // An unspecified background falls back to white, and any other color has its alpha
            // forced to 1, so chart lines never show through the bubble.
            ChartSurface(
                backgroundColor = if (config.tooltipBackgroundColor == Color.Unspecified)
                    Color.White else config.tooltipBackgroundColor.copy(alpha = 1f),
                borderColor = config.tooltipBorderColor,
                elevation = config.tooltipElevation,
                modifier = Modifier.layout { measurable, childConstraints ->
                    val placeable = measurable.measure(childConstraints)
                    // Runs after measurement, so the shift uses the bubble's real width; the
                    // reported size stays unchanged and only the placement moves.
                    val shift = tooltipXShift(
                        xPosition, parentWidthPx, placeable.width, isFirst, isLast,
                        config.tooltipOverflowStrategy
                    )
                    layout(placeable.width, placeable.height) {
                        placeable.place(shift, 0)
                    }
                // Tapping anywhere in the bubble closes it; placed after the shift, so the tap
                // area is where the bubble is drawn.
                }.clickable { onClose() },
                content = TooltipBubbleContent(config, labels, onClose)
            )
        }
    }
}

@Composable
internal fun TooltipLabelValue(
    labelData: TooltipBubbleData,
    config: ChartStyleConfig
) {
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null or blank name is skipped together with its end padding, so a value-only row
        // starts flush left.
        val labelName = labelData.labelName?.takeIf { it.isNotBlank() }
        if (labelName != null) {
            ChartText(
                text = labelName,
                style = config.tooltipLabelTextStyle,
                modifier = Modifier.padding(end = config.tooltipInnerSpacing)
            )
        }
        val value = labelData.value?.takeIf { it.isNotBlank() }
        if (value != null) {
            ChartText(
                text = value,
                style = config.tooltipValueTextStyle
            )
        }
    }
}

@Composable
public fun HighlightAndTooltip(
    index: Int,
    points: List<ChartPointData>,
    config: ChartStyleConfig,
    labels: List<TooltipBubbleData>,
    onClose: () -> Unit = {}
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val widthPx = constraints.maxWidth.toFloat()
        val heightPx = constraints.maxHeight.toFloat()
        val dataPoints = points.size
        // Points are spread so the first sits at x 0 and the last at the full width. For example,
        // width 300 with 4 points gives spacing 100, so index 2 lands at 200. With 0 or 1 points
        // the divisor is coerced to 1 to avoid dividing by zero.
        val xSpacing = widthPx / (dataPoints - 1).coerceAtLeast(1)
        val xPosition = xSpacing * index

        // Vertical highlight line at the selected point
        Canvas(
            modifier = Modifier.fillMaxSize(),
            onDraw = HighlightDashLine(config, xPosition, heightPx)
        )

        // These flags pick the default alignment in tooltipXShift: the bubble starts at the first
        // point, ends at the last, and is centred on any other.
        val isFirst = index == 0
        val isLast = index == points.size - 1

        val tooltipContent = config.tooltipContent
        if (tooltipContent != null) {
            val parentWidthPx = constraints.maxWidth

            // Custom content gets the same offset and edge-aware shift as the built-in bubble, so
            // both strategies behave alike.
            Box(
                modifier = Modifier.offset {
                    IntOffset(xPosition.toInt(), tooltipYOffset(config.tooltipAnchor))
                }
                    .layout { measurable, childConstraints ->
                        val placeable = measurable.measure(childConstraints)
                        val shift = tooltipXShift(
                            xPosition, parentWidthPx, placeable.width, isFirst, isLast,
                            config.tooltipOverflowStrategy
                        )
                        layout(placeable.width, placeable.height) {
                            placeable.place(shift, 0)
                        }
                    },
                contentAlignment = Alignment.TopStart
            ) {
                tooltipContent(index, labels, onClose)
            }
        } else {
            TooltipBubble(
                xPosition = xPosition,
                labels = labels,
                isFirst = isFirst,
                isLast = isLast,
                config = config,
                onClose = onClose
            )
        }
    }
}

/**
 * Values are pixels from the top of the chart box, since they feed an IntOffset. AUTO is treated
 * the same as POINT_TOP.
 */
internal fun tooltipYOffset(anchor: TooltipAnchor): Int = when (anchor) {
    TooltipAnchor.POINT_BOTTOM -> 10
    TooltipAnchor.AUTO, TooltipAnchor.POINT_TOP -> -10
    TooltipAnchor.CHART_TOP -> 0
}

/**
 * Horizontal shift for the tooltip bubble given the requested [strategy].
 * CLIP uses the edge-aware shift without clamping;
 * SHIFT_INSIDE keeps the bubble within the parent width where possible;
 * FLIP_SIDE places the bubble left or right of the anchor when it would overflow,
 * otherwise clamps it inside the parent.
 */
internal fun tooltipXShift(
    xPosition: Float,
    parentWidthPx: Int,
    bubbleWidth: Int,
    isFirst: Boolean,
    isLast: Boolean,
    strategy: TooltipOverflowStrategy
): Int {
    // Float to Int truncates toward zero, so the anchor may sit up to one pixel left of the drawn
    // line.
    val anchorX = xPosition.toInt()
    val naive = when {
        isFirst -> 0
        isLast -> -bubbleWidth
        else -> -(bubbleWidth / 2)
    }
    return when (strategy) {
        TooltipOverflowStrategy.CLIP -> naive
        // minShift keeps the left edge at 0 and maxShift keeps the right edge at parentWidthPx.
        // For example, with parent 300, anchor 280 and bubble 100 in the middle, naive is -50 and
        // gets clamped to -80, so the bubble spans 200 to 300. A bubble wider than the parent
        // makes maxShift fall below minShift, which pins its left edge at 0.
        TooltipOverflowStrategy.SHIFT_INSIDE -> {
            val minShift = -anchorX
            val maxShift = (parentWidthPx - anchorX) - bubbleWidth
            if (maxShift < minShift) minShift else naive.coerceIn(minShift, maxShift)
        }
        TooltipOverflowStrategy.FLIP_SIDE -> {
            // rightOverflow tests a bubble placed wholly right of the anchor, not the naive
            // placement, and it is checked before the left case. With anchor 20, parent 300 and
            // bubble 100 in the middle, naive -50 underflows to -30 while 120 still fits, so the
            // shift becomes 0.
            val rightOverflow = (anchorX + bubbleWidth) > parentWidthPx
            val leftUnderflow = (anchorX + naive) < 0
            when {
                rightOverflow && (anchorX - bubbleWidth) >= 0 -> -bubbleWidth
                leftUnderflow && (anchorX + bubbleWidth) <= parentWidthPx -> 0
                else -> {
                    // When neither side fits, this falls back to the same clamping as
                    // SHIFT_INSIDE.
                    val maxShift = (parentWidthPx - anchorX) - bubbleWidth
                    if (maxShift < -anchorX) -anchorX else naive.coerceIn(-anchorX, maxShift)
                }
            }
        }
    }
}
