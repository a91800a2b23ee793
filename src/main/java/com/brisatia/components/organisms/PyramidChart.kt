/*
 * Draws a pyramid or inverted funnel chart on a Canvas and puts a tooltip over the tapped segment.
 * The work is shared among helper objects built here: PyramidChartSegmentsDrawer,
 * PyramidTapPointerInput, PyramidZoomPointerInput and PyramidGraphicsLayer. They are all handed
 * the same state holders. The scale and offset holders go to both the zoom input and the graphics
 * layer, and are read again to place the tooltip. The tapOffset and selectedIndex holders go to
 * the tap input. A data change restarts the grow-in animation, whose current progress is passed to
 * the drawer on each draw.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import com.brisatia.components.molecules.TooltipBubble
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.PyramidChartData
import com.brisatia.models.PyramidChartStyleConfig
import com.brisatia.models.TooltipBubbleData
import com.brisatia.utils.ChartAccessibility

/**
 * A pyramid, or with [PyramidChartStyleConfig.type] the inverted funnel: a band per segment, as
 * high as its share of the total. A tap selects the segment under it and shows its label and
 * value; a pinch zooms and pans the chart.
 */
@Composable
fun PyramidChart(
    modifier: Modifier = Modifier,
    data: PyramidChartData,
    config: PyramidChartStyleConfig = PyramidChartStyleConfig(),
) {
    // With no segments nothing at all is composed, not even an empty box, so later code never
    // indexes an empty list.
    if (data.segments.isEmpty()) return

    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    // The progress runs from 0 to 1 and is handed to the drawer. It is remembered without a key,
    // so the LaunchedEffect below must reset it.
    val animationProgress = remember { Animatable(0f) }
    // Keyed on data, so a selection past the end of new, shorter data is dropped.
    val selectedIndex = remember(data) { mutableStateOf<Int?>(null) }
    // This is where the last tap landed, in the layer's untransformed space. The tooltip line
    // below maps it to screen space.
    val tapOffset = remember { mutableStateOf(Offset.Zero) }
    // Scale and offset are not keyed on data, so the zoom and pan survive a data change even
    // though the zoom input restarts.
    val scale = remember { mutableStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    // Keyed on data, so new data cancels a running animation and starts a fresh one.
    LaunchedEffect(data) {
        // Snapping to 0 first makes the segments grow from nothing again, even when the previous
        // run had already reached 1.
        animationProgress.snapTo(0f)
        animationProgress.animateTo(1f, tween(config.animationDuration, easing = FastOutSlowInEasing))
    }
    // The values are summed as Double and then narrowed, so segments 1, 2 and 3 give 6f. The
    // drawer and the tap input both get this same total, so drawn heights and hit-testing agree.
    val totalValue = data.segments.sumOf { it.value.toDouble() }.toFloat()

    BoxWithConstraints(modifier.semantics { ChartAccessibility.pyramidChartDescription(this, data) }) {
        // These are the pixel bounds of the box. They are used as the chart size for hit-testing
        // and for mapping the tap to screen space.
        val width = constraints.maxWidth.toFloat()
        val height = constraints.maxHeight.toFloat()
        // The tap input is keyed on data, width and height, so it restarts with fresh captured
        // values after a resize. The zoom input restarts only on new data.
        Canvas(
            Modifier
                .fillMaxSize()
                .graphicsLayer(PyramidGraphicsLayer(scale, offset))
                .pointerInput(data, PyramidZoomPointerInput(scale, offset))
                .pointerInput(
                    data, width, height,
                    block = PyramidTapPointerInput(density, data, height, config, width, tapOffset, totalValue, selectedIndex),
                )
        ) {
            // The drawer is rebuilt on each draw, so it receives the current animation progress.
            PyramidChartSegmentsDrawer(config, data, totalValue, animationProgress.value, textMeasurer)(this)
        }

        // The selection is non-null only after a tap has chosen a segment, and it is reset
        // whenever data changes.
        selectedIndex.value?.let { index ->
            val segment = data.segments[index]
            // The tap is in the layer's own space: scaled about the middle and panned, as it is drawn.
            val at = (tapOffset.value - Offset(width / 2, height / 2)) * scale.value + Offset(width / 2, height / 2) + offset.value
            // Here is a worked case for the mapping above. Take width 400, height 600, a tap at
            // (100, 200), scale 2 and no pan. Subtracting the middle gives (-100, -100), doubling
            // gives (-200, -200), and adding the middle back gives (0, 100). The box is then
            // dropped 8dp below that y.
            Box(Modifier.fillMaxWidth().offset(y = with(density) { at.y.toDp() } + 8.dp)) {
                // Only the tooltip fields are copied into a ChartStyleConfig; every other field
                // keeps its default.
                TooltipBubble(
                    xPosition = at.x,
                    labels = listOf(TooltipBubbleData(segment.label, segment.value.toString())),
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
                    onClose = PyramidChartClearSelection(selectedIndex),
                )
            }
        }
    }
}
