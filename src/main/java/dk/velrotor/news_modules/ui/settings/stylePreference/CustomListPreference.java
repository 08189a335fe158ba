/*
 * List preference that restyles its row through PreferenceStyler each time it is bound, after the
 * base class binds it. The constructors forward unchanged to ListPreference so it works from code
 * or from preference XML.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import styling.PreferenceStyler;

public class CustomListPreference extends ListPreference {

    public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Called after super so the bound views exist; only the constructor's side effects matter.
        new PreferenceStyler(holder);
    }
}
