/*
 * Copies the new video width and height into the VideoTextureView and then calls updateTransform,
 * so the transform is recomputed from the stored size.
 */
package app.ui2;

import android.media.MediaPlayer;

public final class VideoSizeHandler implements MediaPlayer.OnVideoSizeChangedListener {
    public final VideoTextureView holder;

    public VideoSizeHandler(VideoTextureView videoTextureView) {
        this.holder = videoTextureView;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i5) {
        VideoTextureView videoTextureView = this.holder;
        videoTextureView.videoWidth = i;
        videoTextureView.videoHeight = i5;
        videoTextureView.updateTransform();
    }
}
