/*
 * Draws each set as a translucent filled circle with a full-colour outline and an optional centred
 * label, inside a padded box. A radius is derived from the shorter side, the set count, the
 * configured scale and the grow-in progress, and one list of centres built from it drives drawing,
 * tap hit-testing and tooltip placement alike. Pinch gestures write `scale` and `offset`, which
 * the canvas layer applies and the tooltip position reapplies by hand. Taps toggle
 * `selectedSetIndex`, which is cleared again when `data` changes or the tooltip closes.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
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
import com.brisatia.models.TooltipBubbleData
import com.brisatia.models.VennDiagramData
import com.brisatia.models.VennDiagramStyleConfig
import com.brisatia.utils.ChartAccessibility
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * The **Venn Diagram** composable draws one overlapping circle per set on a `Canvas`.
 * One, two and three sets use fixed layouts; more sets are placed on a ring around the center.
 *
 * ### Key Features
 * - **Tap Interaction:** Tapping a circle shows a `TooltipBubble` above it with the set's label and value;
 *   tapping the same circle again hides it.
 * - **Zoom & Pan:** A multi-touch gesture zooms (1x to 10x) and pans the diagram.
 * - **Animation:** The circles grow in whenever [data] changes.
 * - **Dynamic Radius & Placement:** Positions and radius follow the chart's size
 *   and the provided `circleRadiusScale`.
 *
 * @param modifier The standard Compose modifier to be applied to the chart layout element.
 * @param data The **[VennDiagramData]** defining the data sets whose overlaps to visualize.
 * @param config The **[VennDiagramStyleConfig]** controlling sizing, opacities, fonts, colors, and behavior.
 */
