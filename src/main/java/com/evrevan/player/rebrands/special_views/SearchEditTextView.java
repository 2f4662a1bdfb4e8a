/*
 * Subclasses EditText and, in every constructor, adds one TextWatcher whose afterTextChanged
 * passes the whole current text to the listener set through setSearchListener. While no listener
 * is set, changes are ignored. Text set from code also passes through the watcher.
 */
package com.evrevan.player.rebrands.special_views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import app.guide.SearchListener;

/**
 * The search box: each change of its text is handed to the search listener, so typing searches.
 */
public class SearchEditTextView extends EditText {
    /**
     * May be null; it is read on each change.
     */
    public SearchListener searchListener;

    public SearchEditTextView(Context context) {
        super(context);
        init();
    }

    public SearchEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called after every edit with the full text, so typing "abc" searches "a", "ab"
                // and then "abc"; clearing the box searches the empty string.
                if (searchListener != null) {
                    searchListener.onSearch(s.toString());
                }
            }
        });
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }
}
