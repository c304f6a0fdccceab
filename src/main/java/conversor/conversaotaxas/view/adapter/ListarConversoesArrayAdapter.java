/*
 * Builds the rows of the saved-conversions list, reusing a recycled view when the list passes one.
 * getView writes the name and the codes joined by " X ", showing the third code only when
 * qtdeMoedas is 3. For example, 2 currencies give "A X B". It then tags three views with the
 * conversion.
 */
package conversor.conversaotaxas.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import conversor.conversaotaxas.entity.ConversaoMoedaManual;
import conversor.conversaotaxas.view.R;

import java.util.List;

/**
 * One row per saved conversion: its name and its currencies. The row, the name and the delete
 * button carry the conversion in their tags for the list screen's click handlers.
 */
public class ListarConversoesArrayAdapter extends ArrayAdapter<ConversaoMoedaManual> {

    private final int resource;

    public ListarConversoesArrayAdapter(Context context, int resource, List<ConversaoMoedaManual> lista) {
        super(context, resource, lista);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false lets the list add the row itself while the row still
        // gets the parent's layout params.
        View linha = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ConversaoMoedaManual conversao = getItem(position);
        String[] moedas = conversao.getMoedas();
        TextView txtNome = linha.findViewById(R.id.txtNomeConversao);
        txtNome.setText(conversao.getObservacao());
        ((TextView) linha.findViewById(R.id.txtMoedasConversao)).setText(conversao.getQtdeMoedas() == 3
                ? moedas[0] + " X " + moedas[1] + " X " + moedas[2] : moedas[0] + " X " + moedas[1]);
        // A recycled row still carries the previous conversion, so all three tags are set again on
        // every call.
        linha.setTag(conversao);
        txtNome.setTag(conversao);
        linha.findViewById(R.id.btnApagarConversao).setTag(conversao);
        return linha;
    }
}
