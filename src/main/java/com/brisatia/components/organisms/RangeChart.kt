/*
 * Draws a horizontal range chart with a label column on the left and a Canvas that paints one
 * rounded bar per entry, each spanning its start to its end on one scale. Optional tick labels sit
 * underneath. The smallest and largest value across all starts and ends set that scale, which the
 * bars, the tooltip's x position and the default ticks all share. One Animatable is reset and run
 * whenever data changes, and it widens every bar from zero to full. A tap stores a row index in
 * state keyed on data, that index shows a TooltipBubble, and the bubble's close callback clears
 * it.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.brisatia.components.atoms.ChartText
import com.brisatia.components.molecules.TooltipBubble
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.RangeChartData
import com.brisatia.models.RangeChartStyleConfig
import com.brisatia.models.TooltipBubbleData
import com.brisatia.utils.ChartAccessibility

/**
 *  Range Chart Component
 * 
 * A Gantt-style horizontal range chart showing start and end points.
 * 
 * Design: rounded bars, clear separation
 */
@Composable
fun RangeChart(
    modifier: Modifier = Modifier,
    data: RangeChartData,
    config: RangeChartStyleConfig = RangeChartStyleConfig()
) {
    // With no entries nothing is drawn, and this early return also keeps the minOf and maxOf calls
    // below from throwing on an empty collection.
    if (data.entries.isEmpty()) return
    
    val density = LocalDensity.current
    val animationProgress = remember { Animatable(0f) }
    // Keyed on data, so a selection past the end of new, shorter data is dropped.
    var selectedIndex by remember(data) { mutableStateOf<Int?>(null) }
    
    // Animate on data change
    LaunchedEffect(data) {
        // Snapping to 0 first makes each new data set grow its bars from nothing instead of
        // starting at the previous end value of 1.
        animationProgress.snapTo(0f)
        animationProgress.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = config.animationDuration)
        )
    }
    
    // Calculate value range
    val minValue = data.entries.minOf { minOf(it.start, it.end) }
    // The min and max cover start and end together, so an entry whose end is below its start still
    // falls inside the scale.
    val maxValue = data.entries.maxOf { maxOf(it.start, it.end) }
    // The 0.01 floor prevents division by zero when every value is equal: with all entries at 5..5
    // both percents become 0, so the bars get zero width.
    val valueRange = (maxValue - minValue).coerceAtLeast(0.01f)
    
    // Each entry owns a slot of this height, and the labels, canvas height, tap mapping and
    // tooltip offset all use it so that rows line up.
    val rowHeight = config.barHeight + config.rowSpacing
    
    Column(
        modifier = modifier
            .fillMaxWidth()
            .semantics { 
                // The chart's accessibility description comes from ChartAccessibility using the
                // full data.
                ChartAccessibility.rangeChartDescription(this, data)
            }
    ) {
        // Chart area
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(config.chartHeight),
            verticalAlignment = Alignment.Top
        ) {
            // Y-axis labels
            Column(
                modifier = Modifier.width(config.yAxisWidth)
            ) {
                // Each label takes exactly one rowHeight, so label i stays level with bar i.
                data.entries.forEach { entry ->
                    ChartText(
                        text = entry.label,
                        style = config.labelTextStyle,
                        modifier = Modifier
                            .height(rowHeight)
                            .fillMaxWidth()
                            .padding(end = 8.dp),
                        textAlign = TextAlign.End,
                        maxLines = 1
                    )
                }
            }
            
            // Chart canvas
            BoxWithConstraints(modifier = Modifier.weight(1f)) {
                // This pixel width positions the tooltip outside the Canvas, and it matches the
                // Canvas's size.width because the Canvas fills the box's width.
                val canvasWidth = constraints.maxWidth.toFloat()
                
                Canvas(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(rowHeight * data.entries.size)
                        .pointerInput(data) {
                            // Tap y divided by the row height in pixels gives the row: with 80px
                            // rows, a tap at y 170 selects index 2. Keying pointerInput on data
                            // restarts the detector, so the lastIndex clamp always reflects the
                            // current entries.
                            detectTapGestures { tapOffset ->
                                val index = (tapOffset.y / with(density) { rowHeight.toPx() }).toInt()
                                selectedIndex = index.coerceIn(0, data.entries.lastIndex)
                            }
                        }
                ) {
                    data.entries.forEachIndexed { index, entry ->
                        val startPercent = ((entry.start - minValue) / valueRange)
                        val endPercent = ((entry.end - minValue) / valueRange)
                        
                        // With a 300px canvas, those fractions give x positions 60 and 180.
                        val startX = startPercent * size.width
                        val endX = endPercent * size.width
                        // Ordering the two ends keeps the width positive when end is less than
                        // start.
                        val left = minOf(startX, endX)
                        val right = maxOf(startX, endX)
                        
                        // Adding half the spacing centres the bar vertically within its row slot.
                        val y = index * rowHeight.toPx() + config.rowSpacing.toPx() / 2
                        
                        // Draw range bar, growing with the animation progress
                        val barWidth = (right - left) * animationProgress.value
                        // Bars grow rightward from left, and their corner radius is fixed at 8dp
                        // whatever the bar height.
                        drawRoundRect(
                            color = entry.color,
                            topLeft = Offset(left, y),
                            size = Size(barWidth, config.barHeight.toPx()),
                            cornerRadius = CornerRadius(8.dp.toPx())
                        )
                    }
                    
                    // Tooltip dihandle dengan TooltipBubble component di luar Canvas
                }
                
                // Tooltip for the selected row
                selectedIndex?.let { index ->
                    val entry = data.entries[index]
                    // The entry's own right end, so the tooltip points at where the bar ends.
                    val barEnd = maxOf(entry.start, entry.end)
                    // The x position is the pixel of the entry's larger value on the same scale
                    // the bars use.
                    val xPixel = ((barEnd - minValue) / valueRange) * canvasWidth
                    val yOffsetRaw = with(density) { (rowHeight.toPx() * index) }
                    // Rows in the lower half (index at least size/2, so indices 2 and 3 of 4) put
                    // the tooltip 88dp above the row top, clamped at 0. Other rows put it under
                    // the bar's height plus 4dp.
                    val isLowerHalf = index >= (data.entries.size / 2)
                    val yOffset = with(density) {
                        val raw = if (isLowerHalf) {
                            (yOffsetRaw - 88.dp.toPx()).coerceAtLeast(0f)
                        } else {
                            yOffsetRaw + config.barHeight.toPx() + 4.dp.toPx()
                        }
                        // The offset is converted back to dp because Modifier.offset takes Dp.
                        raw.toDp()
                    }
                    
                    // zIndex 10 draws the tooltip box above the Canvas, which is its sibling.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .offset(y = yOffset)
                            .zIndex(10f)
                    ) {
                        // An entry's own tooltipData wins. Otherwise Start and End rows are built,
                        // each using valueFormatter or falling back to toString.
                        val tooltipData = entry.tooltipData ?: listOf(
                            TooltipBubbleData("Start", config.valueFormatter?.invoke(entry.start) ?: entry.start.toString()),
                            TooltipBubbleData("End", config.valueFormatter?.invoke(entry.end) ?: entry.end.toString())
                        )
                        
                        // Only the tooltip settings are copied into a ChartStyleConfig, with an
                        // empty list as its first argument. isFirst and isLast tell the bubble
                        // which row is selected.
                        TooltipBubble(
                            xPosition = xPixel,
                            labels = tooltipData,
                            isFirst = index == 0,
                            isLast = index == data.entries.lastIndex,
                            config = ChartStyleConfig(
                                emptyList(),
                                tooltipLabelTextStyle = config.tooltipLabelTextStyle,
                                tooltipValueTextStyle = config.tooltipValueTextStyle,
                                tooltipBackgroundColor = config.tooltipBackgroundColor,
                                tooltipBorderColor = config.tooltipBorderColor,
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
        
        // X-axis labels
        if (config.showAxisLabels) {
            // The tick row appears only when showAxisLabels is set.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                // This spacer matches the label column's width, so ticks span the same width as
                // the canvas.
                Spacer(modifier = Modifier.width(config.yAxisWidth))
                
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // A step count of at least 1 prevents division by zero in the default ticks.
                    // With min 0, range 100 and 4 steps they come out as 0, 25, 50, 75 and 100.
                    // The custom provider receives maxValue and steps.
                    val steps = config.axisStepCount.coerceAtLeast(1)
                    val axisValues = config.axisTickProvider?.invoke(maxValue, steps)
                        ?: (0..steps).map { i -> minValue + (valueRange * i / steps) }
                    
                    // A label uses axisTickFormatter first, then valueFormatter, then the
                    // truncated integer, so 12.7 shows as "12". SpaceBetween puts the first tick
                    // at the left edge and the last at the right.
                    axisValues.forEach { value ->
                            val label = config.axisTickFormatter?.invoke(value)
                                ?: config.valueFormatter?.invoke(value)
                                ?: value.toInt().toString()
                        ChartText(
                            text = label,
                            style = config.valueTextStyle,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}
