/*
 * Reports the screen to analytics on every resume using the subclass's title, and skips the report
 * when the title is null.
 */
package app.ui.fragments;

import androidx.fragment.app.Fragment;

import com.valrozo.farmacias.service.AnalyticsManager;

/**
 * Base fragment class that tracks itself automatically
 */
public abstract class ScreenTrackingFragment extends Fragment {
    private void trackScreen() {
        String title = getTitle();
        if (title != null) AnalyticsManager.trackScreen(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen();
    }

    public abstract String getTitle();
}
