// Stand-in for the search view library, which no registry serves: a text field with a clear
// control that lies over the toolbar while open, without animation or voice search.
package com.ferfalk.simplesearchview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleSearchView extends LinearLayout {

    private final EditText editText;
    private final Point revealAnimationCenter = new Point();
    private OnQueryTextListener listener;
    private View tabLayout;

    public SimpleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setHint("Search");
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        TextView clear = new TextView(context);
        clear.setText("✕");
        clear.setPadding(32, 0, 32, 0);
        clear.setGravity(Gravity.CENTER);
        addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                if (listener != null) listener.onQueryTextCleared();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                return true;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    public void setTabLayout(View tabLayout) {
        this.tabLayout = tabLayout;
    }

    /**
     * This stub never reads the returned point, since it has no reveal animation; in the library,
     * the point set here is where the opening animation starts.
     */
    public Point getRevealAnimationCenter() {
        return revealAnimationCenter;
    }

    private void showSearch() {
        setVisibility(VISIBLE);
        if (tabLayout != null) tabLayout.setVisibility(GONE);
        editText.requestFocus();
    }

    private void closeSearch() {
        setVisibility(GONE);
        if (tabLayout != null) tabLayout.setVisibility(VISIBLE);
    }

    public void setQuery(CharSequence query, boolean submit) {
        editText.setText(query);
        if (submit) submit();
    }

    /**
     * Hands the text to the listener; unless it handles the submit, the view closes and the query stays.
     */
    private void submit() {
        if (listener == null || !listener.onQueryTextSubmit(editText.getText().toString())) closeSearch();
    }

    /**
     * Closes the view when open, and says whether it did.
     */
    public boolean onBackPressed() {
        if (getVisibility() != VISIBLE) return false;
        closeSearch();
        return true;
    }

    /**
     * Claims no result, as this view starts no activity.
     */
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);

        boolean onQueryTextCleared();
    }
}
