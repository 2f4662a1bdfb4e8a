/*
 * Plays one live channel in a TextureView for LiveTvActivity. onCreate reads a container id and
 * the channel from the arguments. onCreateView creates the MediaPlayer and registers this fragment
 * as its listener and as the texture's listener. Once the surface exists the stream URL is set and
 * prepared asynchronously. onPrepared starts playback, and sound stays on only for the container
 * matching the activity's last focused position. Buffering info toggles the loading bar, and
 * onDestroy stops and releases the player.
 */
package app.guide;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.LiveTvActivity;

import java.util.HashMap;

public class VideoPlayerFragment extends Fragment implements View.OnClickListener, TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    /**
     * Compared with LiveTvActivity.lastFocusedPosition in onPrepared to decide whether this player
     * is audible.
     */
    public int containerId;
    public FrameLayout container;
    public TextureView videoView;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public ChannelEntry channel;
    public TextView statusView;
    public ProgressBar loadingBar;
    public LiveTvActivity host;
    private Handler channelSwitchHandler = new Handler();

    public VideoPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a LiveTvActivity; its connection is used to build stream URLs.
        this.host = (LiveTvActivity) getActivity();
        if (getArguments() != null) {
            this.containerId = getArguments().getInt("container_id");
            this.channel = getArguments().getParcelable("liveChannelWithEpgModel");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout0072, container, false);
        this.videoView = view.findViewById(R.id.id02e1);
        this.container = view.findViewById(R.id.id0110);
        this.statusView = view.findViewById(R.id.id00ed);
        this.loadingBar = view.findViewById(R.id.id0218);
        this.mediaPlayer = new MediaPlayer();
        this.videoView.setSurfaceTextureListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnInfoListener(this);

        // Without a channel the placeholder container is shown in place of the video view.
        if (channel == null) {
            this.container.setVisibility(View.VISIBLE);
            this.videoView.setVisibility(View.GONE);
        } else {
            this.container.setVisibility(View.GONE);
            this.videoView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void onPlaybackComplete() {
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        // The surface is attached to the player before the channel check, so it is set even when
        // there is nothing to play.
        this.surface = new Surface(surfaceTexture);
        this.mediaPlayer.setSurface(this.surface);
        if (channel == null || channel.channel == null) {
            return;
        }
        String url = null;
        // A stream path containing "http" is used as is; otherwise a URL is built from the host's
        // connection with type "live" and extension "ts".
        if (channel.channel.streamPath.contains("http")) {
            url = channel.channel.streamPath;

        } else {
            url = StreamResolver.buildStreamUrl(host.connectionInfo, "live", channel.channel.streamPath, "ts");
        }
        // An empty header map is passed with the data source.
        HashMap<String, String> headers = new HashMap<>();
        if (url != null && this.mediaPlayer != null) {
            // Any exception from setting the source or preparing is only printed, so the loading
            // bar stays as it was and nothing plays.
            try {
                this.mediaPlayer.setDataSource(this.host, Uri.parse(url), headers);
                // prepareAsync returns at once; playback starts later in onPrepared, and the
                // loading bar covers the wait.
                this.mediaPlayer.prepareAsync();
                this.loadingBar.setVisibility(View.VISIBLE);
                this.statusView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayer != null) {
            // Playback is stopped before the player's resources are released.
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
        }

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start and end change the UI, but every info code is reported as handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                this.loadingBar.setVisibility(View.VISIBLE);
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                this.loadingBar.setVisibility(View.GONE);
                break;
            }
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.loadingBar.setVisibility(View.GONE);
        this.statusView.setVisibility(View.GONE);
        this.mediaPlayer.start();
        // With containerId 2 and lastFocusedPosition 2 the player is audible at full volume; any
        // other container is muted but keeps playing.
        if (this.containerId == LiveTvActivity.lastFocusedPosition) {
            this.mediaPlayer.setVolume(1.0f, 1.0f);
        } else {
            this.mediaPlayer.setVolume(0.0f, 0.0f);
        }
    }
}
