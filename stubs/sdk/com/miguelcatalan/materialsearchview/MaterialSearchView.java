// Stand-in for com.miguelcatalan.materialsearchview.MaterialSearchView (materialsearchview is not served).
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pelvatro.superenglishandfrenchbible.R;

/**
 * A search field (id searchTextView) that stays hidden until its menu item is clicked, reports
 * text changes and submits to its OnQueryTextListener, and closes again.
 */
public class MaterialSearchView extends FrameLayout {
    /**
     * Only a bare EditText is built here, whereas the library's view also has back, clear and
     * voice buttons and a suggestion list, none of which exist in this stub.
     */
    private final EditText searchTextView;
    private OnQueryTextListener onQueryTextListener;
    private boolean searchOpen;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchTextView = new EditText(context);
        searchTextView.setId(R.id.searchTextView);
        searchTextView.setSingleLine(true);
        searchTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);

        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // As in the library, a submit the listener does not handle (returns false) closes the search.
        searchTextView.setOnEditorActionListener((v, actionId, event) -> {
            if (onQueryTextListener == null || !onQueryTextListener.onQueryTextSubmit(searchTextView.getText().toString())) {
                closeSearch();
            }
            return true;
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch();
            return true;
        });
    }

    /**
     * This is private here, so the search opens only through the menu item, whereas the library's
     * MaterialSearchView offers a public showSearch.
     */
    private void showSearch() {
        if (searchOpen) {
            return;
        }
        setVisibility(VISIBLE);
        searchOpen = true;
        searchTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchTextView, 0);
    }

    public void closeSearch() {
        if (!searchOpen) {
            return;
        }
        searchTextView.setText(null);
        searchTextView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        setVisibility(GONE);
        searchOpen = false;
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    /**
     * Told of each change of the search text and of each submit.
     */
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
