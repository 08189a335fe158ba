package dk.velrotor.news_modules;

import com.velrotor.reader.R;

public final class StringKeys {
    public static final int FEEDBACK_EMAIL = R.string.feedback_email;
    public static final int FEEDBACK_SUBJECT = R.string.feedback_subject;
    public static final int FEEDBACK_BODY = R.string.feedback_body;
}
