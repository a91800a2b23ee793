/*
 * Draws a radar chart: a web of concentric polygons or circles, one axis line and label per axis
 * label, and one filled, outlined shape per series whose vertices grow outward from the centre
 * each time the data changes. All values share one maximum, so every series uses the same radius
 * scale. Two pointer handlers sit on the canvas: a two-finger gesture updates the scale and offset
 * that a graphics layer applies, and a tap hit-test toggles the selected series and entry index.
 * That selection drives a tooltip placed with the same scale and offset.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import com.brisatia.components.molecules.TooltipBubble
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.RadarChartData
import com.brisatia.models.RadarChartStyleConfig
import com.brisatia.models.RadarSeries
import com.brisatia.models.RadarWebType
import com.brisatia.models.TooltipBubbleData
import com.brisatia.utils.ChartAccessibility
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun RadarChart(
    modifier: Modifier = Modifier,
    data: RadarChartData,
    config: RadarChartStyleConfig = RadarChartStyleConfig()
) {
    // Leaving here keeps angleStep from dividing by zero. Nothing below is composed on this path,
    // so the remembered zoom, pan and selection are dropped and start fresh when data is non-empty
    // again.
    if (data.series.isEmpty() || data.axisLabels.isEmpty()) return

    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // Progress runs from 0 to 1 and scales only the drawn series; hit-testing and the tooltip use
    // the full radius.
    val animationProgress = remember { Animatable(0f) }

    // Keyed on data, so each new data value snaps back to 0 and replays the grow-in; a change to
    // the duration alone does not restart it.
    LaunchedEffect(data) {
        animationProgress.snapTo(0f)
        animationProgress.animateTo(1f, tween(config.animationDuration))
    }

    // The selection stores a series plus an entry index, and the tap handler compares it with Pair
    // equality to toggle it.
    var selectedEntry: Pair<RadarSeries, Int>? by remember { mutableStateOf(null) }
    var scale by remember { mutableStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }

    val axisCount = data.axisLabels.size
    // With 5 axes this is 2π/5 ≈ 1.257 rad, or 72° between neighbouring axes.
    val angleStep = (2f * Math.PI / axisCount).toFloat()
    // An explicit data.maxValue wins; otherwise the largest entry across all series is used. The
    // value is 100 only when no series has any entries.
    val maxValue = data.maxValue ?: data.series.flatMap { it.entries }.maxOfOrNull { it.value } ?: 100f

    BoxWithConstraints(
        modifier = modifier
            .padding(config.padding)
            .semantics {
                ChartAccessibility.radarChartDescription(this, data)
            }
    ) {
        val widthPx = constraints.maxWidth.toFloat()
        val heightPx = constraints.maxHeight.toFloat()
        // The chart fits the smaller side, so a 400×300 px box gives radius 150 centred at (200,
        // 150). Labels sit 20dp beyond this radius.
        val radius = minOf(widthPx, heightPx) / 2f
        val center = Offset(widthPx / 2f, heightPx / 2f)

        val gestureModifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                translationX = offset.x
                translationY = offset.y
            }
            .pointerInput(data) {
                awaitEachGesture {
                    // Zoom accumulates only until the pinch counts as a zoom; after that, each
                    // event's zoom is applied directly.
                    var zoom = 1f
                    val touchSlop = viewConfiguration.touchSlop
                    var isZoom = false

                    do {
                        val event = awaitPointerEvent()
                        // One-finger events are left unconsumed here so the tap detector below
                        // still receives them.
                        if (event.changes.size > 1) {
                            val zoomChange = event.calculateZoom()
                            val panChange = event.calculatePan()

                            if (!isZoom) {
                                zoom *= zoomChange
                                val centroidSize = event.calculateCentroidSize(useCurrent = false)
                                // Example: with a centroid size of 100 px and a cumulative zoom of
                                // 1.1, motion is 0.1 × 100 = 10 px. It must exceed touchSlop
                                // before zooming starts.
                                val zoomMotion = abs(1 - zoom) * centroidSize
                                if (zoomMotion > touchSlop) {
                                    isZoom = true
                                }
                            }

                            if (isZoom) {
                                // The lower bound of 1 stops the chart shrinking below its
                                // laid-out size; the pan offset has no bound.
                                scale = (scale * zoomChange).coerceIn(1f, 10f)
                                offset += panChange
                                // Consuming the changes keeps the tap detector from reading a
                                // pinch as a tap.
                                event.changes.forEach { it.consume() }
                            }
                        }
                    } while (event.changes.any { it.pressed })
                }
            }
            // Keyed on the geometry too, so taps after a resize are tested against the new points.
            .pointerInput(data, radius, center) {
                detectTapGestures { tapOffset ->
                    var foundEntry: Pair<RadarSeries, Int>? = null
                    data.series.forEach { series ->
                        series.entries.forEachIndexed { idx, entry ->
                            val entryRadius = (entry.value / maxValue) * radius
                            // Subtracting π/2 puts index 0 at the top. Screen y grows downward, so
                            // higher indices run clockwise; with 4 axes, index 1 has angle 0 and
                            // points right.
                            val angle = idx * angleStep - (PI / 2f).toFloat()
                            val px = center.x + (cos(angle) * entryRadius)
                            val py = center.y + (sin(angle) * entryRadius)
                            val pPos = Offset(px, py)
                            // Every entry within 20dp matches and the last one checked wins, so a
                            // later series takes priority over an earlier one at overlapping
                            // points.
                            if ((pPos - tapOffset).getDistance() <= 20.dp.toPx()) {
                                foundEntry = series to idx
                            }
                        }
                    }
                    // Tapping the selected point again clears it, and tapping empty space sets
                    // null, which also clears it.
                    selectedEntry = if (selectedEntry == foundEntry) null else foundEntry
                }
            }

        Canvas(modifier = gestureModifier) {
            // Draw web levels
            for (level in 1..config.levels) {
                // Example: with 4 levels and radius 150, the rings sit at 37.5, 75, 112.5 and 150
                // px.
                val currentRadius = (level.toFloat() / config.levels) * radius
                if (config.webType == RadarWebType.POLYGON) {
                    val webPath = Path()
                    for (i in 0 until axisCount) {
                        val angle = i * angleStep - (PI / 2f).toFloat()
                        val x = center.x + (cos(angle) * currentRadius)
                        val y = center.y + (sin(angle) * currentRadius)
                        // The web uses axisCount vertices, while series shapes use their own entry
                        // count with the same angleStep.
                        if (i == 0) webPath.moveTo(x, y) else webPath.lineTo(x, y)
                    }
                    webPath.close()
                    drawPath(webPath, config.webLineColor, style = Stroke(config.webLineWidth.toPx()))
                } else {
                    drawCircle(
                        color = config.webLineColor,
                        radius = currentRadius,
                        center = center,
                        style = Stroke(config.webLineWidth.toPx())
                    )
                }
            }

            // Draw axis lines and labels
            for (i in 0 until axisCount) {
                val angle = i * angleStep - (PI / 2f).toFloat()
                val x = center.x + (cos(angle) * radius)
                val y = center.y + (sin(angle) * radius)

                drawLine(
                    color = config.axisLineColor,
                    start = center,
                    end = Offset(x, y),
                    strokeWidth = config.axisLineWidth.toPx()
                )

                val label = data.axisLabels[i]
                val labelLayout = textMeasurer.measure(label, style = config.labelTextStyle)
                // Subtracting half the measured width and height centres the label on the point
                // 20dp past the axis end.
                val labelX = center.x + (cos(angle) * (radius + 20.dp.toPx())) - (labelLayout.size.width / 2)
                val labelY = center.y + (sin(angle) * (radius + 20.dp.toPx())) - (labelLayout.size.height / 2)
                drawText(labelLayout, topLeft = Offset(labelX, labelY))
            }

            // Draw series
            data.series.forEach { series ->
                val path = Path()
                series.entries.forEachIndexed { idx, entry ->
                    val entryRadius = (entry.value / maxValue) * radius * animationProgress.value
                    val angle = idx * angleStep - (PI / 2f).toFloat()
                    val x = center.x + (cos(angle) * entryRadius)
                    val y = center.y + (sin(angle) * entryRadius)
                    if (idx == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                path.close()
                // The translucent fill is drawn before the outline so the stroke stays on top;
                // later series paint over earlier ones.
                drawPath(path, series.color.copy(alpha = series.fillAlpha))
                drawPath(path, series.color, style = Stroke(2.dp.toPx()))
            }
        }

        // The tooltip uses the full, unanimated radius, so it marks the final vertex position even
        // during the grow-in.
        selectedEntry?.let { (series, idx) ->
            val entry = series.entries[idx]
            val entryRadius = (entry.value / maxValue) * radius
            val angle = idx * angleStep - (PI / 2f).toFloat()
            // The layer scales about the centre and then pans, so the tooltip follows the zoomed point.
            val px = center.x + (cos(angle) * entryRadius) * scale + offset.x
            val py = center.y + (sin(angle) * entryRadius) * scale + offset.y

            // The vertical position goes through an offset in dp, 8dp above the point, while the
            // horizontal position is passed to TooltipBubble in raw pixels.
            Box(modifier = Modifier.fillMaxWidth().offset(y = with(density) { py.toDp() } - 8.dp)) {
                TooltipBubble(
                    xPosition = px,
                    labels = listOf(TooltipBubbleData(labelName = series.label, value = entry.label ?: entry.value.toString())),
                    isFirst = false,
                    isLast = false,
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
                    onClose = { selectedEntry = null }
                )
            }
        }
    }
}
