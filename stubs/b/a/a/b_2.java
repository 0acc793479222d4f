// Stand-in for an expandable RecyclerView adapter library.
package b.a.a;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an expandable RecyclerView adapter library: shows parents and the children of the
 * expanded ones as one flat list. A tap on a parent row expands or collapses it and tells the
 * {@link b_3} listener the parent's position.
 */
public abstract class b_2<P extends b.a.a.d.b_2<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    /** The saved-state key of the expanded flags, one per parent. */
    private static final String EXPANDED_STATE = "b_2.expanded";

    /** Told when a parent is collapsed or expanded. */
    public interface b_3 {
        /** The parent at this position was collapsed. */
        void a(int parentPosition);

        /** The parent at this position was expanded. */
        void b(int parentPosition);
    }

    private final List<P> parents;
    private final boolean[] expanded;
    /** One row per flat position: {parent position, child position or -1 for the parent row}. */
    private final List<int[]> rows = new ArrayList<>();
    private b_3 listener;

    public b_2(List<P> parents) {
        this.parents = parents;
        this.expanded = new boolean[parents.size()];
        for (int i = 0; i < expanded.length; i++) {
            expanded[i] = parents.get(i).b();
        }
        flatten();
    }

    public abstract PVH d(ViewGroup parentViewGroup, int viewType);

    public abstract CVH c(ViewGroup childViewGroup, int viewType);

    public abstract void a(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void a(CVH childViewHolder, int parentPosition, int childPosition, C child);

    /** Sets the expand/collapse listener. */
    public void a(b_3 listener) {
        this.listener = listener;
    }

    /** Rebinds the row of the parent at this position. */
    public void e(int parentPosition) {
        notifyItemChanged(flatPosition(parentPosition));
    }

    /** Expands the parents whose expanded flags were saved in the state. */
    public void restoreState(Bundle savedInstanceState) {
        boolean[] saved = savedInstanceState == null ? null : savedInstanceState.getBooleanArray(EXPANDED_STATE);
        if (saved == null || saved.length != expanded.length) {
            return;
        }
        for (int i = 0; i < saved.length; i++) {
            if (saved[i] && !expanded[i]) {
                toggle(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_CHILD) {
            return c(viewGroup, viewType);
        }
        final PVH holder = d(viewGroup, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    toggle(rows.get(position)[0]);
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        P parent = parents.get(row[0]);
        if (row[1] < 0) {
            a((PVH) holder, row[0], parent);
        } else {
            a((CVH) holder, row[0], row[1], parent.a().get(row[1]));
        }
    }

    private void toggle(int parentPosition) {
        int position = flatPosition(parentPosition);
        int count = parents.get(parentPosition).a().size();
        expanded[parentPosition] = !expanded[parentPosition];
        flatten();
        if (expanded[parentPosition]) {
            notifyItemRangeInserted(position + 1, count);
        } else {
            notifyItemRangeRemoved(position + 1, count);
        }
        if (listener != null) {
            if (expanded[parentPosition]) {
                listener.b(parentPosition);
            } else {
                listener.a(parentPosition);
            }
        }
    }

    private int flatPosition(int parentPosition) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0] == parentPosition && rows.get(i)[1] < 0) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private void flatten() {
        rows.clear();
        for (int i = 0; i < parents.size(); i++) {
            rows.add(new int[]{i, -1});
            if (expanded[i]) {
                for (int k = 0; k < parents.get(i).a().size(); k++) {
                    rows.add(new int[]{i, k});
                }
            }
        }
    }
}
