/*
 * Counts cells as the list size plus one while it is below selectMax, and marks the extra cell by
 * a position equal to the list size. Binding branches on that test: the add cell or a picture
 * cell. A delete removes by the holder's current position and redraws the whole grid, so later
 * cells shift down.
 */
package com.zentalix.dofun8.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.zentalix.dofun8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked-pictures grid: one cell per picked file with a delete button, and while fewer than
 * selectMax are picked a last cell that asks for more through onAddPicClickListener. The list
 * given to setList is the caller's own and is changed in place on delete.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.Holder> {

    /**
     * Callback for taps on the add cell; it is called without a null check, so the constructor
     * needs a non-null listener.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * Optional; taps on picture cells are dropped while it is unset.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    private OnItemClickListener itemClickListener;
    /**
     * Starts empty, so before setList the grid shows only the add cell.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * With 9, nine picked pictures fill the grid and the add cell disappears.
     */
    private int selectMax = 9;
    private int addImgRes = R.drawable.zhaopian_after_sales;

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    public void setList(List<LocalMedia> list) {
        // Keeps the caller's reference; nothing is redrawn here, so the caller must notify the
        // adapter.
        this.list = list;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public void setSelectMax(int selectMax) {
        // Takes effect at the next count; no refresh is triggered here.
        this.selectMax = selectMax;
    }

    public int getAddImgRes() {
        return addImgRes;
    }

    public void setAddImgRes(int addImgRes) {
        this.addImgRes = addImgRes;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private boolean isAddCell(int position) {
        // Pictures take positions 0 to size-1, so the add cell is at size, e.g. position 3 with 3
        // pictures.
        return position == list.size();
    }

    @Override
    public int getItemCount() {
        // With max 9: 3 pictures give 4 cells, and 9 pictures give 9 cells with no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        if (isAddCell(position)) {
            // A recycled holder may have shown a picture, so the image is replaced and the delete
            // button hidden.
            holder.image.setImageResource(addImgRes);
            holder.delete.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        Glide.with(context).load(list.get(position).getPath()).into(holder.image);
        // Made visible again in case this holder last served as the add cell.
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind, so earlier deletes do
                // not make it stale.
                int index = holder.getAdapterPosition();
                // Skips a holder that is no longer bound, or an index past the end after the list
                // shrank.
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    notifyDataSetChanged();
                }
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the current adapter position, which can be NO_POSITION while a
                    // change is pending.
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.itemGridImage_image);
            delete = itemView.findViewById(R.id.itemGridImage_delete);
        }
    }
}