@Composable
public fun VennDiagram(
    modifier: Modifier = Modifier,
    data: VennDiagramData,
    config: VennDiagramStyleConfig = VennDiagramStyleConfig(),
) {
    // With no sets nothing is composed at all, not even the padded box.
    if (data.sets.isEmpty()) return

    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    // Progress multiplies the radius, so the circles start at zero size and grow to full size.
    val animationProgress = remember { Animatable(0f) }
    var selectedSetIndex by remember { mutableStateOf<Int?>(null) }
    var tapOffset by remember { mutableStateOf(Offset.Zero) }

    // These are remembered without keys, so zoom and pan survive a change of `data`.
    var scale by remember { mutableStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }

    // A change of `data` cancels this effect and starts it again, and `snapTo(0f)` makes the new
    // sets grow from nothing even if the old animation had finished.
    LaunchedEffect(data) {
        animationProgress.snapTo(0f)
        animationProgress.animateTo(
            targetValue = 1f,
            animationSpec =
                tween(
                    durationMillis = config.animationDuration,
                    easing = FastOutSlowInEasing,
                ),
        )
    }

    // The old index may point at a different set or past the end of the new list, so the selection
    // is dropped.
    LaunchedEffect(data) {
        selectedSetIndex = null
    }

    BoxWithConstraints(
        modifier =
            modifier
                .padding(config.padding)
                .semantics(mergeDescendants = false) {
                    ChartAccessibility.vennDiagramDescription(this, data)
                },
    ) {
        val widthPx = constraints.maxWidth.toFloat()
        val heightPx = constraints.maxHeight.toFloat()

        // How far the circles spread from the center, relative to the radius, per set count
        val displacementFactor =
            when (data.sets.size) {
                1 -> 0f
                2 -> 0.6f
                3 -> 0.55f
                else -> 0.8f
            }
        // Dividing by one plus the spread keeps the outer edge inside half the shorter side. For
        // example, 400×300 px with two sets gives 150 / 1.6 = 93.75 px, and the circle edges land
        // exactly at 0.6r + r = 150 px from the centre.
        val rawMaxRadius = (widthPx.coerceAtMost(heightPx) / 2) / (displacementFactor + 1f)
        // Because progress is part of the radius, this value changes on every animation frame.
        val radius = rawMaxRadius * config.circleRadiusScale * animationProgress.value

        val circleCenters =
            remember(data.sets.size, widthPx, heightPx, radius) {
                when (data.sets.size) {
                    1 -> listOf(Offset(widthPx / 2, heightPx / 2))
                    2 -> {
                        // With r = 93.75 the displacement is 112.5, giving centres at 200 ± 56.25
                        // px. That distance is less than 2r, so the circles overlap.
                        val displacement = radius * 1.2f
                        listOf(
                            Offset(widthPx / 2 - displacement / 2, heightPx / 2),
                            Offset(widthPx / 2 + displacement / 2, heightPx / 2),
                        )
                    }
                    3 -> {
                        // The top centre sits 0.605r above the middle and the lower two sit 0.55r
                        // to either side and 0.33r below it.
                        val displacement = radius * 1.1f
                        val cx = widthPx / 2
                        val cy = heightPx / 2
                        listOf(
                            Offset(cx, cy - displacement * 0.55f),
                            Offset(cx - displacement * 0.5f, cy + displacement * 0.3f),
                            Offset(cx + displacement * 0.5f, cy + displacement * 0.3f),
                        )
                    }
                    else -> {
                        // Set i sits at angle i/n·2π on a ring of 0.8r. Angle zero points right,
                        // and because screen y grows downward the order runs clockwise. With four
                        // sets the order is right, bottom, left and top.
                        data.sets.indices.map { i ->
                            val angle = (i.toFloat() / data.sets.size) * 2 * PI.toFloat()
                            Offset(
                                widthPx / 2 + cos(angle) * radius * 0.8f,
                                heightPx / 2 + sin(angle) * radius * 0.8f,
                            )
                        }
                    }
                }
            }

        Canvas(
            modifier =
                Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        // The layer scales about its centre by default and then translates, which
                        // is the same transform the tooltip position repeats below.
                        scaleX = scale
                        scaleY = scale
                        translationX = offset.x
                        translationY = offset.y
                    }
                    .pointerInput(data) {
                        // Each pass follows one gesture until every pointer is lifted.
                        awaitEachGesture {
                            var zoom = 1f
                            var pastTouchSlop = false
                            val touchSlop = viewConfiguration.touchSlop
                            do {
                                val event = awaitPointerEvent()
                                // Only events with two or more pointers are handled here, so
                                // single-finger taps are left to the tap detector.
                                if (event.changes.size > 1) {
                                    val zoomChange = event.calculateZoom()
                                    val panChange = event.calculatePan()
                                    if (!pastTouchSlop) {
                                        zoom *= zoomChange
                                        // Zoom is accumulated until its motion passes the slop.
                                        // For example, a cumulative zoom of 1.05 with a 200 px
                                        // centroid size gives 10 px of motion. Until then, neither
                                        // zoom nor pan is applied.
                                        val zoomMotion = abs(1 - zoom) * event.calculateCentroidSize(false)
                                        if (zoomMotion > touchSlop) pastTouchSlop = true
                                    }
                                    if (pastTouchSlop) {
                                        // Scale is held between 1x and 10x, while the pan offset
                                        // has no bound.
                                        scale = (scale * zoomChange).coerceIn(1f, 10f)
                                        offset += panChange
                                        // Consuming marks these changes as used, so other pointer
                                        // handlers can see that the pinch took them.
                                        event.changes.forEach { it.consume() }
                                    }
                                }
                            } while (event.changes.any { it.pressed })
                        }
                    }
                    // Keyed on the geometry too, so taps test the circles as they are now drawn,
                    // not as they were when the first gesture began.
                    .pointerInput(data, radius, circleCenters) {
                        // The tap arrives in the canvas's own coordinates, before the layer
                        // transform, so it is compared directly with the unscaled centres. Because
                        // the loop never stops early, the highest-index circle that contains the
                        // tap wins. A tap outside every circle yields null and clears the
                        // selection, and tapping the selected circle again deselects it.
                        detectTapGestures(
                            onTap = { tap ->
                                tapOffset = tap
                                var tapped: Int? = null
                                circleCenters.forEachIndexed { index, center ->
                                    if ((center - tap).getDistance() <= radius) tapped = index
                                }
                                selectedSetIndex = if (selectedSetIndex == tapped) null else tapped
                            },
                        )
                    },
        ) {
            // Sets are drawn in list order, so each later fill is painted over the earlier ones
            // where circles overlap.
            data.sets.forEachIndexed { index, set ->
                val center = circleCenters[index]
                // The translucent fill lets overlapping regions show both colours, and the opaque
                // stroke that follows marks each circle's edge.
                drawCircle(
                    color = set.color.copy(alpha = config.circleOpacity),
                    radius = radius,
                    center = center,
                )
                drawCircle(
                    color = set.color,
                    radius = radius,
                    center = center,
                    style = Stroke(width = config.circleStrokeWidth.toPx()),
                )
                if (config.showLabels) {
                    // The label is measured on every draw and centred on the circle, and it zooms
                    // with the layer.
                    val measuredText = textMeasurer.measure(text = set.label, style = config.labelTextStyle)
                    val topLeft =
                        Offset(
                            center.x - measuredText.size.width / 2,
                            center.y - measuredText.size.height / 2,
                        )
                    drawText(textLayoutResult = measuredText, topLeft = topLeft)
                }
            }
        }

        // The selection from previous data may not fit the current sets until the reset effect runs
        selectedSetIndex?.takeIf { it in data.sets.indices }?.let { index ->
            val set = data.sets[index]
            // The layer scales about the middle and then pans, so the tooltip follows the zoomed circle.
            val center = (circleCenters[index] - Offset(widthPx / 2, heightPx / 2)) * scale + Offset(widthPx / 2, heightPx / 2) + offset

            // This repeats the layer transform. For example, with width 400, a centre x of 143.75,
            // scale 2 and offset x 10, the result is (143.75 − 200)·2 + 200 + 10 = 97.5 px.
            val xDp = with(density) { center.x.toDp() }
            // The anchor is the top of the scaled circle, raised a further 8 dp so the bubble sits
            // above it.
            val yDp = with(density) { (center.y.toDp() - (radius * scale).toDp()) - 8.dp }

            // The offset is measured from the top-left of the padded box content, the same origin
            // the canvas uses.
            Box(
                modifier = Modifier.offset(xDp, yDp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Position comes from the surrounding offset, so `xPosition` is zero. Closing the
                // bubble clears the selection exactly as a second tap would.
                TooltipBubble(
                    xPosition = 0f,
                    labels =
                        listOf(
                            TooltipBubbleData(
                                labelName = set.label,
                                value = set.value.toString(),
                            ),
                        ),
                    isFirst = false,
                    isLast = false,
                    config =
                        ChartStyleConfig(
                            emptyList(),
                            tooltipBackgroundColor = config.tooltipBackgroundColor,
                            tooltipBorderColor = config.tooltipBorderColor,
                            tooltipLabelTextStyle = config.tooltipLabelTextStyle,
                            tooltipValueTextStyle = config.tooltipValueTextStyle,
                            tooltipAutoDismissMs = config.tooltipAutoDismissMs,
                            showTooltipCloseButton = config.showTooltipCloseButton,
                            tooltipAnchor = config.tooltipAnchor,
                            tooltipOverflowStrategy = config.tooltipOverflowStrategy,
                        ),
                    onClose = { selectedSetIndex = null },
                )
            }
        }
    }
}
