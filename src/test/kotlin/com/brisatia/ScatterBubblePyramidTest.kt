/*
 * Taps the scatter, bubble and pyramid charts in fixed boxes and checks the tooltip that each tap
 * raises or clears. The expected positions come from each chart's layout: scatter axes reaching
 * one unit beyond the data on either side, a bubble plot inset by its largest radius, and funnel
 * bands split by value. Three tests use tapThenShrink to select an item and then shorten the data,
 * so that the selected index no longer names anything. The last test checks where the tooltip
 * lands after a pinch.
 */
package com.brisatia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import com.brisatia.components.organisms.BubbleChart
import com.brisatia.components.organisms.PyramidChart
import com.brisatia.components.organisms.ScatterChart
import com.brisatia.models.BubbleChartData
import com.brisatia.models.BubblePoint
import com.brisatia.models.PyramidChartData
import com.brisatia.models.PyramidChartStyleConfig
import com.brisatia.models.PyramidChartType
import com.brisatia.models.PyramidSegment
import com.brisatia.models.ScatterChartData
import com.brisatia.models.ScatterPoint
import com.brisatia.models.ScatterSeries
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class ScatterBubblePyramidTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun scatterTapOnPointShowsItsValuesAndTapAgainHidesThem() {
        rule.setContent {
            Box(Modifier.size(400.dp, 400.dp)) {
                ScatterChart(data = ScatterChartData(listOf(
                    ScatterSeries("Alpha", listOf(ScatterPoint(0f, 0f), ScatterPoint(10f, 10f)), Color.Blue),
                )))
            }
        }
        // The axes run from -1 to 11, so (10, 10) sits at 11/12 of the way.
        rule.tapAt(366.7f, 33.3f)
        // 11/12 of 400 is 366.7 across, and y counts from the bottom, so 400 - 366.7 = 33.3.
        rule.tooltip("Alpha", "10.0").assertExists()
        // Tapping the selected point again clears it.
        rule.tapAt(366.7f, 33.3f)
        rule.tooltip("Alpha").assertDoesNotExist()
    }

    @Test
    fun bubbleTapShowsTheValuesOfTheBubbleDrawnOnTop() {
        rule.setContent {
            Box(Modifier.size(400.dp, 400.dp)) {
                // Under and Over share (10, 10). The tooltip must name Over, which comes later in
                // the list and is larger.
                BubbleChart(data = BubbleChartData(listOf(
                    BubblePoint("Low", 0f, 0f, 5f, Color.Blue),
                    BubblePoint("Under", 10f, 10f, 5f, Color.Red),
                    BubblePoint("Over", 10f, 10f, 50f, Color.Green),
                )))
            }
        }
        // The plot is inset by the 32dp largest radius: (10, 10) is its top right corner.
        rule.tapAt(368f, 32f)
        rule.tooltip("Over", "10.0", "50.0").assertExists()
        rule.tapAt(368f, 32f)
        rule.tooltip("Over").assertDoesNotExist()
    }

    @Test
    fun pyramidTapOnSegmentShowsItsValuesAndTapOutsideClears() {
        rule.setContent {
            Box(Modifier.size(400.dp, 400.dp)) {
                PyramidChart(
                    data = PyramidChartData(listOf(
                        PyramidSegment("Top", 1f, Color.Blue), PyramidSegment("Base", 3f, Color.Red),
                    )),
                    config = PyramidChartStyleConfig(type = PyramidChartType.FUNNEL),
                )
            }
        }
        // The funnel is widest at the top: Top takes the upper quarter of the height.
        rule.tapAt(40f, 50f)
        // The values 1 and 3 give Top a quarter of the 400dp height, the band above y = 100. x =
        // 40, near the left edge, is still inside because the funnel is widest at the top.
        rule.tooltip("Top", "1.0").assertExists()
        rule.tapAt(200f, 300f)
        // (200, 300) is in Base's band, from 100 to 400.
        rule.tooltip("Base", "3.0").assertExists()
        rule.tapAt(20f, 380f)
        // (20, 380) is near the left corner of the narrow bottom, outside the funnel, so the
        // selection clears.
        rule.tooltip("Base").assertDoesNotExist()
    }

    private val bubbles = listOf(
        BubblePoint("Low", 0f, 0f, 5f, Color.Blue), BubblePoint("Over", 10f, 10f, 50f, Color.Green),
    )

    @Test
    fun bubbleSelectionIsDroppedWhenFewerPointsArrive() {
        // The tap picks Over, the second point. After the shrink only Low remains, so index 1 must
        // be dropped.
        rule.tapThenShrink({ tapAt(468f, 32f) }, "Over", "50.0") {
            BubbleChart(data = BubbleChartData(if (it) bubbles else bubbles.take(1)))
        }
    }

    private val funnel = listOf(PyramidSegment("Top", 1f, Color.Blue), PyramidSegment("Base", 3f, Color.Red))

    @Test
    fun pyramidSelectionIsDroppedWhenFewerSegmentsArrive() {
        // The tap selects Base, index 1, and the shortened data keeps only Top.
        rule.tapThenShrink({ tapAt(250f, 300f) }, "Base", "3.0") {
            PyramidChart(data = PyramidChartData(if (it) funnel else funnel.take(1)))
        }
    }

    @Test
    fun pyramidTooltipSitsAtTheTapAfterAPinch() {
        rule.setContent {
            Box(Modifier.size(400.dp, 400.dp)) {
                PyramidChart(data = PyramidChartData(funnel), config = PyramidChartStyleConfig(type = PyramidChartType.FUNNEL))
            }
        }
        // After zooming about the centre, the tap at (200, 300) must still land on Base to raise
        // its tooltip.
        rule.pinchOut(200f, 200f)
        rule.tapAt(200f, 300f)
        val bounds = rule.tooltip("Base", "3.0").fetchSemanticsNode().boundsInRoot
        // The bounds are in pixels. Divided by density, the tooltip's top must lie within 20dp of
        // the tap's y of 300.
        assertEquals(300f, bounds.top / rule.density.density, 20f)
    }
}
