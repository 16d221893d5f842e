/*
 * Base view holder that registers itself for clicks and long clicks on its row view and forwards
 * both to a listener as the holder's adapter position. Subclasses bind their views in initViews,
 * which the constructor calls last.
 */
package us.syvitro.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * F is the listener type, so subclasses can take a listener interface that extends
 * ItemClickListener.
 */
public abstract class AdapterListeners<T, F extends AdapterListeners.ItemClickListener> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected F listener;

    public AdapterListeners(View itemView, F listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // Runs during construction, before any subclass field initializers, so subclass fields set
        // there can be overwritten afterwards.
        initViews(itemView);
    }

    protected abstract void initViews(View itemView);

    @Override
    public void onClick(View v) {
        notifyItemClicked();
    }

    protected void notifyItemClicked() {
        // NO_POSITION is skipped, e.g. when the item was removed or a layout pass is pending.
        if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) listener.onItemClick(getAdapterPosition());
    }


    @Override
    public boolean onLongClick(View view) {
        if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onItemLongClick(getAdapterPosition());
        }

        // Returning false leaves the long press unconsumed.
        return false;
    }

    public interface ItemClickListener {
        void onItemClick(int adapterPosition);
        void onItemLongClick(int adapterPosition);
    }
}
