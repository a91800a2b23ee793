/*
 * Holds the data and style types of a vertical column chart. ColumnChartData is a list of
 * categories. In each category, values and colors are parallel lists with one entry per series,
 * and tooltipData can replace the tooltip rows. ColumnChartStyleConfig gathers the column sizes,
 * scrolling, animation, x and y axis settings, legend and tooltip settings, each with a default.
 * The two enums are values for its type and xAxisPosition fields.
 */
package com.brisatia.models

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The categories of a vertical column chart. */
data class ColumnChartData(val points: List<ColumnChartPoint>)

/** One category: a value and a colour per series; [tooltipData] replaces the default rows. */
data class ColumnChartPoint(
    val label: String,
    val values: List<Float>,
    val colors: List<Color>,
    val tooltipData: List<TooltipBubbleData>? = null,
)

/**
 * Selects one of three arrangements for a category's several values, through
 * ColumnChartStyleConfig.type.
 */
enum class ColumnChartType { STANDARD, CLUSTERED, STACKED }

/**
 * Selects which edge the x axis takes, through ColumnChartStyleConfig.xAxisPosition. Its height is
 * set by xAxisHeight.
 */
enum class XAxisPosition { TOP, BOTTOM }

/**
 * This mirrors BarChartStyleConfig with the axes swapped. It uses barWidth instead of
 * barThickness, a rotatable x axis label, and a y tick provider and formatter. As a data class it
 * can be changed with copy(), and its lambda fields compare by reference.
 */
data class ColumnChartStyleConfig(
    val type: ColumnChartType = ColumnChartType.STANDARD,
    val chartHeight: Dp = 300.dp,
    val barWidth: Dp = 16.dp,
    val barSpacing: Dp = 8.dp,
    val clusterSpacing: Dp = 4.dp,
    val isScrollable: Boolean = false,
    val animationDuration: Int = 1000,
    val showValueLabels: Boolean = true,
    val valueFormatter: ((Float) -> String)? = null,
    val xAxisPosition: XAxisPosition = XAxisPosition.BOTTOM,
    val xAxisHeight: Dp = 40.dp,
    val xAxisLabelRotation: Float = 0f,
    val xAxisLabelTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val xAxisDividerColor: Color = Color.LightGray,
    val yAxisTickProvider: ((Float, Int) -> List<Float>)? = null,
    val yAxisTickFormatter: ((Float) -> String)? = null,
    val yAxisLabelTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val legendPosition: LegendPosition = LegendPosition.BOTTOM,
    val legendToggleMode: LegendToggleMode = LegendToggleMode.NONE,
    val allowLegendToggle: Boolean = false,
    val legendLayoutMode: LegendLayoutMode = LegendLayoutMode.ROW,
    val legendContentAlignment: LegendContentAlignment = LegendContentAlignment.CENTER,
    val legendContentPadding: PaddingValues = PaddingValues(0.dp),
    val legendBarWidth: Dp = 16.dp,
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
