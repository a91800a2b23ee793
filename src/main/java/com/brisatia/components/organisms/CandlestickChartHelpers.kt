package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import com.brisatia.models.CandlestickChartData
import com.brisatia.models.CandlestickChartStyleConfig
import kotlin.math.abs

/**
 * Draws a candle per entry in its slot of [candleStep]: the wick from low to high, the body from
 * open to close, in the rising colour when it closes at or above its open and the falling one
 * otherwise. Each candle grows out of its body's middle as [animatedProgress] runs to 1.
 */
internal fun drawCandles(
    data: CandlestickChartData,
    config: CandlestickChartStyleConfig,
    candleStep: Float,
    yMin: Float,
    yRange: Float,
    animatedProgress: Animatable<Float, AnimationVector1D>,
    candleBodyWidth: Float,
): DrawScope.() -> Unit = {
    val progress = animatedProgress.value
    data.entries.forEachIndexed { index, entry ->
        val mid = (entry.open + entry.close) / 2
        // Screen y grows downward, so yMin sits at the bottom edge.
        fun y(value: Float) = size.height - ((mid + (value - mid) * progress) - yMin) / yRange * size.height
        val color = if (entry.close >= entry.open) config.risingColor else config.fallingColor
        val x = index * candleStep + candleStep / 2
        drawLine(color, Offset(x, y(entry.high)), Offset(x, y(entry.low)), strokeWidth = 1.dp.toPx())
        val top = minOf(y(entry.open), y(entry.close))
        drawRect(
            color = color,
            topLeft = Offset(x - candleBodyWidth / 2, top),
            // A doji, whose open equals its close, keeps a visible 1px body.
            size = Size(candleBodyWidth, abs(y(entry.open) - y(entry.close)).coerceAtLeast(1f)),
        )
    }
}

/** A tap selects the candle whose slot it falls in; a second tap on the selected one clears it. */
internal fun tapPointerInput(
    candleStep: Float,
    entryCount: Int,
    selectedIndex: MutableState<Int?>,
): suspend PointerInputScope.() -> Unit = {
    detectTapGestures { offset ->
        val index = (offset.x / candleStep).toInt()
        if (index in 0 until entryCount) {
            selectedIndex.value = if (selectedIndex.value == index) null else index
        }
    }
}
