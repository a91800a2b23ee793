/*
 * Draws an animated pie or donut chart from a list of slices, with an optional legend above or
 * below it, a text stack in the centre and a tooltip for the selected slice. One gesture handler
 * on the chart box collects pinch zoom, pan and two-finger rotation into shared state. Zoom and
 * pan are applied as a layer transform, while rotation is added to the start angle used by the
 * drawing code, the tap test and the tooltip. A tap on the ring sets the selected index, which
 * pushes that slice outward and shows a tooltip whose close action clears the selection. Each new
 * data instance restarts the sweep animation and resets the selection.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.brisatia.components.atoms.ChartText
import com.brisatia.components.molecules.LegendItemData
import com.brisatia.components.molecules.LegendShape
import com.brisatia.components.molecules.TooltipBubble
import com.brisatia.components.molecules.UniversalLegend
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.LegendPosition
import com.brisatia.models.PieChartData
import com.brisatia.models.PieChartStyleConfig
import com.brisatia.models.TooltipBubbleData
import com.brisatia.utils.ChartAccessibility

import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

@Composable
fun PieChart(
    modifier: Modifier = Modifier,
    data: PieChartData,
    config: PieChartStyleConfig = PieChartStyleConfig()
) {
    // With no slices the function returns before laying anything out, so no legend, semantics or
    // chart box appears.
    if (data.slices.isEmpty()) return

    val density = LocalDensity.current
    // Sums the values as Double and then narrows to Float; each slice's share of the circle is its
    // value divided by this total.
    val total = data.slices.sumOf { it.value.toDouble() }.toFloat()
    val animationProgress = remember { Animatable(0f) }
    val haptics = LocalHapticFeedback.current

    // Runs again for every new data instance: the animation snaps back to 0 and then grows to 1,
    // and the drawing code multiplies each slice's sweep by this progress.
    LaunchedEffect(data) {
        animationProgress.snapTo(0f)
        animationProgress.animateTo(
            targetValue = 1f,
            animationSpec = tween(config.animationDuration, easing = FastOutSlowInEasing)
        )
    }

    // Keyed on data, so a selection past the end of new, shorter data is dropped.
    var selectedIndex by remember(data) { mutableStateOf<Int?>(null) }

    // Zoom & Rotate & Pan State
    var rotation by remember { mutableStateOf(0f) }
    // Zoom, pan and rotation are remembered without a key, so they survive changes to data.
    var zoom by remember { mutableStateOf(1f) }
    var pan by remember { mutableStateOf(Offset.Zero) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .semantics {
                // The chart's accessibility description comes entirely from this helper, which
                // receives the semantics receiver and the data.
                ChartAccessibility.pieChartDescription(this, data)
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // --- TOP LEGEND ---
        if (config.legendPosition == LegendPosition.TOP) {
            UniversalLegend(
                items = data.slices.map { LegendItemData(it.label, it.color) },
                textStyle = config.legendTextStyle,
                shape = LegendShape.CIRCLE,
                shapeSize = config.legendShapeSize,
                itemSpacing = config.legendItemSpacing,
                rowSpacing = config.legendRowSpacing,
                contentAlignment = config.legendContentAlignment,
                contentPadding = config.legendContentPadding,
                layoutMode = config.legendLayoutMode,
                showLegendWhenSingleSeries = config.showLegendWhenSingleSeries
            )
            // Fixed 16.dp gap between the top legend and the chart box.
            Spacer(modifier = Modifier.height(16.dp))
        }

        // The chart box has the fixed chart size and 16.dp padding, and holds the canvas, the
        // centre text and the tooltip overlay, all scaled and moved together by the layer below.
        Box(
            modifier = Modifier
                .size(config.chartSize)
                .padding(16.dp)
                .graphicsLayer {
                    // Scaling uses the layer's default transform origin, its centre, so zooming
                    // grows the chart in place while pan moves it.
                    scaleX = zoom
                    scaleY = zoom
                    translationX = pan.x
                    translationY = pan.y
                }
                .pointerInput(data) {
                    // Each gesture starts at the first down and loops until no pointer is pressed.
                    // Zoom changes multiply, while rotation and pan changes add, so several
                    // gestures build on each other. Changes are not consumed here.
                    awaitEachGesture {
                        do {
                            val event = awaitPointerEvent()
                            val zoomChange = event.calculateZoom()
                            val rotateChange = event.calculateRotation()
                            val panChange = event.calculatePan()

                            // State is written only when something moved, so events with no motion
                            // trigger no redraw.
                            if (zoomChange != 1f || rotateChange != 0f || panChange != Offset.Zero) {
                                zoom *= zoomChange
                                rotation += rotateChange
                                pan += panChange
                            }
                        } while (event.changes.any { it.pressed })
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // Taps on the canvas select a slice; the outer box handles zoom, rotation and pan.
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .size(config.chartSize)
                    .pointerInput(data) {
                       // The tap test works in the canvas's own pixels. A tap counts only in the
                       // ring between the inner radius and half the width; taps in the hole or
                       // outside leave the selection unchanged. The ring uses the full outer
                       // radius whatever each slice's radiusRatio or offset.
                       detectTapGestures(
                            onTap = { offset ->
                                val cx = size.width / 2f
                                val cy = size.height / 2f
                                val dx = offset.x - cx
                                val dy = offset.y - cy
                                val distance = sqrt(dx * dx + dy * dy)

                                val r = size.width / 2f
                                val innerR = r * config.innerRadiusRatio

                                if (distance in innerR..r) {
                                    // With y pointing down, atan2 gives angles that grow
                                    // clockwise, matching the clockwise degrees used by the arc
                                    // drawing.
                                    val rawAngle = atan2(dy, dx).toDegrees()
                                    // mod lands the result in 0 until 360 however far the chart
                                    // has turned. For example, a tap straight above centre gives
                                    // rawAngle -90; with startAngle -90 and rotation 0 that is
                                    // (−90 + 90) mod 360 = 0, the start of the first slice.
                                    val rotatedAngle = (rawAngle - config.startAngle - rotation).mod(360f)

                                    // Walks the slices' full, unanimated sweeps from 0. The first
                                    // slice whose range holds the angle wins, so a tap exactly on
                                    // a boundary selects the earlier slice. With values 30 and 70,
                                    // the ranges are 0..108 and 108..360.
                                    var currentAngle = 0f
                                    for ((index, slice) in data.slices.withIndex()) {
                                        val sweep = (slice.value / total) * 360f
                                        if (rotatedAngle in currentAngle..(currentAngle + sweep)) {
                                            selectedIndex = index
                                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                                            break
                                        }
                                        currentAngle += sweep
                                    }
                                }
                            }
                        )
                    }
            ) {

                // Drawing uses half the canvas width as the outer radius, the same radius the tap
                // test uses.
                val w = size.width
                val h = size.height
                val center = Offset(w / 2f, h / 2f)
                val outerRadius = w / 2f

                // Adding rotation here is what turns the slices during a two-finger rotate.
                var startAngle = config.startAngle + rotation

                data.slices.forEachIndexed { index, slice ->
                    val sweep = (slice.value / total) * 360f * animationProgress.value
                    val currentRadius = outerRadius * slice.radiusRatio

                    // The selected slice is pushed out by activeSliceOffsetRatio instead of its
                    // own offsetRatio, and any other slice with a positive offsetRatio is pushed
                    // by that ratio. With an outer radius of 150 px and a ratio of 0.1, the slice
                    // moves 15 px.
                    val isActive = selectedIndex == index || slice.offsetRatio > 0f
                    val separationDist = if (isActive) {
                        val ratio = if (selectedIndex == index) config.activeSliceOffsetRatio else slice.offsetRatio
                        outerRadius * ratio
                    } else 0f

                    // The push follows the slice's mid angle, computed from the animated sweep, so
                    // during the intro animation the direction swings as the slice grows.
                    val midAngle = startAngle + sweep / 2
                    val offsetX = separationDist * cos(midAngle * PI / 180).toFloat()
                    val offsetY = separationDist * sin(midAngle * PI / 180).toFloat()

                    // The bounding square is centred on the shifted centre, and its radius is
                    // scaled by the slice's radiusRatio, so slices can stick out by different
                    // amounts.
                    val arcRect = Rect(
                        Offset(
                            center.x - currentRadius + offsetX,
                            center.y - currentRadius + offsetY
                        ),
                        Size(currentRadius * 2, currentRadius * 2)
                    )

                    // Draw Slice
                    if (config.innerRadiusRatio > 0f) {
                        // The hole radius is relative to this slice's own radius, so slices with a
                        // larger radiusRatio also have larger holes.
                        val innerRadius = currentRadius * config.innerRadiusRatio

                        val path = Path().apply {
                            // The outer arc starts a new subpath and runs clockwise for the sweep
                            // minus sliceSpacing, so in the donut the whole gap sits at the
                            // slice's end.
                            arcTo(arcRect, startAngle, sweep - config.sliceSpacing, true)

                             val innerRect = Rect(
                                Offset(
                                    center.x - innerRadius + offsetX,
                                    center.y - innerRadius + offsetY
                                ),
                                Size(innerRadius * 2, innerRadius * 2)
                            )
                            // The inner arc runs back counter-clockwise from the same end angle.
                            // Because forceMoveTo is false, a radial line joins the outer end to
                            // the inner end first.
                            arcTo(
                                rect = innerRect,
                                startAngleDegrees = startAngle + sweep - config.sliceSpacing,
                                sweepAngleDegrees = -(sweep - config.sliceSpacing),
                                forceMoveTo = false
                            )
                            // Closing adds the second radial edge, from the inner start back to
                            // the outer start, which completes the ring sector.
                            close()
                        }
                        drawPath(path, slice.color, style = Fill)

                    } else {
                        // The solid pie wedge splits the spacing evenly. For a 108° sweep and 2°
                        // spacing, it starts 1° late and sweeps 106°, leaving 1° at each end.
                        drawArc(
                            color = slice.color,
                            startAngle = startAngle + (config.sliceSpacing / 2),
                            sweepAngle = sweep - config.sliceSpacing,
                            useCenter = true,
                            topLeft = arcRect.topLeft,
                            size = arcRect.size,
                            style = Fill
                        )
                    }

                    // Advances by the full, unanimated sweep, so during the intro each slice keeps
                    // its final start angle and grows inside its own span.
                    startAngle += (slice.value / total) * 360f
                }
            }

            // Center Content
            if (config.centerLabel != null || config.centerValue != null) {
                // Value above label, centred over the chart by the box's centre alignment.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    config.centerValue?.let {
                        ChartText(it, config.centerValueTextStyle)
                    }
                    config.centerLabel?.let {
                        ChartText(it, config.centerLabelTextStyle)
                    }
                }
            }

            // Tooltip for the selected slice, placed at its rotated mid angle
            selectedIndex?.let { index ->
                val slice = data.slices[index]
                // Rebuilds the selected slice's start angle from the full sweeps before it, as the
                // draw loop reaches it once the animation finishes. With values 30 and 70, a start
                // angle of -90 and no rotation, slice 1 starts at 18°, and its mid angle is 18 +
                // 252/2 = 144.
                val sweep = (slice.value / total) * 360f
                var startAngle = config.startAngle + rotation
                for(i in 0 until index) startAngle += (data.slices[i].value / total) * 360f
                val midAngle = (startAngle + sweep / 2).mod(360f)
                val midAngleRad = midAngle * PI / 180.0
                // This is half of chartSize in pixels, measured before the 16.dp padding. The
                // tooltip box lies inside that padding, so the centre is 16.dp less on both axes.
                val chartRadius = with(density) { config.chartSize.toPx() } / 2
                // The tooltip anchor sits on the mid-angle ray, at tooltipOffsetRatio times the
                // chart radius from the centre.
                val offsetX = chartRadius * config.tooltipOffsetRatio * cos(midAngleRad).toFloat()
                val offsetY = chartRadius * config.tooltipOffsetRatio * sin(midAngleRad).toFloat()
                val centerX = with(density) { chartRadius - 16.dp.toPx() } + offsetX
                val centerY = with(density) { chartRadius - 16.dp.toPx() } + offsetY

                // midAngle is wrapped into 0..360. The bands between 80–100 and 260–280 set
                // neither side.
                val isLeft = midAngle > 100 && midAngle < 260
                val isRight = midAngle < 80 || midAngle > 280

                // The overlay fills the chart box and is shifted down to the anchor's y minus
                // 8.dp. The anchor's x goes to the bubble as xPosition. A z-index of 15 draws it
                // above the canvas and the centre text.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .offset(y = with(density) { centerY.toDp() } - 8.dp)
                        .zIndex(15f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The slice's own tooltip rows are used when present. Otherwise one row shows
                    // the label and the formatted value; without a formatter the value is
                    // truncated, so 42.7 shows as "42".
                    val tooltipData = slice.tooltipData ?: listOf(
                        TooltipBubbleData(slice.label, config.valueFormatter?.invoke(slice.value) ?: slice.value.toInt().toString())
                    )

                    // Copies the pie's tooltip settings into a ChartStyleConfig, with an empty
                    // first argument, so that the shared bubble can read them.
                    val tooltipStyleConfig = ChartStyleConfig(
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
                    )

                    // The side flags are passed as isFirst and isLast. Closing the bubble clears
                    // the selection, which removes this overlay and the slice's push.
                    TooltipBubble(
                        xPosition = centerX,
                        labels = tooltipData,
                        isFirst = isLeft,
                        isLast = isRight,
                        config = tooltipStyleConfig,
                        onClose = { selectedIndex = null }
                    )
                }
            }
        }

        // --- BOTTOM LEGEND ---
        if (config.legendPosition == LegendPosition.BOTTOM) {
            // Fixed 16.dp gap between the chart box and the bottom legend.
            Spacer(modifier = Modifier.height(16.dp))
            UniversalLegend(
                items = data.slices.map { LegendItemData(it.label, it.color) },
                textStyle = config.legendTextStyle,
                shape = LegendShape.CIRCLE,
                shapeSize = config.legendShapeSize,
                itemSpacing = config.legendItemSpacing,
                rowSpacing = config.legendRowSpacing,
                contentAlignment = config.legendContentAlignment,
                contentPadding = config.legendContentPadding,
                layoutMode = config.legendLayoutMode,
                showLegendWhenSingleSeries = config.showLegendWhenSingleSeries
            )
        }
    }
}

/**
 * Converts radians to degrees; for example, -PI/2 becomes -90.
 */
internal fun Float.toDegrees(): Float = this * 180f / PI.toFloat()
