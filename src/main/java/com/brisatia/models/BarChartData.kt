/*
 * Holds the data and style types of a horizontal bar chart. BarChartData is a list of rows. In
 * each row, values and colors are parallel lists with one entry per series, and tooltipData can
 * replace the tooltip rows. BarChartStyleConfig gathers the bar sizes, scrolling, animation, axes,
 * legend and tooltip settings, each with a default. The two enums are values for its type and
 * yAxisPosition fields.
 */
package com.brisatia.models

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The rows of a horizontal bar chart. */
data class BarChartData(val points: List<BarChartPoint>)

/** One row: a value and a colour per series; [tooltipData] replaces the default tooltip rows. */
data class BarChartPoint(
    val label: String,
    val values: List<Float>,
    val colors: List<Color>,
    val tooltipData: List<TooltipBubbleData>? = null,
)

/**
 * Selects one of three arrangements for a row's several values, through BarChartStyleConfig.type.
 */
enum class BarChartType { STANDARD, CLUSTERED, STACKED }

/**
 * Selects which side the y axis takes, through BarChartStyleConfig.yAxisPosition. Its width is set
 * by yAxisWidth.
 */
enum class YAxisPosition { LEFT, RIGHT }

/**
 * As a data class it can be changed one setting at a time with copy(). The lambda fields compare
 * by reference, so two configs with separately created lambdas are not equal. The tooltip fields
 * share their names with ChartStyleConfig's.
 */
data class BarChartStyleConfig(
    val type: BarChartType = BarChartType.STANDARD,
    val chartHeight: Dp = 300.dp,
    val barThickness: Dp = 16.dp,
    val barSpacing: Dp = 8.dp,
    val clusterSpacing: Dp = 4.dp,
    val isScrollable: Boolean = false,
    val animationDuration: Int = 1000,
    val showValueLabels: Boolean = true,
    val valueFormatter: ((Float) -> String)? = null,
    val xAxisTickProvider: ((Float, Int) -> List<Float>)? = null,
    val xAxisTickFormatter: ((Float) -> String)? = null,
    val xAxisLabelTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val xAxisDividerColor: Color = Color.LightGray,
    val yAxisPosition: YAxisPosition = YAxisPosition.LEFT,
    val yAxisWidth: Dp = 72.dp,
    val yAxisLabelTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val yAxisDividerColor: Color = Color.LightGray,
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
    val tooltipElevation: Dp = 4.dp,
    val tooltipAutoDismissMs: Long? = null,
    val showTooltipCloseButton: Boolean = false,
    val tooltipAnchor: TooltipAnchor = TooltipAnchor.AUTO,
    val tooltipOverflowStrategy: TooltipOverflowStrategy = TooltipOverflowStrategy.SHIFT_INSIDE,
)
