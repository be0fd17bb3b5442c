package com.dramedor.wantake.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramedor.wantake.R;

/**
 * Search bar. Its parts are its children in the layout: the search_et_input box, the search_back
 * button and, on the search screen, search_delete_history; the screens find those through this
 * view and handle back and clearing themselves. Typing reports onRefreshAutoComplete, the search
 * key or Enter reports onSearch with the box's text.
 */
public class SearchView extends LinearLayout {

    private EditText etInput;
    private SearchViewListener mListener;

    public interface SearchViewListener {
        void onRefreshAutoComplete(String text);

        void onSearch(String text);
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be null or set at any time; events before it is set are dropped.
     */
    public void setSearchViewListener(SearchViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        etInput = (EditText) findViewById(R.id.search_et_input);
        // A layout without search_et_input gives a bar with no listeners, not an exception.
        if (etInput == null) {
            return;
        }
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    // Fires on every change, setText included, and with an empty string when the
                    // box is cleared.
                    mListener.onRefreshAutoComplete(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware or IME Enter comes as a KeyEvent, sometimes with a null event; only
                // ACTION_DOWN counts, so the key's up does not search a second time.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    if (mListener != null) {
                        mListener.onSearch(etInput.getText().toString());
                    }
                    // Consumed, so the editor does not also run its default action.
                    return true;
                }
                return false;
            }
        });
    }
}
