package com.brisatia.models

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Segments from top to bottom; each takes a height in proportion to its value. */
data class PyramidChartData(val segments: List<PyramidSegment>)

data class PyramidSegment(val label: String, val value: Float, val color: Color)

/** PYRAMID narrows to a point at the top; FUNNEL is the inverted form. */
enum class PyramidChartType { PYRAMID, FUNNEL }

data class PyramidChartStyleConfig(
    val type: PyramidChartType = PyramidChartType.PYRAMID,
    val spacing: Dp = 2.dp,
    val showLabels: Boolean = true,
    val segmentLabelTextStyle: TextStyle = TextStyle(fontSize = 12.sp),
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
