/*
 * Plain preference whose row is restyled through PreferenceStyler on every bind, after the base
 * class binds it. Its constructors forward unchanged to Preference for creation from code or XML.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import styling.PreferenceStyler;

public class CustomPreference extends Preference {

    public CustomPreference(Context context) {
        super(context);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Follows the super call so the styler sees the bound row; the instance itself is
        // discarded.
        new PreferenceStyler(holder);
    }
}
