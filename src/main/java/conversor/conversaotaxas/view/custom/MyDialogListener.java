package conversor.conversaotaxas.view.custom;

import android.view.View;

/**
 * Receives the row a user picked in a popup.
 */
public interface MyDialogListener {

    void userSelectedAValue(View v);
}
