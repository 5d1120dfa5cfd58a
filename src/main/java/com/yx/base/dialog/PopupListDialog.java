/*
 * Shows a list of strings in a ListView pinned to the bottom of the screen at full width. The
 * dialog keeps its own copy of the strings in data, which the inner adapter reads; setData
 * replaces that copy and notifies the adapter. setMaxItemCount registers an observer on the
 * adapter, so the list height is recomputed right away and again after every later data change. A
 * row tap dismisses the dialog and then passes the row view and its position to the listener.
 */
package com.yx.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom list of choices, each row inflated from the caller's layout (the first TextView in it
 * shows the text), with a cancel button. setMaxItemCount caps the list's height; a tap on a row
 * dismisses the dialog and reports its position.
 */
public class PopupListDialog extends Dialog {
    /**
     * Holds a copy of the caller's strings, so later changes to the caller's list do not show
     * until setData is called.
     */
    private final List<String> data = new ArrayList<>();
    private final ListView listView;
    private final BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public PopupListDialog(Context context, List<String> items, final int itemLayout) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.dialog_popup_list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        data.addAll(items);
        listView = findViewById(R.id.popupListDialog_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is given, otherwise inflates itemLayout; a layout
                // with no TextView leaves the row blank.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
                // Searches depth-first for the first TextView, so itemLayout needs no fixed view
                // id.
                TextView text = firstTextView(view);
                if (text != null) {
                    text.setText(data.get(position));
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position);
            }
        });
        findViewById(R.id.popupListDialog_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<String> items) {
        data.clear();
        data.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /** With more than count rows the list is count * itemHeight px high and scrolls. */
    public void setMaxItemCount(final int count, final int itemHeight) {
        // Each call adds one more observer and none is ever removed, so the count and itemHeight
        // of earlier calls are applied again on later changes too.
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                fitHeight(count, itemHeight);
            }
        });
        // Applies the cap to the current data at once, because the observer only fires on later
        // changes.
        fitHeight(count, itemHeight);
    }

    private void fitHeight(int count, int itemHeight) {
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // Caps the height only when there are more rows than count: with count 5 and itemHeight
        // 100, seven rows give 500 px, while five rows wrap their content.
        lp.height = data.size() > count ? count * itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(lp);
    }

    /**
     * Returns the view itself if it is a TextView; otherwise it checks the children in order,
     * recursing into groups, and returns null if none is found.
     */
    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
