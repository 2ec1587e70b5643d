/*
 * Generic RecyclerView adapter: the row count comes from a list held by reference, every row
 * inflates the same layout, and a tap on a row is reported with its current adapter position. The
 * framework calls the RecyclerView.ViewHolder overload, which casts to this class's ViewHolder and
 * forwards, so a subclass can bind through getView(id) without casting.
 */
package com.lorbevik.simple.messenger.basesuper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Inflates one layout for every row of a list. Subclasses bind a row either by overriding
 * onBindViewHolder(RecyclerView.ViewHolder, int) or onBindViewHolder(ViewHolder, int), which the
 * first calls.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    /**
     * Held by reference, not copied, so changes the owner makes show up once this adapter is
     * notified.
     */
    private final List list;
    private final int layoutId;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(List list, int layoutId)
    {
        this.list = list;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Read at tap time rather than captured at bind time, so the position stays right
                // after rows move; NO_POSITION, during a removal or before layout, is ignored.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION)
                {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position)
    {
    }

    @Override
    public int getItemCount()
    {
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View itemView)
        {
            super(itemView);
        }

        public View getView(int id)
        {
            return itemView.findViewById(id);
        }
    }
}
