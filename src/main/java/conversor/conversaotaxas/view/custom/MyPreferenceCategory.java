package conversor.conversaotaxas.view.custom;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * The settings category whose items the settings screen hides (removePreference) and shows again
 * (addItemFromInflater).
 */
public class MyPreferenceCategory extends PreferenceCategory {

    public MyPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
