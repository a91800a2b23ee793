package com.brisatia.models

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Axis labels and the series drawn over them; [maxValue], when set, is the outer ring. */
data class RadarChartData(
    val axisLabels: List<String>,
    val series: List<RadarSeries>,
    val maxValue: Float? = null,
)

/** One series: an entry per axis, in axis order. */
data class RadarSeries(
    val label: String,
    val entries: List<RadarEntry>,
    val color: Color,
    val fillAlpha: Float = 0.25f,
)

/** One value; [label], when set, is shown in the tooltip instead of the value. */
data class RadarEntry(val value: Float, val label: String? = null)

enum class RadarWebType { POLYGON, CIRCLE }

data class RadarChartStyleConfig(
    val webType: RadarWebType = RadarWebType.POLYGON,
    val levels: Int = 4,
    val webLineColor: Color = Color.LightGray,
    val webLineWidth: Dp = 1.dp,
    val axisLineColor: Color = Color.LightGray,
    val axisLineWidth: Dp = 1.dp,
    val padding: Dp = 40.dp,
    val animationDuration: Int = 1000,
    val labelTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val tooltipLabelTextStyle: TextStyle = DefaultTooltipLabelTextStyle,
    val tooltipValueTextStyle: TextStyle = DefaultTooltipValueTextStyle,
    val tooltipBackgroundColor: Color = Color.White,
    val tooltipBorderColor: Color = Color.LightGray,
    val tooltipAutoDismissMs: Long? = null,
    val showTooltipCloseButton: Boolean = false,
    val tooltipAnchor: TooltipAnchor = TooltipAnchor.AUTO,
    val tooltipOverflowStrategy: TooltipOverflowStrategy = TooltipOverflowStrategy.SHIFT_INSIDE,
)
