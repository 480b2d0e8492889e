// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served here): MediaPlayer into a TextureView, no controls.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "GSYVideoPlayer";
    private String url;
    private boolean looping, started;
    private MediaPlayer player;
    private TextureView texture;
    private Surface surface;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutId() != 0) inflate(context, getLayoutId(), this);
    }

    /**
     * Returns 0, so no layout of its own is inflated and only a subclass's layout is used, whereas
     * the library returns its standard layout with playback controls.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * cacheWithPlay and title are ignored, so nothing is cached and no title is shown, whereas the
     * library can cache while playing and shows the title in its controls.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        return true;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void startPlayLogic() {
        release();
        started = true;
        int id = getResources().getIdentifier("surface_container", "id", getContext().getPackageName());
        ViewGroup container = id != 0 && findViewById(id) instanceof ViewGroup ? findViewById(id) : this;
        texture = new TextureView(getContext());
        texture.setSurfaceTextureListener(this);
        container.addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        try {
            player = new MediaPlayer();
            player.setLooping(looping);
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnVideoSizeChangedListener((mp, w, h) -> fitVideo());
            player.setOnErrorListener((mp, what, extra) -> {
                Log.w(TAG, "playback error " + what + "/" + extra + " for " + url);
                return true;
            });
            player.setDataSource(getContext(), Uri.parse(url));
            if (surface != null) player.setSurface(surface);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + url, e);
        }
    }

    // Keeps the video's aspect ratio, centred in the view.
    private void fitVideo() {
        if (player == null || texture == null) return;
        float vw = player.getVideoWidth(), vh = player.getVideoHeight(), w = texture.getWidth(), h = texture.getHeight();
        if (vw <= 0 || vh <= 0 || w <= 0 || h <= 0) return;
        float s = Math.min(w / vw, h / vh);
        Matrix m = new Matrix();
        m.setScale(vw * s / w, vh * s / h, w / 2, h / 2);
        texture.setTransform(m);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (texture != null) {
            texture.setSurfaceTextureListener(null);
            ((ViewGroup) texture.getParent()).removeView(texture);
            texture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started && player == null) startPlayLogic();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        if (player != null) player.setSurface(surface);
        fitVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        fitVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (player != null) player.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
