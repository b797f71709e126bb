// Stand-in for the Android support library's RecyclerView (not served by any registry here): a
// vertical list that makes and binds one row view through its adapter for each item.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        layoutManager.list = this;
    }

    public void setAdapter(Adapter<?> adapter) {
        removeAllViews();
        adapter.list = this;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            adapter.notifyItemInserted(position);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView list = null;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** The item at this position was inserted: its row is made and bound. */
        public final void notifyItemInserted(int position) {
            if (list != null) {
                // Binds at once and keeps every row. The library binds only visible rows, at
                // layout.
                VH holder = onCreateViewHolder(list, 0);
                list.addView(holder.itemView, position);
                onBindViewHolder(holder, position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView list = null;
    }
}
