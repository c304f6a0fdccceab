/*
 * Drives the launcher screen as a user does: typing into the value and rate fields, pressing its
 * buttons, menu items and popups, and then reading what the fields show. Tests that need rates
 * from the network start the stub server before iniciar and wait with esperar, because the fetch
 * ends off the test thread and its result reaches the fields through the main looper. Most tests
 * set modoAutomatico to "1", which is manual mode, so that a rate can be typed.
 */
package conversor.conversaotaxas.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import conversor.conversaotaxas.TesteApp;
import conversor.conversaotaxas.view.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

public class ConversaoMoedaManualActivityTest extends TesteApp {

    /**
     * Reads the text of any TextView on the main screen by id, so labelled buttons can be read the
     * same way.
     */
    private String texto(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private EditText campo(int id) {
        return main.findViewById(id);
    }

    /**
     * The README's start: the launcher screen with the rates server running. In automatic mode,
     * the default, the first rate is fetched at once; the screen is printed and drawn to a PNG.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void abreTelaPrincipalEBuscaTaxa() throws Exception {
        iniciarServidorTaxas();
        iniciar();
        // The rate arrives from the server after setup, so the test polls until the field shows
        // it.
        esperar(() -> texto(R.id.txtTaxa).equals("5.25"));
        System.out.println(texto(R.id.txtViewValor1) + " " + texto(R.id.txtValor1) + " = "
                + texto(R.id.txtViewValor2) + " " + texto(R.id.txtValor2) + " | taxa " + texto(R.id.txtTaxa)
                + " | " + texto(R.id.txtDataAtualizacao));
        assertEquals("USD", texto(R.id.txtViewValor1));
        assertEquals("5.25", texto(R.id.txtValor2));
        // Bold marks the currency whose value was typed last, which is the first one here because
        // nothing has been typed yet.
        assertEquals(Typeface.BOLD, ((TextView) main.findViewById(R.id.txtViewValor1)).getTypeface().getStyle());
        assertTrue(texto(R.id.txtDataAtualizacao).matches(".*\\d+/\\d+/\\d+.*"));
        // Only two currencies show by default, so the third row is gone.
        assertEquals(View.GONE, main.findViewById(R.id.linLytMoeda3).getVisibility());

        View tela = main.getWindow().getDecorView();
        // NATIVE graphics mode makes the draw produce real pixels. The qualifiers fix the screen
        // at 360 by 640 dp at xhdpi, so the picture has the same size on every run.
        Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        try (FileOutputStream saida = new FileOutputStream("target/tela-principal.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
    }

    @Test
    public void conversaoMantidaEntreInicios() {
        preferencia("modoAutomatico", "1");
        iniciar();
        digitar(campo(R.id.txtTaxa), "5.25");
        digitar(campo(R.id.txtValor2), "1");
        // The screen is destroyed and a new one is built, so whatever the second screen shows must
        // come from what the first one stored.
        controller.pause().stop().destroy();

        iniciar();
        assertEquals("5.25", texto(R.id.txtTaxa));
        // Value 1 is worked back from the typed value 2: 1 / 5.25 = 0.1904..., shown as 0.19. The
        // bold label moves to the second currency, the one that was typed.
        assertEquals("0.19", texto(R.id.txtValor1));
        assertEquals("1", texto(R.id.txtValor2));
        assertEquals(Typeface.BOLD, ((TextView) main.findViewById(R.id.txtViewValor2)).getTypeface().getStyle());
        assertTrue(texto(R.id.txtDataAtualizacao).length() > 0);
    }

    @Test
    public void digitarValorRecalculaAsOutrasMoedas() {
        preferencia("modoAutomatico", "1");
        preferencia("qtdeMoedas", "3");
        iniciar();
        digitar(campo(R.id.txtTaxa), "5.25");
        digitar(campo(R.id.txtTaxa2), "2");
        digitar(campo(R.id.txtValor1), "10");
        // Values chain across the pairs: 10 × 5.25 = 52.50, then 52.50 × 2 = 105.00.
        assertEquals("52.50", texto(R.id.txtValor2));
        assertEquals("105.00", texto(R.id.txtValor3));

        digitar(campo(R.id.txtValor3), "1050");
        // The typed field gets a thousands separator but no decimals, while the computed fields
        // get two: 1050 / 2 = 525.00 and 525 / 5.25 = 100.00.
        assertEquals("1,050", texto(R.id.txtValor3));
        assertEquals("525.00", texto(R.id.txtValor2));
        assertEquals("100.00", texto(R.id.txtValor1));
    }

    @Test
    public void editarTaxaSoNoModoManual() {
        preferencia("modoAutomatico", "1");
        iniciar();
        digitar(campo(R.id.txtValor1), "10");
        digitar(campo(R.id.txtTaxa), "2");
        assertEquals("20.00", texto(R.id.txtValor2));
        controller.pause().stop().destroy();

        preferencia("modoAutomatico", "2");
        iniciar();
        // In automatic mode the rate field cannot take focus, and a click on it only shows a
        // toast.
        assertTrue(!campo(R.id.txtTaxa).isFocusable());
        campo(R.id.txtTaxa).performClick();
        assertEquals(main.getString(R.string.edicao_apenas_modo_manual), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void botaoAtualizaTaxaDoServidor() throws Exception {
        preferencia("modoAutomatico", "1");
        iniciarServidorTaxas();
        iniciar();
        digitar(campo(R.id.txtValor1), "10");
        main.findViewById(R.id.imgBtnAtualizarTaxa).performClick();
        esperar(() -> texto(R.id.txtTaxa).equals("5.25"));
        // The value typed before the fetch is recalculated with the fetched rate: 10 × 5.25 =
        // 52.50.
        assertEquals("52.50", texto(R.id.txtValor2));
        assertTrue(texto(R.id.txtDataAtualizacao).matches(".*\\d+/\\d+/\\d+.*"));
    }

    @Test
    public void falhaAoAtualizarTaxaApareceNaData() throws Exception {
        preferencia("modoAutomatico", "1");
        // No server is started here, so the fetch fails.
        iniciar();
        digitar(campo(R.id.txtTaxa), "3");
        String data = texto(R.id.txtDataAtualizacao);
        main.findViewById(R.id.imgBtnAtualizarTaxa).performClick();
        esperar(() -> texto(R.id.txtDataAtualizacao).startsWith("Falha ao atualizar a taxa"));
        // idleFor moves the looper clock 5 s ahead so that delayed tasks in that span run. The
        // date label then shows its earlier text again, and the typed rate is kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(data, texto(R.id.txtDataAtualizacao));
        assertEquals("3", texto(R.id.txtTaxa));
    }

    @Test
    public void escolherMoedaNoPopupBuscaATaxaDoNovoPar() throws Exception {
        preferencia("modoAutomatico", "1");
        iniciarServidorTaxas();
        iniciar();
        digitar(campo(R.id.txtValor1), "10");
        main.findViewById(R.id.imgBtnValor2).performClick();
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((View) comTexto(popup.getWindow().getDecorView(), "EUR").getParent()).performClick();

        assertEquals("EUR", texto(R.id.txtViewValor2));
        assertEquals(R.drawable.bandeira_eur, shadowOf(((ImageButton) main.findViewById(R.id.imgBtnValor2)).getDrawable()).getCreatedFromResId());
        // The update button's label lists the pair on three lines: from, X, to.
        assertEquals("USD\nX\nEUR", texto(R.id.imgBtnAtualizarTaxa1));
        // Picking a currency fetches the new pair's rate even in manual mode, giving 10 × 0.92 =
        // 9.20.
        esperar(() -> texto(R.id.txtTaxa).equals("0.92"));
        assertEquals("9.20", texto(R.id.txtValor2));
    }

    @Test
    public void inverterSeparadorELimpar() {
        preferencia("modoAutomatico", "1");
        iniciar();
        digitar(campo(R.id.txtTaxa), "4");
        digitar(campo(R.id.txtValor1), "10");
        // Swapping exchanges the two currencies and inverts the rate 4 to 1/4 = 0.25. Value 1
        // stays at 10, so value 2 becomes 10 × 0.25 = 2.50.
        main.onClickImgBtnSwap(null);
        assertEquals("BRL", texto(R.id.txtViewValor1));
        assertEquals("USD", texto(R.id.txtViewValor2));
        assertEquals("0.25", texto(R.id.txtTaxa));
        assertEquals("2.50", texto(R.id.txtValor2));

        main.findViewById(R.id.imgBtnSeparadorDecimal).performClick();
        // The separator button appends the decimal point to the first value.
        assertEquals("10.", texto(R.id.txtValor1));

        main.onClickLimpar(null);
        assertEquals("", texto(R.id.txtValor1));
        assertEquals("", texto(R.id.txtValor2));
    }

    @Test
    public void calculadoraEntregaResultadoNaMoedaAtual() {
        preferencia("modoAutomatico", "1");
        iniciar();
        digitar(campo(R.id.txtTaxa), "2");
        digitar(campo(R.id.txtValor1), "5");
        shadowOf(main).clickMenuItem(R.id.item_menu_calculadora);
        View popup = ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
        // Keys are found by their labels. 12 × 3 = 36 goes to the first currency, the one that was
        // typed, and the second becomes 36 × 2 = 72.00.
        for (String tecla : new String[]{"1", "2", "×", "3", "="}) {
            comTexto(popup, tecla).performClick();
        }
        assertEquals("36", texto(R.id.txtValor1));
        assertEquals("72.00", texto(R.id.txtValor2));
    }

    @Test
    public void compartilharAbreEscolhaComOTextoDoApp() {
        iniciar();
        // Idling lets the action bar lay out its menu, so the share item can be found by its
        // title.
        shadowOf(Looper.getMainLooper()).idle();
        View item = comTexto(main.getWindow().getDecorView(), main.getString(R.string.compartilhar));
        assertEquals(R.id.menu_item_share, ((ActionMenuItemView) item).getItemData().getItemId());
        item.performClick();
        Intent escolha = shadowOf(main).getNextStartedActivity();
        // The share item opens a chooser wrapping the send intent, and that intent's text names
        // the app.
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.app_name)));
    }

    @Test
    public void salvarConversaoMostraMensagem() {
        preferencia("modoAutomatico", "1");
        iniciar();
        salvar("Viagem");
        // Saving shows a toast with the chosen name in quotes.
        assertEquals("Conversão 'Viagem' salva", ShadowToast.getTextOfLatestToast());
    }
}
