/*
 * Draws an animated column chart with Compose in clustered, stacked or single-value form, with a
 * y-axis label column, an x-axis label row, an optional legend above or below, and a tooltip for a
 * tapped column. The points and maxY give one rounded axis top, maxOfY, which the y labels and
 * every bar height share. Legend toggles write a set of indexes that the canvas uses to hide or
 * dim bars and the tooltip uses to drop values. Taps set the selected category, a pinch changes a
 * horizontal scale that widens each scrolling slot, and new data restarts the grow-in animation.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brisatia.components.atoms.ChartDivider
import com.brisatia.components.atoms.ChartText
import com.brisatia.components.molecules.LegendItemData
import com.brisatia.components.molecules.LegendShape
import com.brisatia.components.molecules.TooltipBubble
import com.brisatia.components.molecules.UniversalLegend
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.ColumnChartData
import com.brisatia.models.ColumnChartStyleConfig
import com.brisatia.models.ColumnChartType
import com.brisatia.models.LegendPosition
import com.brisatia.models.LegendToggleMode
import com.brisatia.models.TooltipBubbleData
import com.brisatia.models.XAxisPosition
import com.brisatia.utils.ChartAccessibility
import com.brisatia.utils.rotatedLayout
import kotlin.math.ceil

/**
 * maxY works as the number of y-axis steps: the axis top is rounded up to a multiple of it, and
 * the default labels are maxY + 1 evenly spaced values.
 */
