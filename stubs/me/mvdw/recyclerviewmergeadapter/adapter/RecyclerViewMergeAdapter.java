/* Stand-in for the RecyclerViewMergeAdapter library (not served by any registry): shows the items of several
   RecyclerView adapters one after another in one list, keeping each adapter's view types apart. */
package me.mvdw.recyclerviewmergeadapter.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewMergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<RecyclerView.Adapter> adapters = new ArrayList<>();
    /** Global view type i stands for {adapter, local view type} at index i. */
    private final List<Object[]> viewTypes = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver forwarder = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() { notifyDataSetChanged(); }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) { notifyDataSetChanged(); }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) { notifyDataSetChanged(); }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) { notifyDataSetChanged(); }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) { notifyDataSetChanged(); }
    };

    public void addAdapter(RecyclerView.Adapter adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(forwarder);
        notifyDataSetChanged();
    }

    public void addAdapter(int index, RecyclerView.Adapter adapter) {
        adapters.add(index, adapter);
        adapter.registerAdapterDataObserver(forwarder);
        notifyDataSetChanged();
    }

    public void removeAdapter(RecyclerView.Adapter adapter) {
        if (adapters.remove(adapter)) {
            adapter.unregisterAdapterDataObserver(forwarder);
            notifyDataSetChanged();
        }
    }

    public void removeAdapter(int index) {
        removeAdapter(adapters.get(index));
    }

    public void clearAdapters() {
        for (RecyclerView.Adapter a : adapters) a.unregisterAdapterDataObserver(forwarder);
        adapters.clear();
        notifyDataSetChanged();
    }

    public List<RecyclerView.Adapter> getAdapters() { return adapters; }

    public int getSubAdapterCount() { return adapters.size(); }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter a : adapters) count += a.getItemCount();
        return count;
    }

    /** Returns {adapter, local position} for a position in the merged list. */
    private Object[] locate(int position) {
        for (RecyclerView.Adapter a : adapters) {
            int n = a.getItemCount();
            if (position < n) return new Object[]{a, position};
            position -= n;
        }
        throw new IndexOutOfBoundsException("No item at merged position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        Object[] at = locate(position);
        RecyclerView.Adapter a = (RecyclerView.Adapter) at[0];
        int local = a.getItemViewType((Integer) at[1]);
        for (int i = 0; i < viewTypes.size(); i++) {
            Object[] t = viewTypes.get(i);
            if (t[0] == a && (Integer) t[1] == local) return i;
        }
        viewTypes.add(new Object[]{a, local});
        return viewTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object[] t = viewTypes.get(viewType);
        return ((RecyclerView.Adapter) t[0]).onCreateViewHolder(parent, (Integer) t[1]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object[] at = locate(position);
        ((RecyclerView.Adapter) at[0]).onBindViewHolder(holder, (Integer) at[1]);
    }
}
