/*
 * Shows one menu row for each entry of a label-to-icon map and turns a click on a row into
 * navigation. The targets are the live player, the movie or series browser, the login screen and
 * the category menu, along with reloading the connection and exiting. The constructor takes the
 * labels once from the map's keys, and each position binds the label at that index and the label's
 * icon from the map. A click is dispatched by comparing the row's label with string resources, so
 * a label that matches none of them does nothing. The click handler reaches its InfoGridFragment
 * by casting the callback to MenuCallbackHost, and then uses that fragment's context, connection,
 * dialog and remote config fields.
 */
package app.guide;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;
import com.evrevan.player.rebrands.connect.CategoryMenuActivity;
import com.evrevan.player.rebrands.connect.ConnectingActivity;
import com.evrevan.player.rebrands.connect.LivePlayerActivity;
import com.evrevan.player.rebrands.connect.LoginActivity;
import com.evrevan.player.rebrands.connect.VodBrowseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public LayoutInflater inflater;
    /**
     * Maps each label to an icon resource id; the order of its keys fixes the row order through
     * labels.
     */
    public HashMap<String, Integer> iconResIds;
    /**
     * Snapshot of the map's keys taken in the constructor. Binding assumes it still matches the
     * map, because getItemCount counts the map, not this list.
     */
    public List<String> labels;
    public MenuCallback callback;

    public MenuAdapter(Context context, HashMap<String, Integer> iconResIds, MenuCallback callback) {
        this.iconResIds = iconResIds;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
        labels = CollectionUtils.toList(iconResIds.keySet());
    }

    /**
     * Declares no methods; the click handler casts it to MenuCallbackHost to reach the menu
     * fragment.
     */
    public interface MenuCallback {

    }

    @Override
    public int getItemCount() {
        return iconResIds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MenuViewHolder) {
            final MenuViewHolder holder = (MenuViewHolder) viewHolder;
            holder.label.setText(labels.get(position));
            holder.icon.setImageResource(iconResIds.get(labels.get(position)));
            // The first row requests focus when it is bound, so the menu opens with that row
            // focused.
            if (position == 0) {
                holder.itemView.requestFocus();
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback a click does nothing; otherwise the callback must be a
                    // MenuCallbackHost, or the cast below fails.
                    if (callback != null) {
                        String label = labels.get(position);
                        InfoGridFragment menu = ((MenuCallbackHost) callback).menu;
                        if (label.equals(menu.context.getString(R.string.str00f1))) {
                            // When neither flavour constant matches, a player that is already open
                            // is returned to through its back handling instead of being started
                            // again. Otherwise the player is always started, and a preference
                            // records whether the menu was opened from inside the player.
                            if (!"AcmeFlavour".equals(AppConstants.liveTvFlavour) && !"AcmeFlavour".equalsIgnoreCase(AppConstants.liveTvFlavourAlt)) {
                                Context context = menu.context;
                                if (!(context instanceof LivePlayerActivity)) {
                                    Intent intent = new Intent(context, LivePlayerActivity.class);
                                    intent.putExtra("connectionInfoModel", menu.connectionInfo);
                                    menu.startActivity(intent);
                                } else {
                                    ((LivePlayerActivity) context).onBackPressed();
                                }
                            } else {
                                if (menu.context instanceof LivePlayerActivity) {
                                    AppComponent.getInstance().getPreferences().setOpenedFromPlayer(true);
                                } else {
                                    AppComponent.getInstance().getPreferences().setOpenedFromPlayer(false);
                                }
                                Intent intent = new Intent(menu.context, LivePlayerActivity.class);
                                intent.putExtra("connectionInfoModel", menu.connectionInfo);
                                menu.startActivity(intent);
                            }
                        } else if (label.equals(menu.context.getString(R.string.str00fa))) {
                            Intent intent = new Intent(menu.context, VodBrowseActivity.class);
                            intent.putExtra("connectionInfoModel", menu.connectionInfo);
                            // The same browser activity serves both movies and series, and
                            // media_type selects which.
                            intent.putExtra("media_type", "movie");
                            menu.startActivity(intent);
                        } else if (label.equals(menu.context.getString(R.string.str00f8))) {
                            Intent intent = new Intent(menu.context, VodBrowseActivity.class);
                            intent.putExtra("connectionInfoModel", menu.connectionInfo);
                            intent.putExtra("media_type", "series");
                            menu.startActivity(intent);
                        } else if (label.equals(menu.context.getString(R.string.str00f6))) {
                            // The connection is saved before moving to login, and the current
                            // activity is finished so that Back does not return to it.
                            AppDatabase.getInstance(menu.context).updateConnection(menu.connectionInfo);
                            Intent intent = new Intent(menu.context, LoginActivity.class);
                            intent.putExtra("connectionInfoModel", menu.connectionInfo);
                            menu.startActivity(intent);
                            ((Activity) menu.context).finish();
                        } else if (label.equals(menu.context.getString(R.string.str013c))) {
                            Toast.makeText(menu.context, "Currently Not Available", Toast.LENGTH_LONG).show();
                        } else if (label.equals(menu.context.getString(R.string.str00f2))) {
                            // An indeterminate progress dialog is shown before either reload path,
                            // and this handler does not dismiss it.
                            menu.progressDialog = new ProgressDialog(menu.context);
                            menu.progressDialog.setMessage("Loading...");
                            menu.progressDialog.setIndeterminate(true);
                            menu.progressDialog.show();
                            if ("AcmeFlavour".equalsIgnoreCase(AppConstants.remoteConfigFlavour)) {
                                // Apply the remote config settings, then fetch with a 30000 s cache expiration
                                menu.remoteConfig = FirebaseRemoteConfig.getInstance();
                                FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
                                builder.setDeveloperModeEnabled(false);
                                FirebaseRemoteConfigSettings settings = builder.build();
                                menu.remoteConfig.setConfigSettings(settings);
                                // ConfigSuccessListener and ConfigFailureListener each receive the
                                // menu fragment and run when activation completes.
                                menu.remoteConfig.activate().addOnCompleteListener((Activity) menu.context, new ConfigSuccessListener(menu));
                                menu.remoteConfig.activate().addOnCompleteListener((Activity) menu.context, new ConfigFailureListener(menu));
                                // The fetch argument is a 30000 s cache expiration, and its listener is bound to the
                                // activity so it is dropped when the activity stops.
                                menu.remoteConfig.fetch(30000L).addOnCompleteListener((Activity) menu.context, new ConfigFetchListener(menu));
                            } else {
                                // The other flavours reload the connection directly, without
                                // touching remote config.
                                menu.reloadConnection();
                            }
                        } else if (label.equals(menu.context.getString(R.string.str00f7))) {
                            Intent intent = new Intent(menu.context, CategoryMenuActivity.class);
                            intent.putExtra("connectionInfoModel", menu.connectionInfo);
                            menu.startActivity(intent);
                        } else if (label.equals(menu.context.getString(R.string.str00f0))) {
                            // finishAffinity closes this activity and those below it in the same
                            // task. The matching flavour instead clears the app's user data
                            // through ActivityManager, and any exception from that call is
                            // ignored.
                            if (!"AcmeFlavour".equalsIgnoreCase(AppConstants.exitFlavour)) {
                                ((Activity) menu.context).finishAffinity();
                            } else {
                                try {
                                    ((ActivityManager) Objects.requireNonNull(menu.context.getSystemService(Context.ACTIVITY_SERVICE)))
                                            .clearApplicationUserData();
                                } catch (Exception e) {}
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is inflated from the same layout; viewType is not used.
        View v = inflater.inflate(R.layout.layout003e, parent, false);
        return new MenuViewHolder(v);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;

        public MenuViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.id021a);
            label = (TextView) itemView.findViewById(R.id.id021b);
        }


    }
}
