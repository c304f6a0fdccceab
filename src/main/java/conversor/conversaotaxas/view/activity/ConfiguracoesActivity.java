/*
 * Shows the app's settings screen. The activity installs a PrefsFragment built from an XML
 * resource, and the fragment shares static fields with a SharedPreferences listener. The fragment
 * wires the store, about and ad-removal entries, then fills a map with each list preference and
 * sets its summary from the stored value. When a list value changes, the listener finds the
 * preference in that map, refreshes its summary, and for modoAutomatico removes or restores the
 * seconds entry. onDestroy unregisters the listener and nulls the map and category, after which
 * the listener does nothing.
 */
package conversor.conversaotaxas.view.activity;

import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.custom.MyPreferenceCategory;

import java.util.HashMap;

public class ConfiguracoesActivity extends AppCompatActivity {

    /**
     * Maps preference keys to their ListPreference. inicializaListPreference fills it and the
     * listener reads it; the listener takes null to mean the screen is gone.
     */
    private static HashMap hashMap;
    private static SharedPreferences sharedPrefs;
    /**
     * The general category that owns the seconds entry, which is added to it or removed from it as
     * modoAutomatico changes.
     */
    private static MyPreferenceCategory category;
    static ConfiguracoesActivity.PrefsChangeListener mPreferenceListener;

    private FrameLayout adContainerView;

    /**
     * Because super is not called, no fragment state goes into outState, so each re-creation
     * relies on onCreate to install a fresh PrefsFragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // o estado não é salvo de propósito
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configuracoes);

        configuraPreferencias();

        getFragmentManager().beginTransaction()
                .replace(R.id.mycontent, new PrefsFragment()).commit();

    }

    private void configuraPreferencias() {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mPreferenceListener = new PrefsChangeListener();
        sharedPrefs.registerOnSharedPreferenceChangeListener(mPreferenceListener);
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

    @Override
    public void onDestroy() {
        // The listener and the static fields let go of this screen's preferences.
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(mPreferenceListener);
        // With the map null, later change callbacks return at once instead of touching preferences
        // of a destroyed screen.
        hashMap = null;
        category = null;

        super.onDestroy();
    }


    // Content of the preferences
    public static class PrefsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.configuracoes_preference_activity);

            Preference b1 = findPreference("pref_ver_todas");

            b1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The market scheme opens the store app; if no activity handles it, the catch
                    // falls back to the web address of the same listing.
                    String url = "market://details?id=conversor.conversaotaxas";

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    } catch (ActivityNotFoundException anfe) {
                        url = "http://play.google.com/store/apps/details?id=conversor.conversaotaxas";
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));

                    }
                    return true;
                }
            });

            Preference b2 = findPreference("pref_sobre");
            b2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent intent = new Intent(ConversaoMoedaManualActivity.getContextOfApplication(), SobreActivity.class);
                    startActivity(intent);

                    return true;
                }
            });

            // Must be assigned before inicializaListPreference runs, because that method removes
            // the seconds entry from this category or restores it.
            category = (MyPreferenceCategory) findPreference("configuracoes_gerais");

            Preference b3 = findPreference("remover_anuncios");
            b3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=conversor.conversaotaxas.pro")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=conversor.conversaotaxas.pro")));
                    }

                    return true;
                }
            });


            // A new map is made each time the fragment is created, and it has to exist before the
            // calls below put into it.
            hashMap = new HashMap();

            inicializaListPreference("qtdeMoedas", "2");

            // The 'see all' entry is dropped from the general category after its click handler is
            // set, so it does not appear on this screen.
            category.removePreference(b1);

            // pref_qtdeSegundos is put into the map before modoAutomatico is handled, because the
            // latter fetches it from the map to show or hide it.
            inicializaListPreference("pref_qtdeSegundos", "3");
            inicializaListPreference("modoAutomatico", "3");


            inicializaListPreference("pref_qtde_casas_decimais_moedas", "2");
            inicializaListPreference("pref_qtde_casas_decimais_taxa", "20");


        }


        /**
         * Sets a list preference's summary to the label matching its stored value, or defaultValue
         * when none is stored, and records the preference in the map. The value must be one of the
         * entry values: findIndexOfValue returns -1 otherwise and the entries lookup throws. For
         * modoAutomatico, "1" removes the seconds entry and any other value restores it.
         */
        private void inicializaListPreference(String name, String defaultValue) {

            ListPreference listPreference = (ListPreference) findPreference(name);

            // Creates and registers the store and listener when the static field is still null, so
            // the lookups below work even if the activity has not set them.
            if (sharedPrefs == null) {
                sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                mPreferenceListener = new PrefsChangeListener();
                sharedPrefs.registerOnSharedPreferenceChangeListener(mPreferenceListener);
            }

            String value = sharedPrefs.getString(name, defaultValue);
            int index = listPreference.findIndexOfValue(value);
            listPreference.setSummary(listPreference.getEntries()[index]);
            hashMap.put(name, listPreference);
            //mostra ou oculta a quantidade de segundos conforme o modo automático
            if (name.equals("modoAutomatico")) {
                Preference px = (Preference) hashMap.get("pref_qtdeSegundos");
                if (value.equals("1")) {
                    category.removePreference(px);
                } else {
                    category.addItemFromInflater(px);
                }
            }


        }
    }


    /**
     * Keeps summaries in step with stored values while the screen exists. Each of the five handled
     * keys reads its string with its own default and takes its preference from the map; any other
     * key leaves p null, so nothing changes.
     */
    static class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {

            //evitar o erro Invalid Usage of null
            if (hashMap == null)
                return;


            String descricao = "";
            ListPreference p = null;
            Preference px;

            if (key.equals("qtdeMoedas")) {
                descricao = sharedPreferences.getString(key, "2");
                p = (ListPreference) hashMap.get(key);
            } else if (key.equals("modoAutomatico")) {
                descricao = sharedPreferences.getString(key, "2");
                p = (ListPreference) hashMap.get(key);
                // Same rule as in inicializaListPreference: "1" hides the seconds entry, and
                // anything else puts it back.
                px = (Preference) hashMap.get("pref_qtdeSegundos");
                if (descricao.equals("1")) {
                    category.removePreference(px);
                } else {
                    category.addItemFromInflater(px);
                }
            } else if (key.equals("pref_qtdeSegundos")) {
                // The default here is "120", unlike the "3" used when the screen is first filled.
                descricao = sharedPreferences.getString(key, "120");
                p = (ListPreference) hashMap.get(key);
            } else if (key.equals("pref_qtde_casas_decimais_moedas")) {
                descricao = sharedPreferences.getString(key, "2");
                p = (ListPreference) hashMap.get(key);
            } else if (key.equals("pref_qtde_casas_decimais_taxa")) {
                descricao = sharedPreferences.getString(key, "20");
                p = (ListPreference) hashMap.get(key);
            }


            // A value that is not among the entry values leaves indice at 0, so the first label is
            // shown. For example, entry values {"1","2","3"} and a stored "2" give indice 1 and
            // the second label.
            if (p != null) {
                //descobre o índice da escolha
                int indice = 0;
                for (int i = 0; i < p.getEntryValues().length; i++) {
                    if (p.getEntryValues()[i].equals(descricao)) {
                        indice = i;
                        break;
                    }
                }
                //mostra a descrição correspondente na tela de preferências
                p.setSummary(p.getEntries()[indice]);
            }

        }
    }
}
