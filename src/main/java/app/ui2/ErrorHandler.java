/*
 * On a playback error from the view's current player, releases the VideoTextureView; errors from a
 * replaced player are ignored. Returning true reports every error as handled.
 */
package app.ui2;

import android.media.MediaPlayer;

public final class ErrorHandler implements MediaPlayer.OnErrorListener {
    public final MediaPlayer player;
    public final VideoTextureView holder;

    public ErrorHandler(VideoTextureView videoTextureView, MediaPlayer mediaPlayer) {
        this.holder = videoTextureView;
        this.player = mediaPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i5) {
        VideoTextureView videoTextureView = this.holder;
        if (videoTextureView.mediaPlayer == this.player) {
            videoTextureView.release();
        }
        return true;
    }
}
