package dk.velrotor.news_modules;

import com.velrotor.reader.R;

public final class StringKeys {
    public static final int help_title = R.string.help_title;
    public static final int podcast_title = R.string.podcast_title;
    public static final int version_format = R.string.version_format;
    public static final int version_title = R.string.version_title;
    public static final int default_configuration = R.string.default_configuration;
    public static final int deep_link_prefix = R.string.deep_link_prefix;
    public static final int app_name = R.string.app_name;
    public static final int html_mime_type = R.string.html_mime_type;
    public static final int url_available = R.string.url_available;
    public static final int url_authenticate = R.string.url_authenticate;
    public static final int support_email = R.string.support_email;
    public static final int network_category_title = R.string.network_category_title;
    public static final int download_on_mobile_title = R.string.download_on_mobile_title;
    public static final int download_on_mobile_summary = R.string.download_on_mobile_summary;
    public static final int mobile_network_dialog_title = R.string.mobile_network_dialog_title;
    public static final int mobile_network_dialog_summary = R.string.mobile_network_dialog_summary;
    public static final int trackingCategoryTitle = R.string.tracking_category_title;
    public static final int googleAnalyticsTitle = R.string.google_analytics_title;
    public static final int googleAnalyticsSummary = R.string.google_analytics_summary;
    public static final int appCategoryTitle = R.string.app_category_title;
    public static final int signOutTitle = R.string.sign_out_title;
    public static final int signOutMessage = R.string.sign_out_message;
    public static final int cancel = R.string.cancel;
    public static final int googleSubscriptionTitle = R.string.google_subscription_title;
    public static final int googleSubscriptionSummary = R.string.google_subscription_summary;
    public static final int openSourceLicensesTitle = R.string.open_source_licenses_title;
    public static final int openSourceLicensesSummary = R.string.open_source_licenses_summary;
    public static final int privacyPolicyTitle = R.string.privacy_policy_title;
    public static final int privacyPolicySummary = R.string.privacy_policy_summary;
    public static final int appVersionTitle = R.string.app_version_title;
    public static final int appVersionSummary = R.string.app_version_summary;
    public static final int FEEDBACK_EMAIL = R.string.feedback_email;
    public static final int FEEDBACK_SUBJECT = R.string.feedback_subject;
    public static final int FEEDBACK_BODY = R.string.feedback_body;
}
