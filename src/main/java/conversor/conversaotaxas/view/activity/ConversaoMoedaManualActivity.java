/*
 * Runs a currency converter screen with two or three amount fields and one or two exchange-rate
 * fields, all backed by a ConversaoMoedaBusiness object that stores the values and hands back the
 * formatted text for each field. A typed change goes through EditTextHandler into the business
 * object, and the other fields are then refilled from it. Per-field "editando" flags stop the text
 * writes made by code from being handled again as user input. onCreate binds the views and
 * listeners, and onStart refills them and, when the "modoAutomatico" preference is 2, starts
 * timers that fetch rates from the web on a background thread. onStop cancels the timers and saves
 * the current conversion.
 */
package conversor.conversaotaxas.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.cleversolutions.ads.InitialConfiguration;
import com.cleversolutions.ads.InitializationListener;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.android.CASBannerView;
import com.facebook.ads.AdSettings;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import conversor.conversaotaxas.business.ConversaoMoedaBusiness;
import conversor.conversaotaxas.entity.Moeda;
import conversor.conversaotaxas.utility.Globais;
import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.custom.MyDialogListener;
import conversor.conversaotaxas.view.custom.MyImageButton;
import conversor.conversaotaxas.view.custom.PopupCalculadora;
import conversor.conversaotaxas.view.custom.PopupMoedasAlertDialog;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroid;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Both the UI thread and the rate-refresh thread read and write the business object. UI updates
 * from that thread are posted back through runOnUiThread.
 */
public class ConversaoMoedaManualActivity extends AppCompatActivity {

    /**
     * Passed to the ad SDK manager builder in initializeCAS through withCasId.
     */
    public static final String CAS_ID = "conversor.conversaotaxas";

    ShareActionProvider mShareActionProvider;


    private ImageButton imgBtnSeparadorDecimal;
    public EditText txtValorMoeda1;
    public EditText txtValorMoeda2;
    public EditText txtValorMoeda3;
    private MyImageButton imgBtnBandeira1;
    private MyImageButton imgBtnBandeira2;
    private MyImageButton imgBtnBandeira3;
    private TextView lblCodMoeda1;
    private TextView lblCodMoeda2;
    private TextView lblCodMoeda3;
    private EditText txtTaxa;
    private EditText txtTaxa2;
    private TextView tvTaxas;
    private LinearLayout linLytMoeda3;
    private LinearLayout linLytTaxa2;
    private Button imgBtnAtualizarTaxa1;
    private Button imgBtnAtualizarTaxa2;
    public TextView txtDataAtualizacao;
    private RelativeLayout layout_root;

    /**
     * Set in onCreate to the application context and returned by getContextOfApplication, so it
     * stays null until the first onCreate has run.
     */
    private static Context contextOfApplication;

    CASBannerView bannerView;

    /**
     * timer1 is a one-shot timer that waits until the stored rate is one interval old and then
     * starts timer2. timer2 repeats the rate refresh. onStop cancels both and sets them to null.
     */
    Timer timer1;
    Timer timer2;

    /**
     * Reset at the start of each atualizaTaxa and read in the elapsed-time logs. Two refreshes
     * started back to back overwrite it, so the log measures from the later start.
     */
    long inicioTempo;
    ProgressDialog progressDialogAtualizaTaxa;

    private FrameLayout adContainerView;

    /**
     * While one of these is true, code is writing into the matching amount field, and the watchers
     * for all three amount fields return without doing anything.
     */
    private boolean b1editando = false;
    private boolean b2editando = false;
    private boolean b3editando = false;

    /**
     * Request codes that onActivityResult uses to tell the conversions list apart from the
     * settings screen.
     */
    private static final int LISTAR_CONVERSOES = 2;
    private static final int TELA_CONFIGURACOES = 3;

    /**
     * Created on the first calculator menu choice and reused after that.
     */
    PopupCalculadora calculadora;

    /**
     * Assigned in onCreate. preencheViews, the timers and the menu read it, so it must be set
     * before onStart runs.
     */
    public static SharedPreferences sharedPrefs;
    /**
     * Guards for the two rate-field watchers, in the same way the editando flags guard the amount
     * fields.
     */
    private boolean taxaEditando = false;
    private boolean taxa2Editando = false;
    private ImageButton imgBtnAtualizarTaxa;
    private ProgressBar progressAtualizacao;
    /**
     * 0 when an amount field or label was last chosen, 1 for txtTaxa, 2 for txtTaxa2. The decimal
     * separator button uses it to pick which field gets the separator.
     */
    private int marcadorTaxaAtual = 0;

    /**
     * Static instance, obtained and given its XML defaults in onCreate, then fetched again on
     * every onPostResume.
     */
    public static FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Holds the currencies, amounts, rates and the current-currency index that every handler in
     * this activity reads and writes.
     */
    public ConversaoMoedaBusiness conversaoMoedaBusiness;

    /**
     * Set by inicializaLocalidade during preencheViews. onCreateOptionsMenu reads its language, so
     * that method relies on preencheViews having run first.
     */
    public static Locale currentLocale;

    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static access to the context stored in onCreate, for code that has no activity reference.
     */
    public static Context getContextOfApplication(){
        return contextOfApplication;
    }

    /**
     * Must run after setContentView and before onCreate attaches listeners to these fields.
     */
    private void inicializaViews(){
        layout_root = findViewById(R.id.layout_root);

        imgBtnBandeira1 = findViewById(R.id.imgBtnValor1);
        lblCodMoeda1 = findViewById(R.id.txtViewValor1);
        txtValorMoeda1 = findViewById(R.id.txtValor1);
        txtValorMoeda2 = findViewById(R.id.txtValor2);
        lblCodMoeda2 = findViewById(R.id.txtViewValor2);
        imgBtnBandeira2= findViewById(R.id.imgBtnValor2);
        txtTaxa = findViewById(R.id.txtTaxa);
        txtDataAtualizacao = findViewById(R.id.txtDataAtualizacao);
        linLytMoeda3 = findViewById(R.id.linLytMoeda3);
        linLytTaxa2 = findViewById(R.id.linLytTaxa2);
        imgBtnBandeira3 = findViewById(R.id.imgBtnValor3);
        lblCodMoeda3 = findViewById(R.id.txtViewValor3);
        txtValorMoeda3 = findViewById(R.id.txtValor3);
        txtTaxa2 = findViewById(R.id.txtTaxa2);
        imgBtnAtualizarTaxa1 = findViewById(R.id.imgBtnAtualizarTaxa1);
        imgBtnAtualizarTaxa2 = findViewById(R.id.imgBtnAtualizarTaxa2);
        imgBtnAtualizarTaxa = findViewById(R.id.imgBtnAtualizarTaxa);

        imgBtnSeparadorDecimal = findViewById(R.id.imgBtnSeparadorDecimal);

        tvTaxas = findViewById(R.id.tvTaxas);

        progressAtualizacao = findViewById(R.id.progressBar);
    }

