/*
 * Renders a horizontal bar chart in Compose with an optional legend, a column of point labels, a
 * Canvas of bars, a tooltip overlay and a row of value-axis ticks. Sizes are derived first: a
 * rounded value maximum from the data and a row thickness per point from the bar type, spacing and
 * pinch zoom. Shared remembered state links the pieces. A tap sets the selected row, which the
 * tooltip reads. Legend toggles fill a set of series indexes that the Canvas and tooltip either
 * skip or dim. A change of data restarts the grow animation and clears the selection.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.brisatia.components.atoms.ChartDivider
import com.brisatia.components.atoms.ChartText
import com.brisatia.components.molecules.LegendItemData
import com.brisatia.components.molecules.LegendShape
import com.brisatia.components.molecules.TooltipBubble
import com.brisatia.components.molecules.UniversalLegend
import com.brisatia.models.BarChartData
import com.brisatia.models.BarChartStyleConfig
import com.brisatia.models.BarChartType
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.LegendPosition
import com.brisatia.models.LegendToggleMode
import com.brisatia.models.TooltipBubbleData
import com.brisatia.models.YAxisPosition
import com.brisatia.utils.ChartAccessibility
import kotlin.math.ceil

/**
 * A composable horizontal Bar Chart.
 *
 * Features:
 * - Optional vertical scrolling
 * - Y-Axis Labels on the left or right
 * - Tooltips anchored to the selected bar
 * - Clustered and Stacked Modes
 * - Chart Accessibility (semantics and screen reader support)
 * - Value axis maximum rounded up to a multiple of the tick count.
 * - Custom value and tick formatters.
 */
