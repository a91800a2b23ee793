/*
 * Models scatter data. A ScatterSeries is a labelled, coloured list of ScatterPoint x and y pairs.
 * ScatterChartStyleConfig sets the default point size, axis colour, title text, animation and
 * tooltip look.
 */
package com.brisatia.models

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One series of a scatter chart, drawn in [color]. */
data class ScatterSeries(
    val label: String,
    val points: List<ScatterPoint>,
    val color: Color,
)

/** One point; [radius] in pixels replaces the chart's default point radius. */
data class ScatterPoint(val x: Float, val y: Float, val radius: Float? = null)

/**
 * defaultPointRadius is in dp while ScatterPoint.radius is in pixels. Code that falls back from
 * one to the other must convert the dp value to pixels first.
 */
data class ScatterChartStyleConfig(
    val defaultPointRadius: Dp = 5.dp,
    val axisColor: Color = Color.Gray,
    val titleTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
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
