/*
 * Plays one non-live media item, received through the intent as a PlayerModel, in the VLCPlayer
 * view from the layout. onCreate sets up the player and gives it the model's URL. The lifecycle
 * callbacks then start, pause, stop or release that same player. Pressing back first hides visible
 * controls before closing the screen.
 */
package com.evrevan.player.rebrands.connect;

import android.net.Uri;
import android.os.Bundle;

import com.fof.android.vlcplayer.VLCPlayer;
import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import java.util.HashMap;

import app.guide.BaseActivity;
import app.guide.PlayerModel;

public class PlayerActivity extends BaseActivity {
    public VLCPlayer player;
    public PlayerModel playerModel;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_player);
        player = findViewById(R.id.player);

        playerModel = getIntent().getParcelableExtra("player_model");
        player.setShowBufferingText(AppComponent.getInstance().getPreferences().isShowBufferingText());
        player.initPlayer();
        player.setLiveContent(false);

        // Without a model or URL the player is set up but gets no source, and the screen stays
        // open.
        if (playerModel == null || playerModel.getUrl() == null)
            return;

        player.setSource(Uri.parse(playerModel.getUrl()), new HashMap<String,String>());
        player.getMediaNameTextView().setText(playerModel.title);
    }

    @Override
    public void onBackPressed() {
        // When the controls are showing, back only hides them, so leaving takes a second press.
        if (player != null && player.isControllerShown()) {
            player.hideControl();
            return;
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null && player.isPrepared)
            player.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(player!=null) {
            // Only a prepared player is paused, so onResume can start it again; one not yet
            // prepared is stopped instead.
            if (player.isPrepared) {
                player.pause();
            } else
                player.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }
}