@Composable
fun BarChart(
    modifier: Modifier = Modifier,
    data: BarChartData,
    maxX: Int,
    legendLabels: List<String>? = null,
    config: BarChartStyleConfig = BarChartStyleConfig()
) {
    // An empty dataset draws nothing: maxOf further down throws on an empty list, and the tap and
    // Canvas math divide by points.size.
    if (data.points.isEmpty()) return

    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    // Progress runs from 0 to 1 and multiplies every bar width, so bars grow from the axis; the
    // tooltip anchor does not use it.
    val animationProgress = remember { Animatable(0f) }
    val haptic = LocalHapticFeedback.current

    // 1. Animation Trigger
    LaunchedEffect(data) {
        // Snapping back to 0 makes each new dataset grow from zero, rather than starting from the
        // 1 left by the previous run.
        animationProgress.snapTo(0f)
        animationProgress.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = config.animationDuration,
                easing = FastOutSlowInEasing
            )
        )
    }

    // 2. Tap State
    var selectedIndex by remember { mutableStateOf<Int?>(null) }
    var tapOffset by remember { mutableStateOf(Offset.Zero) }

    // Holds legend indexes the user toggled; whether they are removed or dimmed depends on the
    // resolved toggle mode below.
    var hiddenSeriesIndexes by remember { mutableStateOf(emptySet<Int>()) }
    // An explicit toggle mode other than NONE wins; otherwise the boolean allowLegendToggle maps
    // to HIDE_SERIES, and with neither the legend is not clickable.
    val resolvedLegendToggleMode = when {
        config.legendToggleMode != LegendToggleMode.NONE -> config.legendToggleMode
        config.allowLegendToggle -> LegendToggleMode.HIDE_SERIES
        else -> LegendToggleMode.NONE
    }
    // The single toggled set feeds at most one of these two sets, so a series is never both hidden
    // and dimmed: hidden series are skipped in drawing and tooltip, dimmed ones are drawn at
    // reduced alpha.
    val hiddenBarIndexes = if (resolvedLegendToggleMode == LegendToggleMode.HIDE_SERIES) hiddenSeriesIndexes else emptySet()
    val dimmedBarIndexes = if (resolvedLegendToggleMode == LegendToggleMode.DIM_SERIES) hiddenSeriesIndexes else emptySet()

    // Pinch-zoom multiplier for row thickness; it starts at 1 and each zoom gesture multiplies it
    // further.
    var scaleY by remember { mutableStateOf(1f) }

    // Clear tooltip when data changes
    LaunchedEffect(data) { selectedIndex = null }

    // Round the value-axis maximum up to a multiple of maxX
    val actualMax = remember(data, maxX, config.type) {
        // Per point, STACKED takes the sum of its values and the other types take the largest
        // single value; a point with no values yields 0 when stacked and 1 otherwise.
        val maxDataValue = data.points.maxOf { point ->
            if (config.type == BarChartType.STACKED) {
                point.values.sum()
            } else {
                point.values.maxOrNull() ?: 1f
            }
        }
        // Adds 20% headroom, then rounds up to a whole step per tick; e.g. max 48 gives 57.6, with
        // maxX 5 the step is ceil(11.52) = 12 and actualMax is 60. The floor of 1 keeps actualMax
        // at least maxX, even when every value is zero.
        val targetMax = maxDataValue * 1.2f
        val step = ceil(targetMax / maxX).coerceAtLeast(1f)
        maxX * step
    }

    // Calculate thickness per point (e.g. month) based on clustered/stacked formulas
    val totalPointThickness = when (config.type) {
        BarChartType.CLUSTERED -> {
            // Uses the widest point and ignores hidden series, so row height stays constant when
            // the legend toggles; e.g. 12dp bars, 3 series and 4dp spacing give 36 + 8 = 44dp.
            val maxBars = data.points.maxOf { it.values.size }
            config.barThickness * maxBars + config.clusterSpacing * (maxBars - 1)
        }
        else -> config.barThickness
    }
    // Adds barSpacing above and below, then applies zoom; e.g. 44dp plus 2 × 8dp gives a 60dp row
    // at scale 1.
    val itemThickness = (totalPointThickness + config.barSpacing * 2) * scaleY

    val scrollState = rememberScrollState()

    // This one height sizes the bar box, both y-axis label columns and both dividers, so label
    // rows line up with bar rows.
    val chartContentHeight = itemThickness * data.points.size

    Column(
        modifier = modifier
            .fillMaxWidth()
            .semantics {
                // Reports the series count taken from the first point and the number of points to
                // the accessibility helper.
                ChartAccessibility.barChartDescription(
                    this,
                    if (data.points.isNotEmpty()) data.points[0].values.size else 0,
                    data.points.size,
                    null
                )
            }
    ) {
        // --- TOP LEGEND ---
        if (config.legendPosition == LegendPosition.TOP && legendLabels != null) {
            // Each legend colour comes from the first point that has a colour at that series
            // index, falling back to gray.
            val legendData = legendLabels.mapIndexed { idx, label ->
                LegendItemData(label, data.points.firstOrNull { it.colors.size > idx }?.colors?.get(idx) ?: Color.Gray)
            }
            // onToggle is passed only when a toggle mode is active, so with NONE the legend cannot
            // change the set.
            UniversalLegend(
                items = legendData,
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
                onToggle = if (resolvedLegendToggleMode != LegendToggleMode.NONE) {
                    { index ->
                        hiddenSeriesIndexes = if (hiddenSeriesIndexes.contains(index)) {
                            // A new set is assigned instead of mutating the old one, so the state
                            // holder sees a changed value and recomposes.
                            hiddenSeriesIndexes - index
                        } else {
                            hiddenSeriesIndexes + index
                        }
                    }
                } else null
            )
            Spacer(modifier = Modifier.height(16.dp))
        }

        // The row is clipped to chartHeight; when scrollable, content taller than that, such as
        // many rows or a zoomed-in chart, can be scrolled vertically.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(config.chartHeight)
                .then(
                    if (config.isScrollable) {
                        Modifier.verticalScroll(scrollState)
                    } else {
                        Modifier
                    }
                )
        ) {
            // --- 1. LEFT Y-AXIS LABELS ---
            if (config.yAxisPosition == YAxisPosition.LEFT) {
                // On the left side the label column comes before its divider; the right-side
                // branch mirrors that order.
                YAxisLabels(data, config, chartContentHeight)
                ChartDivider(
                    modifier = Modifier.height(chartContentHeight).width(1.dp),
                    color = config.yAxisDividerColor,
                    thickness = 1.dp
                )
            }

            // --- 2. MAIN CHART COLUMN (Bars + X-Axis) ---
            BoxWithConstraints(
                modifier = Modifier.weight(1f)
            ) {
                // Subtracts the 16dp padding on each side of the chart box, giving the drawable
                // width that the tooltip anchor uses in place of the Canvas width.
                val barMaxWidthPx = constraints.maxWidth
                val horizontalPaddingPx = with(density) { 32.dp.toPx() } // 16.dp horizontal padding on each side
                val graphWidthPx = barMaxWidthPx - horizontalPaddingPx

                Column {
                    // Chart Content Box
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(chartContentHeight)
                            .zIndex(10f)
                            .padding(horizontal = 16.dp)
                            .pointerInput(data) {
                                // Only the zoom factor of the transform gesture is used; pan and
                                // rotation are ignored. Keying on data restarts the detector when
                                // the dataset changes.
                                detectTransformGestures { _, _, gestureZoom, _ ->
                                    scaleY *= gestureZoom
                                }
                            }
                            .pointerInput(data) {
                                // The row is the tap's y divided by the current row height,
                                // clamped to valid indexes; e.g. a 300px box with 5 points has
                                // 60px rows, so y = 130 selects row 2. Tapping the selected row
                                // again clears it; tapping another row selects it and gives haptic
                                // feedback.
                                detectTapGestures(
                                    onTap = { pos ->
                                        val itemThicknessPx = size.height.toFloat() / data.points.size
                                        val index = (pos.y / itemThicknessPx).toInt()
                                            .coerceIn(0, data.points.lastIndex)

                                        selectedIndex = if (selectedIndex == index) {
                                            null
                                        } else {
                                            tapOffset = pos
                                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                            index
                                        }
                                    }
                                )
                            }
                    ) {
                        // 1. Draw Canvas Bars
                        Canvas(
                            modifier = Modifier.fillMaxSize()
                        ) {
                            // Row height is taken from the real Canvas size, the same way the tap
                            // handler computes it, so taps and drawn rows agree.
                            val itemThicknessPx = size.height / data.points.size
                            val barThicknessPx = config.barThickness.toPx()
                            val clusterSpacingPx = config.clusterSpacing.toPx()
                            // Reading the animated value inside the draw scope redraws the Canvas
                            // on each animation frame.
                            val animatedValue = animationProgress.value

                            data.points.forEachIndexed { index, point ->
                                val baseTop = itemThicknessPx * index

                                if (config.type == BarChartType.STACKED) {
                                    // The stacked bar is centred in its row, and segments are laid
                                    // left to right, each starting where the previous one ended.
                                    val barTop = baseTop + (itemThicknessPx - barThicknessPx) / 2
                                    var accumulatedWidth = 0f

                                    // A hidden segment is skipped without advancing
                                    // accumulatedWidth, so the later segments shift left to close
                                    // the gap.
                                    point.values.forEachIndexed { i, value ->
                                        if (i in hiddenBarIndexes) return@forEachIndexed

                                        // Width is the value's share of actualMax across the
                                        // Canvas width, scaled by progress; e.g. 30 of 60 on 600px
                                        // at full progress is 300px.
                                        val widthPx = value / actualMax * size.width * animatedValue
                                        val baseColor = point.colors.getOrElse(i) { Color.Gray }
                                        // Dimming multiplies the colour's existing alpha by 0.15
                                        // rather than replacing it.
                                        val finalColor = if (i in dimmedBarIndexes) baseColor.copy(alpha = baseColor.alpha * 0.15f) else baseColor

                                        drawRect(
                                            color = finalColor,
                                            topLeft = Offset(accumulatedWidth, barTop),
                                            size = Size(widthPx, barThicknessPx)
                                        )

                                        accumulatedWidth += widthPx
                                    }
                                } else {
                                    // Clustered or Simple
                                    val isClustered = config.type == BarChartType.CLUSTERED
                                    // Clustered rows count only visible series, so the cluster
                                    // shrinks and recentres when series are hidden. For other
                                    // types the count is 1 and barOffset is 0, so each value of a
                                    // point draws at the same top, with later values painted over
                                    // earlier ones.
                                    val activeCount = if (isClustered) point.values.indices.count { it !in hiddenBarIndexes } else 1
                                    val clusterHeight = if (isClustered) {
                                        (barThicknessPx * activeCount) + (clusterSpacingPx * (activeCount - 1))
                                    } else {
                                        barThicknessPx
                                    }
                                    // Centres the cluster in the row; e.g. a 60px row holding a
                                    // 44px cluster leaves an 8px offset on top.
                                    val clusterVerticalOffset = (itemThicknessPx - clusterHeight) / 2

                                    // Counts only drawn bars, so visible bars sit next to each
                                    // other with no slot left for hidden ones.
                                    var activeBarIdx = 0
                                    point.values.forEachIndexed { barValueIndex, value ->
                                        if (barValueIndex in hiddenBarIndexes) return@forEachIndexed

                                        val barOffset = if (isClustered) (barThicknessPx + clusterSpacingPx) * activeBarIdx else 0f
                                        val barTop = baseTop + clusterVerticalOffset + barOffset
                                        val widthPx = value / actualMax * size.width * animatedValue

                                        val baseColor = point.colors.getOrElse(barValueIndex) { Color.Gray }
                                        val finalColor = if (barValueIndex in dimmedBarIndexes) baseColor.copy(alpha = baseColor.alpha * 0.15f) else baseColor

                                        drawRect(
                                            color = finalColor,
                                            topLeft = Offset(0f, barTop),
                                            size = Size(widthPx, barThicknessPx)
                                        )

                                        // Value labels are drawn only for positive values, 6dp
                                        // past the animated bar end, so they move with the bar;
                                        // stacked bars get no labels.
                                        if (value > 0f) {
                                            drawText(
                                                textMeasurer = textMeasurer,
                                                text = config.valueFormatter?.invoke(value) ?: value.toInt().toString(),
                                                topLeft = Offset(widthPx + 6.dp.toPx(), barTop)
                                            )
                                        }

                                        activeBarIdx++
                                    }
                                }
                            }
                        }

                        // 2. Tooltip overlay anchored to the selected bar
                        selectedIndex?.let { idx ->
                            data.points.getOrNull(idx)?.let { point ->
                                val itemThicknessPx = with(density) { itemThickness.toPx() }

                                // Row centre in px, from the zoomed dp thickness; this matches the
                                // Canvas rows because the box height is that thickness times the
                                // point count.
                                val baseCenterY = itemThicknessPx * idx + (itemThicknessPx / 2)

                                // Only the drawn values count, so the anchor is at the visible bar end.
                                val shownValues = point.values.filterIndexed { i, _ -> i !in hiddenBarIndexes }
                                // The anchor value follows the visible bars: the stacked sum, or
                                // the longest clustered bar; if every series is hidden it is 0 and
                                // the anchor sits at the left edge.
                                val barValue = if (config.type == BarChartType.STACKED) {
                                    shownValues.sum()
                                } else {
                                    shownValues.maxOrNull() ?: 0f
                                }
                                // Uses the final width without animation progress, so the tooltip
                                // points at where the bar ends once fully grown.
                                val anchorWidthPx = barValue / actualMax * graphWidthPx

                                // Lower half of the points shows the tooltip above the bar, upper half below it
                                val chosenY = if (idx >= data.points.size / 2) {
                                    // Rows in the lower half get the tooltip 112dp above the row
                                    // centre, the others 12dp below it; e.g. with 6 points, rows 3
                                    // to 5 open upward. The offset is clamped at 0 so the tooltip
                                    // never starts above the box.
                                    baseCenterY - with(density) { 112.dp.toPx() }
                                } else {
                                    baseCenterY + with(density) { 12.dp.toPx() }
                                }

                                Box(
                                    modifier = Modifier
                                        .offset(
                                            x = 0.dp,
                                            y = with(density) { chosenY.coerceAtLeast(0f).toDp() }
                                        )
                                        .fillMaxWidth()
                                        .zIndex(15f)
                                ) {
                                    // Tooltip data supplied on the point is used as is; otherwise
                                    // one entry is built per visible series, labelled from
                                    // legendLabels or "Value" and formatted like the bar labels.
                                    val tooltip = point.tooltipData ?: point.values.mapIndexedNotNull { vIdx, v ->
                                        if (vIdx in hiddenBarIndexes) null
                                        else TooltipBubbleData(
                                            labelName = legendLabels?.getOrNull(vIdx) ?: "Value",
                                            value = config.valueFormatter?.invoke(v) ?: v.toInt().toString()
                                        )
                                    }

                                    val isFirstItem = idx == 0
                                    // True when the anchor lies past half the graph width; e.g.
                                    // 320px on a 600px graph gives true, which is passed as
                                    // isLast.
                                    val isWideBar = anchorWidthPx > (graphWidthPx * 0.5f)

                                    // The bubble takes a general chart config, so one is built
                                    // with an empty first argument and the bar config's tooltip
                                    // settings copied in; closing it clears the selection.
                                    TooltipBubble(
                                        xPosition = anchorWidthPx,
                                        labels = tooltip,
                                        isFirst = isFirstItem,
                                        isLast = isWideBar,
                                        config = ChartStyleConfig(
                                            emptyList(),
                                            tooltipLabelTextStyle = config.tooltipLabelTextStyle,
                                            tooltipValueTextStyle = config.tooltipValueTextStyle,
                                            tooltipBackgroundColor = config.tooltipBackgroundColor,
                                            tooltipBorderColor = config.tooltipBorderColor,
                                            tooltipElevation = config.tooltipElevation,
                                            tooltipAutoDismissMs = config.tooltipAutoDismissMs,
                                            showTooltipCloseButton = config.showTooltipCloseButton,
                                            tooltipAnchor = config.tooltipAnchor,
                                            tooltipOverflowStrategy = config.tooltipOverflowStrategy
                                        ),
                                        onClose = { selectedIndex = null }
                                    )
                                }
                            }
                        }
                    }

                    // --- 3. X-AXIS DIVIDER AND LABELS ---
                    ChartDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = config.xAxisDividerColor,
                        thickness = 1.dp
                    )

                    // SpaceBetween puts the first tick at the left edge and the last at the right,
                    // matching 0 and actualMax on the bar scale when the default ticks are used.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The default ticks run from 0 to maxX inclusive, giving maxX + 1
                        // labels. For example, actualMax 60 and maxX 5 give 0, 12, 24, 36, 48, 60.
                        // Steps are even because actualMax is a multiple of maxX.
                        val ticks = config.xAxisTickProvider?.invoke(actualMax, maxX)
                            ?: (0..maxX).map { i -> i * (actualMax / maxX) }

                        // Tick text uses the tick formatter first, then the value formatter, then
                        // the value truncated to an integer.
                        ticks.forEach { value ->
                            ChartText(
                                text = config.xAxisTickFormatter?.invoke(value) ?: config.valueFormatter?.invoke(value) ?: value.toInt().toString(),
                                style = config.xAxisLabelTextStyle,
                                modifier = Modifier.padding(top = 8.dp)
                            )
                        }
                    }
                }
            }

            // --- 4. RIGHT Y-AXIS LABELS ---
            if (config.yAxisPosition == YAxisPosition.RIGHT) {
                // On the right side the divider comes first, so it sits between the bars and the
                // labels.
                ChartDivider(
                    modifier = Modifier.height(chartContentHeight).width(1.dp),
                    color = config.yAxisDividerColor,
                    thickness = 1.dp
                )
                YAxisLabels(data, config, chartContentHeight)
            }
        }

        // --- BOTTOM LEGEND ---
        if (config.legendPosition == LegendPosition.BOTTOM && legendLabels != null) {
            // The bottom legend uses the same colours, set and toggle handling as the top one,
            // with the spacer placed above it.
            Spacer(modifier = Modifier.height(16.dp))
            val legendData = legendLabels.mapIndexed { idx, label ->
                LegendItemData(label, data.points.firstOrNull { it.colors.size > idx }?.colors?.get(idx) ?: Color.Gray)
            }
            UniversalLegend(
                items = legendData,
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
                onToggle = if (resolvedLegendToggleMode != LegendToggleMode.NONE) {
                    { index ->
                        hiddenSeriesIndexes = if (hiddenSeriesIndexes.contains(index)) {
                            hiddenSeriesIndexes - index
                        } else {
                            hiddenSeriesIndexes + index
                        }
                    }
                } else null
            )
        }
    }
}

/**
 * Draws one label per point in row order within the full content height. With SpaceAround and
 * single-line labels of one style, each label centre falls at the centre of its row. The text is
 * aligned toward the divider: to the end when the column is on the left and to the start when it
 * is on the right.
 */
@Composable
private fun YAxisLabels(
    data: BarChartData,
    config: BarChartStyleConfig,
    chartHeight: Dp
) {
    Column(
        modifier = Modifier
            .width(config.yAxisWidth)
            .height(chartHeight),
        verticalArrangement = Arrangement.SpaceAround
    ) {
        data.points.forEach { point ->
            ChartText(
                text = point.label,
                style = config.yAxisLabelTextStyle,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                textAlign = if (config.yAxisPosition == YAxisPosition.LEFT) TextAlign.End else TextAlign.Start,
                maxLines = 1
            )
        }
    }
}
