/*
 * Finishes the start-up that PreparedHandler deferred for a seek: once the current player reports
 * the seek done, the view is marked prepared and playback is synced; a stale player's callback is
 * dropped.
 */
package app.ui2;

import android.media.MediaPlayer;

public final class SeekCompleteHandler implements MediaPlayer.OnSeekCompleteListener {
    public final MediaPlayer player;
    public final VideoTextureView holder;

    public SeekCompleteHandler(VideoTextureView videoTextureView, MediaPlayer mediaPlayer) {
        this.holder = videoTextureView;
        this.player = mediaPlayer;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        VideoTextureView videoTextureView = this.holder;
        if (videoTextureView.mediaPlayer == this.player) {
            videoTextureView.prepared = true;
            videoTextureView.syncPlayback();
        }
    }
}
