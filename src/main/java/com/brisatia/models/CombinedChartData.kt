/*
 * Holds the data and style types of a chart that draws a column and a line point in each slot.
 * Every slot holds one column value and one line value, each with its own colour. The config sets
 * the column, line and point sizes, the axis, value labels, legend labels and layout, and the
 * tooltip settings, each with a default.
 */
package com.brisatia.models

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Slots of a chart that draws a column and a line point in each. */
data class CombinedChartData(val points: List<CombinedChartPoint>)

/**
 * Colours default per slot, so a single slot can be given a different column or line colour
 * without touching the others.
 */
data class CombinedChartPoint(
    val label: String,
    val columnValue: Float,
    val lineValue: Float,
    val columnColor: Color = Color(0xFF42A5F5),
    val lineColor: Color = Color(0xFFEF6C00),
)

/**
 * columnWidth is in dp, while lineWidth and pointRadius are plain floats. columnLegendLabel and
 * lineLegendLabel are the two legend texts, and they default to "Column" and "Line".
 */
data class CombinedChartStyleConfig(
    val chartHeight: Dp = 240.dp,
    val columnWidth: Dp = 24.dp,
    val lineWidth: Float = 4f,
    val pointRadius: Float = 8f,
    val animationDuration: Int = 1000,
    val axisColor: Color = Color.LightGray,
    val labelTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val showValueLabels: Boolean = true,
    val valueTextStyle: TextStyle = TextStyle(fontSize = 11.sp, color = Color.DarkGray),
    val valueFormatter: ((Float) -> String)? = null,
    val columnLegendLabel: String = "Column",
    val lineLegendLabel: String = "Line",
    val legendPosition: LegendPosition = LegendPosition.BOTTOM,
    val legendLayoutMode: LegendLayoutMode = LegendLayoutMode.ROW,
    val legendContentAlignment: LegendContentAlignment = LegendContentAlignment.CENTER,
    val legendContentPadding: PaddingValues = PaddingValues(0.dp),
    val legendShapeSize: Dp = 12.dp,
    val legendItemSpacing: Dp = 16.dp,
    val legendRowSpacing: Dp = 8.dp,
    val legendTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val showLegendWhenSingleSeries: Boolean = false,
    val tooltipLabelTextStyle: TextStyle = DefaultTooltipLabelTextStyle,
    val tooltipValueTextStyle: TextStyle = DefaultTooltipValueTextStyle,
    val tooltipBackgroundColor: Color = Color.White,
    val tooltipBorderColor: Color = Color.LightGray,
    val tooltipAutoDismissMs: Long? = null,
    val showTooltipCloseButton: Boolean = false,
    val tooltipAnchor: TooltipAnchor = TooltipAnchor.AUTO,
    val tooltipOverflowStrategy: TooltipOverflowStrategy = TooltipOverflowStrategy.SHIFT_INSIDE,
)
