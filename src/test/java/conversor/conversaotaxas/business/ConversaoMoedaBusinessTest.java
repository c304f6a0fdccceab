/*
 * Checks the conversion rules through the ConversaoMoedaBusiness object that the launcher screen
 * builds while it starts, so each test calls iniciar first and then drives that object or the
 * screen's fields directly. Each test writes modoAutomatico as "1", the value the settings screen
 * labels Manual, before iniciar, because the screen reads it while starting.
 */
package conversor.conversaotaxas.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import conversor.conversaotaxas.TesteApp;
import conversor.conversaotaxas.entity.Moeda;
import conversor.conversaotaxas.view.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The rules that the main screen rests on, through the business object that the screen builds.
 */
public class ConversaoMoedaBusinessTest extends TesteApp {

    /**
     * Under the pt-BR locale the dot groups thousands and the comma separates decimals. The third
     * typed decimal is dropped, not rounded: 1234,567 shows as 1.234,56. The second value is then
     * 1234.56 × 5.25 = 6481.44, taken from the cut value, since 1234.567 × 5.25 would round to
     * 6481,48.
     */
    @Test
    @Config(qualifiers = "pt-rBR")
    public void separadoresDoLocalECasasDecimaisDigitadas() {
        preferencia("modoAutomatico", "1");
        iniciar();
        digitar(main.findViewById(R.id.txtTaxa), "5,25");
        digitar(main.txtValorMoeda1, "1234,567");
        assertEquals("1.234,56", main.txtValorMoeda1.getText().toString());
        assertEquals("6.481,44", main.txtValorMoeda2.getText().toString());
    }

    /**
     * Pair 1 joins currencies 1 and 2, and pair 2 joins currencies 2 and 3. Choosing GBP for
     * currency 3 puts pair 2 back to "1", while pair 1 keeps its "2".
     */
    @Test
    public void trocarMoedaOuInverterDesfazSoAsTaxasDoPar() {
        preferencia("modoAutomatico", "1");
        ConversaoMoedaBusiness conversao = iniciar().conversaoMoedaBusiness;
        conversao.alterarTaxa("2", 1);
        conversao.alterarTaxa("4", 2);
        conversao.alterarMoedaPopup(new Moeda("USD", "", 0), 1);
        assertEquals("2", conversao.obterTaxa(1));
        conversao.alterarMoedaPopup(new Moeda("GBP", "", 0), 3);
        assertEquals("2", conversao.obterTaxa(1));
        assertEquals("1", conversao.obterTaxa(2));

        conversao.alterarTaxa("4", 2);
        // Swapping currencies 2 and 3 turns the pair 2 rate of 4 into 1/4 = 0.25. Because currency
        // 2 changed, it also resets pair 1 to "1".
        conversao.inverterMoedas(2);
        assertEquals("GBP", conversao.obterCodigoMoeda(2));
        assertEquals("0.25", conversao.obterTaxa(2));
        assertEquals("1", conversao.obterTaxa(1));

        // Going back from currency 3 divides by the pair 2 rate: 8 / 0.25 = 32.00. An empty value
        // clears the neighbour rather than giving zero.
        conversao.atualizarValorMoeda(3, "8");
        assertEquals("32.00", conversao.obterValorMoeda(2));
        conversao.atualizarValorMoeda(2, "");
        assertEquals("", conversao.obterValorMoeda(3));
    }

    @Test
    public void servidorDaTaxaCruzadaERecusaMoedaDesconhecida() throws Exception {
        preferencia("modoAutomatico", "1");
        iniciarServidorTaxas();
        ConversaoMoedaBusiness conversao = iniciar().conversaoMoedaBusiness;
        conversao.alterarMoedaPopup(new Moeda("BRL", "", 0), 1);
        conversao.alterarMoedaPopup(new Moeda("EUR", "", 0), 2);
        conversao.atualizarValorTaxaWEB(1);
        // The expected rate matches 0.92 / 5.25, the USD-to-EUR and USD-to-BRL rates the screen
        // tests read from the same server, and it is kept at full double precision rather than two
        // decimals.
        assertEquals("0.1752380952380952", conversao.obterTaxa(1));

        conversao.alterarMoedaPopup(new Moeda("XYZ", "", 0), 2);
        try {
            // An unknown code makes the fetch throw, with the server's reason after the "Falha ao
            // atualizar a taxa: " prefix. Pair 1 keeps the "1" that the currency change reset it
            // to.
            conversao.atualizarValorTaxaWEB(1);
            fail();
        } catch (Exception e) {
            assertEquals("Falha ao atualizar a taxa: Unknown currency: XYZ", e.getMessage());
        }
        assertEquals("1", conversao.obterTaxa(1));
    }
}
