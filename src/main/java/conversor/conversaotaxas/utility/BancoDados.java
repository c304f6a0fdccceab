/*
 * Maps ConversaoMoedaManual objects to rows of one SQLite table and back. valores turns an object
 * into column values, with numbers as plain decimal text, and listar rebuilds objects from the
 * rows of one kind. gravarAtual keeps a single row with atual = 1 by deleting before it inserts.
 * inserir adds named copies with atual = 0, which atualizarObservacao and remover then find by id.
 */
package conversor.conversaotaxas.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import conversor.conversaotaxas.entity.ConversaoMoedaManual;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite storage of conversions. The row with atual = 1 is the current conversion of the main
 * screen; the rows with atual = 0 are the conversions saved under a name.
 */
public class BancoDados extends SQLiteOpenHelper {

    private static final String TABELA = "conversao_moeda";

    public BancoDados(Context context) {
        // Schema version 1 with an empty onUpgrade, so a higher version number would leave the
        // existing table unchanged.
        super(context, "conversor.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Values and rates go in TEXT columns as BigDecimal strings, which listar parses back with
        // their scale. data_taxa holds milliseconds since the epoch, with 0 meaning no rate was
        // set yet.
        db.execSQL("CREATE TABLE " + TABELA + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " atual INTEGER NOT NULL, observacao TEXT, qtde_moedas INTEGER,"
                + " moeda1 TEXT, moeda2 TEXT, moeda3 TEXT, valor1 TEXT, valor2 TEXT, valor3 TEXT,"
                + " taxa1 TEXT, taxa2 TEXT, data_taxa INTEGER, moeda_atual INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<ConversaoMoedaManual> listar(boolean atual) {
        List<ConversaoMoedaManual> lista = new ArrayList<>();
        // The flag is passed as the selection argument "1" or "0", and rows come back in id order.
        // Try-with-resources closes the cursor even if parsing throws.
        try (Cursor c = getReadableDatabase().query(TABELA, null, "atual = ?",
                new String[]{atual ? "1" : "0"}, null, null, "id")) {
            while (c.moveToNext()) {
                ConversaoMoedaManual conversao = new ConversaoMoedaManual();
                conversao.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                conversao.setObservacao(c.getString(c.getColumnIndexOrThrow("observacao")));
                conversao.setQtdeMoedas(c.getInt(c.getColumnIndexOrThrow("qtde_moedas")));
                for (int i = 0; i < 3; i++) {
                    conversao.getMoedas()[i] = c.getString(c.getColumnIndexOrThrow("moeda" + (i + 1)));
                    String valor = c.getString(c.getColumnIndexOrThrow("valor" + (i + 1)));
                    // A NULL column becomes a null value, which is the empty-field state. The
                    // rates below are parsed without such a check, and valores always writes both
                    // of them as text.
                    conversao.getValores()[i] = valor == null ? null : new BigDecimal(valor);
                }
                for (int i = 0; i < 2; i++) {
                    conversao.getTaxas()[i] = new BigDecimal(c.getString(c.getColumnIndexOrThrow("taxa" + (i + 1))));
                }
                conversao.setDataTaxa(c.getLong(c.getColumnIndexOrThrow("data_taxa")));
                conversao.setMoedaAtual(c.getInt(c.getColumnIndexOrThrow("moeda_atual")));
                lista.add(conversao);
            }
        }
        return lista;
    }

    /**
     * Replaces the stored current conversion with this one.
     */
    public void gravarAtual(ConversaoMoedaManual conversao) {
        // Deleting first means each save creates a new row, so the current conversion gets a new
        // AUTOINCREMENT id every time.
        getWritableDatabase().delete(TABELA, "atual = ?", new String[]{"1"});
        ContentValues cv = valores(conversao);
        cv.put("atual", 1);
        // insertOrThrow throws SQLException on failure instead of returning -1.
        getWritableDatabase().insertOrThrow(TABELA, null, cv);
    }

    /**
     * Saves a copy of the conversion under the given name and returns its id.
     */
    public long inserir(ConversaoMoedaManual conversao, String observacao) {
        ContentValues cv = valores(conversao);
        cv.put("atual", 0);
        cv.put("observacao", observacao);
        // Returns the new row id, but does not set it on the passed object.
        return getWritableDatabase().insertOrThrow(TABELA, null, cv);
    }

    public void atualizarObservacao(ConversaoMoedaManual conversao) {
        ContentValues cv = new ContentValues();
        cv.put("observacao", conversao.getObservacao());
        // Changes only the name column; the id goes in as text.
        getWritableDatabase().update(TABELA, cv, "id = ?", new String[]{"" + conversao.getId()});
    }

    public void remover(long id) {
        // Removes whichever row has this id, current or saved.
        getWritableDatabase().delete(TABELA, "id = ?", new String[]{"" + id});
    }

    private ContentValues valores(ConversaoMoedaManual conversao) {
        ContentValues cv = new ContentValues();
        // inserir overwrites this with the given name, while gravarAtual keeps the object's own
        // name.
        cv.put("observacao", conversao.getObservacao());
        cv.put("qtde_moedas", conversao.getQtdeMoedas());
        for (int i = 0; i < 3; i++) {
            cv.put("moeda" + (i + 1), conversao.getMoedas()[i]);
            BigDecimal valor = conversao.getValores()[i];
            // toPlainString writes 1E+3 as "1000" and keeps the scale, so 1.50 is stored as
            // "1.50".
            cv.put("valor" + (i + 1), valor == null ? null : valor.toPlainString());
        }
        cv.put("taxa1", conversao.getTaxas()[0].toPlainString());
        cv.put("taxa2", conversao.getTaxas()[1].toPlainString());
        cv.put("data_taxa", conversao.getDataTaxa());
        cv.put("moeda_atual", conversao.getMoedaAtual());
        return cv;
    }
}
