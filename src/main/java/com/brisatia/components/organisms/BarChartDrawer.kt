/*
 * Draws a horizontal bar chart into a DrawScope, one row per data point, using the layout chosen
 * by config.type; any other type draws nothing. Each row gets an equal share of the canvas height.
 * Bar lengths multiply each value by the current animation progress and divide by maxOfX, so a
 * value equal to maxOfX fills the full width once progress reaches 1. Hidden series are skipped,
 * dimmed series are drawn at reduced alpha, and optional value labels are measured and drawn
 * beside or inside the bars. The class is itself a function of DrawScope, so it can be passed
 * wherever a drawing lambda is expected.
 */
package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp

import com.brisatia.models.BarChartData
import com.brisatia.models.BarChartStyleConfig
import com.brisatia.models.BarChartType

/**
 * hiddenBarIndexes and dimmedBarIndexes are positions within each point's values list (series),
 * not row positions; STANDARD checks only position 0.
 */
internal class BarChartDrawer(
    private val data: BarChartData,
    private val animationProgress: Animatable<Float, AnimationVector1D>,
    private val config: BarChartStyleConfig,
    private val hiddenBarIndexes: Set<Int>,
    private val maxOfX: Float,
    private val dimmedBarIndexes: Set<Int>,
    private val textMeasurer: TextMeasurer
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        // For example, a height of 300 px with 3 points gives 100 px rows, centred at 50, 150 and
        // 250 px.
        val availableBarYSpace = (drawScope.size.height / data.points.size)
        val progressValue = animationProgress.value
        val radius = with(drawScope) { 4.dp.toPx() }
        val formatter = config.valueFormatter

        data.points.forEachIndexed { index, point ->
            val barVerticalCenter = (index * availableBarYSpace + (availableBarYSpace / 2))
            
            when (config.type) {
                BarChartType.STANDARD -> {
                    // STANDARD uses only the first series, so hiding series 0 leaves every row
                    // empty.
                    if (0 in hiddenBarIndexes) return@forEachIndexed
                    
                    val value = point.values.getOrNull(0) ?: 0f
                    val animatedBarWidth = value * progressValue
                    // Example: value 50 at progress 0.5 with maxOfX 100 on a 400 px canvas gives
                    // 25 / 100 * 400 = 100 px.
                    val barWidth = (animatedBarWidth / maxOfX) * drawScope.size.width
                    val color = point.colors.getOrNull(0) ?: Color.Gray
                    val alpha = if (0 in dimmedBarIndexes) 0.28f else 1f

                    // Subtracting half the thickness centres the bar on the row's centre line.
                    drawScope.drawRoundRect(
                        color = color.copy(alpha = alpha),
                        topLeft = Offset(0f, barVerticalCenter - (with(drawScope) { config.barThickness.toPx() } / 2)),
                        size = Size(barWidth, with(drawScope) { config.barThickness.toPx() }),
                        cornerRadius = CornerRadius(radius, radius)
                    )

                    if (config.showValueLabels) {
                        // Without a formatter, the value is truncated to an integer, so 12.7 shows
                        // as "12".
                        val valString = (point.values.getOrNull(0) ?: 0f).let { v -> formatter?.invoke(v) ?: v.toInt().toString() }
                        val result = textMeasurer.measure(text = valString, style = config.xAxisLabelTextStyle)
                        // The label starts 4 dp past the bar's end and is centred vertically on
                        // the bar.
                        drawScope.drawText(result, topLeft = Offset(barWidth + with(drawScope) { 4.dp.toPx() }, barVerticalCenter - (result.size.height / 2)))
                    }
                }
                BarChartType.CLUSTERED -> {
                    val itemHeight = with(drawScope) { config.barThickness.toPx() }
                    val spacing = with(drawScope) { config.clusterSpacing.toPx() }
                    // Example: 3 values, 8 px thickness and 4 px spacing give 24 + 8 = 32 px, so
                    // the first bar starts 16 px above the row centre.
                    val totalClusterHeight = (itemHeight * point.values.size) + (spacing * (point.values.size - 1))
                    var currentY = barVerticalCenter - (totalClusterHeight / 2)

                    point.values.forEachIndexed { vIdx, value ->
                        if (vIdx in hiddenBarIndexes) {
                            // A hidden series still advances currentY, so the visible bars keep
                            // their own slots in the cluster.
                            currentY += itemHeight + spacing
                            return@forEachIndexed
                        }

                        val animatedWidth = value * progressValue
                        val width = (animatedWidth / maxOfX) * drawScope.size.width
                        val color = point.colors.getOrNull(vIdx) ?: Color.Gray
                        val alpha = if (vIdx in dimmedBarIndexes) 0.28f else 1f

                        drawScope.drawRoundRect(
                            color = color.copy(alpha = alpha),
                            topLeft = Offset(0f, currentY),
                            size = Size(width, itemHeight),
                            cornerRadius = CornerRadius(radius, radius)
                        )

                        if (config.showValueLabels) {
                            val valString = value.let { v -> formatter?.invoke(v) ?: v.toInt().toString() }
                            val result = textMeasurer.measure(text = valString, style = config.xAxisLabelTextStyle)
                            drawScope.drawText(result, topLeft = Offset(width + with(drawScope) { 4.dp.toPx() }, currentY + (itemHeight / 2) - (result.size.height / 2)))
                        }
                        currentY += itemHeight + spacing
                    }
                }
                BarChartType.STACKED -> {
                    val itemHeight = with(drawScope) { config.barThickness.toPx() }
                    // Each segment starts where the previous one ended; hidden segments do not
                    // advance currentX, so later segments close the gap.
                    var currentX = 0f

                    point.values.forEachIndexed { vIdx, value ->
                        if (vIdx in hiddenBarIndexes) return@forEachIndexed
                        
                        val animatedWidth = value * progressValue
                        val width = (animatedWidth / maxOfX) * drawScope.size.width
                        val color = point.colors.getOrNull(vIdx) ?: Color.Gray
                        val alpha = if (vIdx in dimmedBarIndexes) 0.28f else 1f

                        // Plain rectangles are used here so that adjacent segments meet flush.
                        drawScope.drawRect(
                            color = color.copy(alpha = alpha),
                            topLeft = Offset(currentX, barVerticalCenter - (itemHeight / 2)),
                            size = Size(width, itemHeight)
                        )

                        // Only label segments wide enough to hold the text
                        if (config.showValueLabels && width > with(drawScope) { 22.dp.toPx() }) {
                            val valString = value.let { v -> formatter?.invoke(v) ?: v.toInt().toString() }
                            val result = textMeasurer.measure(text = valString, style = config.xAxisLabelTextStyle)
                            // The label is centred both horizontally and vertically inside its
                            // segment.
                            drawScope.drawText(result, topLeft = Offset(currentX + (width / 2) - (result.size.width / 2), barVerticalCenter - (result.size.height / 2)))
                        }
                        currentX += width
                    }
                }
                else -> {}
            }
        }
    }
}
