/*
 * Holds the data and style types of a candlestick chart. The entries give each labelled period's
 * open, high, low and close. The config sets the colours, the candle and body sizes, scrolling,
 * animation, the axes with an optional tick provider and formatter, and the tooltip settings.
 */
package com.brisatia.models

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The entries are kept in the order given, one per labelled period.
 */
data class CandlestickChartData(val entries: List<CandlestickEntry>)

/** One period's open, high, low and close. */
data class CandlestickEntry(
    val label: String,
    val open: Float,
    val high: Float,
    val low: Float,
    val close: Float,
)

/**
 * Because rising means a close at or above the open, a candle whose open equals its close takes
 * risingColor. As a data class it can be changed with copy(), and its lambda fields compare by
 * reference.
 */
data class CandlestickChartStyleConfig(
    /** Colour of a candle that closes at or above its open. */
    val risingColor: Color = Color(0xFF2E7D32),
    /** Colour of a candle that closes below its open. */
    val fallingColor: Color = Color(0xFFC62828),
    val candleWidth: Dp = 16.dp,
    val bodyWidthRatio: Float = 0.6f,
    val isScrollable: Boolean = false,
    val animationDuration: Int = 1000,
    val axisColor: Color = Color.LightGray,
    val axisThickness: Dp = 1.dp,
    val xAxisLabelRotation: Float = 0f,
    val xAxisLabelTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val yAxisWidth: Dp = 48.dp,
    val yAxisLabelTextStyle: TextStyle = TextStyle(fontSize = 12.sp, color = Color.DarkGray),
    val yAxisTickProvider: ((Float, Int) -> List<Float>)? = null,
    val yAxisTickFormatter: ((Float) -> String)? = null,
    val tooltipLabelTextStyle: TextStyle = DefaultTooltipLabelTextStyle,
    val tooltipValueTextStyle: TextStyle = DefaultTooltipValueTextStyle,
    val tooltipBackgroundColor: Color = Color.White,
    val tooltipBorderColor: Color = Color.LightGray,
    val tooltipAutoDismissMs: Long? = null,
    val showTooltipCloseButton: Boolean = false,
    val tooltipAnchor: TooltipAnchor = TooltipAnchor.AUTO,
    val tooltipOverflowStrategy: TooltipOverflowStrategy = TooltipOverflowStrategy.SHIFT_INSIDE,
)
