/*
 * Builds the currency list once, in the constructor: one item_moeda row per entry of listarMoedas,
 * in that order, inside an AlertDialog. A tap goes to whatever listener is set at that moment, so
 * setListener may be called after construction. Tapping does not close the dialog; the caller
 * calls dismiss.
 */
package conversor.conversaotaxas.view.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import conversor.conversaotaxas.business.ConversaoMoedaBusiness;
import conversor.conversaotaxas.entity.Moeda;
import conversor.conversaotaxas.view.R;

/**
 * Lists the currencies the app offers, one row each with its flag, code and name. Each row's tag
 * is its Moeda, and a tap hands the row to the listener.
 */
public class PopupMoedasAlertDialog {

    private final AlertDialog dialog;
    private MyDialogListener listener;

    public PopupMoedasAlertDialog(Activity activity) {
        View popup = activity.getLayoutInflater().inflate(R.layout.popup_moedas, null);
        LinearLayout lista = popup.findViewById(R.id.linLytListaMoedas);
        for (Moeda moeda : ConversaoMoedaBusiness.listarMoedas(activity)) {
            // The parent is passed only for layout params; the row is added explicitly below.
            View linha = activity.getLayoutInflater().inflate(R.layout.item_moeda, lista, false);
            ((ImageView) linha.findViewById(R.id.imgBandeira)).setImageResource(moeda.getBandeira());
            ((TextView) linha.findViewById(R.id.txtCodigoMoeda)).setText(moeda.getCodigo());
            ((TextView) linha.findViewById(R.id.txtNomeMoeda)).setText(moeda.getNome());
            linha.setTag(moeda);
            linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setListener are dropped.
                    if (listener != null) {
                        listener.userSelectedAValue(v);
                    }
                }
            });
            lista.addView(linha);
        }
        dialog = new AlertDialog.Builder(activity).setView(popup).create();
    }

    public void setListener(MyDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
