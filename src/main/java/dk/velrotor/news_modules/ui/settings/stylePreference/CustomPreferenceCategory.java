/*
 * Preference category header that recolours its title on every bind, using a color resource looked
 * up through the ContextHolder singleton's app resources. The four constructors forward unchanged
 * to PreferenceCategory.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.velrotor.reader.base.ContextHolder;

import dk.velrotor.news_modules.NewsModulesColorIds;

public class CustomPreferenceCategory extends PreferenceCategory {

    public CustomPreferenceCategory(Context context) {
        super(context);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Finds the platform title view in the bound row; a layout without it gives null and the
        // next line throws NullPointerException.
        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        // The color is resolved on each bind rather than cached, so it follows whatever resources
        // ContextHolder returns at that moment.
        titleView.setTextColor(ContextHolder.Companion.getInstance().getAppResources().getColor(NewsModulesColorIds.secondColorId));
    }
}
