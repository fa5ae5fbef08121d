/*
 * Subclasses give a row layout per view type and fill rows in bind. The base inflates rows, keeps
 * the item list, and on each bind attaches a click handler that finds the tapped row when it is
 * tapped. Data changes go through setData or clearItems, followed by refresh or refreshItem to
 * redraw.
 */
package sd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: it holds the items and hands a tap on a row to the listener.
 */
public abstract class AdapterClickHost<T> extends RecyclerView.Adapter<AdapterClickHost.Holder> {
    protected final Context context;
    /**
     * The live list, also returned by getItems; changes made through it show only after a refresh.
     */
    protected final List<T> items = new ArrayList<>();
    private ItemClickListener<T> listener;

    public AdapterClickHost(Context context) {
        this.context = context;
    }

    /** Layout of a row of this view type. */
    protected abstract int getLayoutId(int viewType);

    /** Fills a row. */
    protected abstract void bind(Holder holder, T item, int position);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = items.get(position);
        bind(holder, item, position);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not taken from the bind, because inserts and
            // removals can move a row without rebinding it. NO_POSITION means the row is being
            // removed, and the tap is then dropped, as it is when no listener is set.
            int p = holder.getAdapterPosition();
            if (listener != null && p != RecyclerView.NO_POSITION) listener.onItemClick(this, p, v, items.get(p));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public void clearItems() {
        items.clear();
    }

    /** Replaces the items; call refresh on the main thread afterwards. */
    public void setData(List<? extends T> data) {
        items.clear();
        // A null list just empties the adapter.
        if (data != null) items.addAll(data);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void setItemClickListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    public interface ItemClickListener<T> {
        void onItemClick(AdapterClickHost host, int position, View view, T item);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }

        public <V extends View> V get(int id) {
            // Looks the view up on every call, and the result is cast to whatever type the caller
            // assigns it to.
            return itemView.findViewById(id);
        }
    }
}
