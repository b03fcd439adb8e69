/*
 * Owns a MediaPlayer whose life follows the TextureView's surface. Each time a surface becomes
 * available, any old player is released and a new one is prepared asynchronously. Destroying the
 * surface releases the player again. The prepared and videoReady flags and the video size are read
 * by syncPlayback, updateTransform and the fade-in. release resets them all and hides the
 * container, so the fade-in runs once per new player.
 */
package app.ui2

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import java.io.IOException

/**
 * Plays the video at [source] on a [TextureView] inside [container]. The container is kept at a
 * near-zero alpha until frames arrive and is then faded in.
 */
class VideoTextureView(
  context: Context,
  @JvmField val source: String,
  backgroundColor: Int,
  @JvmField val fitInside: Boolean,
  @JvmField val maxRetries: Int,
  paused: Boolean,
) : TextureView.SurfaceTextureListener {
  /**
   * This is only the wanted state; syncPlayback is what makes the player follow it.
   */
  @JvmField var paused: Boolean

  @JvmField val container: FrameLayout
  @JvmField val textureView: TextureView
  /**
   * Null before the first surface and after release.
   */
  @JvmField var mediaPlayer: MediaPlayer? = null
  @JvmField var prepared = false
  @JvmField var videoReady = false
  @JvmField var fadedIn = false
  @JvmField var videoWidth = 0
  @JvmField var videoHeight = 0

  /**
   * Starts or pauses the player to match paused and does nothing until the player is prepared; a
   * player that throws for its state is released instead.
   */
  fun syncPlayback() {
    val player = mediaPlayer ?: return
    if (!prepared) return
    try {
      if (paused && player.isPlaying) player.pause()
      if (!paused && !player.isPlaying) player.start()
    } catch (e: IllegalStateException) {
      release()
    }
  }

  fun updateTransform() {
    // Waits until both the video and the view have a size, which also rules out division by zero.
    if (videoWidth <= 0 || videoHeight <= 0 || textureView.width <= 0 || textureView.height <= 0) return
    val scaleX = textureView.width.toFloat() / videoWidth
    val scaleY = textureView.height.toFloat() / videoHeight
    // fitInside uses the smaller scale so the whole frame stays visible; otherwise the larger
    // scale fills the view and crops the overflow.
    val uniformScale = if (fitInside) minOf(scaleX, scaleY) else maxOf(scaleX, scaleY)

    val matrix = Matrix().apply {
      // The frame is stretched to the view by default, so dividing by each axis scale undoes that
      // stretch. Example: in a 1080×1080 view, a 1920×1080 video has scaleX 0.5625 and scaleY 1;
      // fitInside gives scale (1, 0.5625) about the centre, a 1080×607.5 band.
      setScale(
        uniformScale / scaleX,
        uniformScale / scaleY,
        textureView.width / 2f,
        textureView.height / 2f,
      )
    }
    textureView.setTransform(matrix)
  }

  fun release() {
    prepared = false
    videoReady = false
    val player = mediaPlayer
    // The field is cleared before release so later calls find no released player through it.
    mediaPlayer = null
    player?.release()
    fadedIn = false
    // Cancelling a running fade stops it from raising the alpha again after the reset.
    container.animate().cancel()
    container.alpha = 0.01f
  }

  init {
    container = FrameLayout(context).apply {
      setBackgroundColor(backgroundColor)
      alpha = 0.01f
    }
    textureView = TextureView(context).apply {
      isOpaque = false
      surfaceTextureListener = this@VideoTextureView
    }
    this.paused = paused
    container.addView(textureView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
  }

  override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
    // Every new surface starts a fresh player, and the previous one is released first.
    prepared = false
    videoReady = false
    val old = mediaPlayer
    mediaPlayer = null
    old?.release()

    val player = MediaPlayer().also { mediaPlayer = it }
    player.setOnPreparedListener(PreparedHandler(this, player))
    player.setOnSeekCompleteListener(SeekCompleteHandler(this, player))
    player.setOnVideoSizeChangedListener(VideoSizeHandler(this))
    player.setOnInfoListener(InfoHandler(this, player))
    player.setOnErrorListener(ErrorHandler(this, player))

    try {
      val output = Surface(surface)
      try {
        player.setSurface(output)
      } finally {
        output.release()
      }
      player.setDataSource(source)
      // Preparation finishes later through the player's listener; until then prepared stays false
      // and syncPlayback does nothing.
      player.prepareAsync()
    } catch (e: IOException) {
      release()
    } catch (e: IllegalArgumentException) {
      release()
    }
  }

  override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    updateTransform()
  }

  override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
    release()
    // Returning true lets the TextureView release the SurfaceTexture itself.
    return true
  }

  override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    // Only the first frame after the video is ready starts the fade; fadedIn keeps later frames
    // from restarting the 220 ms animation.
    if (videoReady && !fadedIn) {
      fadedIn = true
      // Drops from the resting 0.01 to 0 so the animation starts fully transparent.
      container.alpha = 0f
      container.animate().alpha(1f).setDuration(220).start()
    }
  }
}
