/*
 * Shows file and directory entries in a RecyclerView and turns clicks into navigation. Binding
 * sets an icon by entry type, tracks the focused row so it can be scaled up, and wires the click
 * and long-click handlers. Both handlers cast the listener to FileBrowserPresenter and work on
 * that presenter's state. A click clears and refills presenter.items, updates its path text and up
 * button, and refreshes through the static adapter held in DialogHelper. A long press is handed to
 * the presenter. getItemCount and binding read the list given to the constructor, so rows follow a
 * click only when that list is the one held in presenter.items.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import java.util.ArrayList;

/**
 * Lists file entries; a click replaces the presenter's items and refreshes through the static
 * DialogHelper.fileBrowserAdapter, not this instance directly.
 */
public class FileBrowserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * The row view that currently has focus and is scaled up, or null when no row has focus; it is
     * used to shrink that row back when focus moves.
     */
    public View focusedView;
    public LayoutInflater inflater;
    public ArrayList<FileLister.Entry> items;
    /**
     * Must be a FileBrowserPresenter, because the click and long-click handlers cast it to that
     * type.
     */
    public OnItemActionListener listener;
    /**
     * Holder of the focused row; it is set and cleared together with focusedView.
     */
    public ItemViewHolder focusedHolder;


    /**
     * Keeps the given list by reference, so changes made to it elsewhere appear once the adapter
     * is notified.
     */
    public FileBrowserAdapter(Context context, ArrayList<FileLister.Entry> items, OnItemActionListener listener)
    {
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View fileBrowserItem = inflater.inflate(R.layout.layout0048, parent, false);
        return new ItemViewHolder(fileBrowserItem);
    }

    @SuppressWarnings({"CheckResult", "SetTextI18n"})
    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {

        if (holder instanceof ItemViewHolder)
        {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Directories and files get different icons, and the entry name becomes the label.
            FileLister.Entry currentItem = items.get(position);

            if (currentItem.isDirectory)
            {
                itemViewHolder.icon.setImageResource(R.drawable.draw00d2);
            }
            else
            {
                itemViewHolder.icon.setImageResource(R.drawable.draw00d1);
            }
            itemViewHolder.label.setText(currentItem.name);
            itemViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {

                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // The previously focused row is reset to normal scale first, so only one row
                    // is enlarged at a time. The new row is then scaled up by 3 percent, or the
                    // tracking is cleared when focus is lost.
                    if (focusedView != null)
                    {
                        ViewScaler.scaleX(focusedView, 1.f);
                        ViewScaler.scaleY(focusedView, 1.f);
                    }

                    if (hasFocus)
                    {
                        focusedView = v;
                        focusedHolder = itemViewHolder;
                        ViewScaler.scaleX(focusedView, 1.03f);
                        ViewScaler.scaleY(focusedView, 1.03f);
                    }
                    else
                    {
                        focusedView = null;
                        focusedHolder = null;
                    }
                }
            });

            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (listener != null)
                    {
                        FileBrowserPresenter presenter = (FileBrowserPresenter) listener;
                        // Reads the entry from the presenter's list, using the position captured
                        // when this row was bound.
                        FileLister.Entry entry = (FileLister.Entry) presenter.items.get(position);
                        // There are three cases. The external storage root lists that directory
                        // and shows the up button. The "root" marker lists the storage roots,
                        // hides the up button and shows "/storage". Anything else is listed only
                        // under the conditions checked below.
                        if (entry.path.equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
                        {
                            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                            presenter.pathText.setText(storagePath);
                            presenter.items.clear();
                            ArrayList<FileLister.Entry> entries = presenter.fileLister.listFiles(storagePath, false);
                            presenter.items.addAll(entries);
                            // The refresh goes through the static adapter in DialogHelper; when
                            // that is null, the data changes but the list is not redrawn.
                            RecyclerView.Adapter browserAdapter = DialogHelper.fileBrowserAdapter;
                            if (browserAdapter != null)
                            {
                                browserAdapter.notifyDataSetChanged();
                            }
                            presenter.upButton.setVisibility(View.VISIBLE);
                        }
                        else if (entry.path.equals("root"))
                        {
                            presenter.upButton.setVisibility(View.GONE);
                            presenter.pathText.setText("/storage");
                            presenter.items.clear();
                            ArrayList<FileLister.Entry> entries = presenter.fileLister.listRoots();
                            presenter.items.addAll(entries);
                            RecyclerView.Adapter browserAdapter = DialogHelper.fileBrowserAdapter;
                            if (browserAdapter != null)
                            {
                                browserAdapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            // Only whether a storage URI preference is set matters here; the
                            // DocumentFile built from it is not kept.
                            String storageUri = AppComponent.getInstance().getPreferences().getStorageUri();
                            boolean hasStorageUri = false;
                            if (storageUri != null)
                            {
                                DocumentFile.fromTreeUri(presenter.context, Uri.parse(storageUri));
                                hasStorageUri = true;
                            }
                            // The test is "contains", not a prefix match. For example, with no
                            // storage URI an entry at /mnt/usb does nothing, but once a URI is set
                            // the same entry is listed.
                            if (entry.path.contains(Environment.getExternalStorageDirectory().getAbsolutePath()) || hasStorageUri)
                            {
                                presenter.upButton.setVisibility(View.VISIBLE);
                                String path = entry.path;
                                presenter.pathText.setText(path);
                                presenter.items.clear();
                                ArrayList<FileLister.Entry> entries = presenter.fileLister.listFiles(path, false);
                                presenter.items.addAll(entries);
                                RecyclerView.Adapter browserAdapter = DialogHelper.fileBrowserAdapter;
                                if (browserAdapter != null)
                                {
                                    browserAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });

            itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    // Returns true only when a listener is set, which consumes the long press so
                    // no regular click follows it.
                    if (listener != null)
                    {
                        ((FileBrowserPresenter) listener).onItemLongPress(itemViewHolder, position);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Holds the icon and label views of one row layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public final ImageView icon;
        public final TextView label;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            icon = itemView.findViewById(R.id.id02d6);
            label = itemView.findViewById(R.id.id010c);
        }

    }

    /**
     * Declares no methods; implementations are used only after being cast to FileBrowserPresenter.
     */
    public interface OnItemActionListener
    {

    }
}
