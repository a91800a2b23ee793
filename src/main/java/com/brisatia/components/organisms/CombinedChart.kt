/*
 * Draws a combined column-and-line chart in which each point gets a rounded bar and a vertex on
 * one polyline, both scaled against a shared maximum and grown by an animation progress that
 * restarts whenever `data` changes. A tap on the canvas picks the point whose horizontal slot
 * contains it, and that index drives a tooltip overlay stacked above the canvas until the bubble's
 * dismiss callback clears it. Under the canvas a divider and an equal-weight label row line up
 * with the point slots. An optional legend goes above or below, built from the first point's
 * colors.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.drawText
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
import com.brisatia.models.CombinedChartData
import com.brisatia.models.CombinedChartStyleConfig
import com.brisatia.models.LegendPosition
import com.brisatia.models.TooltipBubbleData
import com.brisatia.utils.ChartAccessibility

@Composable
fun CombinedChart(
    modifier: Modifier = Modifier,
    data: CombinedChartData,
    config: CombinedChartStyleConfig = CombinedChartStyleConfig()
) {
    // Rendering nothing on empty data also protects the `first()`, `maxOf` and divisions by
    // `points.size` further down.
    if (data.points.isEmpty()) return

    val textMeasurer = rememberTextMeasurer()
    // Remembered without a key, so one `Animatable` lives for the whole composition; the effect
    // below resets it rather than a new instance being created.
    val progress = remember { Animatable(0f) }
    // Keyed on data, so a selection past the end of new, shorter data is dropped.
    var selectedIndex by remember(data) { mutableStateOf<Int?>(null) }

    // Snapping to 0 first makes new data regrow from the baseline instead of staying at 1 from the
    // previous run.
    LaunchedEffect(data) {
        progress.snapTo(0f)
        progress.animateTo(1f, tween(config.animationDuration))
    }

    // Both series share one scale so bar tops and line points are comparable. The floor of 1 keeps
    // the division safe when every value is 0; it also means a largest value of 0.5 only reaches
    // half the chart height.
    val maxValue = data.points.maxOf { maxOf(it.columnValue, it.lineValue) }.coerceAtLeast(1f)
    // Legend swatches and the polyline stroke take this point's colors, so per-point colors only
    // show in the bars and dots.
    val firstPoint = data.points.first()

    Column(
        modifier.fillMaxWidth().semantics { ChartAccessibility.combinedChartDescription(this, data) }
    ) {
        if (config.legendPosition == LegendPosition.TOP) {
            UniversalLegend(
                items = listOf(
                    LegendItemData(config.columnLegendLabel, firstPoint.columnColor),
                    LegendItemData(config.lineLegendLabel, firstPoint.lineColor)
                ),
                textStyle = config.legendTextStyle,
                shape = LegendShape.ROUNDED_SQUARE,
                itemSpacing = config.legendItemSpacing,
                rowSpacing = config.legendRowSpacing,
                shapeSize = config.legendShapeSize,
                layoutMode = config.legendLayoutMode,
                contentAlignment = config.legendContentAlignment,
                contentPadding = config.legendContentPadding,
                showLegendWhenSingleSeries = config.showLegendWhenSingleSeries
            )
        }

        BoxWithConstraints(Modifier.fillMaxWidth().height(config.chartHeight)) {
            // Pixel width is read here so the tooltip, laid out outside the `Canvas`, can be
            // placed at the same slot centers; both fill the same width.
            val chartWidthPx = constraints.maxWidth.toFloat()
            Canvas(
                Modifier.fillMaxWidth().height(config.chartHeight).pointerInput(data) {
                    detectTapGestures { offset ->
                        // Map the tap's x position to the slot of the nearest point
                        val step = size.width.toFloat() / data.points.size
                        // Example: width 600 with 4 points gives a step of 150; a tap at x=320
                        // gives 2.13, so index 2. A tap at exactly x=600 would give 4, which
                        // `coerceIn` clamps to 3.
                        selectedIndex = (offset.x / step).toInt().coerceIn(0, data.points.lastIndex)
                    }
                }
            ) {
                // Every point owns an equal slot, and its bar and dot are centered at `xStep *
                // (index + 0.5)`.
                val xStep = size.width / data.points.size
                val p = progress.value
                val linePath = Path()

                data.points.forEachIndexed { index, point ->
                    val centerX = xStep * index + xStep / 2
                    // Example: value 50, max 200, height 400 and progress 0.5 give a 50px bar,
                    // measured up from the bottom edge.
                    val barH = (point.columnValue / maxValue) * size.height * p
                    drawRoundRect(
                        color = point.columnColor,
                        topLeft = Offset(centerX - config.columnWidth.toPx() / 2, size.height - barH),
                        size = Size(config.columnWidth.toPx(), barH),
                        cornerRadius = CornerRadius(4.dp.toPx(), 4.dp.toPx())
                    )
                    // The label sits 4dp above the bar top, clamped at 0 so the tallest bar's
                    // label stays inside the canvas.
                    if (config.showValueLabels) {
                        val text = config.valueFormatter?.invoke(point.columnValue)
                            ?: point.columnValue.toInt().toString()
                        val measured = textMeasurer.measure(text, config.valueTextStyle)
                        drawText(measured, topLeft = Offset(
                            centerX - measured.size.width / 2,
                            (size.height - barH - measured.size.height - 4.dp.toPx()).coerceAtLeast(0f)
                        ))
                    }

                    // Canvas y grows downward, so the scaled value is subtracted from the height.
                    val pointY = size.height - ((point.lineValue / maxValue) * size.height * p)
                    if (index == 0) linePath.moveTo(centerX, pointY) else linePath.lineTo(centerX, pointY)
                }

                // The stroke is drawn after every bar so the line lies on top. The dots come in a
                // second pass so they cover the line's joints.
                drawPath(linePath, firstPoint.lineColor, style = Stroke(config.lineWidth))

                data.points.forEachIndexed { index, point ->
                    val centerX = xStep * index + xStep / 2
                    val pointY = size.height - ((point.lineValue / maxValue) * size.height * p)
                    drawCircle(point.lineColor, config.pointRadius, Offset(centerX, pointY))
                }
            }

            // The overlay exists only while a point is selected. `zIndex` keeps it above the
            // canvas inside the shared box.
            selectedIndex?.let { idx ->
                val point = data.points[idx]
                Box(Modifier.fillMaxWidth().zIndex(10f)) {
                    // This matches the canvas slot center: index 2 of 4 at width 600 gives 600 *
                    // 2.5 / 4 = 375 = 150 * 2 + 75.
                    val tooltipX = chartWidthPx * ((idx + 0.5f) / data.points.size)
                    val bubbles = listOf(
                        TooltipBubbleData(
                            labelName = config.columnLegendLabel,
                            value = config.valueFormatter?.invoke(point.columnValue)
                                ?: point.columnValue.toInt().toString()
                        ),
                        TooltipBubbleData(
                            labelName = config.lineLegendLabel,
                            value = config.valueFormatter?.invoke(point.lineValue)
                                ?: point.lineValue.toInt().toString()
                        )
                    )
                    // The combined chart's tooltip settings are copied into a `ChartStyleConfig`,
                    // the type this `TooltipBubble` call takes; only tooltip fields are set.
                    val tooltipConfig = ChartStyleConfig(
                        emptyList(),
                        tooltipLabelTextStyle = config.tooltipLabelTextStyle,
                        tooltipValueTextStyle = config.tooltipValueTextStyle,
                        tooltipBackgroundColor = config.tooltipBackgroundColor,
                        tooltipBorderColor = config.tooltipBorderColor,
                        tooltipAutoDismissMs = config.tooltipAutoDismissMs,
                        showTooltipCloseButton = config.showTooltipCloseButton,
                        tooltipAnchor = config.tooltipAnchor,
                        tooltipOverflowStrategy = config.tooltipOverflowStrategy
                    )

                    // The two booleans say whether the selected point is the first or the last
                    // one. The lambda clears the selection, which removes this overlay on the next
                    // recomposition.
                    TooltipBubble(
                        tooltipX,
                        bubbles,
                        idx == 0,
                        idx == data.points.lastIndex,
                        tooltipConfig,
                        { selectedIndex = null }
                    )
                }
            }
        }

        ChartDivider(color = config.axisColor, thickness = 1.dp)
        Row(Modifier.fillMaxWidth()) {
            // Weight 1 gives every label an equal share of the width, so each one sits under its
            // point's canvas slot; long labels are cut to one line.
            data.points.forEach { p ->
                ChartText(p.label, config.labelTextStyle, Modifier.weight(1f), textAlign = TextAlign.Center, maxLines = 1)
            }
        }

        // `legendPosition` holds one value, so at most one of the two legend blocks renders for a
        // given config.
        if (config.legendPosition == LegendPosition.BOTTOM) {
            UniversalLegend(
                items = listOf(
                    LegendItemData(config.columnLegendLabel, firstPoint.columnColor),
                    LegendItemData(config.lineLegendLabel, firstPoint.lineColor)
                ),
                textStyle = config.legendTextStyle,
                shape = LegendShape.ROUNDED_SQUARE,
                itemSpacing = config.legendItemSpacing,
                rowSpacing = config.legendRowSpacing,
                shapeSize = config.legendShapeSize,
                layoutMode = config.legendLayoutMode,
                contentAlignment = config.legendContentAlignment,
                contentPadding = config.legendContentPadding,
                showLegendWhenSingleSeries = config.showLegendWhenSingleSeries
            )
        }
    }
}
