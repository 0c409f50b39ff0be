/*
 * Shows a toolbar title and a body text, both taken from string resources returned by two
 * overridable methods, so a subclass such as Licenca reuses this whole screen. The toolbar's up
 * arrow closes the screen.
 */
package br.com.eldetia.hcc.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.eldetia.hcc.R;

/**
 * Mostra o texto sobre o aplicativo. Licenca usa a mesma tela com outro título e texto.
 */
public class Sobre extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informacao);

        Toolbar mToolBar = findViewById(R.id.tb_main);
        mToolBar.setTitle(titulo());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txvTexto = findViewById(R.id.txvTexto);
        txvTexto.setText(texto());
    }

    /**
     * Hook methods: they return string resource IDs and are read once, during onCreate.
     */
    protected int titulo() {
        return R.string.sobre;
    }

    protected int texto() {
        return R.string.textoSobre;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();

        // Returns true for every item, not only home, so no selection goes on to the superclass
        // handling.
        return true;
    }
}
