/*
 * Draws OHLC entries as candles on a canvas, with a y-axis label column on the left, a row of
 * x-axis labels below, and a tooltip overlay for one selected candle. The lowest low and highest
 * high set the vertical range. The available width and the scroll or zoom setting set the width of
 * each candle slot. Those same numbers place the tick labels, the drawing, the tap mapping and the
 * tooltip, so all of them line up. Four remembered states hold the shared state: the reveal
 * progress, the zoom scale, the scroll position and the selected index. The pointer handlers write
 * to the zoom scale and the selected index, and the overlay reads the selected index.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.brisatia.components.atoms.ChartDivider
import com.brisatia.components.atoms.ChartText
import com.brisatia.components.molecules.TooltipBubble
import com.brisatia.models.CandlestickChartData
import com.brisatia.models.CandlestickChartStyleConfig
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.TooltipBubbleData
import com.brisatia.utils.ChartAccessibility
import com.brisatia.utils.rotatedLayout

/**
 * A candlestick chart that displays OHLC (Open, High, Low, Close) financial data using vertical bars.
 *
 * The chart supports interactive features like animation, tooltips, zooming, scrolling, and custom axis styling.
 *
 * @param modifier The modifier to be applied to the chart container.
 * @param data The candlestick chart data to render. Each entry must include `open`, `high`, `low`, and `close`.
 * @param config The style configuration for colors, axis styling, tooltips, animation, and scrolling behavior.
 */
