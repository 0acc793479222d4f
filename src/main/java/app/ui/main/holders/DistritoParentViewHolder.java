package app.ui.main.holders;

import android.view.View;
import android.widget.TextView;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.adapters.DistritoExpandableAdapter;

/**
 * Row of one district: its name, with an arrow that points up while it is expanded.
 */
public class DistritoParentViewHolder extends b.a.a.ParentViewHolder {
    private TextView nameText;

    public DistritoParentViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.distritoNome);
    }

    public void bind(DistritoExpandableAdapter.DistritoParent parent) {
        nameText.setText(parent.district.getName());
        nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, parent.expanded
                ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float, 0);
    }
}
