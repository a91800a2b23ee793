package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.semantics
import com.brisatia.components.molecules.ChartLegend
import com.brisatia.components.molecules.HighlightAndTooltip
import com.brisatia.models.ChartLineConfig
import com.brisatia.models.ChartPointData
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.LegendPosition
import com.brisatia.models.LegendToggleMode
import com.brisatia.models.TooltipBubbleData
import com.brisatia.utils.ChartAccessibility

/**
 * A line chart: a line per [ChartLineConfig] of [ChartStyleConfig.lines], the n-th line taking
 * each point's n-th y value. A missing value leaves no point and breaks the line. A tap selects
 * the nearest index and shows each visible line's value there; a pinch widens the x scale, and
 * the widened content scrolls.
 */
@Composable
fun LineChart(
    modifier: Modifier = Modifier,
    data: List<ChartPointData>,
    legendLabels: List<String>? = null,
    config: ChartStyleConfig = ChartStyleConfig(lines = listOf(ChartLineConfig())),
) {
    if (data.isEmpty() || config.lines.isEmpty()) return

    val animationProgress = remember { Animatable(0f) }
    // Keyed on data, so a selection past the end of new, shorter data is dropped.
    val selectedIndex = remember(data) { mutableStateOf<Int?>(null) }
    LaunchedEffect(data) {
        animationProgress.snapTo(0f)
        animationProgress.animateTo(1f, tween(config.animationDuration, easing = FastOutSlowInEasing))
    }
    val scaleX = remember { mutableStateOf(1f) }
    val haptic = LocalHapticFeedback.current

    // The same toggle rules as BarChart: an explicit mode wins, allowLegendToggle means hiding.
    var hiddenSeriesIndexes by remember { mutableStateOf(emptySet<Int>()) }
    val toggleMode = when {
        config.legendToggleMode != LegendToggleMode.NONE -> config.legendToggleMode
        config.allowLegendToggle -> LegendToggleMode.HIDE_SERIES
        else -> LegendToggleMode.NONE
    }
    val hiddenLineIndexes = if (toggleMode == LegendToggleMode.HIDE_SERIES) hiddenSeriesIndexes else emptySet()
    val dimmedLineIndexes = if (toggleMode == LegendToggleMode.DIM_SERIES) hiddenSeriesIndexes else emptySet()
    val visibleLineIndexes = config.lines.indices.filter { it !in hiddenLineIndexes }

    val values = data.flatMap { point -> config.lines.indices.mapNotNull { LinePointYSelector(it)(point) } }
    // The axis starts at zero unless a value lies below it, and leaves 10% headroom on top.
    val minY = minOf(0f, values.minOrNull() ?: 0f)
    val range = ((values.maxOrNull() ?: 1f) - minY).coerceAtLeast(0.01f) * 1.1f

    val legend = @Composable {
        if (legendLabels != null) {
            ChartLegend(
                legendLabels = legendLabels,
                config = config,
                hiddenSeriesIndexes = hiddenSeriesIndexes,
                onLegendClick = if (toggleMode == LegendToggleMode.NONE) null else { index ->
                    hiddenSeriesIndexes = if (index in hiddenSeriesIndexes) hiddenSeriesIndexes - index else hiddenSeriesIndexes + index
                },
            )
        }
    }

    Column(modifier.fillMaxWidth().semantics { ChartAccessibility.lineChartDescription(this, config.lines.size, data) }) {
        if (config.legendPosition == LegendPosition.TOP) legend()
        BoxWithConstraints(Modifier.fillMaxWidth().height(config.chartHeight)) {
            Box(
                Modifier
                    .horizontalScroll(rememberScrollState())
                    .width(maxWidth * scaleX.value)
                    .fillMaxHeight()
                    .pointerInput(data) { awaitEachGesture { lineChartZoomGesture(scaleX) } }
                    .pointerInput(data) { detectTapGestures(onTap = LineChartTapHandler(this, data, haptic, selectedIndex)) }
                    .drawBehind {
                        if (visibleLineIndexes.isEmpty()) {
                            LineChartEmptyDrawBehind(this)
                        } else {
                            val progress = animationProgress.value
                            val paths = linePaths(data, config.lines, minY, range, progress)
                            LineChartDrawBehind(config, visibleLineIndexes, paths, dimmedLineIndexes, progress)(this)
                        }
                    }
            ) {
                selectedIndex.value?.let { index ->
                    val labels = visibleLineIndexes.mapNotNull { line ->
                        LinePointYSelector(line)(data[index])?.let { value ->
                            TooltipBubbleData(
                                labelName = legendLabels?.getOrNull(line) ?: "Value",
                                value = config.valueFormatter?.invoke(value) ?: value.toInt().toString(),
                            )
                        }
                    }
                    HighlightAndTooltip(index, data, config, labels, onClose = { selectedIndex.value = null })
                }
            }
        }
        if (config.legendPosition == LegendPosition.BOTTOM) legend()
    }
}

/**
 * Each line's geometry at [progress]: points spread evenly across the width, as
 * HighlightAndTooltip and LineChartTapHandler place them, rising from the bottom edge as the
 * animation runs. A missing value gets a null offset and ends a stroke, and the fill under each
 * stroke is made only for lines with gradient colours.
 */
private fun DrawScope.linePaths(
    data: List<ChartPointData>,
    lines: List<ChartLineConfig>,
    minY: Float,
    range: Float,
    progress: Float,
): List<LinePaths> {
    val xStep = size.width / (data.size - 1).coerceAtLeast(1)
    return lines.mapIndexed { lineIndex, line ->
        val selector = LinePointYSelector(lineIndex)
        val offsets = data.mapIndexed { i, point ->
            selector(point)?.let { Offset(i * xStep, size.height - (it - minY) / range * size.height * progress) }
        }
        val runs = offsets.fold(listOf(emptyList<Offset>())) { runs, offset ->
            if (offset == null) runs + listOf(emptyList()) else runs.dropLast(1) + listOf(runs.last() + offset)
        }.filter { it.isNotEmpty() }
        val strokes = runs.map { run ->
            Path().apply {
                moveTo(run.first().x, run.first().y)
                run.drop(1).forEach { lineTo(it.x, it.y) }
            }
        }
        val fills = line.fillGradientColors?.let {
            runs.map { run ->
                Path().apply {
                    moveTo(run.first().x, size.height)
                    run.forEach { lineTo(it.x, it.y) }
                    lineTo(run.last().x, size.height)
                    close()
                }
            }
        }
        LinePaths(offsets, strokes, fills)
    }
}
