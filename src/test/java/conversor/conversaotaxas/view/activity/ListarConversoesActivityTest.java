/*
 * Covers the list of saved conversions reached from the main screen's menu. Choosing a row loads
 * it into the main screen, a row can be renamed and deleted, and the list is refused outside
 * manual mode. Conversions are first saved through salvar on the main screen. The list opens with
 * abrir, which stops the main screen, and voltarParaMain hands the list's result back.
 */
package conversor.conversaotaxas.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import conversor.conversaotaxas.TesteApp;
import conversor.conversaotaxas.business.ListarConversaoMoedaBusiness;
import conversor.conversaotaxas.view.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ListarConversoesActivityTest extends TesteApp {

    /**
     * The menu click must come first, because abrir takes the intent that the main screen started
     * for a result.
     */
    private ActivityController<ListarConversoesActivity> abrirLista() {
        shadowOf(main).clickMenuItem(R.id.item_menu_listar_conversoes);
        return abrir(ListarConversoesActivity.class);
    }

    /**
     * Builds the row straight from the adapter, with no view to reuse and outside the ListView, so
     * a click on it reaches only listeners set on the row's own views.
     */
    private static View linha(ListarConversoesActivity lista, int posicao) {
        ListView lv = lista.findViewById(R.id.lvListaConversoes);
        return lv.getAdapter().getView(posicao, null, lv);
    }

    private static String nome(View linha) {
        return ((TextView) linha.findViewById(R.id.txtNomeConversao)).getText().toString();
    }

    @Test
    public void escolherConversaoSalvaATornaAtual() {
        preferencia("modoAutomatico", "1");
        preferencia("qtdeMoedas", "3");
        iniciar();
        digitar(main.findViewById(R.id.txtTaxa), "2");
        digitar(main.txtValorMoeda1, "10");
        salvar("Viagem");
        // The count goes back to 2 only in the preferences, after Viagem was saved with three
        // currencies.
        preferencia("qtdeMoedas", "2");
        digitar(main.findViewById(R.id.txtTaxa), "3");
        salvar("Casa");
        digitar(main.txtValorMoeda1, "1");

        ActivityController<ListarConversoesActivity> lista = abrirLista();
        // Rows come in the order the conversions were saved.
        assertEquals(2, ((ListView) lista.get().findViewById(R.id.lvListaConversoes)).getAdapter().getCount());
        assertEquals("Viagem", nome(linha(lista.get(), 0)));
        assertEquals("Casa", nome(linha(lista.get(), 1)));
        linha(lista.get(), 0).performClick();
        voltarParaMain(lista);

        // Loading Viagem restores its value 10 and rate 2 (10 × 2 = 20.00), not the later rate 3
        // or value 1, and the third row shows again.
        assertEquals("10", main.txtValorMoeda1.getText().toString());
        assertEquals("20.00", main.txtValorMoeda2.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linLytMoeda3).getVisibility());
    }

    @Test
    public void renomearEApagar() {
        preferencia("modoAutomatico", "1");
        iniciar();
        salvar("Viagem");
        ActivityController<ListarConversoesActivity> lista = abrirLista();
        View nome = linha(lista.get(), 0).findViewById(R.id.txtNomeConversao);
        // A click on the name opens a rename dialog, and the row's own TextView then shows the new
        // name.
        nome.performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.edittext)).setText("Férias");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Férias", ((TextView) nome).getText().toString());
        // The list is finished before returning, as a user leaving it would do.
        lista.get().finish();
        voltarParaMain(lista);

        lista = abrirLista();
        // Reopening the list shows the new name, so the rename was stored and not only drawn.
        assertEquals("Férias", nome(linha(lista.get(), 0)));
        linha(lista.get(), 0).findViewById(R.id.btnApagarConversao).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the last conversion closes the list, and the main screen then reports that none
        // are left.
        assertTrue(lista.get().isFinishing());
        voltarParaMain(lista);
        assertEquals(main.getString(R.string.nao_existem_conversoes), ShadowToast.getTextOfLatestToast());
        // A new business object reads the stored list directly, proving the conversion is gone.
        assertTrue(new ListarConversaoMoedaBusiness().getListaConversaoMoedaManual().isEmpty());
    }

    @Test
    public void listaSoNoModoManual() {
        // No mode is set here, so the screen starts in its default mode and the list is refused
        // with a toast.
        iniciar();
        shadowOf(main).clickMenuItem(R.id.item_menu_listar_conversoes);
        assertEquals(main.getString(R.string.apenas_modo_manual), ShadowToast.getTextOfLatestToast());
    }
}
