/*
 * Stand-in for the app's other hosts, written for this project (not the real services): the map
 * tiles that TileCache's template names (/styles/v1/<user>/<style>/tiles/256/{z}/{x}/{y}), each a
 * plain placeholder tile of one colour, and the app's own update: the manifest
 * /static/apk/latest.json that ReleaseChecker points at, for the seed's release, and the APK file
 * it names. The APK is a placeholder archive, not an installable app; its size and SHA-256 in the
 * manifest are computed from the bytes served, as the app's download checks them. And the
 * catalogue's photos (/photos/<place|room>-<id>-<n>.png, CatalogRoutes.kt), each a plain
 * placeholder of one colour that its name picks.
 */
package stubs.server

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

/** One map tile of [size] pixels a side in the colour of land. */
private fun tile(size: Int): ByteArray {
    val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.color = Color(0xE8, 0xEE, 0xE0)
    g.fillRect(0, 0, size, size)
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** The placeholder APK of [release]: a zip holding one text entry that names it. */
private fun apkBytes(release: SeedRelease): ByteArray {
    val out = ByteArrayOutputStream()
    ZipOutputStream(out).use { zip ->
        zip.putNextEntry(ZipEntry("README.txt"))
        zip.write("Placeholder of ${release.packageName} ${release.versionName} (${release.versionCode}), served by the test stand-in.".toByteArray())
        zip.closeEntry()
    }
    return out.toByteArray()
}

private fun apkName(release: SeedRelease) = "PsychoPlace-${release.versionCode}.apk"

fun staticRoutes(state: State): List<Route> = listOf(
    Route("GET", "/styles/v1/", prefix = true) { call ->
        // .../tiles/256/<z>/<x>/<y>[@2x]: z from 0 to 22, x and y inside the 2^z grid; @2x asks
        // for the tile at twice the size.
        val path = call.path.substringAfter("/tiles/256/", "")
        val parts = path.removeSuffix("@2x").split('/').mapNotNull { it.toIntOrNull() }
        val (z, x, y) = parts.takeIf { it.size == 3 } ?: throw ApiError(404, "no such tile", 404)
        if (z !in 0..22 || x !in 0 until (1 shl z) || y !in 0 until (1 shl z)) throw ApiError(404, "no such tile", 404)
        Reply(200, "image/png", tile(if (path.endsWith("@2x")) 512 else 256))
    },
    Route("GET", "/photos/", prefix = true) { call ->
        val name = call.path.removePrefix("/photos/").removeSuffix(".png")
        val (kind, id, n) = name.split('-').takeIf { it.size == 3 && it[0] in setOf("place", "room") }
            ?: throw ApiError(404, "no such photo", 404)
        val count = if (kind == "place") state.places.firstOrNull { it.id.toString() == id }?.photos else state.room(id.toIntOrNull() ?: 0)?.photos
        if (n.toIntOrNull() !in 1..(count ?: 0)) throw ApiError(404, "no such photo", 404)
        val image = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(Color.HSBtoRGB((name.hashCode() and 0xff) / 255f, 0.35f, 0.85f)); fillRect(0, 0, 640, 480); dispose() }
        Reply(200, "image/png", ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
    },
    Route("GET", "/static/apk/latest.json") { _ ->
        val release = state.release ?: throw ApiError(404, "no release", 404)
        val apk = apkBytes(release)
        val manifest = buildJsonObject {
            put("packageName", release.packageName)
            put("versionCode", release.versionCode)
            put("versionName", release.versionName)
            put("apk", apkName(release))
            put("minSdk", release.minSdk)
            put("apkSize", apk.size)
            put("apkSha256", MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) })
        }
        Reply(200, "application/json; charset=utf-8", manifest.toString().toByteArray())
    },
    Route("GET", "/static/apk/", prefix = true) { call ->
        val release = state.release?.takeIf { call.path == "/static/apk/" + apkName(it) }
            ?: throw ApiError(404, "no such file", 404)
        Reply(200, "application/vnd.android.package-archive", apkBytes(release))
    },
)
