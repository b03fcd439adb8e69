/*
 * Runs when a MediaPlayer finishes preparing for a VideoTextureView; callbacks from a player the
 * view has since replaced are ignored. The player is muted and looped. It then either seeks to
 * maxRetries, which leaves readiness to SeekCompleteHandler, or marks the view prepared and syncs
 * playback at once.
 */
package app.ui2;

import android.media.MediaPlayer;
import android.os.Build;

import app.helpers.PlatformHelper;

public final class PreparedHandler implements MediaPlayer.OnPreparedListener {
    public final MediaPlayer player;
    public final VideoTextureView holder;

    public PreparedHandler(VideoTextureView videoTextureView, MediaPlayer mediaPlayer) {
        this.holder = videoTextureView;
        this.player = mediaPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        VideoTextureView videoTextureView = this.holder;
        MediaPlayer mediaPlayer2 = videoTextureView.mediaPlayer;
        MediaPlayer mediaPlayer3 = this.player;
        if (mediaPlayer2 == mediaPlayer3) {
            mediaPlayer3.setVolume(0.0f, 0.0f);
            mediaPlayer3.setLooping(true);
            int i = videoTextureView.maxRetries;
            if (i > 0) {
                // From API 26 the seek goes through PlatformHelper.seekToTime; older versions use
                // seekTo(int).
                if (Build.VERSION.SDK_INT >= 26) {
                    PlatformHelper.seekToTime(mediaPlayer3, i);
                } else {
                    mediaPlayer3.seekTo(i);
                }
            } else {
                videoTextureView.prepared = true;
                videoTextureView.syncPlayback();
            }
        }
    }
}
