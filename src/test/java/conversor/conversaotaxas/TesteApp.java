package conversor.conversaotaxas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.activity.ConversaoMoedaManualActivity;

import io.sentry.Sentry;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import ratesserver.RatesServer;

/**
 * Starts the app as its users do (the launcher activity) and the rates server of stubs/, and
 * stops both after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

    protected ActivityController<ConversaoMoedaManualActivity> controller;
    protected ConversaoMoedaManualActivity main;
    private HttpServer servidor;
    private Intent intentFilha;

    protected static void preferencia(String chave, String valor) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(chave, valor).commit();
    }

    protected ConversaoMoedaManualActivity iniciar() {
        controller = Robolectric.buildActivity(ConversaoMoedaManualActivity.class).setup();
        main = controller.get();
        return main;
    }

    protected void iniciarServidorTaxas() throws Exception {
        servidor = RatesServer.start(18765, Paths.get("stubs/rates.properties"));
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    protected static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 500 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condicao.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** Opens the activity that the main screen started for its result; the main screen stops. */
    protected <T extends Activity> ActivityController<T> abrir(Class<T> classe) {
        controller.pause().stop();
        intentFilha = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(classe, intentFilha).setup();
    }

    /** Closes that activity and hands its result to the main screen, after onStart as on API 29+. */
    protected void voltarParaMain(ActivityController<? extends Activity> filha) {
        filha.pause();
        controller.restart();
        shadowOf(main).receiveResult(intentFilha, shadowOf(filha.get()).getResultCode(), shadowOf(filha.get()).getResultIntent());
        controller.resume();
        filha.stop().destroy();
    }

    /** Saves the current conversion under the name through the menu's save dialog. */
    protected void salvar(String nome) {
        shadowOf(main).clickMenuItem(R.id.item_menu_salvar);
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.edittext)).setText(nome);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field as a user does: focus, clear, then one character at a time. */
    protected static void digitar(EditText campo, String texto) {
        campo.requestFocus();
        campo.getText().clear();
        for (char c : texto.toCharArray()) {
            campo.getText().insert(campo.getSelectionEnd(), String.valueOf(c));
        }
    }

    protected static View comTexto(View v, String texto) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(texto)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View achou = comTexto(((ViewGroup) v).getChildAt(i), texto);
            if (achou != null) {
                return achou;
            }
        }
        return null;
    }

    @After
    public void encerrar() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (servidor != null) {
            servidor.stop(0);
        }
        Sentry.close();
    }
}
