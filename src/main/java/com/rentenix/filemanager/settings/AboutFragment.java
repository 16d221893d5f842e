/*
 * Builds the About settings screen from an XML preference resource and handles clicks on its
 * entries. configurePreferences must run first: it looks up each entry by key, registers this
 * fragment as the click listener, keeps references to five entries, and fills in the version
 * summary. onPreferenceClick compares the clicked preference by reference against those fields. It
 * shows the bundled license or changelog HTML in a WebView dialog, or hands a view intent to
 * IntentLauncher.
 */
package com.rentenix.filemanager.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.loader.IntentLauncher;
import com.tools.apps.filemanager.R;
import us.syvitro.AppResources;
import us.syvitro.fragments.PreferenceBaseFragment;

public final class AboutFragment extends PreferenceBaseFragment implements Preference.OnPreferenceClickListener {
    /**
     * Set in configurePreferences and compared by identity in onPreferenceClick; null until the
     * screen has been configured.
     */
    private Preference openSourcePref;

    private Preference changelogPref;

    private Preference translationPref;
    private Preference joinGplusPref;
    private Preference xdaPref;

    public AboutFragment() {
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        FragmentActivity activity;
        // A click on the author or version entry matches no branch here and does nothing beyond
        // returning false.
        if (preference == openSourcePref) {
            activity = getActivity();

            // Each click builds a new WebView that loads the HTML from the app's assets and
            // becomes the dialog's content.
            WebView webView = new WebView(activity);
            webView.loadUrl("file:///android_asset/licenses.html");
            new MaterialDialog.Builder(activity).title(AppResources.Strings.dialogTitle)
                    .customView(webView, false)
                    .positiveText(AppResources.Strings.dialogPositive)
                    .build()
                    .show();
        } else if (preference == changelogPref) {
            activity = getActivity();
            WebView webView = new WebView(activity);
            webView.loadUrl("file:///android_asset/changelog.html");
            new MaterialDialog.Builder(activity).title(AppResources.Strings.dialogTitle)
                    .customView(webView, false)
                    .positiveText(AppResources.Strings.dialogPositive)
                    .build()
                    .show();
        } else if (preference == translationPref) {
            // This and the two branches below build an ACTION_VIEW intent from a URL and pass it
            // to IntentLauncher together with the current activity.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ackuna.com/translate-/marine-music-player/"));
            IntentLauncher.launch(getActivity(), intent);
        } else if (preference == joinGplusPref) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.google_plus_community_link)));
            IntentLauncher.launch(getActivity(), intent);
        } else if (preference == xdaPref) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.xda_link)));
            IntentLauncher.launch(getActivity(), intent);
        }
        // Returns false for every preference, including the handled ones.
        return false;
    }

    @Override
    protected void configurePreferences(PreferenceScreen preferenceScreen) {
        // Each key must exist in the XML resource; findPreference returns null for a missing key,
        // and the listener call that follows would then throw.
        Preference authorPref = preferenceScreen.findPreference("author");
        authorPref.setOnPreferenceClickListener(this);

        Preference versionPref = preferenceScreen.findPreference("version");
        versionPref.setOnPreferenceClickListener(this);
        // The summary shows the installed versionName. If the lookup throws, the stack trace is
        // printed and the summary keeps its value from the XML.
        try {
            versionPref.setSummary(
                    getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        openSourcePref = preferenceScreen.findPreference("open source");
        openSourcePref.setOnPreferenceClickListener(this);

        changelogPref = preferenceScreen.findPreference("changelog");
        changelogPref.setOnPreferenceClickListener(this);

        translationPref = preferenceScreen.findPreference("translation");
        translationPref.setOnPreferenceClickListener(this);

        joinGplusPref = preferenceScreen.findPreference("joingp");
        joinGplusPref.setOnPreferenceClickListener(this);

        xdaPref = preferenceScreen.findPreference("xda");
        xdaPref.setOnPreferenceClickListener(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.about;
    }

    @Override
    protected int getPreferencesResId() {
        return com.tools.apps.filemanager.R.xml.about_settings;
    }
}
