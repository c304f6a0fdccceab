/*
 * Opens the settings screen from the main screen's menu, changes preferences on its
 * PreferenceFragment, and checks the summaries, which entries show, and what the main screen does
 * with the new values once it gets the result. abrirConfiguracoes needs a started main screen,
 * since it clicks that screen's menu and takes the intent it started for a result. It keeps the
 * controller in configuracoes for voltarParaMain and for reading the intents the settings screen
 * starts.
 */
package conversor.conversaotaxas.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

import conversor.conversaotaxas.TesteApp;
import conversor.conversaotaxas.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ConfiguracoesActivityTest extends TesteApp {

    private ActivityController<ConfiguracoesActivity> configuracoes;

    private PreferenceFragment abrirConfiguracoes() {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        configuracoes = abrir(ConfiguracoesActivity.class);
        // Runs the tasks posted while the settings screen was set up, so that the fragment can be
        // found in R.id.mycontent.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) configuracoes.get().getFragmentManager().findFragmentById(R.id.mycontent);
    }

    /**
     * Sets the value straight on the ListPreference, with no dialog, and returns the summary it
     * then shows. This lets the tests see that the summary follows the chosen entry, so "3" gives
     * "3 moedas".
     */
    private static String escolher(PreferenceFragment tela, String chave, String valor) {
        ListPreference preferencia = (ListPreference) tela.findPreference(chave);
        preferencia.setValue(valor);
        return preferencia.getSummary().toString();
    }

    @Test
    public void mudancasAparecemEValemNaTelaPrincipal() {
        iniciar();
        // 10 is typed before leaving, so the main screen must redraw it with the new decimal count
        // when it comes back.
        digitar(main.txtValorMoeda1, "10");
        PreferenceFragment tela = abrirConfiguracoes();
        assertNotNull(tela.findPreference("pref_qtdeSegundos"));
        assertEquals("3 moedas", escolher(tela, "qtdeMoedas", "3"));
        // pref_qtdeSegundos is shown only in automatic mode: choosing Manual ("1") removes it, and
        // choosing "2" adds it back.
        assertEquals("Manual", escolher(tela, "modoAutomatico", "1"));
        assertNull(tela.findPreference("pref_qtdeSegundos"));
        assertEquals("Automático (internet)", escolher(tela, "modoAutomatico", "2"));
        assertNotNull(tela.findPreference("pref_qtdeSegundos"));
        // Manual is chosen again last, so the main screen's rate field comes back focusable.
        escolher(tela, "modoAutomatico", "1");
        assertEquals("4", escolher(tela, "pref_qtde_casas_decimais_moedas", "4"));
        ((CheckBoxPreference) tela.findPreference("pref_exibe_botao_separador_decimal")).setChecked(false);
        // The result is handed back after the main screen's onStart, and the checks below read
        // what it applied.
        voltarParaMain(configuracoes);

        assertEquals(View.VISIBLE, main.findViewById(R.id.linLytMoeda3).getVisibility());
        assertTrue(main.findViewById(R.id.txtTaxa).isFocusable());
        // The second value is the typed 10, written with the four decimals chosen above.
        assertEquals("10.0000", main.txtValorMoeda2.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.imgBtnSeparadorDecimal).getVisibility());
    }

    @Test
    public void sobreELinkDaLoja() {
        iniciar();
        PreferenceFragment tela = abrirConfiguracoes();
        Preference sobre = tela.findPreference("pref_sobre");
        // The click listeners are called straight on the preferences. The intent from the about
        // item is then built into a SobreActivity so the test can read the version it shows.
        sobre.getOnPreferenceClickListener().onPreferenceClick(sobre);
        Intent intent = shadowOf(configuracoes.get()).getNextStartedActivity();
        SobreActivity activity = Robolectric.buildActivity(SobreActivity.class, intent).setup().get();
        assertEquals("Versão 6.1.7", ((TextView) activity.findViewById(R.id.txtVersao)).getText().toString());

        Preference loja = tela.findPreference("remover_anuncios");
        loja.getOnPreferenceClickListener().onPreferenceClick(loja);
        assertEquals("market://details?id=conversor.conversaotaxas.pro",
                shadowOf(configuracoes.get()).getNextStartedActivity().getDataString());
    }
}
