/*
 * Displays a list of AppInfo entries in a RecyclerView, each row showing the label, the package
 * name and the installed app's icon. onCreateViewHolder inflates one row layout, and AppViewHolder
 * looks up its three views once. onBindViewHolder fills those views and routes focus, click and
 * long-click events to the single OnItemActionListener. Focus changes also keep selectedHolder
 * pointing at the row that currently has focus.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.evrevan.customers2.rebrands.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<AppInfo> items;
    public LayoutInflater inflater;
    public OnItemActionListener listener;
    /**
     * Set when a row gains focus and cleared whenever any row loses it.
     */
    public AppViewHolder selectedHolder;

    /**
     * Each callback receives the holder and the adapter position captured when the row was bound.
     */
    public interface OnItemActionListener {
        void onItemClick(AppViewHolder viewHolder, int position);
        void onItemFocusChange(AppViewHolder viewHolder, int position, boolean hasFocus);
        void onItemLongClick(AppViewHolder viewHolder, int position);
    }

    /**
     * The list is kept by reference, so rows update only after the matching notify call on this
     * adapter.
     */
    public AppListAdapter(Context context, List<AppInfo> items, OnItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder creates only AppViewHolder, so this check passes for every row of
        // this adapter.
        if (holder instanceof AppViewHolder) {
            final AppViewHolder viewHolder = ((AppViewHolder) holder);
            // appInfo.packageName may be null. In that case the row shows no icon load, and a
            // recycled holder shows the placeholder, not its previous icon.
            AppInfo appInfo = items.get(position);

            viewHolder.nameView.setText(appInfo.label);
            viewHolder.packageView.setText(appInfo.packageName);
            // Cancels any Glide load still pending on this reused ImageView, so an icon requested
            // for an earlier row cannot arrive after the placeholder is set.
            Glide.with(context).clear(viewHolder.icon);
            viewHolder.icon.setImageResource(R.drawable.app_icon_placeholder);

            if (appInfo.packageName != null) {
                // The icon is read from PackageManager on the binding thread. A package that is
                // not installed throws NameNotFoundException, which is logged and leaves the
                // placeholder showing.
                final PackageManager pm = context.getPackageManager();
                Drawable icon = null;

                try {
                    icon = pm.getApplicationIcon(appInfo.packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (icon != null) {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.app_icon_placeholder);
                    requestOptions.error(R.drawable.app_icon_placeholder);

                    // Glide receives the ready Drawable with disk caching turned off, and shows
                    // the placeholder while loading or on error.
                    RequestBuilder<Drawable> request = Glide.with(context).asDrawable().load(icon);
                    request.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .apply(requestOptions)
                            .into(viewHolder.icon);
                }
            }

            // Gaining focus records this holder before notifying, and losing focus notifies before
            // clearing, so selectedHolder still refers to this row inside both listener calls.
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        selectedHolder = viewHolder;
                        if (listener != null) {
                            listener.onItemFocusChange(viewHolder, position, true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onItemFocusChange(viewHolder, position, false);
                        }
                        selectedHolder = null;
                    }
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(viewHolder, position);
                    }
                }
            });

            // The long press is consumed only when a listener handled it. With no listener,
            // returning false leaves the event to the view's default handling.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onItemLongClick(viewHolder, position);
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses item_app. attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_app, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Inner class, so each holder belongs to an adapter instance. Its views are found once and
     * reused across bindings.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView nameView;
        public final TextView packageView;

        public AppViewHolder(View itemView) {

            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.text_app_name);
            packageView = (TextView) itemView.findViewById(R.id.text_app_package);
        }
    }

}
