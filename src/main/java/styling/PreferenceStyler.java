package styling;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.preference.PreferenceViewHolder;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;

import dk.velrotor.news_modules.NewsModulesColorIds;

/**
 * Styles a settings row in the app's colours: title, summary and (for a check box row) the check box.
 */
public class PreferenceStyler {

    public PreferenceStyler(PreferenceViewHolder holder) {
        this(holder, false);
    }

    public PreferenceStyler(PreferenceViewHolder holder, boolean checkable) {
        AppResources resources = ContextHolder.getInstance().getAppResources();
        View title = holder.findViewById(android.R.id.title);
        if (title instanceof TextView) {
            ((TextView) title).setTextColor(resources.getColor(NewsModulesColorIds.firstColorId));
        }
        View summary = holder.findViewById(android.R.id.summary);
        if (summary instanceof TextView) {
            ((TextView) summary).setTextColor(resources.getColor(NewsModulesColorIds.thirdColorId));
        }
        View checkBox = holder.findViewById(android.R.id.checkbox);
        if (checkable && checkBox instanceof CompoundButton) {
            CompoundButtonCompat.setButtonTintList((CompoundButton) checkBox,
                    ColorStateList.valueOf(resources.getColor(NewsModulesColorIds.secondColorId)));
        }
    }
}
