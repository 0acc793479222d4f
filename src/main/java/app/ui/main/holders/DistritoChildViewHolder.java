package app.ui.main.holders;

import android.view.View;
import android.widget.TextView;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.models.Municipality;

/**
 * Row of one municipality. The row carries its Municipality as the tag that the click listener
 * reads.
 */
public class DistritoChildViewHolder extends b.a.a.ChildViewHolder {
    private TextView nameText;

    public DistritoChildViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.concelhoNome);
    }

    public void bind(Municipality municipality) {
        nameText.setText(municipality.getName());
        itemView.setTag(municipality);
    }
}
