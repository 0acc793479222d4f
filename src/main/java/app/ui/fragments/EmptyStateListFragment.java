/*
 * Keeps a list screen's RecyclerView and an empty-state panel in step: on each adapter onChanged
 * callback exactly one of them is visible. onStart checks that the panel was bound, takes the
 * adapter as the CanBeEmpty provider and registers the observer. onStop unregisters it, so updates
 * are followed only while the fragment is started. When the provider is empty, showEmptyView
 * copies its EmptyView model into the title, message, optional button, icon and progress bar.
 */
package app.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.empty.CanBeEmpty;
import com.valrozo.farmacias.R;
import com.valrozo.farmacias.models.EmptyView;

/**
 * List screen that swaps its RecyclerView for an empty-state panel. A subclass must set
 * recyclerView and call bindEmptyViews before onStart, which fails fast otherwise.
 */
public abstract class EmptyStateListFragment extends ScreenTrackingFragment {
    RecyclerView recyclerView;

    View emptyView;
    TextView emptyTitle;
    TextView emptyText;
    Button emptyButton;
    ImageView emptyIcon;
    ProgressBar loadingView;

    CanBeEmpty emptyProvider;

    /**
     * Only onChanged is overridden, so item-range notifications such as notifyItemInserted leave
     * both views as they are.
     */
    private RecyclerView.AdapterDataObserver dataObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (emptyProvider.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        // The panel's contents are filled before it is made visible.
                        showEmptyView();
                        emptyView.setVisibility(View.VISIBLE);

                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            };

    public void showEmptyView() {
        final EmptyView emptyModel = emptyProvider.getEmptyView();
        if (emptyModel.hasAction()) {
            emptyButton.setVisibility(View.VISIBLE);
            emptyButton.setText(emptyModel.getActionText());
            // The action is looked up when the button is pressed, so a null action at that moment
            // makes the press do nothing.
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emptyModel.getAction() != null) {
                        emptyModel.getAction().onAction();
                    }
                }
            });
        } else {
            emptyButton.setVisibility(View.GONE);
        }
        emptyTitle.setText(emptyModel.getTitle());
        emptyText.setText(emptyModel.getMessage());
        // The icon follows isLoaded and the progress bar follows isLoading. Because the two flags
        // are read independently, the model decides whether both show together.
        if (emptyModel.isLoaded()) {
            emptyIcon.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(emptyModel.getIconRes());
        } else {
            emptyIcon.setVisibility(View.GONE);
        }
        loadingView.setVisibility(emptyModel.isLoading() ? View.VISIBLE : View.GONE);

    }

    /**
     * An id missing from the layout leaves its field null, but only emptyView is checked, in
     * onStart.
     */
    public void bindEmptyViews(View rootView) {
        emptyView = rootView.findViewById(R.id.emptyView);
        emptyTitle = (TextView) rootView.findViewById(R.id.emptyViewTitle);
        emptyText = (TextView) rootView.findViewById(R.id.emptyViewText);
        emptyButton = (Button) rootView.findViewById(R.id.emptyViewButton);
        emptyIcon = (ImageView) rootView.findViewById(R.id.emptyViewIcon);
        loadingView = (ProgressBar) rootView.findViewById(R.id.emptyViewLoading);
    }


    @Override
    public void onStart() {
        super.onStart();
        if (emptyView == null) {
            throw new RuntimeException("Didn't load empty views");
        }
        // A null adapter also fails this instanceof check and reaches the exception below.
        if (recyclerView.getAdapter() instanceof CanBeEmpty) {
            emptyProvider = (CanBeEmpty) recyclerView.getAdapter();
            recyclerView.getAdapter().registerAdapterDataObserver(dataObserver);
        } else {
            throw new RuntimeException("Adapter must implement CanBeEmpty");
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // This uses the adapter set at this moment, so recyclerView should keep the adapter it had
        // in onStart.
        recyclerView.getAdapter().unregisterAdapterDataObserver(dataObserver);
    }
}
