/*
 * Holds the data and style types of a bubble chart. The points carry a position, a size and their
 * own colour. The config holds the radius limit, opacity, grid, axes, animation and tooltip
 * settings.
 */
package com.brisatia.models

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Each bubble carries its own colour and label.
 */
data class BubbleChartData(val points: List<BubblePoint>)

/** One bubble at ([x], [y]) whose radius grows with [size]. */
data class BubblePoint(
    val label: String,
    val x: Float,
    val y: Float,
    val size: Float,
    val color: Color,
)

/**
 * All fields have defaults. maxBubbleRadius is in dp, while bubbleOpacity is a plain fraction.
 */
data class BubbleChartStyleConfig(
    val maxBubbleRadius: Dp = 32.dp,
    val bubbleOpacity: Float = 0.5f,
    val bubbleStrokeWidth: Dp = 1.dp,
    val showGridLines: Boolean = true,
    val gridLinesColor: Color = Color(0xFFEEEEEE),
    val axisColor: Color = Color.Gray,
    val animationDuration: Int = 1000,
    val tooltipLabelTextStyle: TextStyle = DefaultTooltipLabelTextStyle,
    val tooltipValueTextStyle: TextStyle = DefaultTooltipValueTextStyle,
    val tooltipBackgroundColor: Color = Color.White,
    val tooltipBorderColor: Color = Color.LightGray,
    val tooltipAutoDismissMs: Long? = null,
    val showTooltipCloseButton: Boolean = false,
    val tooltipAnchor: TooltipAnchor = TooltipAnchor.AUTO,
    val tooltipOverflowStrategy: TooltipOverflowStrategy = TooltipOverflowStrategy.SHIFT_INSIDE,
)
