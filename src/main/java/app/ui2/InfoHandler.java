/*
 * Marks a VideoTextureView's videoReady when its current player reports info code 3; other codes
 * or a replaced player change nothing, and returning false leaves the event unhandled.
 */
package app.ui2;

import android.media.MediaPlayer;

public final class InfoHandler implements MediaPlayer.OnInfoListener {
    public final MediaPlayer player;
    public final VideoTextureView holder;

    public InfoHandler(VideoTextureView videoTextureView, MediaPlayer mediaPlayer) {
        this.holder = videoTextureView;
        this.player = mediaPlayer;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int i, int i5) {
        VideoTextureView videoTextureView = this.holder;
        if (videoTextureView.mediaPlayer == this.player && i == 3) {
            videoTextureView.videoReady = true;
        }
        return false;
    }
}
