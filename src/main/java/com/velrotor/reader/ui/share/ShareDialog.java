/*
 * Builds and launches an app chooser for sharing an article, or an RSS item, to mail clients,
 * plain-text share targets or the clipboard. shareArticle stores the article in static state,
 * fetches a token and builds the share URL on a background thread, then shows the chooser on the
 * main thread. Picking an entry calls launchShare, which builds an explicit ACTION_SEND intent.
 * Non-mail targets get the prepared URL as text, while mail targets get a subject plus an HTML and
 * a plain body; for articles these are built after a second token fetch. The shared item, text and
 * tracking type are static fields, so they hold whatever the most recent share call stored.
 */
package com.velrotor.reader.ui.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.ui.ChooserArrayAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Response;

public class ShareDialog {
    private static final String TAG = ShareDialog.class.getSimpleName();

    /**
     * Text put in EXTRA_TEXT for every non-mail target. It is set from the built share URL once
     * the token request in shareArticle finishes, and is empty when no network was available.
     */
    private static String sharedText;

    /**
     * Share kind reported with each tracking call; shareArticle sets it to Article.
     */
    private static AbstractTracker.Type trackingType;
    /**
     * Item most recently passed to shareArticle, kept static so the static launch and extras
     * methods can read it.
     */
    private static Article article;
    /**
     * When non-null, launchShare uses the RSS extras for mail targets in preference to the
     * article; shareArticle clears it.
     */
    private static FullRSS rss;

    /**
     * The chooser built by this instance; showChooser checks it so a second dialog does not open
     * while one is showing.
     */
    private AlertDialog dialog;

    @SuppressWarnings("WeakerAccess")
    public class ShareProvider {
        String packageName;
        String label;
        String className;
        Drawable icon;
        boolean mail;

        public ShareProvider(String packageName, CharSequence label, String className, Drawable icon, boolean mail) {
            this.packageName = packageName;
            // A null label becomes empty, so sorting and equals never meet a null label.
            this.label = label != null ? label.toString() : "";
            this.className = className;
            this.icon = icon;
            this.mail = mail;
        }

        public String getLabel() { return label; }
        public Drawable getIcon() { return icon; }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShareProvider that = (ShareProvider) o;

            if (!packageName.equals(that.packageName)) return false;
            return label.equals(that.label);
        }

