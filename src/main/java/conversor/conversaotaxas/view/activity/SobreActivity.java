/*
 * Shows the about screen and fills txtVersao with the versao string, formatted with the build's
 * version name.
 */
package conversor.conversaotaxas.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import conversor.conversaotaxas.view.BuildConfig;
import conversor.conversaotaxas.view.R;

/**
 * About: the app's name and version.
 */
public class SobreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or txtVersao would not be found.
        setContentView(R.layout.activity_sobre);
        ((TextView) findViewById(R.id.txtVersao)).setText(getString(R.string.versao, BuildConfig.VERSION_NAME));
    }
}
