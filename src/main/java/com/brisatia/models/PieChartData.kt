/*
 * Holds the inputs for a pie or donut chart. PieChartData carries the slices. Each PieSlice gives
 * a label, value and colour, plus optional radius, pull-out and tooltip overrides.
 * PieChartStyleConfig gathers size, angles, spacing, animation, centre text, legend and tooltip
 * settings, each with a default. The types only hold values and check none of them, so any limits
 * on ratios or values belong to the code that draws the chart.
 * ChartAccessibility.pieChartDescription reads only each slice's label and value.
 */
package com.brisatia.models

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The type allows an empty slices list. The empty-data test expects a pie with no slices to add no
 * semantics nodes.
 */
data class PieChartData(val slices: List<PieSlice>)

/**
 * One slice. [radiusRatio] scales its radius, [offsetRatio] pulls it out from the centre, and
 * [tooltipData] replaces the default label and value row.
 */
data class PieSlice(
    val label: String,
    val value: Float,
    val color: Color,
    val radiusRatio: Float = 1f,
    val offsetRatio: Float = 0f,
    val tooltipData: List<TooltipBubbleData>? = null,
)

/**
 * The defaults give a 240dp full pie, because innerRadiusRatio 0 leaves no hole. Animation runs
 * 1000 ms and the legend sits at the bottom in a flow row. valueFormatter, the centre texts and
 * tooltipAutoDismissMs stay null unless set. The tooltip fields match those of the other style
 * configs here, with tooltipElevation added.
 */
data class PieChartStyleConfig(
    val chartSize: Dp = 240.dp,
    /** Above 0 the pie is drawn as a donut with this share of the radius left open. */
    val innerRadiusRatio: Float = 0f,
    val startAngle: Float = -90f,
    val sliceSpacing: Float = 0f,
    val activeSliceOffsetRatio: Float = 0.05f,
    val animationDuration: Int = 1000,
    val valueFormatter: ((Float) -> String)? = null,
    val centerLabel: String? = null,
    val centerValue: String? = null,
    val centerLabelTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val centerValueTextStyle: TextStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold),
    val legendPosition: LegendPosition = LegendPosition.BOTTOM,
    val legendLayoutMode: LegendLayoutMode = LegendLayoutMode.FLOW_ROW,
    val legendContentAlignment: LegendContentAlignment = LegendContentAlignment.CENTER,
    val legendContentPadding: PaddingValues = PaddingValues(0.dp),
    val legendShapeSize: Dp = 12.dp,
    val legendItemSpacing: Dp = 16.dp,
    val legendRowSpacing: Dp = 8.dp,
    val legendTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val showLegendWhenSingleSeries: Boolean = true,
    val tooltipOffsetRatio: Float = 0.7f,
    val tooltipLabelTextStyle: TextStyle = DefaultTooltipLabelTextStyle,
    val tooltipValueTextStyle: TextStyle = DefaultTooltipValueTextStyle,
    val tooltipBackgroundColor: Color = Color.White,
    val tooltipBorderColor: Color = Color.LightGray,
    val tooltipElevation: Dp = 4.dp,
    val tooltipAutoDismissMs: Long? = null,
    val showTooltipCloseButton: Boolean = false,
    val tooltipAnchor: TooltipAnchor = TooltipAnchor.AUTO,
    val tooltipOverflowStrategy: TooltipOverflowStrategy = TooltipOverflowStrategy.SHIFT_INSIDE,
)
