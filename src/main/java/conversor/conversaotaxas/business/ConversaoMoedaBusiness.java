package conversor.conversaotaxas.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import conversor.conversaotaxas.entity.ConversaoMoedaManual;
import conversor.conversaotaxas.entity.Moeda;
import conversor.conversaotaxas.utility.BancoDados;
import conversor.conversaotaxas.utility.Globais;
import conversor.conversaotaxas.view.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The current conversion of the main screen: currencies, values, rate 1 (currency 1 to 2), rate 2
 * (currency 2 to 3) and the rate date. Indices of currencies and rates start at 1. Values and
 * rates are read and written as text in the separators of Globais.
 */
public class ConversaoMoedaBusiness {

    private final Context context;
    private final SharedPreferences sharedPrefs;
    private final BancoDados bancoDados;
    private final List<Moeda> moedas;
    private ConversaoMoedaManual conversaoMoedaAtual;

    public ConversaoMoedaBusiness(Context context) {
        this.context = context;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        bancoDados = new BancoDados(context);
        moedas = listarMoedas(context);
        consultaConversaoMoedaAtual();
    }

    /**
     * The currencies the app offers, in the order of the arrays in res/values/arrays.xml.
     */
    public static List<Moeda> listarMoedas(Context context) {
        Resources res = context.getResources();
        String[] codigos = res.getStringArray(R.array.codigos_moedas);
        String[] nomes = res.getStringArray(R.array.nomes_moedas);
        TypedArray bandeiras = res.obtainTypedArray(R.array.bandeiras_moedas);
        List<Moeda> lista = new ArrayList<>();
        for (int i = 0; i < codigos.length; i++) {
            lista.add(new Moeda(codigos[i], nomes[i], bandeiras.getResourceId(i, 0)));
        }
        bandeiras.recycle();
        return lista;
    }

    /**
     * Reads the stored current conversion. Without one, the first three currencies are used, with
     * value 1 and rates not yet known ("1").
     */
    public void consultaConversaoMoedaAtual() {
        List<ConversaoMoedaManual> lista = bancoDados.listar(true);
        if (!lista.isEmpty()) {
            conversaoMoedaAtual = lista.get(0);
            return;
        }
        conversaoMoedaAtual = new ConversaoMoedaManual();
        for (int i = 0; i < 3; i++) {
            conversaoMoedaAtual.getMoedas()[i] = moedas.get(i).getCodigo();
            conversaoMoedaAtual.getValores()[i] = BigDecimal.ONE;
        }
    }

    public void gravarConversaoMoedaAtual() {
        bancoDados.gravarAtual(conversaoMoedaAtual);
    }

    /**
     * Saves the current conversion under the name and returns the message to show.
     */
    public String salvarConversaoMoedaMain(String nome) {
        conversaoMoedaAtual.setQtdeMoedas(obterQtdeMoedas());
        bancoDados.inserir(conversaoMoedaAtual, nome);
        return context.getString(R.string.conversao_salva, nome);
    }

    /**
     * Makes a saved conversion the current one; gravarConversaoMoedaAtual stores it.
     */
    public void atualizarConversaoMoedaManual(ConversaoMoedaManual conversaoMoedaManual) {
        conversaoMoedaAtual = conversaoMoedaManual;
    }

    public int obterQtdeMoedas() {
        return Integer.parseInt(sharedPrefs.getString("qtdeMoedas", "2"));
    }

    public int obterBandeira(int indiceMoeda) {
        return obterMoeda(indiceMoeda).getBandeira();
    }

    public String obterCodigoMoeda(int indiceMoeda) {
        return conversaoMoedaAtual.getMoedas()[indiceMoeda - 1];
    }

    private Moeda obterMoeda(int indiceMoeda) {
        for (Moeda moeda : moedas) {
            if (moeda.getCodigo().equals(obterCodigoMoeda(indiceMoeda))) {
                return moeda;
            }
        }
        return moedas.get(0);
    }

