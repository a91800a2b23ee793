/*
 * Models a Venn diagram as a list of labelled, coloured sets with a value each, plus a style
 * config for circle size, opacity, stroke, labels, animation and tooltips.
 */
package com.brisatia.models

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * An empty sets list draws nothing. The accessibility text counts the sets and lists each label
 * with its value.
 */
data class VennDiagramData(val sets: List<VennSet>)

/** One set, drawn as a circle; [value] is shown in its tooltip. */
data class VennSet(val label: String, val value: Float, val color: Color)

/**
 * circleRadiusScale defaults to 1 and circleOpacity to 0.35. The tooltip fields and their defaults
 * match the other chart configs.
 */
data class VennDiagramStyleConfig(
    val circleRadiusScale: Float = 1f,
    val circleOpacity: Float = 0.35f,
    val circleStrokeWidth: Dp = 2.dp,
    val padding: Dp = 16.dp,
    val showLabels: Boolean = true,
    val animationDuration: Int = 1000,
    val labelTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.Black),
    val tooltipLabelTextStyle: TextStyle = DefaultTooltipLabelTextStyle,
    val tooltipValueTextStyle: TextStyle = DefaultTooltipValueTextStyle,
    val tooltipBackgroundColor: Color = Color.White,
    val tooltipBorderColor: Color = Color.LightGray,
    val tooltipAutoDismissMs: Long? = null,
    val showTooltipCloseButton: Boolean = false,
    val tooltipAnchor: TooltipAnchor = TooltipAnchor.AUTO,
    val tooltipOverflowStrategy: TooltipOverflowStrategy = TooltipOverflowStrategy.SHIFT_INSIDE,
)