        @Override
        public int hashCode() {
            int result = packageName.hashCode();
            result = 31 * result + label.hashCode();
            return result;
        }
    }

    /**
     * Package-level entry to launchShare, used from the chooser's click listener.
     */
    static void startShare(Activity activity, ShareProvider shareProvider) {
        launchShare(activity, shareProvider);
    }

    /**
     * Builds an entry from a resolved activity using the application's label and icon rather than
     * the activity's own, so all entries of one app look and compare the same. Returns null when
     * the package cannot be found, and callers skip null.
     */
    private ShareProvider createProvider(ResolveInfo resolveInfo, boolean mail) {
        PackageManager packageManager = Application.getAppContext().getPackageManager();
        ActivityInfo activity = resolveInfo.activityInfo;
        final String packageName = activity.packageName;
        final String className = activity.name;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            CharSequence label = packageManager.getApplicationLabel(info);
            Drawable icon = packageManager.getApplicationIcon(packageName);
            return new ShareProvider(packageName, label, className, icon, mail);
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Maps a package name to the tracking target reported for non-mail shares; any name not
     * listed, including the clipboard entry, reports Unknown.
     */
    private static AbstractTracker.SharingTarget getSharingTarget(String packageName) {
        switch (packageName) {
            case "com.twitter.android":
                return AbstractTracker.SharingTarget.Twitter;
            case "com.facebook.katana":
                return AbstractTracker.SharingTarget.Facebook;
            case "com.google.android.apps.plus":
                return AbstractTracker.SharingTarget.GooglePlus;
            case "com.linkedin.android":
                return AbstractTracker.SharingTarget.LinkedIn;
            case "com.android.mms":
                return AbstractTracker.SharingTarget.SMS;
            default:
                return AbstractTracker.SharingTarget.Unknown;
        }
    }

    /**
     * Collects providers from two queries, adds the clipboard entry, and either shows a sorted
     * chooser or launches the single provider directly. The clipboard entry is always added, so
     * the list is never empty.
     */
    private void showChooser(final Activity activity) {
        PackageManager packageManager = Application.getAppContext().getPackageManager();
        final List<ShareProvider> providers = new ArrayList<>();
        // The mailto query runs first, so mail-capable apps are added with the mail flag before
        // the plain-text query could add the same app without it.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        mailIntent.setData(Uri.parse("mailto:"));
        List<ResolveInfo> mailActivities = packageManager.queryIntentActivities(mailIntent, 0);
        for (ResolveInfo resolveInfo : mailActivities) {
            ShareProvider provider = createProvider(resolveInfo, true);
            if (provider != null && !providers.contains(provider)) {
                providers.add(provider);
            }
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> shareActivities = packageManager.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resolveInfo : shareActivities) {
            ShareProvider provider = createProvider(resolveInfo, false);
            if (provider != null && !providers.contains(provider)) {
                providers.add(provider);
            }
        }
        // The in-app clipboard entry is appended last and then sorted with the rest; its target
        // activity is given by class name.
        providers.add(new ShareProvider(Application.getAppContext().getPackageName(), Application.getVR().getString(R.string.copy_to_clipboard), "com.velrotor.reader.ui.ShareToClipboardActivity", Application.getVR().getDrawable(R.drawable.clipboard_icon), false));
        // When no other app answered either query, only the clipboard entry is left and the
        // size-one branch launches it without a dialog.
        if (providers.size() > 1) {
            // Sorts by the labels' natural String order, which is case-sensitive, so "Zmail" sorts
            // before "gmail".
            Collections.sort(providers, new Comparator<ShareProvider>() {
                @Override
                public int compare(ShareProvider left, ShareProvider right) {
                    return left.label.compareTo(right.label);
                }
            });
            ChooserArrayAdapter adapter = new ChooserArrayAdapter(Application.getAppContext(), R.layout.chooser_item, providers);
            // The activity may have finished during the background token request that precedes
            // this call; no dialog is attached to it then.
            if (activity == null || activity.isFinishing()){
                return;
            }
            // Prevents a repeat call from this instance from opening a second dialog over one
            // still showing.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new AlertDialog.Builder(activity, R.style.share_dialog_style)
                    .setTitle(Application.getVR().getString(R.string.share_dialog_title))
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // i is the position in the sorted list, which the adapter
                                    // shows in the same order.
                                    startShare(activity, providers.get(i));
                                }
                            }
                    ).create();
            dialog.show();
        } else if (providers.size() == 1) {
            launchShare(activity, providers.get(0));
        }
    }

    /**
     * Targets the chosen activity directly and fills the extras by provider kind. For mail with an
     * article and no RSS item, the activity is started later by the async task in
     * putArticleExtras; every other case starts it here.
     */
    private static void launchShare(Activity activity, ShareProvider shareProvider) {
        Intent share = new Intent();
        share.setComponent(new ComponentName(shareProvider.packageName, shareProvider.className));
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        // NEW_TASK and EXCLUDE_FROM_RECENTS put the target in its own task and keep it out of the
        // recents list.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (shareProvider.mail) {
            // Mail targets ask for HTML; putRssExtras resets this to plain text for RSS items.
            share.setType("text/html");
            if (rss != null) {
                putRssExtras(share);
            } else if (article != null) {
                putArticleExtras(activity, shareProvider, share);
            }
            // Mail shares always report the Mail target, whatever the package.
            TrackingUtilities.INSTANCE.trackShare(article != null ? article.getCatalog() : null, article, rss, trackingType, AbstractTracker.SharingTarget.Mail);
        } else {
            share.putExtra(Intent.EXTRA_TEXT, sharedText);
            TrackingUtilities.INSTANCE.trackShare(article != null ? article.getCatalog() : null, article, rss, trackingType, getSharingTarget(shareProvider.packageName));
        }
        share.setPackage(shareProvider.packageName);
        // Skips starting when the async article task will start the activity itself, so the target
        // is not launched twice.
        if (!shareProvider.mail || rss != null || article == null) {
            activity.startActivity(share);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static void putArticleExtras(final Activity activity, final ShareProvider shareProvider, final Intent share) {
        final AppResources vr = Application.getVR();
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // CUSTOMER and ARTICLE_REF are filled from the static article, read through
                // getArticle.
                final String newTokenUrl = URLHelper.applyDefaults(Replace.of(vr.getString(R.string.article_token_url))).replace("CUSTOMER", getArticle().getCustomer()).replace("ARTICLE_REF", getArticle().getRefID()).build().toString();
                String token = "";
                Response response = null;
                try {
                    response = URLHelper.request(newTokenUrl);
                    token = response.body().string();
                } catch (IOException e) {
                    L.warn(getTag(), vr.getFormattedString(R.string.could_not_fetch_url, newTokenUrl));
                } finally {
                    // The response is closed on every path; after a failed request it may still be
                    // null.
                    Utils.closeQuietly(response);
                }
                return token;
            }
            @Override
            protected void onPostExecute(String token) {
                fillArticleExtras(activity, shareProvider, share, token);
                activity.startActivity(share);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the mail subject, an HTML body and a plain-text fallback from string templates and
     * the stored article. TITLE, PUBLICATION_TITLE and PUBLICATION_DATE are filled into subject,
     * header and footer alike; only header and footer take URL.
     */
    private static void fillArticleExtras(Activity activity, ShareProvider shareProvider, Intent share, String token) {
        final AppResources vr = Application.getVR();
        String articleUrl = "";
        String server = vr.getString(R.string.share_hostname);
        // Without a token the article URL stays empty, and the templates' URL placeholders get an
        // empty string.
        if (!TextUtils.isEmpty(token)) {
            articleUrl = URLHelper.applyDefaults(Replace.of(vr.getString(R.string.article_share_url))).replace("HOSTNAME", server).replace("CUSTOMER", article.getCustomer()).replaceNumber("CATALOG", article.getCatalogId()).replace("ARTICLE_REF", article.getRefID()).replace("EXTERNAL_ID", article.getExternalId()).replace("TOKEN", token).build().toString();
        }
        // Catalog name and date stay empty when the article has no catalog.
        String catalogName = "";
        if (article.getCatalog() != null) {
            catalogName = article.getCatalog().getTitle();
        }
        String date = "";
        if (article.getCatalog() != null) {
            date = DateHelper.formatDate(article.getCatalog().getPublished(), Application.getVR().getString(R.string.share_date_format));
        }
        String subject = URLHelper.applyDefaults(Replace.ofResource(R.string.share_mail_subject)).replace("APP_NAME", vr.getText(R.string.app_name)).replace("TITLE", article.getTitle()).replace("PUBLICATION_TITLE", catalogName).replace("PUBLICATION_DATE", date).build().toString();
        String text = URLHelper.applyDefaults(Replace.ofResource(R.string.share_mail_header)).replace("APP_NAME", vr.getText(R.string.app_name)).replace("TITLE", article.getTitle()).replace("PUBLICATION_TITLE", catalogName).replace("PUBLICATION_DATE", date).replace("URL", articleUrl).build().toString();
        String emailFooter = URLHelper.applyDefaults(Replace.ofResource(R.string.share_mail_footer)).replace("APP_NAME", vr.getText(R.string.app_name)).replace("TITLE", article.getTitle()).replace("PUBLICATION_TITLE", catalogName).replace("PUBLICATION_DATE", date).replace("URL", articleUrl).build().toString();
        StringBuilder articleText = new StringBuilder(article.getContent());
        // A configured limit applies only when it is between 0 and 59999; -1 turns it off. For
        // example, a limit of 500 on 1200 characters keeps the first 500 and appends the
        // eleven-character ellipsis and breaks, giving 511.
        final int articleMaxLength = vr.getInteger(R.integer.share_article_max_length);
        if (articleMaxLength > -1 && articleMaxLength < 60000 && articleText.length() > articleMaxLength) {
            articleText.delete(articleMaxLength, articleText.length());
            articleText.append("...<br><br>");
        }
        // Hard cap of 60000 characters whatever the configured limit. Content cut here also gets
        // an uppercase truncation notice, and the user sees a toast.
        if (articleText.length() > 60000) {
            articleText.delete(60000, articleText.length());
            articleText.append("...<br><br>");
            articleText.append(vr.getString(R.string.article_truncated).toUpperCase());
            Toast.makeText(activity, R.string.article_truncated, Toast.LENGTH_LONG).show();
        }
        String html = "<html><body>"
                + "<p>" + text + "</p>"
                + (article.getSupertitle().length() > 0 ? "<p><h1>" + article.getSupertitle() + "</h1></p>" : "")
                + "<p><h2><large>" + article.getTitle() + "</large></h2></p>"
                + (article.getSubtitle().length() > 0 ? "<p><b><medium>" + article.getSubtitle() + "</medium></b></p>" : "")
                + "<small>" + articleText.toString() + "</small>"
                + "<br>" + emailFooter + "<br>"
                + "</body></html>";
        // Plain text for clients that ignore EXTRA_HTML_TEXT, made by stripping the markup from
        // the HTML body.
        String plainText = Html.fromHtml(html).toString();
        String emailExtraText = vr.getString(R.string.share_mail_footer);
        // Checks the raw footer resource, before substitution, for the URL placeholder. When it is
        // present, the link is appended to the plain text for two specific mail packages only.
        if (emailExtraText.contains("[URL]")) {
            if (shareProvider.packageName.equals("com.google.android.gm") || shareProvider.packageName.equals("com.google.android.apps.inbox")) {
                plainText += articleUrl;
            }
        }
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_HTML_TEXT, html);
        share.putExtra(Intent.EXTRA_TEXT, plainText);
    }

    /**
     * Fills subject and text for an RSS item. The subject comes from a template with news-from,
     * app name and title; the text is an intro line, a blank line, then title and link on lines of
     * their own. Needs rss to be non-null, which launchShare checks before calling.
     */
    private static void putRssExtras(Intent share) {
        String appName = Application.getVR().getString(R.string.app_name);
        String subject = Replace.ofResource(R.string.rss_share_subject).replace("NEWS_FROM", Application.getVR().getString(R.string.rss_news_from)).replace("APP_NAME", appName).replace("TITLE", rss.getTitle()).build().toString();
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Overrides the text/html type that launchShare set for mail targets.
        share.setType("text/plain");
        String text = Application.getVR().getFormattedString(R.string.rss_share_text, appName) + "\n\n" + rss.getTitle() + "\n" + rss.getLink();
        share.putExtra(Intent.EXTRA_TEXT, text);
    }

    /**
     * Read by the token task in putArticleExtras.
     */
    static Article getArticle() {
        return article;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Called from shareArticle's onPostExecute on the main thread, before the chooser is shown.
     */
    static void setSharedText(String text) {
        sharedText = text;
    }

    /**
     * Static bridge used by the task in shareArticle to open the chooser on a given instance.
     */
    static void runChooser(ShareDialog shareDialog, Activity activity) {
        shareDialog.showChooser(activity);
    }

    @SuppressLint("StaticFieldLeak")
    public void shareArticle(final Activity activity, final Article article) {
        trackingType = AbstractTracker.Type.Article;
        rss = null;
        ShareDialog.article = article;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Without a network the result is empty, so non-mail targets receive empty text.
                if (!NetworksUtility.isNetworkAvailable()) {
                    return "";
                }
                AppResources vr = Application.getVR();

                String token = null;
                final String newTokenUrl = URLHelper.applyDefaults(Replace.of(vr.getString(R.string.article_token_url)))
                        .replace("CUSTOMER", article.getCustomer())
                        .replace("ARTICLE_REF", article.getRefID())
                        .build().toString();
                Response response = null;
                try {
                    response = URLHelper.request(newTokenUrl);
                    token = response.body().string();
                } catch (IOException e) {
                    L.warn(getTag(), vr.getFormattedString(R.string.could_not_fetch_url, newTokenUrl));
                } finally {
                    Utils.closeQuietly(response);
                }
                String server = vr.getString(R.string.share_hostname);
                // Uses the same share URL template as fillArticleExtras, here as the plain share
                // text.
                return URLHelper.applyDefaults(Replace.of(vr.getString(R.string.article_share_url))).replace("HOSTNAME", server).replace("CUSTOMER", article.getCustomer()).replaceNumber("CATALOG", article.getCatalogId()).replace("ARTICLE_REF", article.getRefID()).replace("EXTERNAL_ID", article.getExternalId()).replace("TOKEN", token).build().toString();
            }

            @Override
            protected void onPostExecute(String sharedText) {
                // onPostExecute runs on the main thread, so the static text is set before the
                // chooser can start any launch.
                ShareDialog.setSharedText(sharedText);
                runChooser(ShareDialog.this, activity);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
