package com.brisatia.models

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A grid of cells; [minValue] and [maxValue], when set, fix the colour scale. */
data class HeatmapChartData(
    val cells: List<HeatmapCell>,
    val rowLabels: List<String>? = null,
    val columnLabels: List<String>? = null,
    val minValue: Float? = null,
    val maxValue: Float? = null,
)

/** One cell; its own [color] replaces the scale colour, its [label] the shown value. */
data class HeatmapCell(
    val row: Int,
    val col: Int,
    val value: Float,
    val color: Color? = null,
    val label: String? = null,
)

data class HeatmapChartStyleConfig(
    val startColor: Color = Color(0xFFE3F2FD),
    val endColor: Color = Color(0xFF0D47A1),
    val cellSpacing: Dp = 4.dp,
    val cellCornerRadius: Dp = 4.dp,
    val padding: Dp = 8.dp,
    val animationDuration: Int = 1000,
    val labelTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val xAxisLabelRotation: Float = 0f,
    val tooltipLabelTextStyle: TextStyle = DefaultTooltipLabelTextStyle,
    val tooltipValueTextStyle: TextStyle = DefaultTooltipValueTextStyle,
    val tooltipBackgroundColor: Color = Color.White,
    val tooltipBorderColor: Color = Color.LightGray,
    val tooltipAutoDismissMs: Long? = null,
    val showTooltipCloseButton: Boolean = false,
    val tooltipAnchor: TooltipAnchor = TooltipAnchor.AUTO,
    val tooltipOverflowStrategy: TooltipOverflowStrategy = TooltipOverflowStrategy.SHIFT_INSIDE,
) {
    /** The scale colour of [cell]: [startColor] at [min], [endColor] at min + [range], clamped. */
    fun cellColor(cell: HeatmapCell, min: Float, range: Float): Color =
        lerp(startColor, endColor, ((cell.value - min) / range).coerceIn(0f, 1f))
}
