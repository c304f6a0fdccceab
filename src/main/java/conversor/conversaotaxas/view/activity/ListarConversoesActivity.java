/*
 * Shows the saved manual conversions in a list with a banner ad and handles the taps wired from
 * the item layout. Renaming and deleting go through confirm dialogs and are saved through
 * ListarConversaoMoedaBusiness. Picking an item makes it the current conversion via
 * ConversaoMoedaBusiness and copies its currency count into the default preferences. The screen
 * closes itself with a cancel result and a message whenever the list is empty or becomes empty.
 */
package conversor.conversaotaxas.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import conversor.conversaotaxas.business.ConversaoMoedaBusiness;
import conversor.conversaotaxas.business.ListarConversaoMoedaBusiness;
import conversor.conversaotaxas.entity.ConversaoMoedaManual;
import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.adapter.ListarConversoesArrayAdapter;

import java.util.List;

/**
 * Lists the saved manual conversions. Picking one makes it current and returns RESULT_OK. An empty
 * list returns RESULT_CANCELED with the text in the MESSAGE extra.
 */
public class ListarConversoesActivity extends AppCompatActivity {

    /**
     * Holds the same list the screen shows; removals go through it so the ListView updates.
     */
    public ListarConversoesArrayAdapter adapter;
    public ListarConversaoMoedaBusiness listarConversaoMoedaBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        listarConversaoMoedaBusiness = new ListarConversaoMoedaBusiness();
        List<ConversaoMoedaManual> lista = listarConversaoMoedaBusiness.getListaConversaoMoedaManual();

        // finish does not return from onCreate, so the rest of the method still runs with the
        // empty list; the result set here is what the caller gets.
        if (lista.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", this.getString(R.string.nao_existem_conversoes));
            // The caller tells the two outcomes apart by result code.
            setResult(RESULT_CANCELED, intent);
            finish();

        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_conversoes);

        adapter = new ListarConversoesArrayAdapter(ListarConversoesActivity.this,
                R.layout.item_lista_conversoes, lista);

        //UI
        ListView lvConversoes = findViewById(R.id.lvListaConversoes);
        lvConversoes.setAdapter(adapter);

        //Ads
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Asks before deleting the conversion kept in the tapped view's tag, quoting its observation
     * text. On OK the item is removed from the adapter and from storage, and the screen closes
     * with RESULT_CANCELED once no item is left.
     */
    public void removeConversaoMoedaPersonalizadaOnClickHandler(View view) {
        final ConversaoMoedaManual itemToRemove = (ConversaoMoedaManual) view.getTag();

        // Alert
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(this.getString(R.string.apagar_conversao));
        alertDialogBuilder.setMessage(this.getString(R.string.deseja_apagar) + " '" + itemToRemove.getObservacao() + "'?");

        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Removendo o item da listview
                        adapter.remove(itemToRemove);
                        listarConversaoMoedaBusiness.removerConversaoMoedaManual(itemToRemove);

                        // Same exit as for an empty list in onCreate, so the caller sees both
                        // cases with the same result code and message.
                        if (adapter.isEmpty()) {
                            Intent intent = new Intent();
                            intent.putExtra("MESSAGE", ListarConversoesActivity.this.getString(R.string.nao_existem_conversoes));
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton(this.getString(R.string.cancelar), null);

        AlertDialog alertDialog = alertDialogBuilder.show();
        // getButton is only usable after show, so the colours are set once the dialog is on
        // screen.
        Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btn2 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn1.setTextColor(Color.parseColor("#3E4FB3"));
        btn2.setTextColor(Color.parseColor("#3E4FB3"));
    }

    /**
     * Edits the observation of a conversion. The tapped view must be a TextView whose tag holds
     * the ConversaoMoedaManual, and its text prefills the field.
     */
    public void clickItemListaNome(final View view) {
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogView = factory.inflate(R.layout.input_dialog, null);

        final AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
        deleteDialog.setView(dialogView);

        final EditText edt = dialogView.findViewById(R.id.edittext);
        edt.setText(((TextView) view).getText());

        //prepara o title
        TextView lblTitle = dialogView.findViewById(R.id.dialogTitle);
        lblTitle.setText(this.getString(R.string.novo_nome));

        // Not cancelable, so the dialog closes only through OK or Cancel.
        deleteDialog.setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // OK updates the entity and saves it, then writes the same text
                                // back to the tapped view, so the list shows the new name without
                                // reloading.
                                ConversaoMoedaManual conversaoMoedaManual = ((ConversaoMoedaManual) view.getTag());
                                conversaoMoedaManual.setObservacao(edt.getText().toString());
                                listarConversaoMoedaBusiness.atualizarObservacao(conversaoMoedaManual);
                                ((TextView) view).setText(edt.getText().toString());

                            }
                        })
                .setNegativeButton(this.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = deleteDialog.create();
        alert11.show();
        Button btn1 = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btn2 = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
        btn1.setTextColor(Color.parseColor("#3E4FB3"));
        btn2.setTextColor(Color.parseColor("#3E4FB3"));
    }

    /**
     * Selecting an item stores it as current before returning RESULT_OK with no data intent; the
     * choice travels only through what atualizarConversaoMoeda saves.
     */
    public void clickItemLista(View view) {
        ConversaoMoedaManual c = (ConversaoMoedaManual) view.getTag();
        atualizarConversaoMoeda(c);
        setResult(RESULT_OK, null);
        finish(); //finaliza activity
    }

    /**
     * Loads the conversion into the business object and saves it as current. It then stores the
     * currency count as a string under qtdeMoedas, the key the settings screen reads with
     * getString; a count of 3 is saved as "3".
     */
    private void atualizarConversaoMoeda(ConversaoMoedaManual c) {

        ConversaoMoedaBusiness conversaoMoedaBusiness = new ConversaoMoedaBusiness(this);

        conversaoMoedaBusiness.atualizarConversaoMoedaManual(c);
        conversaoMoedaBusiness.gravarConversaoMoedaAtual();

        // atualiza preferências
        SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("qtdeMoedas", "" + c.getQtdeMoedas());
        // commit writes synchronously, so the value is saved before clickItemLista finishes the
        // activity.
        editor.commit();

    }

}
