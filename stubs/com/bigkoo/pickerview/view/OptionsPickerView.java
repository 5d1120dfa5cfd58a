// Stand-in for Android-PickerView's OptionsPickerView: a dialog at the bottom of the screen with one to three linked option columns and cancel/submit.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final String mSubmitText;
    private final String mCancelText;
    private List<? extends T> mOptions1;
    private List<? extends List<? extends T>> mOptions2;
    private List<? extends List<? extends List<? extends T>>> mOptions3;
    private Dialog mDialog;
    private NumberPicker mPicker1;
    private NumberPicker mPicker2;
    private NumberPicker mPicker3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String submitText, String cancelText) {
        mContext = context;
        mListener = listener;
        mSubmitText = submitText;
        mCancelText = cancelText;
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /** The second column lists options2Items[first], the third options3Items[first][second]. */
    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        mOptions1 = options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        if (mDialog != null) {
            fillAll();
        }
    }

    public void show() {
        if (mDialog == null) {
            createDialog();
            fillAll();
        }
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void createDialog() {
        // A plain Dialog here; by default the real view adds its panel to the activity's decor
        // view rather than opening a dialog.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(mContext);
        Button cancel = new Button(mContext);
        cancel.setText(mCancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        final Button submit = new Button(mContext);
        submit.setText(mSubmitText);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mListener != null && mOptions1 != null && !mOptions1.isEmpty()) {
                    mListener.onOptionsSelect(mPicker1.getValue(), mPicker2.getValue(), mPicker3.getValue(), submit);
                }
            }
        });
        bar.addView(cancel);
        bar.addView(new View(mContext), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout columns = new LinearLayout(mContext);
        mPicker1 = newColumn(columns);
        mPicker2 = newColumn(columns);
        mPicker3 = newColumn(columns);
        root.addView(columns);
        mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond();
            }
        });
        mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillThird();
            }
        });
        mDialog.setContentView(root);
    }

    private NumberPicker newColumn(LinearLayout columns) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private void fillAll() {
        fill(mPicker1, mOptions1);
        mPicker2.setVisibility(mOptions2 == null ? View.GONE : View.VISIBLE);
        mPicker3.setVisibility(mOptions3 == null ? View.GONE : View.VISIBLE);
        fillSecond();
    }

    private void fillSecond() {
        fill(mPicker2, itemAt(mOptions2, mPicker1.getValue()));
        fillThird();
    }

    private void fillThird() {
        List<? extends List<? extends T>> thirds = itemAt(mOptions3, mPicker1.getValue());
        fill(mPicker3, itemAt(thirds, mPicker2.getValue()));
    }

    private static <E> E itemAt(List<? extends E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }

    private static void fill(NumberPicker picker, List<?> items) {
        int count = items == null ? 0 : items.size();
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(count - 1, 0));
        String[] names = new String[Math.max(count, 1)];
        names[0] = "";
        for (int i = 0; i < count; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(names);
        // Every refill selects index 0 here; by default the real picker keeps a linked column's
        // previous index, clamped to the new list, when an earlier column changes.
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
        picker.setEnabled(count > 0);
    }
}