    /**
     * Fills every view from the business object. inicializaLocalidade runs first because the key
     * listeners set below use the decimal separator it stores in Globais.
     */
    private void preencheViews(){
        inicializaLocalidade();

        imgBtnBandeira1.setImageResource(conversaoMoedaBusiness.obterBandeira(1));
        lblCodMoeda1.setText(conversaoMoedaBusiness.obterCodigoMoeda(1));
        // The flag makes the txtValor1 watcher return, so loading the stored value does not
        // recompute the other two fields.
        b1editando = true;
        txtValorMoeda1.setText(conversaoMoedaBusiness.obterValorMoeda(1));
        b1editando = false;

        imgBtnBandeira2.setImageResource(conversaoMoedaBusiness.obterBandeira(2));
        lblCodMoeda2.setText(conversaoMoedaBusiness.obterCodigoMoeda(2));
        b2editando = true;
        txtValorMoeda2.setText(conversaoMoedaBusiness.obterValorMoeda(2));
        b2editando = false;

        // Same guard for the rate field, so loading it does not store the rate again or reset the
        // date label.
        taxaEditando = true;
        txtTaxa.setText(conversaoMoedaBusiness.obterTaxa(1));
        taxaEditando = false;

        txtDataAtualizacao.setText(conversaoMoedaBusiness.obterDataTaxa());

        imgBtnBandeira3.setImageResource(conversaoMoedaBusiness.obterBandeira(3));
        lblCodMoeda3.setText(conversaoMoedaBusiness.obterCodigoMoeda(3));
        b3editando = true;
        txtValorMoeda3.setText(conversaoMoedaBusiness.obterValorMoeda(3));
        b3editando = false;

        taxa2Editando = true;
        txtTaxa2.setText(conversaoMoedaBusiness.obterTaxa(2));
        taxa2Editando = false;

        // Bolds the label of the current currency. An index outside 1 to 3 leaves the typefaces as
        // they are.
        switch (conversaoMoedaBusiness.obterIndiceMoedaAtual()){
            case 1:
                lblCodMoeda1.setTypeface(null, Typeface.BOLD);
                lblCodMoeda2.setTypeface(null, Typeface.NORMAL);
                lblCodMoeda3.setTypeface(null, Typeface.NORMAL);
                break;
            case 2:
                lblCodMoeda1.setTypeface(null, Typeface.NORMAL);
                lblCodMoeda2.setTypeface(null, Typeface.BOLD);
                lblCodMoeda3.setTypeface(null, Typeface.NORMAL);
                break;
            case 3:
                lblCodMoeda1.setTypeface(null, Typeface.NORMAL);
                lblCodMoeda2.setTypeface(null, Typeface.NORMAL);
                lblCodMoeda3.setTypeface(null, Typeface.BOLD);
                break;
        }

        atualizaTextoimgBtnAtualizarTaxa1();
        atualizaTextoimgBtnAtualizarTaxa2();

        // Shows or hides the third currency row. A count other than 2 or 3 leaves the layout
        // unchanged.
        if(conversaoMoedaBusiness.obterQtdeMoedas() == 2){
            configuraTela3Moedas(false);
        }else if(conversaoMoedaBusiness.obterQtdeMoedas() == 3){
            configuraTela3Moedas(true);
        }

        // Only digits and the locale decimal separator can be typed, not the grouping separator.
        // With separator "," the user can type "1234,5" but not "1.234,5".
        txtValorMoeda1.setKeyListener (DigitsKeyListener.getInstance("0123456789"+Globais.SEPARADOR_DECIMAL));
        txtValorMoeda2.setKeyListener (DigitsKeyListener.getInstance("0123456789"+Globais.SEPARADOR_DECIMAL));
        txtValorMoeda3.setKeyListener (DigitsKeyListener.getInstance("0123456789"+Globais.SEPARADOR_DECIMAL));
        txtTaxa2.setKeyListener (DigitsKeyListener.getInstance("0123456789"+Globais.SEPARADOR_DECIMAL));
        txtTaxa.setKeyListener (DigitsKeyListener.getInstance("0123456789"+Globais.SEPARADOR_DECIMAL));

        // The separator button is shown unless the user turned it off. The preference defaults to
        // true.
        if(sharedPrefs.getBoolean("pref_exibe_botao_separador_decimal", true)){
            imgBtnSeparadorDecimal.setVisibility(View.VISIBLE);
        }else{
            imgBtnSeparadorDecimal.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the data-processing options and audience tag before building the ad SDK manager for
     * this activity.
     */
    void initializeCAS() {

        AdSettings.setDataProcessingOptions(new String[]{});

        CAS.settings.setTaggedAudience(2);

        CAS.buildManager()
                .withCasId(CAS_ID)
                .withCompletionListener(new InitializationListener() {
                    @Override
                    public void onCASInitialized(InitialConfiguration config) {
                        config.getError();
                        config.getCountryCode();
                        config.isConsentRequired();
                        config.getConsentFlowStatus();

                    }
                })
                .build(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("ConversaoMoeda", "onCreate");

        // Crash reporting starts before super.onCreate, so exceptions raised during the rest of
        // onCreate can be captured.
        SentryAndroid.init(this, options -> {
            options.setDsn("https://YOUR_PUBLIC_KEY@o0.ingest.sentry.io/0");

            // Eventos de nível DEBUG não são enviados
            SentryOptions.BeforeSendCallback beforeSendCallback = (event, hint) -> {
                // Returning null from the before-send callback drops the event.
                if(SentryLevel.DEBUG.equals(event.getLevel())){
                    return null;
                }else{
                    return event;
                }

            };
            options.setBeforeSend(beforeSendCallback);
        });

        Log.d("ConversaoMoeda", "Sentry iniciado");

        super.onCreate(savedInstanceState);

        FirebaseApp.initializeApp(/*context=*/this);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // The layout must be set before inicializaViews looks up any view by id.
        setContentView(R.layout.activity_main);



        // The application context is kept rather than the activity, so the static field does not
        // keep the activity alive.
        ConversaoMoedaManualActivity.contextOfApplication = getApplicationContext();

        inicializaViews();

        // Created only after the views are bound. Its values are first shown in onStart through
        // preencheViews.
        conversaoMoedaBusiness = new ConversaoMoedaBusiness(ConversaoMoedaManualActivity.contextOfApplication);

        // One EditTextHandler per field. Each handler chooses its branch from the id of the field
        // it wraps.
        txtValorMoeda1.addTextChangedListener(new ConversaoMoedaManualActivity.EditTextHandler(txtValorMoeda1));
        txtValorMoeda2.addTextChangedListener(new ConversaoMoedaManualActivity.EditTextHandler(txtValorMoeda2));

        //Lógica para o OnFocusChange de moeda1 e moeda2 ser o mesmo
        txtValorMoeda1.setOnFocusChangeListener(focusListener);
        txtValorMoeda2.setOnFocusChangeListener(focusListener);

        // The rate fields get the shared focus listener too, so marcadorTaxaAtual follows them.
        txtTaxa.addTextChangedListener(new ConversaoMoedaManualActivity.EditTextHandler(txtTaxa));
        txtTaxa.setOnFocusChangeListener(focusListener);

        txtValorMoeda3.addTextChangedListener(new ConversaoMoedaManualActivity.EditTextHandler(txtValorMoeda3));
        txtValorMoeda3.setOnFocusChangeListener(focusListener);

        txtTaxa2.addTextChangedListener(new ConversaoMoedaManualActivity.EditTextHandler(txtTaxa2));
        txtTaxa2.setOnFocusChangeListener(focusListener);

        // Defaults come from an XML resource. Any exception while setting them is reported to
        // crash reporting, and onCreate continues.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        try {
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        }catch (Exception e){
            Sentry.captureException(e);
        }

        ConversaoMoedaManualActivity.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Focuses the root layout and hides the keyboard, so no field has focus when the screen
        // opens.
        limparFocus(findViewById(R.id.layout_root));

        initializeCAS();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setUserProperty("nome_app", "moedasV");
    }

    /**
     * Starts the repeating refresh on a new timer2, first run immediately. Each run refreshes rate
     * 1, and also rate 2 when there are three currencies. With the default "120" the period is
     * 120000 ms.
     */
    public void callAsynchronousTask() {
        //Create handler inside the method
        final Handler handler = new Handler();
        timer2 = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            atualizaTaxa(1);
                            if (conversaoMoedaBusiness.obterQtdeMoedas() == 3) {
                                atualizaTaxa(2);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };

        // A non-numeric preference makes parseInt throw. When called from onStart, that exception
        // is caught there and shown in an alert.
        int qtdeSegundos = Integer.parseInt(ConversaoMoedaManualActivity.sharedPrefs.getString("pref_qtdeSegundos", "120"));
        // The period in ms is computed as an int, so values above 2147483 seconds overflow. A zero
        // or negative period makes schedule throw IllegalArgumentException.
        timer2.schedule(timerTask, 0, qtdeSegundos*1000);
    }

    /**
     * Decides when the repeating refresh starts. If the stored rate is already older than one
     * interval, it starts now. Otherwise timer1 fires once when the rate reaches that age and then
     * starts it. Example: interval 120 s and a rate stamped 30 s ago gives a first refresh 90 s
     * from now.
     */
    private void chamaCallAsynchronousTask(){
        //Create handler inside the method
        final Handler handler = new Handler();
        timer1 = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts. The start of timer2 runs on the UI thread, where
                // the Handler was created.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            // onStop drops timer1; a post that arrives after it starts no refresh.
                            if (timer1 != null) {
                                ConversaoMoedaManualActivity.this.callAsynchronousTask();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };

        int qtdeSegundos = Integer.parseInt(ConversaoMoedaManualActivity.sharedPrefs.getString("pref_qtdeSegundos", "120"));

        Date dataAtual = new Date();
        // The copy keeps setTime from changing the Date held by the business object.
        Date dataTaxa = new Date(conversaoMoedaBusiness.obterDataTaxaDate().getTime());
        // qtdeSegundos * 1000 is computed in int before it is added to the long timestamp.
        dataTaxa.setTime(dataTaxa.getTime() + qtdeSegundos * 1000);

        if (dataAtual.after(dataTaxa)) {
            callAsynchronousTask();
        } else {
            // One-shot run at that instant. This branch is reached only while the instant is still
            // in the future.
            timer1.schedule(timerTask, dataTaxa);
        }
    }

    /**
     * Refills the screen on every start, since onStop saves the conversion. Mode 2 (the default)
     * is automatic: timers run and the rate fields are locked. Any other mode unlocks them. Any
     * exception is shown in an alert with its message.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try{
            Log.d("ConversaoMoeda", "onStart()");

            preencheViews();

            if(Integer.parseInt(ConversaoMoedaManualActivity.sharedPrefs.getString("modoAutomatico", "2")) == 2){
                chamaCallAsynchronousTask();
                habilitaTaxa(txtTaxa, false);
                habilitaTaxa(txtTaxa2, false);
            }else{
                habilitaTaxa(txtTaxa, true);
                habilitaTaxa(txtTaxa2, true);
            }

        }catch (Exception e){
            showAlert(ConversaoMoedaManualActivity.this.getString(R.string.aviso), e.getMessage());
        }
    }

    /**
     * Reads the decimal and grouping separators from the locale's currency format and stores them
     * globally. For a Brazilian Portuguese locale these are "," and ".".
     */
    private void inicializaLocalidade(){
        currentLocale = getCurrentLocale();

        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(currentLocale);
        DecimalFormatSymbols entrada = decimalFormat.getDecimalFormatSymbols();

        char sd = entrada.getDecimalSeparator();
        Globais.SEPARADOR_DECIMAL = ""+sd;

        char sm = entrada.getGroupingSeparator();
        Globais.SEPARADOR_MILHAR = ""+sm;
    }

    /**
     * When enabling, setFocusableInTouchMode(true) also makes the field focusable again. When
     * disabling, the field cannot take focus and a tap shows a toast saying editing is allowed
     * only in manual mode.
     */
    private void habilitaTaxa(final EditText campo, boolean habilita){
        if(habilita){
            campo.setFocusableInTouchMode(true);
            campo.setAlpha(1.0f);
            campo.setOnClickListener(null);
        }else{
            campo.setFocusable(false);
            campo.setAlpha(.5f);
            campo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConversaoMoedaManualActivity.this.showToast(getString(R.string.edicao_apenas_modo_manual));
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("ConversaoMoeda", "onRestart()");

    }

    /**
     * Fetches remote config each time the activity resumes.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        fetchFirebaseRemoteConfig();
    }

    /**
     * Only logs and writes nothing to outState. The screen state is rebuilt from the business
     * object in onStart.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("ConversaoMoeda","onSaveInstanceState("+outState+")");
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("ConversaoMoeda","onRestoreInstanceState("+savedInstanceState+")");

    }

    /**
     * Shared by all five fields. Only gaining focus does anything, and losing focus is ignored.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                destacaMoedaAtual(v.getId());
            }
        }
    };

    //METODOS
    private void destacaMoedaAtual(int viewId) {
        // Cleared first so that moving from a rate field to an amount field resets the separator
        // target. Rate fields set 1 or 2 without changing the current currency.
        marcadorTaxaAtual = 0;

        if(viewId == R.id.txtValor1){
            destacaMoeda(1);
        }else if (viewId == R.id.txtValor2){
            destacaMoeda(2);
        }else if (viewId == R.id.txtValor3){
            destacaMoeda(3);
        }else if (viewId == R.id.txtTaxa){
            marcadorTaxaAtual = 1;
        }else if (viewId == R.id.txtTaxa2){
            marcadorTaxaAtual = 2;
        }
    }

    /**
     * Stores the current currency in the business object and bolds only its label. Other indices
     * do nothing.
     */
    public void destacaMoeda(int indiceMoeda){
        if(indiceMoeda == 1){
            conversaoMoedaBusiness.setMoedaAtual(1);
            lblCodMoeda1.setTypeface(null, Typeface.BOLD);
            lblCodMoeda2.setTypeface(null, Typeface.NORMAL);
            lblCodMoeda3.setTypeface(null, Typeface.NORMAL);
        }else if(indiceMoeda == 2){
            conversaoMoedaBusiness.setMoedaAtual(2);
            lblCodMoeda1.setTypeface(null, Typeface.NORMAL);
            lblCodMoeda2.setTypeface(null, Typeface.BOLD);
            lblCodMoeda3.setTypeface(null, Typeface.NORMAL);
        }else if(indiceMoeda == 3){
            conversaoMoedaBusiness.setMoedaAtual(3);
            lblCodMoeda1.setTypeface(null, Typeface.NORMAL);
            lblCodMoeda2.setTypeface(null, Typeface.NORMAL);
            lblCodMoeda3.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * For the three code labels. It resets the rate marker and makes the tapped currency current,
     * as focusing its amount field would.
     */
    public void onClickTxtViewValor(View v){
        marcadorTaxaAtual = 0;
        int id= v.getId();
        if (id == R.id.txtViewValor1) {
            destacaMoeda(1);
        } else if (id == R.id.txtViewValor2) {
            destacaMoeda(2);
        } else if (id == R.id.txtViewValor3) {
            destacaMoeda(3);
        }
    }

    /**
     * TextWatcher for the amount and rate fields. Only onTextChanged does any work, and it
     * receives the full new text in s.
     */
    public class EditTextHandler implements TextWatcher {

        private EditText mEditText;

        public EditTextHandler(EditText pEditText) {
            mEditText = pEditText;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch(mEditText.getId()) {
                case R.id.txtValor1:

                    // Any set amount flag means code, not the user, changed this field. Example:
                    // typing in field 2 sets b2editando, and the setText on field 1 below fires
                    // this branch, which returns here.
                    if (b2editando) {
                        break;
                    }
                    if (b3editando) {
                        break;
                    }
                    if (b1editando) {
                        break;
                    }

                    // Set before any write, so the masking setText on this same field re-enters
                    // and returns at the check above.
                    b1editando = true;

                    try {

                        conversaoMoedaBusiness.atualizarValorMoeda(1, s.toString());

                        // Replaces the typed text with the business formatting when needed and
                        // keeps the caret in place.
                        atualizaValorComMascaraEditTextEmTempoExecucao(txtValorMoeda1, 1);
                        // Field 3 is refilled even while its row is hidden in two-currency mode.
                        txtValorMoeda2.setText(conversaoMoedaBusiness.obterValorMoeda(2));
                        txtValorMoeda3.setText(conversaoMoedaBusiness.obterValorMoeda(3));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cleared in finally, so an exception does not leave every later keystroke
                        // ignored.
                        b1editando = false;
                    }
                    break;

                case R.id.txtValor2:
                    if (b1editando) {
                        break;
                    }
                    if (b3editando) {
                        break;
                    }
                    if (b2editando) {
                        break;
                    }

                    b2editando = true;

                    try {

                        // Same flow as field 1, with field 2 as the source and fields 1 and 3
                        // refilled.
                        conversaoMoedaBusiness.atualizarValorMoeda(2, s.toString());

                        atualizaValorComMascaraEditTextEmTempoExecucao(txtValorMoeda2, 2);
                        txtValorMoeda1.setText(conversaoMoedaBusiness.obterValorMoeda(1));
                        txtValorMoeda3.setText(conversaoMoedaBusiness.obterValorMoeda(3));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        b2editando = false;
                    }
                    break;

                case R.id.txtValor3:
                    if (b1editando) {
                        break;
                    }
                    if (b2editando) {
                        break;
                    }
                    if (b3editando) {
                        break;
                    }

                    b3editando = true;

                    try {

                        // Same flow with field 3 as the source and fields 1 and 2 refilled.
                        conversaoMoedaBusiness.atualizarValorMoeda(3, s.toString());

                        atualizaValorComMascaraEditTextEmTempoExecucao(txtValorMoeda3, 3);
                        txtValorMoeda1.setText(conversaoMoedaBusiness.obterValorMoeda(1));
                        txtValorMoeda2.setText(conversaoMoedaBusiness.obterValorMoeda(2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        b3editando = false;
                    }
                    break;

                // Only this rate's own flag is checked. The amount flags are clear here, so
                // re-setting the current amount field further down runs its watcher and recomputes
                // the other amounts with the new rate.
                case R.id.txtTaxa:

                    if(taxaEditando){
                        break;
                    }

                    try {
                        taxaEditando = true;

                        conversaoMoedaBusiness.alterarTaxa(s.toString(), 1);

                        // Code 4 makes the masking helper compare against rate 1, not an amount.
                        atualizaValorComMascaraEditTextEmTempoExecucao(txtTaxa, 4);

                        if(conversaoMoedaBusiness.obterIndiceMoedaAtual() == 1){
                            int startSelection = txtValorMoeda1.getSelectionEnd();
                            // Setting the same text fires the field's watcher, which recalculates
                            // the sibling fields. setText moves the caret, so it is saved before
                            // and restored after.
                            txtValorMoeda1.setText(txtValorMoeda1.getText());
                            txtValorMoeda1.setSelection(startSelection);
                        }else if(conversaoMoedaBusiness.obterIndiceMoedaAtual() == 2){
                            int startSelection = txtValorMoeda2.getSelectionEnd();
                            txtValorMoeda2.setText(txtValorMoeda2.getText());
                            txtValorMoeda2.setSelection(startSelection);
                        }

                        // The current index holds one value, so at most one of these three
                        // branches runs.
                        if(conversaoMoedaBusiness.obterIndiceMoedaAtual() == 3){
                            int startSelection = txtValorMoeda3.getSelectionEnd();
                            txtValorMoeda3.setText(txtValorMoeda3.getText());
                            txtValorMoeda3.setSelection(startSelection);
                        }

                        // The date label is refreshed after a rate change stored by the business
                        // object.
                        txtDataAtualizacao.setText(conversaoMoedaBusiness.obterDataTaxa());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        taxaEditando = false;
                    }
                    break;

                // Mirrors the rate 1 branch for rate 2, with masking code 5.
                case R.id.txtTaxa2:

                    if(taxa2Editando){
                        break;
                    }

                    try{
                        taxa2Editando = true;

                        conversaoMoedaBusiness.alterarTaxa(s.toString(), 2);

                        atualizaValorComMascaraEditTextEmTempoExecucao(txtTaxa2, 5);

                        if(conversaoMoedaBusiness.obterIndiceMoedaAtual() == 1){
                            int startSelection = txtValorMoeda1.getSelectionEnd();
                            txtValorMoeda1.setText(txtValorMoeda1.getText());
                            txtValorMoeda1.setSelection(startSelection);
                        }else if(conversaoMoedaBusiness.obterIndiceMoedaAtual() == 2){
                            int startSelection = txtValorMoeda2.getSelectionEnd();
                            txtValorMoeda2.setText(txtValorMoeda2.getText());
                            txtValorMoeda2.setSelection(startSelection);
                        }

                        if(conversaoMoedaBusiness.obterIndiceMoedaAtual() == 3){
                            int startSelection = txtValorMoeda3.getSelectionEnd();
                            txtValorMoeda3.setText(txtValorMoeda3.getText());
                            txtValorMoeda3.setSelection(startSelection);
                        }

                        txtDataAtualizacao.setText(conversaoMoedaBusiness.obterDataTaxa());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        taxa2Editando = false;
                    }
                    break;

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {}
    }

    /**
     * Compares the field text with the business formatting: code 4 means rate 1, code 5 means rate
     * 2, and 1 to 3 mean an amount. The text is replaced only when the two differ in more than
     * trailing zeros and either both or neither contain the decimal separator.
     */
    private void atualizaValorComMascaraEditTextEmTempoExecucao(EditText campo, int indiceMoeda){
        int startSelection = campo.getSelectionEnd();
        String valorComMascara = campo.getText().toString();
        String valorAtual = indiceMoeda == 4? conversaoMoedaBusiness.obterTaxa(1): indiceMoeda == 5? conversaoMoedaBusiness.obterTaxa(2):conversaoMoedaBusiness.obterValorMoeda(indiceMoeda);
        if(!valorAtual.equals(valorComMascara)){ //se numero == numero formatado não deve fazer nada
            //se as duas possuem seprarador de casas decimais ou ambas não possuem casas decimais.
            if((valorAtual.contains(Globais.SEPARADOR_DECIMAL) ^  valorComMascara.contains(Globais.SEPARADOR_DECIMAL)== false)){
                // Trailing zeros are ignored. Example: typed "1,5" against formatted "1,50" gives
                // "1,5" after the strip, so the user can keep typing.
                if(valorAtual.replaceAll("0+$", "").equals(valorComMascara)||valorComMascara.replaceAll("0+$", "").equals(valorAtual)){ //se digitado sem casas decimais não deve fazer nada

                }else{
                    // A length change of exactly one, such as an inserted grouping separator,
                    // moves the caret one step so it stays after the same digit. Example: "1234"
                    // with caret 4 becoming "1.234" gives caret 5.
                    if(valorAtual.length() == valorComMascara.length()+1){
                        startSelection++;
                    }else if(valorAtual.length() == valorComMascara.length()-1){
                        // Stops the caret from going below 0.
                        if(startSelection != 0) {
                            startSelection--;
                        }
                    }
                    campo.setText(valorAtual);
                    campo.setSelection(startSelection);
                }

            }
        }
    }

    /**
     * Builds a plain-text message from fixed links and string resources and lets the user pick the
     * target app through a chooser.
     */
    public void doShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=conversor.conversaotaxas"
                                            +"\n\n"+getString(R.string.aplicativo_instantaneo)
                                                    +"\n\nhttps://converter.example/app"
                                                    +"\n\n"+getString(R.string.app_name)
                                                        +"\n\n"+getString(R.string.breve_descricao));
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * The save and list items stay visible only below Android 8.0 and only for Portuguese, English
     * or Spanish.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_item_share);
        // The provider is kept, but the share item is handled by doShare in onOptionsItemSelected.
        mShareActionProvider =
                (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);

        // Dereferences currentLocale, which preencheViews sets.
        if(!currentLocale.getLanguage().equals("pt") && !currentLocale.getLanguage().equals("en") && !currentLocale.getLanguage().equals("es")){
            retiraItensMenu(menu);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            MenuItem item = menu.findItem(R.id.item_menu_salvar);
            item.setVisible(false);
            item = menu.findItem(R.id.item_menu_listar_conversoes);
            item.setVisible(false);
        }

        return true;
    }

    /**
     * Hides the save and list items. Both must exist in the inflated menu.
     */
    private void retiraItensMenu(Menu menu){
        MenuItem item = menu.findItem(R.id.item_menu_salvar);
        item.setVisible(false);
        item = menu.findItem(R.id.item_menu_listar_conversoes);
        item.setVisible(false);
    }

    /**
     * Handles save, list, calculator, settings and share. Every branch except share returns true,
     * and share falls through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_menu_salvar){
            LayoutInflater li = LayoutInflater.from(ConversaoMoedaManualActivity.this);
            View promptsView = li.inflate(R.layout.input_dialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ConversaoMoedaManualActivity.this);
            alertDialogBuilder.setView(promptsView);
            final EditText userInput = promptsView.findViewById(R.id.edittext);
            // The dialog cannot be dismissed by back or an outside tap. OK passes the typed name
            // to salvarConversaoMoedaMain and toasts the message it returns.
            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String nomeConversao = userInput.getText().toString();
                            String msg = ConversaoMoedaManualActivity.this.conversaoMoedaBusiness.salvarConversaoMoedaMain(nomeConversao);
                            ConversaoMoedaManualActivity.this.showToast(msg);
                        }
                    }) .setNegativeButton(getString(R.string.cancelar),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // The buttons are colored after show, because AlertDialog creates its buttons only
            // when shown. The two-argument getColor needs API 23.
            int color = getResources().getColor(R.color.azulEscuro, getTheme());
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
            return true;
        }else if (id == R.id.item_menu_listar_conversoes){
            // Opening saved conversions is refused in automatic mode (2, the default).
            if(Integer.parseInt(ConversaoMoedaManualActivity.sharedPrefs.getString("modoAutomatico", "2")) == 2){
                ConversaoMoedaManualActivity.this.showToast(ConversaoMoedaManualActivity.this.getString(R.string.apenas_modo_manual));
                return true;
            }

            Intent intent = new Intent(ConversaoMoedaManualActivity.this, ListarConversoesActivity.class);
            // The result is handled in onActivityResult under LISTAR_CONVERSOES.
            startActivityForResult(intent, LISTAR_CONVERSOES);
            return true;

        }else if (id == R.id.item_menu_calculadora){
            if(calculadora == null){
                calculadora = new PopupCalculadora(ConversaoMoedaManualActivity.this);
            }
            // Clears focus and hides the keyboard before the calculator popup opens.
            limparFocus(layout_root);
            calculadora.openPopupCalculadora();
            return true;

        }else if (id == R.id.action_settings){
            startConfiguracoes();
            return true;
        }else if(id == R.id.menu_item_share){
            doShare();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Opened for a result, so onActivityResult can reload the settings when it returns.
     */
    private void startConfiguracoes(){
        Intent settingsActivity = new Intent(ConversaoMoedaManualActivity.this, ConfiguracoesActivity.class);
        startActivityForResult(settingsActivity, TELA_CONFIGURACOES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LISTAR_CONVERSOES) { //Always called before onResume()
            if (resultCode == Activity.RESULT_OK){
                // Reloads the chosen conversion into the business object before the views are
                // refilled from it.
                conversaoMoedaBusiness.consultaConversaoMoedaAtual();
                // Since API 29 the result arrives after onStart, so the views are filled again.
                preencheViews();
            }else{
                // On any other result, a toast shows the "MESSAGE" extra when data is present.
                if(data != null) {
                    String msg = data.getStringExtra("MESSAGE");
                    showToast(msg);
                }
            }
        }else if(requestCode == TELA_CONFIGURACOES){
            // Settings may change the currency count, so the business state is reloaded and the
            // layout switched. When three currencies are used and the second rate is still "1", a
            // fetch is requested.
            conversaoMoedaBusiness.consultaConversaoMoedaAtual();
            if(conversaoMoedaBusiness.obterQtdeMoedas() == 3){
                configuraTela3Moedas(true);
                if(conversaoMoedaBusiness.obterTaxa(2).equals("1")) {
                    atualizaTaxaComValidacao(2);
                }
            }else if(conversaoMoedaBusiness.obterQtdeMoedas() == 2){
                configuraTela3Moedas(false);
            }

            // Runs after the layout switch, so the amounts are recomputed under the new settings.
            recalculaValoresMoedas();

        }
    }

    /**
     * Writes the current amount field's text back into itself. Its watcher then runs and refills
     * the other amounts.
     */
    private void recalculaValoresMoedas(){
        if(conversaoMoedaBusiness.obterIndiceMoedaAtual() == 1){
            txtValorMoeda1.setText(txtValorMoeda1.getText());
        }else if(conversaoMoedaBusiness.obterIndiceMoedaAtual() == 2){
            txtValorMoeda2.setText(txtValorMoeda2.getText());
        }else if(conversaoMoedaBusiness.obterIndiceMoedaAtual() == 3){
            txtValorMoeda3.setText(txtValorMoeda3.getText());
        }
    }

    /**
     * Toggles the third row, the second rate, which refresh button is shown and the rate caption.
     * When hiding, a bold third label means currency 3 was current, so currency 1 becomes current
     * instead.
     */
    private void configuraTela3Moedas(boolean isTelaComTresMoedas){

        if(isTelaComTresMoedas){
            linLytMoeda3.setVisibility(LinearLayout.VISIBLE);
            linLytTaxa2.setVisibility(LinearLayout.VISIBLE);

            imgBtnAtualizarTaxa.setVisibility(View.GONE);
            imgBtnAtualizarTaxa1.setVisibility(View.VISIBLE);

            tvTaxas.setText(getString(R.string.activity_main_taxas_aplicadas));
        }else{
            linLytMoeda3.setVisibility(LinearLayout.GONE);
            linLytTaxa2.setVisibility(LinearLayout.GONE);

            imgBtnAtualizarTaxa.setVisibility(View.VISIBLE);
            imgBtnAtualizarTaxa1.setVisibility(View.GONE);

            if(lblCodMoeda3.getTypeface() != null && lblCodMoeda3.getTypeface().isBold()){
                conversaoMoedaBusiness.setMoedaAtual(1);
                lblCodMoeda1.setTypeface(null, Typeface.BOLD);
                lblCodMoeda3.setTypeface(null, Typeface.NORMAL);
            }
            tvTaxas.setText(getString(R.string.activity_main_taxa_aplicada));
        }
    }

    private void showAlert(String titulo, String mensagem) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(titulo).setMessage(mensagem);
        AlertDialog alertDialog = builder1.create();
        alertDialog.show();
    }

    /**
     * Uses the application context, so the short toast does not hold this activity.
     */
    private void showToast(String mensagem){
        Toast toast = Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The clicked view is cast to RelativeLayout, so this handler only works for a view of that
     * type.
     */
    public void onClickLayout(View v){
        limparFocus((RelativeLayout)v);
    }

    /**
     * The layout requests focus to take it from any field, and the keyboard is hidden through this
     * window's token.
     */
    private void limparFocus(RelativeLayout layout){
        layout.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
    }

    /**
     * Clearing field 1 runs its watcher, which stores the empty text and refills the other
     * amounts.
     */
    public void onClickLimpar(View v) {
        txtValorMoeda1.setText("");
    }

    /**
     * With currency 1 or 2 current it calls inverterMoedas(1) and reloads positions 1 and 2. With
     * currency 3 current it calls inverterMoedas(2) and reloads positions 2 and 3. A related rate
     * still at "1" is then fetched.
     */
    public void onClickImgBtnSwap(View v) {
        try {
            if (conversaoMoedaBusiness.obterIndiceMoedaAtual() == 1  || conversaoMoedaBusiness.obterIndiceMoedaAtual() == 2) {
                conversaoMoedaBusiness.inverterMoedas(1);

                imgBtnBandeira1.setImageResource(conversaoMoedaBusiness.obterBandeira(1));
                lblCodMoeda1.setText(conversaoMoedaBusiness.obterCodigoMoeda(1));

                imgBtnBandeira2.setImageResource(conversaoMoedaBusiness.obterBandeira(2));
                lblCodMoeda2.setText(conversaoMoedaBusiness.obterCodigoMoeda(2));

                if (conversaoMoedaBusiness.obterTaxa(2).equals("1") && conversaoMoedaBusiness.obterQtdeMoedas() == 3) {
                    atualizaTaxaComValidacao(2);
                }

            } else if (conversaoMoedaBusiness.obterIndiceMoedaAtual() == 3) {
                conversaoMoedaBusiness.inverterMoedas(2);

                imgBtnBandeira2.setImageResource(conversaoMoedaBusiness.obterBandeira(2));
                lblCodMoeda2.setText(conversaoMoedaBusiness.obterCodigoMoeda(2));

                imgBtnBandeira3.setImageResource(conversaoMoedaBusiness.obterBandeira(3));
                lblCodMoeda3.setText(conversaoMoedaBusiness.obterCodigoMoeda(3));

                if (conversaoMoedaBusiness.obterTaxa(1).equals("1")) {
                    atualizaTaxaComValidacao(1);
                }

            }

            // Rate 2 is written under its guard. Rate 1 is written without a guard, so its watcher
            // stores it again and recomputes the current amounts.
            taxa2Editando = true;
            txtTaxa2.setText(conversaoMoedaBusiness.obterTaxa(2));
            taxa2Editando = false;

            txtTaxa.setText(conversaoMoedaBusiness.obterTaxa(1));

            atualizaTextoimgBtnAtualizarTaxa1();
            atualizaTextoimgBtnAtualizarTaxa2();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target field is the rate field last focused, or otherwise the current currency's amount
     * field. The separator is inserted at the caret and the caret moves past it. setText runs that
     * field's watcher.
     */
    public void onClickImgBtnSeparadorDecimal(View v) {
        EditText campo = null;

        if (marcadorTaxaAtual == 1){
            campo = txtTaxa;
        }else if(marcadorTaxaAtual == 2){
            campo = txtTaxa2;
        }else if (conversaoMoedaBusiness.getMoedaAtual() == 1){
            campo = txtValorMoeda1;
        }else if(conversaoMoedaBusiness.getMoedaAtual() == 2){
            campo = txtValorMoeda2;
        }else if(conversaoMoedaBusiness.getMoedaAtual() == 3){
            campo = txtValorMoeda3;
        }

        int startSelection = campo.getSelectionEnd();

        String valor = campo.getText().toString();
        StringBuilder valorComDecimalSep = new StringBuilder(valor);
        valorComDecimalSep.insert(startSelection, Globais.SEPARADOR_DECIMAL);
        campo.setText(valorComDecimalSep.toString());
        campo.setSelection(startSelection + 1);
    }

    public void onClickImgBtnAtualizarTaxa(View v) throws IOException {
        atualizaTaxa(1);
    }

    public void onClickImgBtnAtualizarTaxa2(View v) throws IOException {
        atualizaTaxa(2);
    }

    /**
     * Skips the fetch when the two codes of the pair are the same. Rate 1 pairs labels 1 and 2,
     * and rate 2 pairs labels 2 and 3.
     */
    private void atualizaTaxaComValidacao(int pIndiceTaxa){

        if((pIndiceTaxa == 1) && lblCodMoeda1.getText().toString().equals(lblCodMoeda2.getText().toString())){
            return;
        }else if(pIndiceTaxa == 2 && lblCodMoeda2.getText().toString().equals(lblCodMoeda3.getText().toString())){
            return;
        }

        atualizaTaxa(pIndiceTaxa);

    }

    /**
     * Shows the progress bar and an updating text, then calls atualizarValorTaxaWEB on a new
     * thread. On success the new rate is written into its field, whose unguarded watcher stores
     * it, recomputes the amounts and refreshes the date.
     */
    private void atualizaTaxa(final int pIndiceTaxa){
        inicioTempo = System.nanoTime();

        progressAtualizacao.setVisibility(View.VISIBLE);
        txtDataAtualizacao.setText(getString(R.string.atualizando));

        // A plain thread, not cancelled by onStop. Its UI work is posted with runOnUiThread.
        new Thread() {
            public void run() {
                try {
                    final boolean atualizouTaxaWeb = conversaoMoedaBusiness.atualizarValorTaxaWEB(pIndiceTaxa);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(atualizouTaxaWeb) {
                                if (pIndiceTaxa == 1) {
                                    txtTaxa.setText(conversaoMoedaBusiness.obterTaxa(pIndiceTaxa));
                                } else if (pIndiceTaxa == 2) {
                                    txtTaxa2.setText(conversaoMoedaBusiness.obterTaxa(pIndiceTaxa));
                                }
                            } else {
                                // When the business object reports no update, the date label
                                // returns to the stored rate date in place of the updating text.
                                txtDataAtualizacao.setText(conversaoMoedaBusiness.obterDataTaxa());
                            }
                        }
                    });

                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The error message is shown in the date label for 5000 ms and then
                            // replaced by the stored rate date.
                            txtDataAtualizacao.setText(e.getMessage());
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    txtDataAtualizacao.setText(conversaoMoedaBusiness.obterDataTaxa());
                                }
                            }, 5000); //5000ms
                        }
                    });

                    e.printStackTrace();
                } finally{
                    // The progress bar is hidden on both the success and the error path.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressAtualizacao.setVisibility(View.GONE);
                        }
                    });
                    // Seconds use integer division, so 1.8e9 ns is logged as 1.
                    Log.d("ConversaoMoeda", "Tempo para atualizar: Segundos = " + (System.nanoTime() - inicioTempo) / 1000000000 + ", Nano = " + (System.nanoTime() - inicioTempo));
                }
            }
        }.start();

    }

    /**
     * Maps the flag button to position 1, 2 or 3 (0 for any other id) and opens the currency
     * picker. The selected currency is applied to that position.
     */
    public void onClickImgBtnBandeira(View v) {
        int indiceMoeda = 0;

        if(v.getId() == R.id.imgBtnValor1){
            indiceMoeda = 1;
        }else if(v.getId() == R.id.imgBtnValor2) {
            indiceMoeda = 2;
        }else if(v.getId() == R.id.imgBtnValor3){
            indiceMoeda = 3;
        }

        PopupMoedasAlertDialog popupMoedasAlertDialog = new PopupMoedasAlertDialog(ConversaoMoedaManualActivity.this);

        popupMoedasAlertDialog.show();

        final int indiceMoedaFinal = indiceMoeda;

        popupMoedasAlertDialog.setListener(new MyDialogListener() {
            @Override
            public void userSelectedAValue(View v) {
                // The picker stores the chosen Moeda in the tag of the clicked view.
                Moeda lMoeda = (Moeda) v.getTag();

                conversaoMoedaBusiness.alterarMoedaPopup(lMoeda, indiceMoedaFinal);

                int bandeiraID = conversaoMoedaBusiness.obterBandeira(indiceMoedaFinal);
                String codigoMoeda = conversaoMoedaBusiness.obterCodigoMoeda(indiceMoedaFinal);

                // Position 1 affects only rate 1, position 3 only rate 2, and position 2 both.
                // txtTaxa is written unguarded, so its watcher recomputes the amounts.
                if (indiceMoedaFinal == 1) {
                    imgBtnBandeira1.setImageResource(bandeiraID);
                    lblCodMoeda1.setText(codigoMoeda);
                    txtTaxa.setText(conversaoMoedaBusiness.obterTaxa(1));
                    atualizaTextoimgBtnAtualizarTaxa1();
                } else if(indiceMoedaFinal == 2) {
                    imgBtnBandeira2.setImageResource(bandeiraID);
                    lblCodMoeda2.setText(codigoMoeda);
                    txtTaxa.setText(conversaoMoedaBusiness.obterTaxa(1));
                    atualizaTextoimgBtnAtualizarTaxa1();

                    taxa2Editando = true;
                    txtTaxa2.setText(conversaoMoedaBusiness.obterTaxa(2));
                    taxa2Editando = false;
                    atualizaTextoimgBtnAtualizarTaxa2();
                } else if(indiceMoedaFinal == 3) {
                    imgBtnBandeira3.setImageResource(bandeiraID);
                    lblCodMoeda3.setText(codigoMoeda);
                    txtTaxa2.setText(conversaoMoedaBusiness.obterTaxa(2));
                    atualizaTextoimgBtnAtualizarTaxa2();
                }
                txtDataAtualizacao.setText(conversaoMoedaBusiness.obterDataTaxa());

                popupMoedasAlertDialog.dismiss();

                // A rate still at "1" after the change is fetched, but only for the pairs that
                // include the changed position.
                if (conversaoMoedaBusiness.obterTaxa(1).equals("1")) {
                    if(indiceMoedaFinal == 1 ||indiceMoedaFinal == 2){
                        atualizaTaxaComValidacao(1);
                    }
                }

                if (conversaoMoedaBusiness.obterQtdeMoedas() == 3 && conversaoMoedaBusiness.obterTaxa(2).equals("1")) {
                    if(indiceMoedaFinal == 2 ||indiceMoedaFinal == 3){
                        atualizaTaxaComValidacao(2);
                    }
                }
            }
        });


    }

    /**
     * Label such as "USD\nX\nEUR", with the two codes of the first pair on separate lines.
     */
    private void atualizaTextoimgBtnAtualizarTaxa1(){
        imgBtnAtualizarTaxa1.setText(conversaoMoedaBusiness.obterCodigoMoeda(1)+"\nX\n"+conversaoMoedaBusiness.obterCodigoMoeda(2));
    }

    private void atualizaTextoimgBtnAtualizarTaxa2(){
        imgBtnAtualizarTaxa2.setText(conversaoMoedaBusiness.obterCodigoMoeda(2)+"\nX\n"+conversaoMoedaBusiness.obterCodigoMoeda(3));
    }

    /**
     * Fetches with a 3600 s cache window and activates the values on success. The completion log
     * measures from the last rate refresh start, which is 0 if none has run.
     */
    private void fetchFirebaseRemoteConfig(){
        mFirebaseRemoteConfig.fetch(3600)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.d("ConversaoMoeda", "Tempo para atualizar mFirebaseRemoteConfig: Segundos = " + (System.nanoTime() - inicioTempo) / 1000000000 + ", Nano = " + (System.nanoTime() - inicioTempo));


            }

        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                Log.d("ConversaoMoeda", "Fetch failed");
            }
        })
        .addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void Void) {
                Log.d("ConversaoMoeda", "Fetch Succeeded");
                mFirebaseRemoteConfig.activate();
            }
        });
    }

    /**
     * API 24 and up take the first locale of the configuration list. Older versions use the single
     * locale field.
     */
    public Locale getCurrentLocale(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return getResources().getConfiguration().getLocales().get(0);
        } else{
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * cancel stops future runs and purge removes cancelled tasks. Setting timer1 to null makes an
     * already posted timer1 callback skip starting the refresh. The current conversion is then
     * saved.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if(timer1 != null){
            timer1.cancel();
            timer1.purge();
            timer1 = null;
        }

        if(timer2 != null){
            timer2.cancel();
            timer2.purge();
            timer2 = null;
        }

        Log.d("ConversaoMoeda", "onStop()");

        conversaoMoedaBusiness.gravarConversaoMoedaAtual();

    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

}
