/*
 * Draws every series of a scatter chart as circles on a Canvas that can be zoomed and scrolled,
 * with a tooltip for the selected point. The padded data bounds are computed on each composition.
 * The local position() function maps data to pixels, and both the drawing and the tooltip use it,
 * so the tooltip sits on the drawn circle. The canvas is sized to the available space times scaleX
 * and scaleY, so zooming enlarges the canvas inside a two-way scroll box. A data change clears the
 * selection and replays the animation that grows the radii from zero.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.brisatia.components.atoms.ChartText
import com.brisatia.components.molecules.TooltipBubble
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.ScatterChartData
import com.brisatia.models.ScatterChartStyleConfig
import com.brisatia.models.ScatterPoint
import com.brisatia.models.ScatterSeries
import com.brisatia.models.TooltipBubbleData
import com.brisatia.utils.ChartAccessibility
import com.brisatia.utils.rotatedLayout

/**
 * A scatter chart: each series' points as circles in the series' colour. A tap toggles the
 * point under it and shows its series with its x and y; a pinch scales both axes, and the
 * enlarged plot scrolls.
 */
@Composable
fun ScatterChart(
    modifier: Modifier = Modifier,
    data: ScatterChartData,
    config: ScatterChartStyleConfig = ScatterChartStyleConfig(),
) {
    // The points are flattened only to find the bounds and to test for emptiness. Drawing walks
    // the series instead, so each point keeps its series colour.
    val points = data.series.flatMap { it.points }
    // If there are no series, or every series is empty, nothing is composed. This also protects
    // the maxOf and minOf calls below, which throw on an empty list.
    if (points.isEmpty()) return

    val density = LocalDensity.current
    val animationProgress = remember { Animatable(0f) }
    // The selection holds the series together with the point, so the tooltip can show the series
    // label.
    val selectedPoint = remember { mutableStateOf<Pair<ScatterSeries, ScatterPoint>?>(null) }
    val tapOffset = remember { mutableStateOf(Offset.Zero) }
    // The horizontal and vertical zoom factors are separate and both start at 1. They are not
    // keyed on data, so the zoom survives new data.
    val scaleX = remember { mutableStateOf(1f) }
    val scaleY = remember { mutableStateOf(1f) }
    LaunchedEffect(data) {
        // The selection is cleared here because the remember above is not keyed on data.
        selectedPoint.value = null
        animationProgress.snapTo(0f)
        animationProgress.animateTo(1f, tween(config.animationDuration, easing = FastOutSlowInEasing))
    }

    // A tenth of each span is left on both sides, so no point sits on the plot's edge.
    val xSpan = (points.maxOf { it.x } - points.minOf { it.x }).coerceAtLeast(1f)
    // A span of at least 1 avoids division by zero. For example, if every y is 5, then ySpan is 1,
    // minY is 4.9 and yRange is 1.2. A y of 5 then lands at height − 0.1/1.2·height, about 0.92 of
    // the height from the top.
    val ySpan = (points.maxOf { it.y } - points.minOf { it.y }).coerceAtLeast(1f)
    // The lower bound is moved one tenth of the span below the smallest value.
    val minX = points.minOf { it.x } - xSpan * 0.1f
    val minY = points.minOf { it.y } - ySpan * 0.1f
    // The range is the span plus a tenth on each side. For x from 0 to 10, minX is −1 and xRange
    // is 12, so x 0 maps to 1/12 of the width and x 10 maps to 11/12.
    val xRange = xSpan * 1.2f
    val yRange = ySpan * 1.2f

    // The column stacks the plot row above the optional x title.
    Column(modifier.semantics { ChartAccessibility.scatterChartDescription(this, data) }) {
        // The plot row takes whatever height the x title leaves.
        Row(Modifier.weight(1f)) {
            data.yTitle?.let {
                ChartText(it, config.titleTextStyle, Modifier.align(Alignment.CenterVertically).rotatedLayout(-90f))
            }
            // The plot takes the width that the rotated y title leaves.
            BoxWithConstraints(Modifier.weight(1f)) {
                // This is the pixel size of the whole plot, not the visible part. With scaleX 2
                // and a 300px box, the canvas is 600px wide and scrolls.
                val width = constraints.maxWidth * scaleX.value
                val height = constraints.maxHeight * scaleY.value
                // X grows rightward, while y is flipped because canvas y grows downward. The tap
                // input receives the same bounds separately, so any change to this mapping must be
                // matched there.
                fun position(point: ScatterPoint) = Offset(
                    (point.x - minX) / xRange * width,
                    height - (point.y - minY) / yRange * height,
                )
                // The scroll states are remembered unkeyed, so the scroll position is kept across
                // zoom changes.
                Box(Modifier.horizontalScroll(rememberScrollState()).verticalScroll(rememberScrollState())) {
                    Canvas(
                        Modifier
                            .size(with(density) { width.toDp() }, with(density) { height.toDp() })
                            .pointerInput(data) { scatterZoomPointerInput(scaleX, scaleY) }
                            .pointerInput(data, width, height) {
                                // Keyed on data, width and height, so the tap input restarts with
                                // the new size whenever the zoom changes it.
                                scatterTapPointerInput(
                                    data, tapOffset, minX, xRange, width, height, minY, yRange, density, config, selectedPoint
                                )
                            }
                    ) {
                        // The axes are drawn along the bottom and left edges of the canvas, which
                        // are the padded bounds, not at the data's zero. Each is 1dp wide.
                        drawLine(config.axisColor, Offset(0f, size.height), Offset(size.width, size.height), 1.dp.toPx())
                        drawLine(config.axisColor, Offset.Zero, Offset(0f, size.height), 1.dp.toPx())
                        data.series.forEach { series ->
                            series.points.forEach { point ->
                                val radius = point.radius ?: config.defaultPointRadius.toPx()
                                // A point's own radius is used in pixels as given, while the
                                // default is converted from dp. Either one is scaled by the
                                // animation progress.
                                drawCircle(series.color, radius * animationProgress.value, position(point))
                            }
                        }
                    }
                    selectedPoint.value?.let { (series, point) ->
                        val at = position(point)
                        // The tooltip row sits 20dp below the point's pixel y, and its x is passed
                        // to the bubble.
                        Box(Modifier.fillMaxWidth().offset(y = with(density) { at.y.toDp() } + 20.dp)) {
                            // The first row shows the series label with no value, followed by rows
                            // for x and y.
                            TooltipBubble(
                                xPosition = at.x,
                                labels = listOf(
                                    TooltipBubbleData(series.label, null),
                                    TooltipBubbleData("x", point.x.toString()),
                                    TooltipBubbleData("y", point.y.toString()),
                                ),
                                isFirst = false,
                                isLast = false,
                                config = ChartStyleConfig(
                                    tooltipLabelTextStyle = config.tooltipLabelTextStyle,
                                    tooltipValueTextStyle = config.tooltipValueTextStyle,
                                    tooltipBackgroundColor = config.tooltipBackgroundColor,
                                    tooltipBorderColor = config.tooltipBorderColor,
                                    tooltipAutoDismissMs = config.tooltipAutoDismissMs,
                                    showTooltipCloseButton = config.showTooltipCloseButton,
                                    tooltipAnchor = config.tooltipAnchor,
                                    tooltipOverflowStrategy = config.tooltipOverflowStrategy,
                                ),
                                onClose = { selectedPoint.value = null },
                            )
                        }
                    }
                }
            }
        }
        // The x title is shown only when given, centred under the plot.
        data.xTitle?.let {
            ChartText(it, config.titleTextStyle, Modifier.align(Alignment.CenterHorizontally).padding(top = 4.dp))
        }
    }
}
