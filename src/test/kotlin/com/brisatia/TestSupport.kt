package com.brisatia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.unit.dp

/** The tooltip card: one merged node that holds every given text. */
fun ComposeContentTestRule.tooltip(vararg texts: String): SemanticsNodeInteraction =
    onNode(texts.map { hasText(it) }.reduce(SemanticsMatcher::and))

/** Taps the root at ([x], [y]) in dp. */
fun ComposeContentTestRule.tapAt(x: Float, y: Float) =
    onRoot().performTouchInput { click(Offset(x.dp.toPx(), y.dp.toPx())) }

/** Spreads two fingers about ([x], [y]) in dp from 100dp to 300dp apart. */
fun ComposeContentTestRule.pinchOut(x: Float, y: Float) = onRoot().performTouchInput {
    val centre = Offset(x.dp.toPx(), y.dp.toPx())
    val step = Offset(50.dp.toPx(), 0f)
    pinch(centre - step, centre - step * 3f, centre + step, centre + step * 3f)
}

/**
 * Shows [chart] in a 500 by 400 dp box with its full data, and [tap]s it to show the tooltip with
 * [texts]; then hands it less data: the chart must compose on, with the tooltip gone.
 */
fun ComposeContentTestRule.tapThenShrink(
    tap: ComposeContentTestRule.() -> Unit, vararg texts: String, chart: @Composable (full: Boolean) -> Unit,
) {
    val full = mutableStateOf(true)
    setContent { Box(Modifier.size(500.dp, 400.dp)) { chart(full.value) } }
    tap()
    tooltip(*texts).assertExists()
    full.value = false
    tooltip(*texts).assertDoesNotExist()
}

/** The colour drawn at ([x], [y]) in dp. */
fun ComposeContentTestRule.pixelAt(x: Float, y: Float): Color {
    val scale = density.density
    return onRoot().captureToImage().toPixelMap()[(x * scale).toInt(), (y * scale).toInt()]
}

/** How far in dp from the left along row [y], or else from the top down column [x], [colour] is first drawn. */
fun ComposeContentTestRule.firstPixel(colour: Color, x: Float = 0f, y: Float? = null): Float {
    val scale = density.density
    val pixels = onRoot().captureToImage().toPixelMap()
    val line = if (y != null) (0 until pixels.width).map { pixels[it, (y * scale).toInt()] }
    else (0 until pixels.height).map { pixels[(x * scale).toInt(), it] }
    return line.indexOfFirst { it == colour } / scale
}

/** The centre of the node that shows [text], in dp, also where it is scrolled out of view. */
fun ComposeContentTestRule.centreOf(text: String, node: SemanticsNodeInteraction? = null): Offset {
    val found = (node ?: onNode(hasText(text))).fetchSemanticsNode()
    return (found.positionInRoot + Offset(found.size.width / 2f, found.size.height / 2f)) / density.density
}

/** Fails unless [actual] is [expected] within 0.02 on each channel. */
fun assertColor(expected: Color, actual: Color) {
    val close = listOf(
        expected.red to actual.red, expected.green to actual.green,
        expected.blue to actual.blue, expected.alpha to actual.alpha,
    ).all { (e, a) -> kotlin.math.abs(e - a) < 0.02f }
    org.junit.Assert.assertTrue("expected $expected, was $actual", close)
}
