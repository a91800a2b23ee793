/*
 * Draws one frame of a column chart into a DrawScope, giving each data point an equal horizontal
 * slot and laying out its values as a single bar, a side-by-side cluster or a vertical stack, as
 * the style config chooses. Each bar's height scales its value against maxOfY and the canvas
 * height, times the animation's current value, which is read at draw time so the bars grow as the
 * animation runs. The hidden and dimmed index sets are matched against series positions within a
 * point, so they remove or fade that series in every column. Value labels are measured with the
 * text measurer and use the optional formatter.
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brisatia.models.ColumnChartData
import com.brisatia.models.ColumnChartStyleConfig
import com.brisatia.models.ColumnChartType

internal class ColumnChartBarDrawer(
    private val data: ColumnChartData,
    private val animationProgress: Animatable<Float, AnimationVector1D>,
    private val config: ColumnChartStyleConfig,
    private val hiddenColumnIndexes: Set<Int>,
    private val maxOfY: Float,
    private val dimmedColumnIndexes: Set<Int>,
    private val textMeasurer: TextMeasurer,
) : (DrawScope) -> Unit {

    // Converts a Dp value to pixels using the draw scope's density.
    private fun DrawScope.toPx(dp: Dp): Float = dp.toPx()

    override fun invoke(drawScope: DrawScope) {
        // With 300 px of width and 3 points a slot is 100 px, so point 1 is centred at 150 px;
        // with no points the loop below never runs and nothing is drawn.
        val columnWidth = drawScope.size.width / data.points.size
        // Read once so every bar in this pass uses the same animation fraction.
        val currentAnimationProgress = animationProgress.value

        data.points.forEachIndexed { index, point ->
            val xPos = index * columnWidth + columnWidth / 2

            when (config.type) {
                ColumnChartType.STANDARD -> {
                    // A standard chart only has the first series.
                    if (0 !in hiddenColumnIndexes) {
                        // A point with no first value draws as a zero-height bar instead of
                        // failing.
                        val value = point.values.getOrNull(0) ?: 0f
                        // For value 50, maxOfY 100, height 200 px and progress 0.5, the bar is 50
                        // px tall and grows up from the bottom edge.
                        val barHeight = (value / maxOfY) * drawScope.size.height * currentAnimationProgress
                        val color = point.colors.getOrNull(0) ?: Color.Gray
                        // Dimmed series stay drawn at 0.28 alpha, unlike hidden ones, which are
                        // skipped.
                        val baseColor = color.copy(alpha = if (0 in dimmedColumnIndexes) 0.28f else 1f)

                        val topLeft = Offset(xPos - drawScope.toPx(config.barWidth) / 2, drawScope.size.height - barHeight)
                        val size = Size(drawScope.toPx(config.barWidth), barHeight)

                        drawScope.drawRoundRect(baseColor, topLeft, size, CornerRadius(drawScope.toPx(4.dp)))

                        if (config.showValueLabels) {
                            // Without a formatter the value is truncated toward zero, so 12.7
                            // shows as "12".
                            val label = config.valueFormatter?.invoke(value) ?: value.toInt().toString()
                            val textLayout = textMeasurer.measure(label, config.yAxisLabelTextStyle)
                            val xOffset = xPos - textLayout.size.width / 2
                            val yOffset = drawScope.size.height - barHeight - textLayout.size.height
                            // The label is centred on the bar, with its bottom 4 dp above the
                            // bar's top.
                            drawScope.drawText(textLayout, topLeft = Offset(xOffset, yOffset - drawScope.toPx(4.dp)))
                        }
                    }
                }
                ColumnChartType.CLUSTERED -> {
                    // The cluster width counts every series, hidden ones included; three 10 px
                    // bars with 4 px spacing give 38 px, so the first bar starts 19 px left of the
                    // slot centre.
                    val totalClusterWidth = (drawScope.toPx(config.barWidth) * point.values.size) + (drawScope.toPx(config.clusterSpacing) * (point.values.size - 1))
                    var currentX = xPos - totalClusterWidth / 2

                    point.values.forEachIndexed { seriesIndex, value ->
                        if (seriesIndex !in hiddenColumnIndexes) {
                             val barHeight = (value / maxOfY) * drawScope.size.height * currentAnimationProgress
                             val color = point.colors.getOrNull(seriesIndex) ?: Color.Gray
                             val baseColor = color.copy(alpha = if (seriesIndex in dimmedColumnIndexes) 0.28f else 1f)

                             val topLeft = Offset(currentX, drawScope.size.height - barHeight)
                             val size = Size(drawScope.toPx(config.barWidth), barHeight)

                             drawScope.drawRoundRect(baseColor, topLeft, size, CornerRadius(drawScope.toPx(4.dp)))

                             if (config.showValueLabels) {
                                 val label = config.valueFormatter?.invoke(value) ?: value.toInt().toString()
                                 val textLayout = textMeasurer.measure(label, config.yAxisLabelTextStyle)
                                 val xOffset = currentX + drawScope.toPx(config.barWidth) / 2 - textLayout.size.width / 2
                                 val yOffset = drawScope.size.height - barHeight - textLayout.size.height
                                 drawScope.drawText(textLayout, topLeft = Offset(xOffset, yOffset - drawScope.toPx(4.dp)))
                             }
                        }
                        // The cursor moves on even for hidden series, so hiding one leaves a gap
                        // and the remaining bars keep their places.
                        currentX += drawScope.toPx(config.barWidth) + drawScope.toPx(config.clusterSpacing)
                    }
                }
                ColumnChartType.STACKED -> {
                    // Stacking starts at the bottom edge and moves up by the height of each
                    // segment drawn.
                    var stackY = drawScope.size.height
                    // Hidden series are skipped without moving stackY, so the segments above them
                    // close the gap.
                    point.values.forEachIndexed { seriesIndex, value ->
                        if (seriesIndex in hiddenColumnIndexes) return@forEachIndexed
                        val barHeight = (value / maxOfY) * drawScope.size.height * currentAnimationProgress
                        val baseColor = point.colors.getOrNull(seriesIndex) ?: Color.Gray
                        // Segments are drawn as plain rectangles, unlike the rounded bars of the
                        // other layouts, so neighbouring segments join without rounded corners
                        // between them.
                        drawScope.drawRect(
                            color = baseColor.copy(alpha = if (seriesIndex in dimmedColumnIndexes) 0.28f else 1f),
                            topLeft = Offset(xPos - drawScope.toPx(config.barWidth) / 2, stackY - barHeight),
                            size = Size(drawScope.toPx(config.barWidth), barHeight)
                        )
                        // Labels are only drawn inside segments tall enough to hold them.
                        if (config.showValueLabels && barHeight > drawScope.toPx(18.dp)) {
                            val label = config.valueFormatter?.invoke(value) ?: value.toInt().toString()
                            val textLayout = textMeasurer.measure(label, config.yAxisLabelTextStyle)
                            // The label is centred both across and up and down inside its segment,
                            // not placed above it.
                            drawScope.drawText(textLayout, topLeft = Offset(
                                xPos - textLayout.size.width / 2,
                                stackY - barHeight / 2 - textLayout.size.height / 2
                            ))
                        }
                        // stackY now marks the top of this segment, where the next visible series
                        // starts.
                        stackY -= barHeight
                    }
                }
            }
        }
    }
}
