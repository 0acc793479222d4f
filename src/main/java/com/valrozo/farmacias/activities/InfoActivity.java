/*
 * Static information screen. Its website and email TextViews are underlined, tagged and sent to
 * onClick, which opens a browser or a mail composer with addresses taken from app strings and logs
 * the click to analytics.
 */
package com.valrozo.farmacias.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.application.App;
import com.valrozo.farmacias.service.AnalyticsManager;

public class InfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView websiteView, emailView;

    public void startUriIntent(String action, String uri) {
        Intent intent = new Intent(action, Uri.parse(uri));
        startActivity(intent);
    }

    @Override
    public String getScreenName() {
        // The screen is reported to analytics as "Info", the same text shown as the toolbar title.
        return getToolbarTitle();
    }

    @Override
    public void onClick(View view) {
        // The tags are set in initViews; a view with a tag other than "email" or "site" does
        // nothing.
        String tag = view.getTag().toString();

        if (tag.equals("email")) {
            startUriIntent(Intent.ACTION_SENDTO, "mailto:" + App.getTextById(R.string.email_farmacias));
            AnalyticsManager.trackEvent("Link email", "nosso");
        } else if (tag.equals("site")) {
            startUriIntent(Intent.ACTION_VIEW, "https://" + App.getTextById(R.string.url_farmacias));
            AnalyticsManager.trackEvent("Link web site", "nosso");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        websiteView = (TextView) findViewById(R.id.infoWebsite);
        emailView = (TextView) findViewById(R.id.infoEmail);

        // These tags are the strings that onClick tests.
        websiteView.setTag("site");
        emailView.setTag("email");

        // OR-ing keeps the view's existing paint flags and adds underlining.
        websiteView.setPaintFlags(websiteView.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        emailView.setPaintFlags(emailView.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        websiteView.setOnClickListener(this);
        emailView.setOnClickListener(this);
    }

    @Override
    public String getToolbarTitle() {
        return "Info";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.info_activity;
    }
}
