/*
 * Behaves as AppCompatImageButton; the two-argument constructor lets layouts inflate it from XML.
 */
package conversor.conversaotaxas.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The flag button of a currency.
 */
public class MyImageButton extends AppCompatImageButton {

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
