package com.brisatia.models

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Style of a line chart and of the shared tooltip and legend parts; the other charts build one
 * with an empty [lines] list to hand their tooltip settings to TooltipBubble.
 */
data class ChartStyleConfig(
    val lines: List<ChartLineConfig> = emptyList(),
    val chartHeight: Dp = 240.dp,
    val animationDuration: Int = 1000,
    val valueFormatter: ((Float) -> String)? = null,
    val legendPosition: LegendPosition = LegendPosition.BOTTOM,
    val legendToggleMode: LegendToggleMode = LegendToggleMode.NONE,
    val allowLegendToggle: Boolean = false,
    val legendLayoutMode: LegendLayoutMode = LegendLayoutMode.ROW,
    val legendContentAlignment: LegendContentAlignment = LegendContentAlignment.CENTER,
    val legendContentPadding: PaddingValues = PaddingValues(0.dp),
    val legendItemSpacing: Dp = 16.dp,
    val legendRowSpacing: Dp = 8.dp,
    val legendShapeWidth: Dp = 24.dp,
    val legendShapeHeight: Dp = 12.dp,
    val legendTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val legendModifier: Modifier = Modifier,
    val showLegendWhenSingleSeries: Boolean = false,
    val legendItemRenderer: (@Composable (LegendItemScope) -> Unit)? = null,
    val legendMarkerRenderer: (@Composable (LegendItemScope) -> Unit)? = null,
    val tooltipLabelTextStyle: TextStyle = DefaultTooltipLabelTextStyle,
    val tooltipValueTextStyle: TextStyle = DefaultTooltipValueTextStyle,
    val tooltipBackgroundColor: Color = Color.White,
    val tooltipBorderColor: Color = Color.LightGray,
    val tooltipElevation: Dp = 4.dp,
    val tooltipAutoDismissMs: Long? = null,
    val showTooltipCloseButton: Boolean = false,
    val tooltipAnchor: TooltipAnchor = TooltipAnchor.AUTO,
    val tooltipOverflowStrategy: TooltipOverflowStrategy = TooltipOverflowStrategy.SHIFT_INSIDE,
    val tooltipLayoutMode: TooltipLayoutMode = TooltipLayoutMode.Column,
    val showTooltipDivider: Boolean = false,
    val tooltipInnerSpacing: Dp = 8.dp,
    val tooltipHorizontalPadding: Dp = 12.dp,
    val tooltipVerticalPadding: Dp = 8.dp,
    val tooltipDashColor: Color? = null,
    val tooltipDashIntervals: FloatArray = floatArrayOf(10f, 10f),
    /** Replaces the default bubble: gets the index, the labels and the close callback. */
    val tooltipContent: (@Composable (Int, List<TooltipBubbleData>, () -> Unit) -> Unit)? = null,
)

val DefaultTooltipLabelTextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray)
val DefaultTooltipValueTextStyle = TextStyle(fontSize = 12.sp, color = Color.Black, fontWeight = FontWeight.Bold)

/** One line of a line chart: its stroke, its point markers and an optional gradient fill. */
data class ChartLineConfig(
    val lineStyle: ChartLineStyle = ChartLineStyle(),
    val pointStyle: ChartPointStyle = SolidPoint(),
    val fillGradientColors: List<Color>? = null,
)

data class ChartLineStyle(
    val color: Color = Color(0xFF1E88E5),
    val alpha: Float = 1f,
    val width: Float = 4f,
    val pathEffect: PathEffect? = null,
    val cap: StrokeCap = StrokeCap.Round,
    val join: StrokeJoin = StrokeJoin.Round,
)

/** How the points of a line are marked. */
sealed interface ChartPointStyle {
    val radius: Float
}

data class SolidPoint(override val radius: Float = 6f) : ChartPointStyle

/** A ring of [strokeWidth] with a white disc of [innerRadius] inside. */
data class HollowPoint(
    override val radius: Float = 6f,
    val strokeWidth: Float = 3f,
    val innerRadius: Float = 3f,
) : ChartPointStyle

/** One x position of a line chart, with a y value per line; a null value leaves a gap. */
data class ChartPointData(val yValues: List<Float?>)

/** What a custom legend renderer receives for one item. */
data class LegendItemScope(
    val index: Int,
    val label: String,
    val lineConfig: ChartLineConfig,
    val isHidden: Boolean,
    val onClick: (() -> Unit)?,
)

enum class LegendContentAlignment { START, CENTER, END }

enum class LegendLayoutMode { ROW, FLOW_ROW, COLUMN }

enum class LegendPosition { TOP, BOTTOM }

enum class LegendToggleMode { NONE, HIDE_SERIES, DIM_SERIES }

enum class TooltipAnchor { POINT_BOTTOM, AUTO, POINT_TOP, CHART_TOP }

enum class TooltipOverflowStrategy { CLIP, SHIFT_INSIDE, FLIP_SIDE }

enum class TooltipLayoutMode { Row, Column }

/** One label and value row of a tooltip; a null or blank part is not shown. */
data class TooltipBubbleData(
    val labelName: String?,
    val value: String?,
)
