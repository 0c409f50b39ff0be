/*
 * Settings screen that keeps a few app preferences in sync with SaveLoadPref and shows a banner
 * ad. onCreate places an ad view built in code and sized to the screen width, wires each row,
 * shows the label of the saved default hymnal and then calls carregaPreferencias to set the
 * switches from storage. Three rows toggle a switch and save its state under keys "0", "1" and
 * "2"; one row opens TamanhoFonte and another picks the default hymnal in a dialog, saved as the
 * integer "hinarioDefault". onResume runs after onCreate and on every return, and loads or hides
 * the banner; pause and destroy are passed on to the ad view.
 */
package br.com.eldetia.hcc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.eldetia.hcc.R;
import br.com.eldetia.hcc.classes.SaveLoadPref;
import br.com.eldetia.hcc.classes.VerificaExisteConexaoInternet;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Configuracao extends AppCompatActivity {

  /**
   * Each switch mirrors a boolean preference: chkTelaCheia key "0", chkPermanecerAtivo key "1",
   * chkUltimaPesquisa key "2"; carregaPreferencias reads them and the row listeners write them.
   */
  private SwitchCompat chkTelaCheia, chkPermanecerAtivo, chkUltimaPesquisa;
  /**
   * Tappable rows: the first three toggle the switch inside them, rltFundoFonte opens TamanhoFonte
   * and rltFundoHinoDefault opens the hymnal chooser dialog.
   */
  private RelativeLayout rltFundoTelaCheia, rltFundoPermanecerAtivo, rltFundoUltimaPesquisa, rltFundoFonte, rltFundoHinoDefault;
  private TextView txvDescricaoHinoDefault;
  private Toolbar mToolbar;
  private LinearLayout linearLayoutBase;
  /**
   * Classe para efetuar teste de verificação de conexão com a internet*
   */
  private VerificaExisteConexaoInternet verificaConexaoInternet;
  private SaveLoadPref saveLoadPref;
  /**
   * Built in code rather than taken from the layout, then added to adContainerView; the activity
   * forwards pause, resume and destroy to it.
   */
  private AdView adView;
  private FrameLayout adContainerView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.configuracao);

    saveLoadPref = new SaveLoadPref(getApplicationContext());

    // Inicializa a Toolbar
    mToolbar = findViewById(R.id.tb_main);
    setSupportActionBar(mToolbar);
    // Shows the up arrow; its press arrives in onOptionsItemSelected as android.R.id.home.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    verificaConexaoInternet = new VerificaExisteConexaoInternet();
    // Google propagandas
    adContainerView = findViewById(R.id.ad_view_container);
    // Cria um AdView e aplica o ID das propagandas.
    adView = new AdView(this);
    // The ad unit ID and the size are both set before any load; the first load happens in onResume
    // through loadBanner.
    adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
    adContainerView.addView(adView);

    // Calcula o tamanho ideal da propaganda a partir da largura da tela.
    adSize = getAdSize();

    // Define o tamanho do AdView.
    adView.setAdSize(adSize);

    chkTelaCheia = findViewById(R.id.chkTelaCheia);
    chkPermanecerAtivo = findViewById(R.id.chkPermanecerAtivo);
    chkUltimaPesquisa = findViewById(R.id.chkUltimaPesquisa);


    rltFundoTelaCheia = findViewById(R.id.rltFundoTelaCheia);
    rltFundoTelaCheia.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping anywhere on the row inverts the switch, so the whole row acts as the control.
        if (chkTelaCheia.isChecked()) {

          chkTelaCheia.setChecked(false);
        } else {

          chkTelaCheia.setChecked(true);

        }
        // Saved after the toggle, so the stored value is the new state: a switch that was off
        // becomes on and true is written under "0".
        saveLoadPref.saveBoolean(getApplicationContext(), "0", chkTelaCheia.isChecked());
      }
    });

    rltFundoPermanecerAtivo = findViewById(R.id.rltFundoPermanecerAtivo);
    rltFundoPermanecerAtivo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (chkPermanecerAtivo.isChecked()) {

          chkPermanecerAtivo.setChecked(false);
        } else {

          chkPermanecerAtivo.setChecked(true);

        }
        saveLoadPref.saveBoolean(getApplicationContext(), "1", chkPermanecerAtivo.isChecked());
      }
    });

    rltFundoUltimaPesquisa = findViewById(R.id.rltFundoUltimaPesquisa);
    rltFundoUltimaPesquisa.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (chkUltimaPesquisa.isChecked()) {

          chkUltimaPesquisa.setChecked(false);
        } else {

          chkUltimaPesquisa.setChecked(true);

        }
        saveLoadPref.saveBoolean(getApplicationContext(), "2", chkUltimaPesquisa.isChecked());
      }
    });

    rltFundoFonte = findViewById(R.id.rltFundoFonte);
    rltFundoFonte.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Font size is handled on its own screen; nothing here reads a result back from it.
        Intent i = new Intent(getApplicationContext(), TamanhoFonte.class);
        startActivity(i);
      }
    });

    rltFundoHinoDefault = findViewById(R.id.rltFundoHinoDefault);
    rltFundoHinoDefault.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new MaterialDialog.Builder(Configuracao.this)
                .title("Hinário padrão")
                .items(R.array.lstHinarios)
                .theme(Theme.LIGHT)
                .itemsCallback(new MaterialDialog.ListCallback() {
                  @Override
                  public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                    // which is the tapped position in R.array.lstHinarios; positions 0 to 2 get a
                    // label, while any other position leaves the label as it was but is still
                    // saved.
                    if (which == 0) {

                      txvDescricaoHinoDefault.setText("Hinário culto cristão");
                    } else if (which == 1) {

                      txvDescricaoHinoDefault.setText("Cantor cristão");
                    } else if (which == 2) {

                      txvDescricaoHinoDefault.setText("Harpa cristã");
                    }

                    // Stored under the same "hinarioDefault" key that the end of onCreate reads
                    // and that HinarioDefault writes.
                    saveLoadPref.saveInteger(getApplicationContext(), "hinarioDefault", which);
                  }
                })
                .show();
      }
    });
    // Assigned after the listener above is attached but before any click can be delivered, so the
    // dialog callback never finds this field unset.
    txvDescricaoHinoDefault = findViewById(R.id.txvDescricaoHinoDefault);

    // Each branch reloads the value with default 0, so a choice that was never saved shows the
    // first label; a stored 2 fails the first two tests and shows "Harpa cristã".
    if (saveLoadPref.loadInteger(getApplicationContext(), "hinarioDefault", 0) == 0) {

      txvDescricaoHinoDefault.setText("Hinário culto cristão");
    } else if (saveLoadPref.loadInteger(getApplicationContext(), "hinarioDefault", 0) == 1) {

      txvDescricaoHinoDefault.setText("Cantor cristão");
    } else if (saveLoadPref.loadInteger(getApplicationContext(), "hinarioDefault", 0) == 2) {

      txvDescricaoHinoDefault.setText("Harpa cristã");
    }

    // Must run after the three switches are found, since it calls setChecked on each of them.
    carregaPreferencias();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returns true for every item; only home has an action, which closes this screen.
    switch (item.getItemId()) {
      case android.R.id.home:
        // botão voltar da action bar; fecha a tela
        finish();
        break;
    }
    return true;

  }

  /**
   * Sets each switch from its key, leaving it off when the key was never saved.
   */
  public void carregaPreferencias() {
    chkTelaCheia.setChecked(saveLoadPref.loadBoolean(getApplicationContext(), "0", false));
    chkPermanecerAtivo.setChecked(saveLoadPref.loadBoolean(getApplicationContext(), "1", false));
    chkUltimaPesquisa.setChecked(saveLoadPref.loadBoolean(getApplicationContext(), "2", false));

  }

  /**
   * Builds a default request and loads it into adView, the same steps as loadBanner.
   */
  public void iniciarAds() {
    AdRequest adRequest = new AdRequest.Builder().build();

    adView.loadAd(adRequest);
  }


  @Override
  public void onPause() {
    if (adView != null) {
      adView.pause();
    }
    super.onPause();
  }

  @Override
  public void onDestroy() {
    if (adView != null) {
      // Releases the ad view when the activity ends, before the superclass teardown.
      adView.destroy();
    }
    super.onDestroy();
  }

  /**
   * Set once in onCreate from getAdSize, so it reflects the screen width at creation time.
   */
  AdSize adSize;

  // Carrega a propaganda no banner
  private void loadBanner() {
    // Cria a propagandas solicitada.
    AdRequest adRequest = new AdRequest.Builder().build();
    // Começa a carregar a propagandas.
    adView.loadAd(adRequest);
  }

  /**
   * Converts the display width to density-independent pixels and asks for an anchored adaptive
   * banner of that width in the current orientation.
   */
  private AdSize getAdSize() {
    // Determina a largura da tela em pixels independentes de dispositivo com base nas métricas de exibição.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float densidade = outMetrics.density;

    int adWidthPixels = outMetrics.widthPixels;

    // The cast truncates: 1080 px at density 2.625 gives 411.43, so 411 dp.
    int adWidth = (int) (adWidthPixels / densidade);

    // Tamanho do banner adaptável para a orientação atual.

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  /**
   * Chamado quando a tela volta ao primeiro plano.
   */
  @Override
  public void onResume() {
    super.onResume();
    // Resumes the ad view before deciding visibility, so this runs even when the banner is then
    // hidden.
    adView.resume();

    // Checked on every resume, so coming back after a connection appears shows and loads a banner.
    // With no connection, or when "licenca" is true, the view is hidden instead.
    if (VerificaExisteConexaoInternet.temInternet(getApplicationContext()) && !saveLoadPref.loadBoolean(getApplicationContext(), "licenca", false)) {
      adView.setVisibility(View.VISIBLE);

      loadBanner();
    } else {

      adView.setVisibility(View.GONE);
    }
  }
} // Fim Configuracao