    public int obterIndiceMoedaAtual() {
        return conversaoMoedaAtual.getMoedaAtual();
    }

    public int getMoedaAtual() {
        return conversaoMoedaAtual.getMoedaAtual();
    }

    public void setMoedaAtual(int indiceMoeda) {
        conversaoMoedaAtual.setMoedaAtual(indiceMoeda);
    }

    private int casasDecimaisMoedas() {
        return Integer.parseInt(sharedPrefs.getString("pref_qtde_casas_decimais_moedas", "2"));
    }

    /**
     * The value with grouping and pref_qtde_casas_decimais_moedas decimals. The current currency's
     * value is what was typed, so it keeps only the decimals that were typed.
     */
    public String obterValorMoeda(int indiceMoeda) {
        BigDecimal valor = conversaoMoedaAtual.getValores()[indiceMoeda - 1];
        if (valor == null) {
            return "";
        }
        int casas = casasDecimaisMoedas();
        if (indiceMoeda == conversaoMoedaAtual.getMoedaAtual()) {
            casas = Math.min(Math.max(valor.scale(), 0), casas);
        }
        return formatar(valor, casas, casas);
    }

    /**
     * The rate with grouping and up to pref_qtde_casas_decimais_taxa decimals, so a rate that is
     * not known reads "1".
     */
    public String obterTaxa(int indiceTaxa) {
        int casas = Integer.parseInt(sharedPrefs.getString("pref_qtde_casas_decimais_taxa", "20"));
        return formatar(conversaoMoedaAtual.getTaxas()[indiceTaxa - 1], 0, casas);
    }

    private String formatar(BigDecimal numero, int minimoCasas, int maximoCasas) {
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
        simbolos.setDecimalSeparator(Globais.SEPARADOR_DECIMAL.charAt(0));
        simbolos.setGroupingSeparator(Globais.SEPARADOR_MILHAR.charAt(0));
        DecimalFormat formato = new DecimalFormat("#,##0", simbolos);
        formato.setMinimumFractionDigits(minimoCasas);
        formato.setMaximumFractionDigits(maximoCasas);
        formato.setRoundingMode(RoundingMode.HALF_UP);
        return formato.format(numero);
    }

    /**
     * Reads text in the separators of Globais; empty text gives null.
     */
    private BigDecimal ler(String texto) {
        String numero = texto.replace(Globais.SEPARADOR_MILHAR, "").replace(Globais.SEPARADOR_DECIMAL, ".");
        return numero.isEmpty() ? null : new BigDecimal(numero);
    }

    /**
     * Takes the value typed in a currency and recomputes the others through the rates: value 2 =
     * value 1 x rate 1, value 3 = value 2 x rate 2. Empty text empties all values.
     */
    public void atualizarValorMoeda(int indiceMoeda, String texto) {
        BigDecimal valor = ler(texto);
        BigDecimal[] valores = conversaoMoedaAtual.getValores();
        BigDecimal[] taxas = conversaoMoedaAtual.getTaxas();
        if (valor == null) {
            Arrays.fill(valores, null);
            return;
        }
        int casas = casasDecimaisMoedas();
        if (valor.scale() > casas) {
            valor = valor.setScale(casas, RoundingMode.DOWN);
        }
        valores[indiceMoeda - 1] = valor;
        if (indiceMoeda == 1) {
            valores[1] = valor.multiply(taxas[0]);
        } else if (indiceMoeda == 3) {
            valores[1] = valor.divide(taxas[1], MathContext.DECIMAL128);
        }
        if (indiceMoeda != 1) {
            valores[0] = valores[1].divide(taxas[0], MathContext.DECIMAL128);
        }
        if (indiceMoeda != 3) {
            valores[2] = valores[1].multiply(taxas[1]);
        }
    }