@Composable
fun CandlestickChart(
    modifier: Modifier = Modifier,
    data: CandlestickChartData,
    config: CandlestickChartStyleConfig = CandlestickChartStyleConfig()
) {
    // The early return is needed because minOf and maxOf throw on an empty list, and candleStep
    // would divide by a candle count of zero.
    if (data.entries.isEmpty()) return
    val density = LocalDensity.current

    // The Animatable survives recompositions, and the effect below restarts it whenever a data
    // value that is not equal to the last one arrives.
    val animatedProgress = remember { Animatable(0f) }
    LaunchedEffect(data) {
        // Snapping to zero first makes a new dataset replay the reveal, even if the last run
        // already ended at 1.
        animatedProgress.snapTo(0f)
        animatedProgress.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = config.animationDuration)
        )
    }

    // This state is not keyed on data, so the zoom level carries over to new data, and it only
    // affects width when the chart is not scrollable.
    val zoomScale = remember { mutableStateOf(1f) }
    val scrollState = rememberScrollState()
    // Keyed on data, so a selection past the end of new, shorter data is dropped.
    val selectedIndex = remember(data) { mutableStateOf<Int?>(null) }
    val minY = data.entries.minOf { it.low }
    val maxY = data.entries.maxOf { it.high }
    // The floor stops a division by zero when every low equals every high. For example, a single
    // candle with low = high = 10 gives a range of 0.01.
    val range = (maxY - minY).coerceAtLeast(0.01f)

    BoxWithConstraints(
        modifier = modifier.semantics {
            ChartAccessibility.candlestickChartDescription(this, data)
        }
    ) {
        val availableWidth = constraints.maxWidth.toFloat()
        val availableHeight = constraints.maxHeight.toFloat()
        val yAxisWidthPx = with(density) { config.yAxisWidth.toPx() }

        // The plot keeps at least 1px of width, even when the y-axis column takes up the whole
        // width.
        val baseWidth = (availableWidth - yAxisWidthPx).coerceAtLeast(1f)
        val candleCount = data.entries.size
        // When scrollable, the width is one candleWidth per entry, but never less than the visible
        // width. For example, 10 candles at 20dp on a density of 2 give 400px, which is raised to
        // a baseWidth of 600px. Otherwise the width is the visible width times the zoom, so 600 ×
        // 1.5 gives 900px.
        val contentWidth = if (config.isScrollable) {
            with(density) { (config.candleWidth * candleCount).toPx() }
                .coerceAtLeast(baseWidth)
        } else {
            (baseWidth * zoomScale.value)
        }

        // Each entry gets an equal slot. For example, 600px over 10 entries gives a 60px step, and
        // a bodyWidthRatio of 0.6 gives a 36px body.
        val candleStep = contentWidth / candleCount
        val candleBodyWidth = candleStep * config.bodyWidthRatio

        Row(
            Modifier.fillMaxWidth().height(with(density) { availableHeight.toDp() }),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // Y-axis labels
            Column(
                modifier = Modifier
                    .width(config.yAxisWidth)
                    .fillMaxHeight(),
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.Top
            ) {
                // The weight fills the height above the 48dp spacer, so the first and last labels
                // line up with the top and bottom of the canvas.
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.End,
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    // A custom provider gets maxY and the count 5. The default builds six values
                    // from top to bottom. For example, minY 10 and maxY 60 give 60, 50, 40, 30,
                    // 20, 10, which SpaceBetween spreads over the column.
                    val yTicks = config.yAxisTickProvider?.invoke(maxY, 5)
                        ?: (0..5).map { i -> minY + (5 - i) * (range / 5) }

                    // Without a formatter, toInt cuts off the fraction toward zero, so 12.9 shows
                    // as "12".
                    val yLabels = yTicks.map { value ->
                        config.yAxisTickFormatter?.invoke(value) ?: value.toInt().toString()
                    }

                    yLabels.forEach { label ->
                        ChartText(
                            text = label,
                            style = config.yAxisLabelTextStyle,
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .offset(y = (-8).dp)
                        )
                    }
                }

                Spacer(modifier = Modifier.height(48.dp)) // Match X-axis label height
            }

            // Canvas + X-axis
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .then(
                        if (config.isScrollable || zoomScale.value > 1f)
                            Modifier.horizontalScroll(scrollState)
                        else Modifier
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Column(horizontalAlignment = Alignment.Start) {
                    // This is remembered without keys, so the lambda stays the same object.
                    // Because it is also a pointerInput key, it does not restart the zoom gesture
                    // on recomposition.
                    val zoomHandler: suspend PointerInputScope.() -> Unit = remember { { zoomPointerInput(zoomScale) } }
                    // Rebuilt when the step or count changes, so a tap maps to the candle under
                    // the current geometry, and when new data brings a new selection state.
                    val tapHandler = remember(candleStep, candleCount, selectedIndex) {
                        tapPointerInput(
                            candleStep = candleStep,
                            entryCount = candleCount,
                            selectedIndex = selectedIndex
                        )
                    }

                    // The Animatable itself is passed rather than its current value, and the
                    // callback is built again on every composition with the current geometry.
                    val drawCallback = drawCandles(
                        data = data,
                        config = config,
                        candleStep = candleStep,
                        yMin = minY,
                        yRange = range,
                        animatedProgress = animatedProgress,
                        candleBodyWidth = candleBodyWidth
                    )
                    // requiredWidth forces the full content width even when it is wider than the
                    // Box, and the horizontal scroll then shows the overflow. Both gesture blocks
                    // restart when the data or their handler changes.
                    Canvas(
                        modifier = Modifier
                            .requiredWidth(with(density) { contentWidth.toDp() })
                            .weight(1f)
                            .pointerInput(data, zoomHandler)
                            .pointerInput(data, tapHandler),
                        onDraw = drawCallback
                    )

                    // The divider sits between the plot and the label row, so the axis line
                    // follows the canvas width.
                    ChartDivider(Modifier, config.axisColor, config.axisThickness)

                    Row(
                        modifier = Modifier
                            .width(with(density) { contentWidth.toDp() })
                            .height(48.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Only every nth entry gets a label, which keeps the count near five or
                        // six. For example, 23 entries give an interval of 4, so the labels go at
                        // 0, 4, 8, 12, 16 and 20. Fewer than 10 entries give 1, so every entry
                        // gets a label.
                        val skipInterval = (candleCount / 5).coerceAtLeast(1)

                        data.entries.forEachIndexed { index, entry ->
                            val candleWidthDp = with(density) { candleStep.toDp() }

                            Box(
                                modifier = Modifier.width(candleWidthDp),
                                contentAlignment = Alignment.TopCenter
                            ) {
                                if (index % skipInterval == 0) {
                                    // Index 0 is checked first, so a single entry is pushed right.
                                    // The last label only moves left when its index is a multiple
                                    // of the interval.
                                    val labelOffset = when (index) {
                                        0 -> 20.dp
                                        data.entries.lastIndex -> (-20).dp
                                        else -> 0.dp
                                    }

                                    // The unbounded width lets a label be wider than its slot
                                    // instead of wrapping, before the rotation is applied.
                                    ChartText(
                                        text = entry.label,
                                        style = config.xAxisLabelTextStyle,
                                        modifier = Modifier
                                            .wrapContentWidth(unbounded = true)
                                            .offset(x = labelOffset)
                                            .padding(top = 8.dp)
                                            .rotatedLayout(config.xAxisLabelRotation)
                                    )
                                }
                            }
                        }
                    }
                }

                // Overlay tooltip
                val selected = selectedIndex.value
                if (selected != null) {
                    // Indexing assumes the selection fits the current entries, which the
                    // data-keyed remember above provides.
                    val entry = data.entries[selected]
                    // The tooltip points at the middle of the slot. For example, index 2 with a
                    // 60px step gives 2 × 60 + 30 = 150px.
                    val xCenter = (selected * candleStep) + (candleStep / 2)

                    // The plot height is estimated as the full height minus the 48dp label row,
                    // with a floor of 100px.
                    val chartHeightPx = (availableHeight - with(density) { 48.dp.toPx() }).coerceAtLeast(100f)
                    // Screen y grows downward, so the high's fraction of the range is flipped. For
                    // example, height 400, minY 10, range 50 and high 35 give 400 − 0.5 × 400 =
                    // 200px.
                    val highYPx = chartHeightPx - ((entry.high - minY) / range * chartHeightPx)
                    // The box spans the full content width, so xCenter is measured from the
                    // content's left edge. It sits 8dp above the high point and is raised above
                    // the canvas.
                    Box(
                        modifier = Modifier
                            .width(with(density) { contentWidth.toDp() })
                            .offset(x = 0.dp, y = with(density) { highYPx.toDp() } - 8.dp) // top of high point
                            .zIndex(15f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The values are shown with Float's plain toString. The first and last
                        // flags let the bubble adjust at the chart edges, and closing it clears
                        // the selection.
                        TooltipBubble(
                            xPosition = xCenter,
                            labels = listOf(
                                TooltipBubbleData("Open", entry.open.toString()),
                                TooltipBubbleData("High", entry.high.toString()),
                                TooltipBubbleData("Low", entry.low.toString()),
                                TooltipBubbleData("Close", entry.close.toString())
                            ),
                            isFirst = selected == 0,
                            isLast = selected == data.entries.lastIndex,
                            config = ChartStyleConfig(
                                emptyList(),
                                tooltipLabelTextStyle = config.tooltipLabelTextStyle,
                                tooltipValueTextStyle = config.tooltipValueTextStyle,
                                tooltipBackgroundColor = config.tooltipBackgroundColor,
                                tooltipBorderColor = config.tooltipBorderColor,
                                tooltipAutoDismissMs = config.tooltipAutoDismissMs,
                                showTooltipCloseButton = config.showTooltipCloseButton,
                                tooltipAnchor = config.tooltipAnchor,
                                tooltipOverflowStrategy =  config.tooltipOverflowStrategy,
                            ),
                            onClose = {
                                selectedIndex.value = null
                            }
                        )
                    }

                }
            }
        }
    }
}
