/*
 * A nav bar whose title is replaced by a search box. The search key sends the typed text to the
 * listener's onNbSearch, and the clear handler runs whenever the box becomes empty. initSearch
 * holds that wiring and is shared with SearchBar, so both search boxes report to the page in the
 * same way.
 */
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.R;

/**
 * A nav bar with a search box in place of the title. The search key sends the keyword to
 * onNbSearch; emptying the box calls onNbSearchClear.
 */
public class SearchNbBar extends NbBar {

    public EditText searchView;

    public View speechView;

    public SearchNbBar(Context context, NbListener listener) {
        super(context, listener);
        // Inflated against the container for its layout params but not attached yet, so the next
        // line adds it exactly once.
        View searchLayout = LayoutInflater.from(context).inflate(R.layout.frm_search_nbbar, viewHolder.flContainer, false);
        viewHolder.flContainer.addView(searchLayout);
        // The title is hidden, and its click handler from NbBar stays set but can't be reached.
        viewHolder.tvTitle.setVisibility(View.GONE);
        searchView = (EditText) searchLayout.findViewById(R.id.frm_search_et);
        speechView = searchLayout.findViewById(R.id.frm_search_speech);
        initSearch(searchView, listener);
    }

    static void initSearch(final EditText searchView, final NbListener listener) {
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions, such as done or a
                // hardware Enter without that action id, return false and fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The raw text is sent as it is, so an empty or all-space keyword still
                    // reaches onNbSearch.
                    listener.onNbSearch(searchView.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after any change that leaves the box empty, whether typed or set by code,
                // so setText("") also calls onNbSearchClear.
                if (s.length() == 0) {
                    listener.onNbSearchClear();
                }
            }
        });
    }
}
