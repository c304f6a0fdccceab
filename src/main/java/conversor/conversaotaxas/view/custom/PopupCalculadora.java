/*
 * A calculator in an AlertDialog that handles one operation at a time. Every leaf view of the
 * keypad sends its label to onClick. Digits and the separator extend the display, and an operator
 * stores the running result in operando and clears the display. "=" computes the result, writes it
 * into the current currency's field in the activity and closes the dialog. The state lasts across
 * clicks and limpar resets it on open, on C, on = and after an arithmetic error.
 */
package conversor.conversaotaxas.view.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import conversor.conversaotaxas.utility.Globais;
import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.activity.ConversaoMoedaManualActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A small calculator: digits, the locale's decimal separator, + − × ÷, = and C. "=" computes and
 * hands the result to the value field of the current currency, whose watcher recomputes the
 * others.
 */
public class PopupCalculadora implements View.OnClickListener {

    private final ConversaoMoedaManualActivity activity;
    private final AlertDialog dialog;
    private final TextView txtVisor;
    private BigDecimal operando;
    private String operacao;

    public PopupCalculadora(Activity activity) {
        // Only a ConversaoMoedaManualActivity may be passed; any other activity makes this cast
        // throw ClassCastException.
        this.activity = (ConversaoMoedaManualActivity) activity;
        View popup = activity.getLayoutInflater().inflate(R.layout.popup_calculadora, null);
        txtVisor = popup.findViewById(R.id.txtVisorCalculadora);
        ((Button) popup.findViewById(R.id.btnSeparadorCalculadora)).setText(Globais.SEPARADOR_DECIMAL);
        configuraBotoes(popup.findViewById(R.id.linLytTeclado));
        dialog = new AlertDialog.Builder(activity).setView(popup).create();
    }

    /**
     * Recurses into nested groups so buttons in every row get the listener. onClick casts each
     * leaf to Button.
     */
    private void configuraBotoes(ViewGroup grupo) {
        for (int i = 0; i < grupo.getChildCount(); i++) {
            View v = grupo.getChildAt(i);
            if (v instanceof ViewGroup) {
                configuraBotoes((ViewGroup) v);
            } else {
                v.setOnClickListener(this);
            }
        }
    }

    public void openPopupCalculadora() {
        limpar();
        dialog.show();
    }

    private void limpar() {
        txtVisor.setText("");
        operando = null;
        operacao = null;
    }

    private BigDecimal lerVisor() {
        String texto = txtVisor.getText().toString().replace(Globais.SEPARADOR_DECIMAL, ".");
        // An empty display or a lone separator reads as 0, so pressing + first gives operando 0.
        return texto.isEmpty() || texto.equals(".") ? BigDecimal.ZERO : new BigDecimal(texto);
    }

    private BigDecimal calcular() {
        BigDecimal valor = lerVisor();
        if (operacao == null) {
            return valor;
        }
        // Labels are compared with the characters − and ×, and any other operator falls through to
        // division. Division keeps 10 decimals with HALF_UP, so 1 ÷ 3 gives 0.3333333333. Dividing
        // by 0 throws ArithmeticException, which onClick catches.
        switch (operacao) {
            case "+":
                return operando.add(valor);
            case "−":
                return operando.subtract(valor);
            case "×":
                return operando.multiply(valor);
            default:
                return operando.divide(valor, 10, RoundingMode.HALF_UP);
        }
    }

    @Override
    public void onClick(View v) {
        String tecla = ((Button) v).getText().toString();
        String visor = txtVisor.getText().toString();
        // Clears the error hint left by an earlier failure.
        txtVisor.setHint(null);
        try {
            if (tecla.equals("C")) {
                limpar();
            } else if (tecla.equals("=")) {
                // stripTrailingZeros followed by toPlainString turns 2.5000000000 into "2.5". It
                // also keeps 10 × 10 as "100" instead of 1E+2.
                String resultado = calcular().stripTrailingZeros().toPlainString().replace(".", Globais.SEPARADOR_DECIMAL);
                limpar();
                int moedaAtual = activity.conversaoMoedaBusiness.getMoedaAtual();
                // moedaAtual 3 and 2 pick those fields, and any other value picks field 1.
                EditText campo = moedaAtual == 3 ? activity.txtValorMoeda3 : moedaAtual == 2 ? activity.txtValorMoeda2 : activity.txtValorMoeda1;
                campo.setText(resultado);
                dialog.dismiss();
            } else if ("+−×÷".contains(tecla)) {
                // Evaluation runs strictly left to right: in 2 + 3 × 4, pressing × stores 5, so =
                // gives 20.
                operando = calcular();
                operacao = tecla;
                txtVisor.setText("");
            } else if (!tecla.equals(Globais.SEPARADOR_DECIMAL) || !visor.contains(tecla)) {
                txtVisor.setText(visor + tecla);
            }
        } catch (ArithmeticException e) {
            // For example, 5 ÷ 0 = clears the state and shows the erro string as the hint.
            limpar();
            txtVisor.setHint(R.string.erro);
        }
    }
}
