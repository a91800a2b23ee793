/*
 * Models a range chart. RangeChartData lists RangeEntry rows, each a labelled bar from start to
 * end in its own colour, with optional custom tooltip rows. RangeChartStyleConfig sets row
 * geometry, the label column width, value and axis formatting, tick generation and tooltip look.
 */
package com.brisatia.models

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * An empty entries list is expected to draw nothing and publish no semantics nodes.
 */
data class RangeChartData(val entries: List<RangeEntry>)

/** One row's bar from [start] to [end]; [tooltipData] replaces the Start and End rows. */
data class RangeEntry(
    val label: String,
    val start: Float,
    val end: Float,
    val color: Color = Color(0xFF26A69A),
    val tooltipData: List<TooltipBubbleData>? = null,
)

/**
 * barHeight 24dp plus rowSpacing 16dp makes the 40dp rows that the range test taps by. yAxisWidth
 * 80dp is the label column that the plot starts after. axisTickProvider and axisTickFormatter stay
 * null unless set.
 */
data class RangeChartStyleConfig(
    val chartHeight: Dp = 240.dp,
    val barHeight: Dp = 24.dp,
    val rowSpacing: Dp = 16.dp,
    val yAxisWidth: Dp = 80.dp,
    val animationDuration: Int = 1000,
    val labelTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val valueTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val valueFormatter: ((Float) -> String)? = null,
    val showAxisLabels: Boolean = true,
    val axisStepCount: Int = 4,
    val axisTickProvider: ((Float, Int) -> List<Float>)? = null,
    val axisTickFormatter: ((Float) -> String)? = null,
    val tooltipLabelTextStyle: TextStyle = DefaultTooltipLabelTextStyle,
    val tooltipValueTextStyle: TextStyle = DefaultTooltipValueTextStyle,
    val tooltipBackgroundColor: Color = Color.White,
    val tooltipBorderColor: Color = Color.LightGray,
    val tooltipAutoDismissMs: Long? = null,
    val showTooltipCloseButton: Boolean = false,
    val tooltipAnchor: TooltipAnchor = TooltipAnchor.AUTO,
    val tooltipOverflowStrategy: TooltipOverflowStrategy = TooltipOverflowStrategy.SHIFT_INSIDE,
)