@Composable
fun ColumnChart(
    modifier: Modifier = Modifier,
    data: ColumnChartData,
    maxY: Int,
    legendLabels: List<String>? = null,
    config: ColumnChartStyleConfig = ColumnChartStyleConfig()
) {
    // With no points nothing is drawn; the code below calls maxOf on the points, which throws on
    // an empty list, and divides slot widths by their count.
    if (data.points.isEmpty()) return

    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    // Progress runs from 0 to 1 and multiplies every bar height in the canvas, so the bars grow up
    // from the baseline.
    val animationProgress = remember { Animatable(0f) }
    // Keyed on data, so each new data snaps progress back to 0 before animating, and the bars grow
    // again from zero rather than from their old heights; config.animationDuration and the easing
    // set the pace.
    LaunchedEffect(data) {
        animationProgress.snapTo(0f)
        animationProgress.animateTo(1f, animationSpec = tween(durationMillis = config.animationDuration, easing = FastOutSlowInEasing))
    }

    // Keyed on data, so a selection past the end of new, shorter data is dropped.
    var selectedIndex by remember(data) { mutableStateOf<Int?>(null) }
    // Not keyed on data, so legend choices survive new data. For clustered and stacked charts the
    // entries are series indexes within a point; the single-value form reads them as category
    // indexes.
    var hiddenSeriesIndexes by remember { mutableStateOf<Set<Int>>(emptySet()) }

    // An explicit legendToggleMode wins; only when it is NONE does the boolean allowLegendToggle
    // turn on HIDE_SERIES.
    val effectiveToggleMode = if (config.legendToggleMode != LegendToggleMode.NONE) {
        config.legendToggleMode
    } else if (config.allowLegendToggle) {
        LegendToggleMode.HIDE_SERIES
    } else {
        LegendToggleMode.NONE
    }

    // At most one of these two sets is non-empty, so a toggled index is either skipped or drawn at
    // 0.3 alpha, never both; with mode NONE both are empty and the legends get no toggle handler.
    val hiddenColumnIndexes = if (effectiveToggleMode == LegendToggleMode.HIDE_SERIES) hiddenSeriesIndexes else emptySet()
    val dimmedColumnIndexes = if (effectiveToggleMode == LegendToggleMode.DIM_SERIES) hiddenSeriesIndexes else emptySet()

    // Rounds the axis top up to a whole multiple of maxY with at least 20% headroom. Example: maxY
    // 5 and a highest value of 42 give 42 * 1.2 = 50.4, then 50.4 / 5 = 10.08, ceil 11, so maxOfY
    // = 55 and each step is 11. A step below 1 is raised to 1.
    val maxOfY = remember(data, maxY, config.type) {
        val highest = data.points.maxOf {
            // Stacked columns are scaled by their full stack total and the other forms by their
            // largest value; a non-stacked point with no values counts as 1.
            if (config.type == ColumnChartType.STACKED) it.values.sum() else it.values.maxOrNull() ?: 1f
        }
        val buffered = highest * 1.2f
        val step = ceil(buffered / maxY).coerceAtLeast(1f)
        maxY * step
    }

    val scrollState = rememberScrollState()
    // Clustered charts always scroll horizontally, because their slot width comes from bar sizes
    // rather than from the available width; other types scroll only when config.isScrollable is
    // set.
    val scrollModifier = if (config.isScrollable || config.type == ColumnChartType.CLUSTERED) {
        Modifier.horizontalScroll(scrollState)
    } else Modifier

    // Horizontal zoom factor, starting at 1 and changed only by the pinch handler below. It
    // multiplies the slot width used when the chart scrolls; the bar widths drawn on the canvas do
    // not change with it.
    var scaleX by remember { mutableStateOf(1f) }

    // A clustered slot must fit the widest cluster: with barWidth 12.dp, clusterSpacing 4.dp and
    // at most 3 values in a point, 12 * 3 + 4 * 2 = 44.dp.
    val totalBarWidth = if (config.type == ColumnChartType.CLUSTERED) {
        val maxBarsPerCategory = data.points.maxOf { it.values.size }
        (config.barWidth * maxBarsPerCategory) + (config.clusterSpacing * (maxBarsPerCategory - 1))
    } else {
        config.barWidth
    }

    // Adds barSpacing on both sides, then applies the zoom: 44.dp with barSpacing 8.dp and scaleX
    // 1.5 gives (44 + 16) * 1.5 = 90.dp per slot, so ten points need 900.dp of content width.
    val itemWidth = (totalBarWidth + (config.barSpacing * 2)) * scaleX
    val chartContentWidth = itemWidth * data.points.size

    Column(
        modifier = modifier.fillMaxWidth().semantics {
            // Reports the number of values in the first point as the series count, together with
            // the number of categories.
            ChartAccessibility.columnChartDescription(
                this,
                if (data.points.isNotEmpty()) data.points[0].values.size else 0,
                data.points.size
            )
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The legend appears only when labels are passed.
        if (config.legendPosition == LegendPosition.TOP && legendLabels != null) {
            // Each series takes its color from the first point that has one at that index
            val legendItems = legendLabels.mapIndexed { index, label ->
                LegendItemData(label, data.points.firstOrNull { it.colors.size > index }?.colors?.get(index) ?: Color.Gray)
            }
            UniversalLegend(
                items = legendItems,
                textStyle = config.legendTextStyle,
                shape = LegendShape.ROUNDED_SQUARE,
                barWidth = config.legendBarWidth,
                itemSpacing = config.legendItemSpacing,
                rowSpacing = config.legendRowSpacing,
                contentAlignment = config.legendContentAlignment,
                contentPadding = config.legendContentPadding,
                layoutMode = config.legendLayoutMode,
                showLegendWhenSingleSeries = config.showLegendWhenSingleSeries,
                hiddenIndexes = hiddenSeriesIndexes,
                onToggle = if (effectiveToggleMode != LegendToggleMode.NONE) {
                    // The lambda reads and writes hiddenSeriesIndexes through its state delegate,
                    // so remembering it once still sees the current set; a tapped index is removed
                    // if present and added otherwise.
                    remember {
                        { idx: Int ->
                            hiddenSeriesIndexes = if (hiddenSeriesIndexes.contains(idx)) hiddenSeriesIndexes - idx else hiddenSeriesIndexes + idx
                        }
                    }
                } else null
            )
            Spacer(modifier = Modifier.height(24.dp))
        }

        Row(
            modifier = Modifier
                .padding(horizontal = 0.dp)
                .height(config.chartHeight),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){
            Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The y-label column reserves the x-axis row height on the same side as the plot's
                // axis row, so its labels span only the plot area's height.
                if (config.xAxisPosition == XAxisPosition.TOP) {
                    Spacer(modifier = Modifier.height(config.xAxisHeight))
                }
                Column(
                    modifier = Modifier.weight(1f).padding(end = 8.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Without a tick provider the labels are maxY + 1 values from 0 to maxOfY in
                    // equal steps; with maxOfY 55 and maxY 5 they are 0, 11, 22, 33, 44 and 55.
                    val yValues = config.yAxisTickProvider?.invoke(maxOfY, maxY) 
                        ?: (0..maxY).map { it * (maxOfY / maxY) }
                    
                    // Sorted largest first so that SpaceBetween puts the top value at the top edge
                    // and 0 at the bottom. Each label uses yAxisTickFormatter, else
                    // valueFormatter, else the value truncated to an integer.
                    yValues.sortedDescending().forEach { yValue ->
                        val formatted = config.yAxisTickFormatter?.invoke(yValue) ?: config.valueFormatter?.invoke(yValue) ?: yValue.toInt().toString()
                        ChartText(
                            text = formatted,
                            style = config.yAxisLabelTextStyle,
                            modifier = Modifier.padding(start = 4.dp)
                        )
                    }
                }
                if (config.xAxisPosition == XAxisPosition.BOTTOM) {
                    Spacer(modifier = Modifier.height(config.xAxisHeight))
                }
            }

            // Takes the width left over after the y labels.
            BoxWithConstraints(
                modifier = Modifier.weight(1f).fillMaxHeight().then(scrollModifier)
            ) {
                // Without scrolling, each category gets an equal share of the visible width, for
                // example 320.dp over 8 points is 40.dp; with scrolling it gets the zoomed
                // itemWidth. The tooltip uses this value to place itself.
                val spacing = if (!config.isScrollable && config.type != ColumnChartType.CLUSTERED) {
                    maxWidth / data.points.size.coerceAtLeast(1)
                } else {
                    itemWidth
                }
                // The label rows and the canvas box share this width, so their slots line up.
                val contentWidth = if (!config.isScrollable && config.type != ColumnChartType.CLUSTERED) maxWidth else chartContentWidth

                Column(modifier = Modifier.fillMaxHeight()) {
                    if (config.xAxisPosition == XAxisPosition.TOP) {
                        // Each label gets weight 1, giving every category contentWidth /
                        // points.size, the same slot as the canvas stepSize, so each label sits
                        // under its column.
                        Row(modifier = Modifier.width(contentWidth).height(config.xAxisHeight)) {
                            data.points.forEach { point ->
                                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.BottomCenter) {
                                    ChartText(
                                        text = point.label,
                                        style = config.xAxisLabelTextStyle,
                                        modifier = Modifier.padding(bottom = 8.dp).rotatedLayout(config.xAxisLabelRotation),
                                        textAlign = TextAlign.Center,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                        ChartDivider(color = config.xAxisDividerColor, thickness = 1.dp)
                    }

                    // Pinch zoom changes the horizontal scale of the columns. One finger is left
                    // unconsumed, so it scrolls the chart and taps a column.
                    val zoomHandler: suspend PointerInputScope.() -> Unit = remember {
                        {
                            // Events are read until no pointer is pressed. An event with two or
                            // more pointers multiplies scaleX by the zoom between them and
                            // consumes all of its changes; single-pointer events pass through
                            // untouched.
                            awaitEachGesture {
                                do {
                                    val event = awaitPointerEvent()
                                    if (event.changes.size > 1) {
                                        scaleX *= event.calculateZoom()
                                        event.changes.forEach { it.consume() }
                                    }
                                } while (event.changes.any { it.pressed })
                            }
                        }
                    }

                    // Canvas area with gesture handling
                    Box(modifier = Modifier.width(contentWidth).weight(1f)
                         .pointerInput(data, zoomHandler)
                         .pointerInput(data) {
                            // Maps a tap to a category by its slot: on a 600 px wide box with 4
                            // points each slot is 150 px, so x = 320 gives 320 / 150 = 2.13,
                            // truncated to 2. A result outside the indices clears the selection.
                            detectTapGestures { offset ->
                                val slotWidth = size.width.toFloat() / data.points.size
                                val tapped = (offset.x / slotWidth).toInt()
                                selectedIndex = if (tapped in data.points.indices) tapped else null
                            }
                         }, contentAlignment = Alignment.TopStart) {

                        Canvas(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                        ) {
                            val chartWidth = size.width
                            val chartHeight = size.height
                            // Every category gets an equal slot of the canvas width
                            val stepSize = chartWidth / data.points.size
                            val barWidthPx = config.barWidth.toPx()
                            val clusterSpacingPx = config.clusterSpacing.toPx()
                            // Reading the animated value inside the draw block redraws the canvas
                            // on each frame of the animation.
                            val progress = animationProgress.value

                            data.points.forEachIndexed { index, point ->
                                val clusterWidth = if (config.type == ColumnChartType.CLUSTERED) {
                                    (barWidthPx * point.values.size) + (clusterSpacingPx * (point.values.size - 1))
                                } else {
                                    barWidthPx
                                }
                                // Centres the cluster in its slot: with stepSize 150 px, index 1
                                // and a 44 px cluster, the centre is 150 * 1.5 = 225 and startX =
                                // 225 - 22 = 203. Each point uses its own value count, so a point
                                // with fewer values gets a narrower centred cluster.
                                val startX = (stepSize * (index + 0.5f)) - (clusterWidth / 2)

                                when (config.type) {
                                    ColumnChartType.CLUSTERED -> {
                                        // Bars are placed by series index, so a hidden series
                                        // leaves an empty gap at its place instead of closing up
                                        // the cluster.
                                        point.values.forEachIndexed { sIdx, v ->
                                            if (!hiddenColumnIndexes.contains(sIdx)) {
                                                val alpha = if (dimmedColumnIndexes.contains(sIdx)) 0.3f else 1f
                                                // Height is the value's share of maxOfY: 33 against
                                                // 55 on a 400 px canvas gives 240 px at full
                                                // progress, drawn upward from the bottom edge.
                                                val h = (chartHeight * (v / maxOfY)) * progress
                                                val barX = startX + (sIdx * (barWidthPx + clusterSpacingPx))
                                                drawRect(
                                                    color = point.colors.getOrElse(sIdx) { Color.Gray }.copy(alpha = alpha),
                                                    topLeft = Offset(barX, chartHeight - h),
                                                    size = Size(barWidthPx, h)
                                                )
                                            }
                                        }
                                    }
                                    ColumnChartType.STACKED -> {
                                        // Segments stack upward from the baseline in series order;
                                        // a hidden series adds no height, so the segments above it
                                        // drop down into its place.
                                        var cumulativeHeight = 0f
                                        point.values.forEachIndexed { sIdx, v ->
                                            if (!hiddenColumnIndexes.contains(sIdx)) {
                                                val h = (chartHeight * (v / maxOfY)) * progress
                                                val alpha = if (dimmedColumnIndexes.contains(sIdx)) 0.3f else 1f
                                                drawRect(
                                                    color = point.colors.getOrElse(sIdx) { Color.Gray }.copy(alpha = alpha),
                                                    topLeft = Offset(startX, chartHeight - cumulativeHeight - h),
                                                    size = Size(barWidthPx, h)
                                                )
                                                cumulativeHeight += h
                                            }
                                        }
                                    }
                                    else -> {
                                        // The single-value form hides or dims by category index,
                                        // not series index, so a legend toggle at index i affects
                                        // the i-th column.
                                        if (!hiddenColumnIndexes.contains(index)) {
                                            val alpha = if (dimmedColumnIndexes.contains(index)) 0.3f else 1f
                                            // Only the first value is drawn; a point with no
                                            // values gets a zero-height bar.
                                            val barHeight = (chartHeight * ((point.values.firstOrNull() ?: 0f) / maxOfY)) * progress
                                            drawRect(
                                                color = point.colors.getOrElse(0) { Color.Gray }.copy(alpha = alpha),
                                                topLeft = Offset(startX, chartHeight - barHeight),
                                                size = Size(barWidthPx, barHeight)
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        // A hidden single column shows no tooltip.
                        selectedIndex?.takeIf { config.type != ColumnChartType.STANDARD || it !in hiddenColumnIndexes }?.let { idx ->
                            val point = data.points[idx]
                            // Centre of the selected slot in dp; a 40.dp slot and idx 3 give 120 +
                            // 20 = 140.dp, which is converted to pixels for the bubble.
                            val xPos = (spacing * idx) + (spacing / 2)
                            Box(modifier = Modifier.fillMaxWidth()) {
                                val xPx = with(density) { xPos.toPx() }
                                // Tooltip data supplied on the point takes precedence. Otherwise
                                // each visible value is listed under its legend label, or under
                                // "Value" when it has none. A single column is hidden by its
                                // category, which the takeIf above has already tested.
                                val tooltipItems = point.tooltipData ?: point.values.mapIndexedNotNull { i, v ->
                                    if (config.type != ColumnChartType.STANDARD && hiddenColumnIndexes.contains(i)) null
                                    else TooltipBubbleData(legendLabels?.getOrNull(i) ?: "Value", config.valueFormatter?.invoke(v) ?: v.toInt().toString())
                                }

                                // Only the tooltip fields are copied into the ChartStyleConfig,
                                // with lines left empty. isFirst and isLast mark the edge columns,
                                // and onClose, remembered per data, clears the selection.
                                TooltipBubble(
                                    xPosition = xPx,
                                    labels = tooltipItems,
                                    isFirst = idx == 0,
                                    isLast = idx == data.points.lastIndex,
                                    config = ChartStyleConfig(
                                        lines = emptyList(),
                                        tooltipLabelTextStyle = config.tooltipLabelTextStyle,
                                        tooltipValueTextStyle = config.tooltipValueTextStyle,
                                        tooltipBackgroundColor = config.tooltipBackgroundColor,
                                        tooltipBorderColor = config.tooltipBorderColor,
                                        tooltipAutoDismissMs = config.tooltipAutoDismissMs,
                                        showTooltipCloseButton = config.showTooltipCloseButton,
                                        tooltipAnchor = config.tooltipAnchor,
                                        tooltipOverflowStrategy = config.tooltipOverflowStrategy
                                    ),
                                    onClose = remember(data) { { selectedIndex = null } }
                                )
                            }
                        }
                    }

                    // The bottom axis draws the divider before the labels, the reverse of the top
                    // axis order, and aligns each label to the top of its slot.
                    if (config.xAxisPosition == XAxisPosition.BOTTOM) {
                        ChartDivider(color = config.xAxisDividerColor, thickness = 1.dp)
                        Row(modifier = Modifier.width(contentWidth).height(config.xAxisHeight)) {
                            data.points.forEach { point ->
                                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopCenter) {
                                    ChartText(
                                        text = point.label,
                                        style = config.xAxisLabelTextStyle,
                                        modifier = Modifier.padding(top = 8.dp).rotatedLayout(config.xAxisLabelRotation),
                                        textAlign = TextAlign.Center,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Uses the same items and toggle handler as the top legend, with the spacer placed above
        // it rather than below.
        if (config.legendPosition == LegendPosition.BOTTOM && legendLabels != null) {
            Spacer(modifier = Modifier.height(24.dp))
            // Each series takes its color from the first point that has one at that index
            val legendItems = legendLabels.mapIndexed { index, label ->
                LegendItemData(label, data.points.firstOrNull { it.colors.size > index }?.colors?.get(index) ?: Color.Gray)
            }
            UniversalLegend(
                items = legendItems,
                textStyle = config.legendTextStyle,
                shape = LegendShape.ROUNDED_SQUARE,
                barWidth = config.legendBarWidth,
                itemSpacing = config.legendItemSpacing,
                rowSpacing = config.legendRowSpacing,
                contentAlignment = config.legendContentAlignment,
                contentPadding = config.legendContentPadding,
                layoutMode = config.legendLayoutMode,
                showLegendWhenSingleSeries = config.showLegendWhenSingleSeries,
                hiddenIndexes = hiddenSeriesIndexes,
                onToggle = if (effectiveToggleMode != LegendToggleMode.NONE) {
                    remember {
                        { idx: Int ->
                            hiddenSeriesIndexes = if (hiddenSeriesIndexes.contains(idx)) hiddenSeriesIndexes - idx else hiddenSeriesIndexes + idx
                        }
                    }
                } else null
            )
        }
    }
}
