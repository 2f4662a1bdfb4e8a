/*
 * A focusable tile showing an icon, a name and an optional badge, built by inflating a layout into
 * itself in every constructor and keeping the child views in public fields. It listens to its own
 * focus: gaining focus selects the container and reveals the name, and losing it clears the
 * selection and hides the name unless alwaysShowName is set. setBtnEnabled switches focusability,
 * the listener, the text colour and the icon alpha together, and the content setters skip null
 * input.
 */
package com.evrevan.player.rebrands.special_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrevan.customers2.rebrands.R;

public class FuncIcon extends RelativeLayout implements View.OnFocusChangeListener {

    /**
     * Filled by initViews; the setters dereference nameView, iconView and badgeView without
     * checks, so the inflated layout must contain those ids.
     */
    public ImageView iconView = null;
    public RelativeLayout container = null;
    public ImageView badgeView = null;
    public TextView nameView = null;

    /**
     * Only read when focus is lost; while it is true, the name stays visible after focus leaves.
     */
    public boolean alwaysShowName = false;

    public FuncIcon(Context context) {
        super(context);
        initViews(context);
    }

    public FuncIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FuncIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public FuncIcon(Context context, AttributeSet attrs,
                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout00d7, this, true);
        container = findViewById(R.id.id01c9);
        iconView = findViewById(R.id.id01c8);
        nameView = findViewById(R.id.id01cb);
        badgeView = findViewById(R.id.id01ca);

        this.setFocusable(true);
        // The view is its own listener, so every focus change on it runs onFocusChange below.
        this.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            container.setSelected(true);

            nameView.setVisibility(View.VISIBLE);
        } else {
            container.setSelected(false);

            if (!alwaysShowName) {
                // INVISIBLE rather than GONE keeps the name's space, so the tile keeps its size as
                // focus moves.
                nameView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setAlwaysShownFuncName(boolean alwaysShown) {
        this.alwaysShowName = alwaysShown;

        // Applies at once, whatever the focus state: turning it off hides the name even on a
        // focused tile until the next focus change.
        if (alwaysShown) {
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.INVISIBLE);
        }
    }

    public void setBtnEnabled(boolean enabled) {
        // setFocusable runs while the listener is still attached, so any focus change it triggers
        // still reaches onFocusChange. Once disabled, the tile no longer updates selection or the
        // name.
        this.setFocusable(enabled);
        this.setFocusableInTouchMode(enabled);
        if (enabled) {
            this.setOnFocusChangeListener(this);
            nameView.setTextColor(getResources().getColor(com.fof.android.vlcplayer.R.color.white));
            if (this.iconView != null) {
                this.iconView.setAlpha(1.0f);
            }
        } else {
            this.setOnFocusChangeListener(null);
            nameView.setTextColor(getResources().getColor(R.color.color00a9));
            if (this.iconView != null) {
                // A disabled icon is drawn at 30% opacity; enabling restores it fully.
                this.iconView.setAlpha(0.3f);
            }
        }
    }

    public void setFuncIcon(Drawable drawable) {
        // A null argument is ignored, and the previous content stays.
        if (null != drawable) {
            iconView.setImageDrawable(drawable);
        }
    }

    public void setFuncName(String name) {
        if (null != name) {
            nameView.setText(name);
        }
    }

    public void setContent(Drawable iconDrawable, String title, Drawable badgeDrawable) {
        if (null != iconDrawable) {
            iconView.setImageDrawable(iconDrawable);
        }

        // TextUtils.isEmpty skips both null and "", so an empty title keeps the old text; a null
        // badge instead hides the badge while keeping its space.
        if (!TextUtils.isEmpty(title)) {
            nameView.setText(title);
        }

        if (null != badgeDrawable) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setImageDrawable(badgeDrawable);
        } else {
            badgeView.setVisibility(View.INVISIBLE);
        }
    }
}
