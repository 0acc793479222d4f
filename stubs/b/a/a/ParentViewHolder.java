// Stand-in for an expandable RecyclerView adapter library.
package b.a.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for an expandable RecyclerView adapter library: the holder of a parent row; a tap on
 * it expands or collapses the parent.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder {
    public ParentViewHolder(View itemView) {
        super(itemView);
    }
}
