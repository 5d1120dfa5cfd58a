// Stand-in for ZzLettersSideBar's BaseSortRecyclerViewAdapter: items sorted by the first letter of their name, a letter heading (view id tv_letter) over each group, an optional header and footer row.
package me.zhouzhuo.zzletterssidebar.adapter;

import android.content.Context;
import android.icu.text.Transliterator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo.zzletterssidebar.R;
import me.zhouzhuo.zzletterssidebar.entity.SortModel;
import me.zhouzhuo.zzletterssidebar.viewholder.BaseRecyclerViewHolder;

public abstract class BaseSortRecyclerViewAdapter<T extends SortModel, K extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<K> {

    /** View types given to getViewHolder. */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private static final Map<String, String> LETTERS = new HashMap<>();
    private static Transliterator sHanToLatin;
    private static boolean sHanToLatinMissing;

    protected List<T> mDatas;
    private OnRecyclerViewClickListener mClickListener;

    private final Comparator<T> mComparator = new Comparator<T>() {
        @Override
        public int compare(T a, T b) {
            String letterA = letterOf(a);
            String letterB = letterOf(b);
            if (!letterA.equals(letterB)) {
                // '#' comes after Z.
                return letterA.equals("#") ? 1 : letterB.equals("#") ? -1 : letterA.compareTo(letterB);
            }
            String nameA = a.getSortName() == null ? "" : a.getSortName();
            String nameB = b.getSortName() == null ? "" : b.getSortName();
            return nameA.compareToIgnoreCase(nameB);
        }
    };

    public BaseSortRecyclerViewAdapter(Context context, List<T> datas) {
        mDatas = datas;
        Collections.sort(mDatas, mComparator);
    }

    /** A layout id, or 0 for no header row. */
    public abstract int getHeaderLayoutId();

    public abstract int getItemLayoutId();

    /** A layout id, or 0 for no footer row. */
    public abstract int getFooterLayoutId();

    /** viewType is 0 for the header, 1 for an item and 2 for the footer. */
    public abstract K getViewHolder(View view, int viewType);

    public int getHeadViewSize() {
        return getHeaderLayoutId() == 0 ? 0 : 1;
    }

    private int getFootViewSize() {
        return getFooterLayoutId() == 0 ? 0 : 1;
    }

    public int getContentCount() {
        return mDatas.size();
    }

    /** Takes this list as the data, sorts it in place and redraws. */
    public void updateRecyclerView(List<T> datas) {
        mDatas = datas;
        Collections.sort(mDatas, mComparator);
        notifyDataSetChanged();
    }

    public void setRecyclerViewClickListener(OnRecyclerViewClickListener listener) {
        mClickListener = listener;
    }

    /** Shows the row's tv_letter view, with the group's letter, only on the first item of each letter. */
    public void initLetter(BaseRecyclerViewHolder holder, int position) {
        TextView letterView = holder.itemView.findViewById(R.id.tv_letter);
        if (letterView == null) {
            return;
        }
        String letter = letterOf(mDatas.get(position));
        boolean first = position == 0 || !letter.equals(letterOf(mDatas.get(position - 1)));
        letterView.setText(letter);
        letterView.setVisibility(first ? View.VISIBLE : View.GONE);
    }

    /** A tap on the row reports this data position to the OnRecyclerViewClickListener. */
    public void initClickListener(BaseRecyclerViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(v, position);
                }
            }
        });
    }

    /** The adapter position where the group of this letter starts, or -1. */
    public int getPositionForLetter(String letter) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (letterOf(mDatas.get(i)).equals(letter)) {
                return i + getHeadViewSize();
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return getHeadViewSize() + mDatas.size() + getFootViewSize();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeadViewSize()) {
            return TYPE_HEADER;
        }
        return position < getHeadViewSize() + mDatas.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_HEADER ? getHeaderLayoutId() : viewType == TYPE_FOOTER ? getFooterLayoutId() : getItemLayoutId();
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return getViewHolder(view, viewType);
    }

    private String letterOf(T item) {
        return letterOf(item.getSortName());
    }

    private static String letterOf(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        String first = name.substring(0, Character.charCount(name.codePointAt(0)));
        String letter = LETTERS.get(first);
        if (letter == null) {
            String latin = first;
            if (first.charAt(0) >= 128) {
                latin = toLatin(first);
            }
            char c = latin.isEmpty() ? '#' : Character.toUpperCase(latin.charAt(0));
            letter = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
            LETTERS.put(first, letter);
        }
        return letter;
    }

    /** The pinyin of a Chinese character (without tones), through the platform's ICU; "" if the platform has no such transliterator. */
    private static String toLatin(String text) {
        if (sHanToLatin == null && !sHanToLatinMissing) {
            try {
                sHanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (RuntimeException e) {
                sHanToLatinMissing = true;
            }
        }
        return sHanToLatin == null ? "" : sHanToLatin.transliterate(text).trim();
    }

    public interface OnRecyclerViewClickListener {
        void onClick(View view, int position);
    }
}
