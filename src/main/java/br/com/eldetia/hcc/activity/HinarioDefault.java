/*
 * Chooser for the default hymnal: each of three rows saves its index (0, 1 or 2) under both
 * "opcaoEscolhida" and "hinarioDefault", then opens ListaHCC and closes itself. On API 23 and up a
 * non-cancelable notice about permissions is shown first, and navigation happens only from its OK
 * button; below that the list opens at once. The three click handlers differ only in the saved
 * index.
 */
package br.com.eldetia.hcc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.eldetia.hcc.R;
import br.com.eldetia.hcc.classes.SaveLoadPref;

public class HinarioDefault extends AppCompatActivity {
  /**
   * Rows for the three hymnals, saved as indices 0, 1 and 2.
   */
  private RelativeLayout rltHCC, rltCC, rltHP;
  private SaveLoadPref saveLoadPref;
  private Toolbar mToolbar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    saveLoadPref = new SaveLoadPref(getApplicationContext());

    setContentView(R.layout.hinariodefault);

    // Instancia a Toolbar e define o título
    mToolbar = findViewById(R.id.tb_main);
    mToolbar.setTitle("Hinários");

    rltHCC = findViewById(R.id.rltHCC);
    rltHCC.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both keys are written before any dialog appears, so the choice is stored even before OK
        // is pressed.
        saveLoadPref.saveInteger(getApplicationContext(), "opcaoEscolhida", 0);
        saveLoadPref.saveInteger(getApplicationContext(), "hinarioDefault", 0);
        // From API 23 (Android 6.0) a notice is shown first; it only informs, no permission is
        // requested here, and navigation waits for OK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          AlertDialog.Builder mensagem = new AlertDialog.Builder(HinarioDefault.this);
          // Not cancelable, so back or an outside touch cannot dismiss it; OK is the only way on.
          mensagem.setCancelable(false);
          mensagem.setTitle("Atenção!");
          mensagem.setMessage("Por favor, conceda permissão para que app funcione sem problemas ao baixar os hinos e cifras.");
          mensagem.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Intent i = new Intent(getApplicationContext(), ListaHCC.class);
              i.putExtra("parametro", "HCC");
              startActivity(i);
              // Finishing removes this chooser from the back stack, so pressing back in ListaHCC
              // does not return here.
              finish();
            }
          });
          mensagem.show();
        } else {
          Intent i = new Intent(getApplicationContext(), ListaHCC.class);
          // Same screen and extra as the dialog path, opened at once below API 23.
          i.putExtra("parametro", "HCC");
          startActivity(i);
          finish();
        }
      }
    });

    rltCC = findViewById(R.id.rltCantorCristao);
    rltCC.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Index 1 under both keys, the value Configuracao shows as "Cantor cristão".
        saveLoadPref.saveInteger(getApplicationContext(), "opcaoEscolhida", 1);
        saveLoadPref.saveInteger(getApplicationContext(), "hinarioDefault", 1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          AlertDialog.Builder mensagem = new AlertDialog.Builder(HinarioDefault.this);
          mensagem.setCancelable(false);
          mensagem.setTitle("Atenção!");
          mensagem.setMessage("Por favor, conceda permissão para que app funcione sem problemas ao baixar os hinos e cifras.");
          mensagem.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Intent i = new Intent(getApplicationContext(), ListaHCC.class);
              // The extra is "HCC" for every row; the chosen hymnal differs only in the saved
              // integers.
              i.putExtra("parametro", "HCC");
              startActivity(i);
              finish();
            }
          });

          mensagem.show();
        } else {
          Intent i = new Intent(getApplicationContext(), ListaHCC.class);
          i.putExtra("parametro", "HCC");
          startActivity(i);
          finish();
        }
      }
    });

    rltHP = findViewById(R.id.rltHarpaCrista);
    rltHP.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Index 2 under both keys, shown in Configuracao as "Harpa cristã".
        saveLoadPref.saveInteger(getApplicationContext(), "opcaoEscolhida", 2);
        saveLoadPref.saveInteger(getApplicationContext(), "hinarioDefault", 2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          AlertDialog.Builder mensagem = new AlertDialog.Builder(HinarioDefault.this);
          mensagem.setCancelable(false);
          mensagem.setTitle("Atenção!");
          mensagem.setMessage("Por favor, conceda permissão para que app funcione sem problemas ao baixar os hinos e cifras.");
          mensagem.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Intent i = new Intent(getApplicationContext(), ListaHCC.class);
              i.putExtra("parametro", "HCC");
              startActivity(i);
              finish();
            }
          });

          mensagem.show();
        } else {
          Intent i = new Intent(getApplicationContext(), ListaHCC.class);
          i.putExtra("parametro", "HCC");
          startActivity(i);
          finish();
        }


      }
    });
  }
}
