/*
 * Shows the intro layout and wires its one button to open HinarioDefault, the screen where the
 * default hymnal is chosen.
 */
package br.com.eldetia.hcc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.eldetia.hcc.R;

/**
 * Apresentação do primeiro uso: o botão Começar abre a escolha do hinário padrão.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        findViewById(R.id.btnComecar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), HinarioDefault.class));
                // Finishing here drops the intro from the back stack, so Back from HinarioDefault
                // does not return to it.
                finish();
            }
        });
    }
}