    /**
     * Sets rate 1 or 2 from typed text, empty text being 0; a changed rate takes the current time
     * as its date.
     */
    public void alterarTaxa(String texto, int indiceTaxa) {
        BigDecimal taxa = texto.isEmpty() ? BigDecimal.ZERO : ler(texto);
        BigDecimal[] taxas = conversaoMoedaAtual.getTaxas();
        if (taxa.compareTo(taxas[indiceTaxa - 1]) != 0) {
            taxas[indiceTaxa - 1] = taxa;
            conversaoMoedaAtual.setDataTaxa(System.currentTimeMillis());
        }
    }

    /**
     * Swaps the currencies of pair 1 (currencies 1 and 2) or pair 2 (2 and 3) and inverts its
     * rate. Currency 2 changes either way, so the other pair's rate is no longer known: "1".
     */
    public void inverterMoedas(int indiceTaxa) {
        String[] codigos = conversaoMoedaAtual.getMoedas();
        BigDecimal[] taxas = conversaoMoedaAtual.getTaxas();
        String codigo = codigos[indiceTaxa - 1];
        codigos[indiceTaxa - 1] = codigos[indiceTaxa];
        codigos[indiceTaxa] = codigo;
        taxas[indiceTaxa - 1] = BigDecimal.ONE.divide(taxas[indiceTaxa - 1], MathContext.DECIMAL128);
        taxas[2 - indiceTaxa] = BigDecimal.ONE;
    }

    /**
     * Puts the chosen currency in place of currency indiceMoeda. When it changes, the rates of the
     * pairs that hold it are no longer known: "1".
     */
    public void alterarMoedaPopup(Moeda moeda, int indiceMoeda) {
        String[] codigos = conversaoMoedaAtual.getMoedas();
        if (moeda.getCodigo().equals(codigos[indiceMoeda - 1])) {
            return;
        }
        codigos[indiceMoeda - 1] = moeda.getCodigo();
        if (indiceMoeda <= 2) {
            conversaoMoedaAtual.getTaxas()[0] = BigDecimal.ONE;
        }
        if (indiceMoeda >= 2) {
            conversaoMoedaAtual.getTaxas()[1] = BigDecimal.ONE;
        }
    }

    /**
     * The rate date with the locale's short date and time; empty while no rate was set.
     */
    public String obterDataTaxa() {
        if (conversaoMoedaAtual.getDataTaxa() == 0) {
            return "";
        }
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(obterDataTaxaDate());
    }

    public Date obterDataTaxaDate() {
        return new Date(conversaoMoedaAtual.getDataTaxa());
    }

    /**
     * Asks the rates server (remote config key url_taxas) for the rate of pair indiceTaxa and
     * stores it with the current time. A failure throws with a message to show.
     */
    public boolean atualizarValorTaxaWEB(int indiceTaxa) throws Exception {
        String url = FirebaseRemoteConfig.getInstance().getString("url_taxas")
                + "?de=" + URLEncoder.encode(obterCodigoMoeda(indiceTaxa), "UTF-8")
                + "&para=" + URLEncoder.encode(obterCodigoMoeda(indiceTaxa + 1), "UTF-8");
        HttpURLConnection conexao = null;
        try {
            conexao = (HttpURLConnection) new URL(url).openConnection();
            conexao.setConnectTimeout(10000);
            conexao.setReadTimeout(10000);
            int status = conexao.getResponseCode();
            InputStream entrada = status == HttpURLConnection.HTTP_OK ? conexao.getInputStream() : conexao.getErrorStream();
            String resposta = new BufferedReader(new InputStreamReader(entrada, StandardCharsets.UTF_8)).readLine();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException(resposta);
            }
            conversaoMoedaAtual.getTaxas()[indiceTaxa - 1] = new BigDecimal(resposta.trim());
            conversaoMoedaAtual.setDataTaxa(System.currentTimeMillis());
            return true;
        } catch (IOException e) {
            throw new Exception(context.getString(R.string.falha_atualizar_taxa, e.getMessage()), e);
        } finally {
            if (conexao != null) {
                conexao.disconnect();
            }
        }
    }
}
