/*
 * Stand-in for co.moonmonkeylabs.realmsearchview.RealmSearchView; not the real library (it is not
 * served): written from this project's callers. A search bar over a list; the typed text filters
 * the list's app.list.RealmListAdapter.
 */
package co.moonmonkeylabs.realmsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.RealmListAdapter;

public class RealmSearchView extends LinearLayout {

    private final EditText searchBar;
    private final RecyclerView recyclerView;
    private RealmListAdapter<?, ?> adapter;

    public RealmSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        searchBar = new EditText(context);
        searchBar.setSingleLine(true);
        searchBar.setHint(android.R.string.search_go);
        addView(searchBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null)
                    adapter.filter(s.toString());
            }
        });
    }

    public void setAdapter(RealmListAdapter<?, ?> adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public String getSearchBarText() {
        return searchBar.getText().toString();
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void clearSearchBar() {
        searchBar.setText("");
    }
}
