/*
 * Tests the legend, the tooltip bubble and the highlight overlay as standalone composables. The
 * checks cover click callbacks, dimming of hidden series, the bubble's close and auto-dismiss
 * paths, its row layout, and where each overflow strategy places it. Every bubble is anchored at x
 * = 350 in a 400-wide box, 50 short of the right edge, so a bubble centred on the anchor runs past
 * that edge and each strategy shows up in the left or right edge that bubbleEdges returns.
 * bubbleEdges renders once and reads the bounds of the node that holds the 1234 value.
 */
package com.brisatia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.brisatia.components.molecules.ChartLegend
import com.brisatia.components.molecules.HighlightAndTooltip
import com.brisatia.components.molecules.TooltipBubble
import com.brisatia.models.ChartLineConfig
import com.brisatia.models.ChartLineStyle
import com.brisatia.models.ChartPointData
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.TooltipBubbleData
import com.brisatia.models.TooltipLayoutMode
import com.brisatia.models.TooltipOverflowStrategy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class LegendAndTooltipTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Legend markers take these colours by position, so Sales is red and Costs is blue.
     */
    private val lines = listOf(
        ChartLineConfig(ChartLineStyle(color = Color.Red)), ChartLineConfig(ChartLineStyle(color = Color.Blue)),
    )

    @Test
    fun legendItemClickHandsOnItsIndexAndHiddenItemsAreDimmed() {
        // Stays null unless the legend calls back, so the later assertion shows that the index
        // came from the click.
        var clicked: Int? = null
        rule.setContent {
            ChartLegend(
                legendLabels = listOf("Sales", "Costs"),
                config = ChartStyleConfig(lines = lines),
                hiddenSeriesIndexes = setOf(1),
                onLegendClick = { clicked = it },
            )
        }
        rule.mainClock.advanceTimeBy(1000)
        rule.onNodeWithText("Costs").performClick()
        assertEquals(1, clicked)
        // Each marker's 24dp line crosses the top 12dp of its item, its point in the middle.
        fun marker(label: String) = rule.onNodeWithText(label).fetchSemanticsNode().boundsInRoot
            .let { rule.pixelAt(it.center.x - 9f, it.top + 6f) }
        assertEquals(Color.Red, marker("Sales"))
        // Costs is in hiddenSeriesIndexes, so its marker is drawn at less than half opacity.
        assertTrue(marker("Costs").alpha < 0.5f)
    }

    /**
     * The clip test needs this bubble wider than 100, because centring it on 350 must carry its
     * right edge past 400.
     */
    private val labels = listOf(TooltipBubbleData("A rather long label", "1234"), TooltipBubbleData("Second", "56"))

    @Composable
    private fun Bubble(config: ChartStyleConfig, isFirst: Boolean = false, isLast: Boolean = false, onClose: () -> Unit = {}) =
        Box(Modifier.size(400.dp, 200.dp)) { TooltipBubble(350f, labels, isFirst, isLast, config, onClose) }

    @Test
    fun bubbleShowsLabelsAndClosesFromItsButton() {
        var closed = false
        rule.setContent { Bubble(ChartStyleConfig(showTooltipCloseButton = true), onClose = { closed = true }) }
        rule.tooltip("A rather long label", "1234", "Second", "56").assertExists()
        rule.onNodeWithContentDescription("Close Tooltip").performClick()
        assertTrue(closed)
    }

    @Test
    fun bubbleHasNoCloseButtonUnlessAsked() {
        rule.setContent { Bubble(ChartStyleConfig()) }
        rule.onNodeWithContentDescription("Close Tooltip").assertDoesNotExist()
    }

    @Test
    fun bubbleDismissesItselfAfterTheGivenTime() {
        var closed = false
        // With the clock driven by hand, time moves only through advanceTimeBy, so the 1000 ms
        // dismissal is bracketed by 900 and 1100.
        rule.mainClock.autoAdvance = false
        rule.setContent { Bubble(ChartStyleConfig(tooltipAutoDismissMs = 1000), onClose = { closed = true }) }
        rule.mainClock.advanceTimeBy(900)
        assertTrue(!closed)
        rule.mainClock.advanceTimeBy(200)
        assertTrue(closed)
    }

    @Test
    fun rowLayoutPutsLabelsSideBySide() {
        rule.setContent { Bubble(ChartStyleConfig(tooltipLayoutMode = TooltipLayoutMode.Row, showTooltipDivider = true)) }
        // useUnmergedTree finds each value's own text node even when the bubble merges its texts
        // for semantics.
        fun centre(text: String) = rule.centreOf(text, rule.onNode(hasText(text), useUnmergedTree = true))
        assertEquals(centre("1234").y, centre("56").y, 0.5f)
        assertTrue(centre("56").x > centre("1234").x)
    }

    private fun bubbleEdges(strategy: TooltipOverflowStrategy, isFirst: Boolean = false, isLast: Boolean = false): Pair<Float, Float> {
        rule.setContent { Bubble(ChartStyleConfig(tooltipOverflowStrategy = strategy), isFirst, isLast) }
        // The edges are read from the node found by its 1234 value.
        val bounds = rule.tooltip("1234").fetchSemanticsNode().boundsInRoot
        return bounds.left to bounds.right
    }

    @Test
    fun firstPointLeftAlignsTheBubbleOnIt() = assertEquals(350f, bubbleEdges(TooltipOverflowStrategy.CLIP, isFirst = true).first)

    @Test
    fun lastPointRightAlignsTheBubbleOnIt() = assertEquals(350f, bubbleEdges(TooltipOverflowStrategy.CLIP, isLast = true).second)

    @Test
    fun clipCentresTheBubblePastTheEdge() {
        val (left, right) = bubbleEdges(TooltipOverflowStrategy.CLIP)
        // Centred on 350, the bubble has half its width on each side, so its right edge passes the
        // box edge at 400.
        assertEquals(350f, (left + right) / 2, 1f)
        assertTrue(right > 400f)
    }

    @Test
    fun shiftInsideKeepsTheBubbleWithinTheParent() = assertEquals(400f, bubbleEdges(TooltipOverflowStrategy.SHIFT_INSIDE).second)

    @Test
    fun flipSidePutsTheBubbleLeftOfTheAnchor() = assertEquals(350f, bubbleEdges(TooltipOverflowStrategy.FLIP_SIDE).second)

    @Test
    fun highlightDrawsTheDashedLineAndTheValuesAtTheIndex() {
        rule.setContent {
            Box(Modifier.size(400.dp, 200.dp)) {
                // Index 1 of three points is halfway across the 400-wide box, at x = 200.
                HighlightAndTooltip(
                    index = 1,
                    points = List(3) { ChartPointData(listOf(it.toFloat())) },
                    config = ChartStyleConfig(lines = lines, tooltipDashColor = Color.Green),
                    labels = listOf(TooltipBubbleData("Sales", "7")),
                )
            }
        }
        rule.tooltip("Sales", "7").assertExists()
        // The line at x = 200 is dashed 10 on, 10 off.
        assertTrue(rule.pixelAt(200f, 185f).let { it.green > 0.5f && it.alpha > 0.3f })
        // With dashes 10 on and 10 off, y = 185 and 195 are one dash length apart, so one lands in
        // a dash and the other in a gap. The thresholds on green and alpha allow for blended
        // edges.
        assertEquals(0f, rule.pixelAt(200f, 195f).alpha)
    }
}
