/*
 * Places bubbles by min–max normalising x, y and size, using one local function for both the tap
 * hit test and the tooltip position. BubbleChartDrawer paints from the same ranges and inset. An
 * Animatable replayed from 0 on every new data drives the drawing. A selected index kept per data
 * ties together the tap handler, the tooltip and its close action.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.brisatia.components.molecules.TooltipBubble
import com.brisatia.models.BubbleChartData
import com.brisatia.models.BubbleChartStyleConfig
import com.brisatia.models.BubblePoint
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.TooltipBubbleData
import com.brisatia.utils.ChartAccessibility

/**
 * A bubble chart: a circle per point at its x and y, its radius from 20% to 100% of
 * [BubbleChartStyleConfig.maxBubbleRadius] by its size. A tap selects the bubble under it, the
 * one drawn on top winning, and shows its label, x, y and size; a tap on it again hides them.
 */
@Composable
fun BubbleChart(
    modifier: Modifier = Modifier,
    data: BubbleChartData,
    config: BubbleChartStyleConfig = BubbleChartStyleConfig(),
) {
    // Returns early on empty data, because minOf and maxOf below throw on an empty list.
    if (data.points.isEmpty()) return

    val density = LocalDensity.current
    // Kept across data changes; the effect below resets it instead of creating a new one.
    val animationProgress = remember { Animatable(0f) }
    // Keyed on data, so a selection past the end of new, shorter data is dropped.
    val selectedIndex = remember(data) { mutableStateOf<Int?>(null) }
    LaunchedEffect(data) {
        // Snapping to 0 first makes new data replay the grow-in even after an earlier run has
        // finished.
        animationProgress.snapTo(0f)
        animationProgress.animateTo(1f, tween(config.animationDuration, easing = FastOutSlowInEasing))
    }

    // A range of zero, such as every point sharing one x, is handled in bubble() rather than here.
    val minX = data.points.minOf { it.x }
    val minY = data.points.minOf { it.y }
    val minSize = data.points.minOf { it.size }
    val xRange = data.points.maxOf { it.x } - minX
    val yRange = data.points.maxOf { it.y } - minY
    val sizeRange = data.points.maxOf { it.size } - minSize

    BoxWithConstraints(modifier.semantics { ChartAccessibility.bubbleChartDescription(this, data) }) {
        // The drawer insets the plot by the largest radius on every side.
        val maxRadiusPx = with(density) { config.maxBubbleRadius.toPx() }
        // For example, a 300 px wide box with a 20 px maximum radius leaves a 260 px plot. A box
        // narrower than two radii is floored to 1 px, so the plot never has zero or negative size.
        val chartWidth = (constraints.maxWidth - 2 * maxRadiusPx).coerceAtLeast(1f)
        val chartHeight = (constraints.maxHeight - 2 * maxRadiusPx).coerceAtLeast(1f)

        // Centre and full radius of a bubble, placed as BubbleChartDrawer places it.
        fun bubble(point: BubblePoint): Pair<Offset, Float> {
            // A single distinct x centres every bubble horizontally and avoids dividing by zero.
            val nx = if (xRange == 0f) 0.5f else (point.x - minX) / xRange
            val ny = if (yRange == 0f) 0.5f else (point.y - minY) / yRange
            // Sizes map to between 0.2 and 1 of the full radius. For example, sizes 10, 25 and 40
            // give 0.2, 0.6 and 1.0, and equal sizes all get the full radius.
            val ns = if (sizeRange == 0f) 1f else 0.2f + 0.8f * ((point.size - minSize) / sizeRange)
            // The y axis is flipped: the largest y sits at the top inset, and minY lands at
            // maxRadiusPx + chartHeight.
            return Offset(maxRadiusPx + nx * chartWidth, maxRadiusPx + chartHeight - ny * chartHeight) to maxRadiusPx * ns
        }

        // The pointerInput keys include the plot size, so the detector restarts with the current
        // geometry that bubble() captures.
        Canvas(
            Modifier.fillMaxSize().pointerInput(data, chartWidth, chartHeight) {
                // indexOfLast follows the draw order, so the bubble painted on top wins. The hit
                // test uses the full radius whatever the animation progress is, and −1 becomes
                // null.
                detectTapGestures { tap ->
                    val hit = data.points.indexOfLast { point ->
                        bubble(point).let { (centre, radius) -> (centre - tap).getDistance() <= radius }
                    }.takeIf { it >= 0 }
                    // Because a miss gives a null hit, any tap on empty space also clears the
                    // selection.
                    selectedIndex.value = if (selectedIndex.value == hit) null else hit
                }
            },
            onDraw = BubbleChartDrawer(
                config, chartHeight, maxRadiusPx, chartWidth, data, xRange, minX, yRange, minY, sizeRange, minSize,
                animationProgress,
            ),
        )

        selectedIndex.value?.let { index ->
            val point = data.points[index]
            val (centre, radius) = bubble(point)
            // The tooltip box spans the full width and starts 4 dp below the bubble's bottom edge,
            // so it follows the bubble when the plot resizes.
            Box(Modifier.fillMaxWidth().offset(y = with(density) { (centre.y + radius).toDp() } + 4.dp)) {
                // TooltipBubble takes a ChartStyleConfig, so one is built from the bubble config's
                // tooltip fields, with defaults for everything else.
                TooltipBubble(
                    xPosition = centre.x,
                    labels = listOf(
                        TooltipBubbleData(point.label, null),
                        TooltipBubbleData("x", point.x.toString()),
                        TooltipBubbleData("y", point.y.toString()),
                        TooltipBubbleData("size", point.size.toString()),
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
                    onClose = BubbleChartClearSelection(selectedIndex),
                )
            }
        }
    }
}
