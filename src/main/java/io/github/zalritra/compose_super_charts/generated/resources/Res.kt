package io.github.zalritra.compose_super_charts.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * Res class for accessing Compose Multiplatform resources.
 *
 * Provides a suspend function to read resource bytes.
 *
 * Usage:
 * ```
 * val bytes = Res.readBytes("font/Roboto-Regular.ttf")
 * ```
 */
@OptIn(InternalResourceApi::class)
@ExperimentalResourceApi
object Res {

    /**
     * Reads the resource file as a byte array.
     *
     * @param path The path to the resource file
     * @return ByteArray containing the file contents
     */
    suspend fun readBytes(path: String): ByteArray {
        // The path is passed through unchanged, and any lookup or read failure reaches the caller
        // uncaught.
        return org.jetbrains.compose.resources.readResourceBytes(path)
    }

    // Empty resource namespaces
    object drawable

    /**
     * Member lookups on these objects do not compile until entries are added.
     */
    object string

    object font
}
