/*
 * Lets the user pick a font size for hymn titles, a font size for hymn text and a text alignment,
 * and previews each choice on one sample title and four sample text views. Stored values are read
 * in inicializador and pushed into the seek bars, whose listeners resize the previews. The
 * alignment buttons save their choice at once under "alinhamento", while the two sizes are written
 * under keys "3" and "4" only by gravaAlteracoes, from the save menu item or the back key. A
 * banner ad is sized to the screen width in onCreate and loaded in onResume only when a connection
 * exists and the "licenca" flag is false.
 */
package br.com.eldetia.hcc.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.eldetia.hcc.R;
import br.com.eldetia.hcc.classes.SaveLoadPref;
import br.com.eldetia.hcc.classes.VerificaExisteConexaoInternet;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class TamanhoFonte extends AppCompatActivity {
    private SeekBar skbTamanhoTexto, skbTamanhoTitulo;
    private TextView txvTamanhoTexto, txvTamanhoTitulo, txvTituloCantico, txvCantico1, txvCantico2, txvCantico3, txvCantico4;
    private Toolbar mToolbar;
    private SaveLoadPref saveLoadPref;
    /**
     * Current title and text sizes in sp, copied from the seek bars by their listeners; these are
     * the values gravaAlteracoes stores.
     */
    int progressTamanhoTitulo = 0, progressTamanhoTexto = 0, btnAlinhamento = 0;
    private ImageButton btnEsquerda, btnDireita, btnCentralizado;
    private VerificaExisteConexaoInternet verificaConexaoInternet;
    private AdView adView;
    AdSize adSize;
    private FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tamanhofonte);
        mToolbar = findViewById(R.id.tb_main);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        verificaConexaoInternet = new VerificaExisteConexaoInternet();
        saveLoadPref = new SaveLoadPref(getApplicationContext());

        adContainerView = findViewById(R.id.ad_view_container);

        // The ad size is computed once here from the screen width, but no ad is requested until
        // onResume.
        adSize = getAdSize();
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adContainerView.addView(adView);
        adView.setAdSize(adSize);

        txvTituloCantico = findViewById(R.id.txvTituloCantico);
        txvTamanhoTitulo = findViewById(R.id.txvTamanhoTitulo);
        skbTamanhoTitulo = findViewById(R.id.skbTamanhoTitulo);
        // Each move of the title bar copies the value into progressTamanhoTitulo, shows the number
        // and resizes the sample title; setTextSize with a plain number uses sp, so progress 20
        // gives a 20sp title.
        skbTamanhoTitulo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressTamanhoTitulo = progress;
                txvTamanhoTitulo.setText(String.valueOf(progressTamanhoTitulo));
                txvTituloCantico.setTextSize(progressTamanhoTitulo);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // These four views must be found before inicializador runs, because setting the text bar's
        // progress there calls the listener below, which resizes them.
        txvCantico1 = findViewById(R.id.txvCantico1);
        txvCantico2 = findViewById(R.id.txvCantico2);
        txvCantico3 = findViewById(R.id.txvCantico3);
        txvCantico4 = findViewById(R.id.txvCantico4);

        txvTamanhoTexto = findViewById(R.id.txvTamanhoTexto);
        skbTamanhoTexto = findViewById(R.id.skbTamanhoTexto);
        // Works like the title bar, but one value sizes all four sample text views.
        skbTamanhoTexto.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressTamanhoTexto = progress;
                txvTamanhoTexto.setText(String.valueOf(progressTamanhoTexto));
                txvCantico1.setTextSize(progressTamanhoTexto);
                txvCantico2.setTextSize(progressTamanhoTexto);
                txvCantico3.setTextSize(progressTamanhoTexto);
                txvCantico4.setTextSize(progressTamanhoTexto);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Must come after both listeners are set: the setProgress calls in inicializador fire
        // onProgressChanged whenever the stored value differs from the bar's current progress, and
        // that is what applies the saved sizes to the previews.
        inicializador();
        iniciaSeekBars();

        // Each alignment button saves its code (0 left, 1 center, 2 right) right away, so
        // alignment is kept even when the screen is left by the home arrow, which skips saving the
        // sizes.
        btnEsquerda = findViewById(R.id.btnAlgEsquerda);
        btnEsquerda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveLoadPref.saveInteger(getApplicationContext(),"alinhamento",0);
                txvTituloCantico.setGravity(Gravity.LEFT);
                txvCantico1.setGravity(Gravity.LEFT);
                txvCantico2.setGravity(Gravity.LEFT);
                txvCantico3.setGravity(Gravity.LEFT);
                txvCantico4.setGravity(Gravity.LEFT);
            }
        });
        btnCentralizado = findViewById(R.id.btnAlgCentro);
        btnCentralizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveLoadPref.saveInteger(getApplicationContext(),"alinhamento",1);
                txvTituloCantico.setGravity(Gravity.CENTER);
                txvCantico1.setGravity(Gravity.CENTER);
                txvCantico2.setGravity(Gravity.CENTER);
                txvCantico3.setGravity(Gravity.CENTER);
                txvCantico4.setGravity(Gravity.CENTER);
            }
        });
        btnDireita = findViewById(R.id.btnAlgDireita);
        btnDireita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveLoadPref.saveInteger(getApplicationContext(),"alinhamento",2);
                txvTituloCantico.setGravity(Gravity.RIGHT);
                txvCantico1.setGravity(Gravity.RIGHT);
                txvCantico2.setGravity(Gravity.RIGHT);
                txvCantico3.setGravity(Gravity.RIGHT);
                txvCantico4.setGravity(Gravity.RIGHT);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fonte, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The home arrow closes without calling gravaAlteracoes, so size changes are lost; the
        // save item stores both sizes first.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.salvarFonte) {
            gravaAlteracoes();
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed(){
        // gravaAlteracoes runs after the default back handling, so leaving by the back key also
        // stores both sizes.
        super.onBackPressed();
        gravaAlteracoes();
    }

    /**
     * Reads the stored sizes, with 16 passed as the fallback, and puts them on the seek bars and
     * their number labels.
     */
    public void inicializador() {
        progressTamanhoTitulo = saveLoadPref.loadInteger(getApplicationContext(), "3", 16);
        progressTamanhoTexto = saveLoadPref.loadInteger(getApplicationContext(), "4", 16);
        btnAlinhamento = saveLoadPref.loadInteger(getApplicationContext(), "5", 0);  //valor default é zero.

        txvTamanhoTitulo.setText(String.valueOf(progressTamanhoTitulo));
        skbTamanhoTitulo.setProgress(progressTamanhoTitulo);

        txvTamanhoTexto.setText(String.valueOf(progressTamanhoTexto));
        skbTamanhoTexto.setProgress(progressTamanhoTexto);

        // Alignment codes match the buttons: 0 left, 1 center, 2 right; any other stored value
        // leaves the layout's own gravity.
        if (saveLoadPref.loadInteger(getApplicationContext(), "alinhamento", 0) == 0) {
            txvTituloCantico.setGravity(Gravity.LEFT);
            txvCantico1.setGravity(Gravity.LEFT);
            txvCantico2.setGravity(Gravity.LEFT);
            txvCantico3.setGravity(Gravity.LEFT);
            txvCantico4.setGravity(Gravity.LEFT);
        } else if (saveLoadPref.loadInteger(getApplicationContext(), "alinhamento", 0) == 1) {
            txvTituloCantico.setGravity(Gravity.CENTER);
            txvCantico1.setGravity(Gravity.CENTER);
            txvCantico2.setGravity(Gravity.CENTER);
            txvCantico3.setGravity(Gravity.CENTER);
            txvCantico4.setGravity(Gravity.CENTER);
        } else if (saveLoadPref.loadInteger(getApplicationContext(), "alinhamento", 0) == 2) {
            txvTituloCantico.setGravity(Gravity.RIGHT);
            txvCantico1.setGravity(Gravity.RIGHT);
            txvCantico2.setGravity(Gravity.RIGHT);
            txvCantico3.setGravity(Gravity.RIGHT);
            txvCantico4.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Builds a plain request with no extra targeting and loads it into the banner created in
     * onCreate.
     */
    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example 1080 pixels
     * at density 2.75 gives 392.7, which is truncated to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Stores only the two sizes, since the buttons have already saved the alignment, and then ends
     * the activity.
     */
    public void gravaAlteracoes() {
        SaveLoadPref.saveInteger(getApplicationContext(), "3", progressTamanhoTitulo);
        SaveLoadPref.saveInteger(getApplicationContext(), "4", progressTamanhoTexto);
        finish();
    }

    /**
     * Before Lollipop both bars get the app's own track and thumb drawables; on later versions
     * they are left unchanged.
     */
    public void iniciaSeekBars() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            skbTamanhoTitulo.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar));
            skbTamanhoTitulo.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb));
            skbTamanhoTexto.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar));
            skbTamanhoTexto.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb));
        }
    }


    // Ciclo de vida do AdView
    @Override
    public void onPause() {
        // Pauses the banner before the activity pauses; onResume resumes it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adView is always created in onCreate, so it is not checked here. An ad is requested on
        // every resume while a connection exists and the licenca flag is false; otherwise the
        // banner is set to GONE so it takes no space.
        adView.resume();
        if (VerificaExisteConexaoInternet.temInternet(getApplicationContext())) {
            if (!saveLoadPref.loadBoolean(getApplicationContext(), "licenca", false)) {
                adView.setVisibility(View.VISIBLE);
                loadBanner();
            } else {
                adView.setVisibility(View.GONE);
            }
        } else {
            adView.setVisibility(View.GONE);
        }
    }
}
