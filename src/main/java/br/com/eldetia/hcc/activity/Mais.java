/*
 * Lists seventeen tappable product entries, each of which opens its own fixed web address outside
 * the app. onCreate inflates the layout and installs the toolbar with an up arrow. It then binds
 * every entry layout to an anonymous click listener that hands its literal URL to iniciaHotmart,
 * which builds an ACTION_VIEW intent and starts it. onOptionsItemSelected closes the screen when
 * the up arrow is pressed.
 */
package br.com.eldetia.hcc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.eldetia.hcc.R;

/**
 * The view fields are read only inside onCreate, where each one is bound to its listener.
 */
public class Mais extends AppCompatActivity {

    //  Atributos
    private RelativeLayout rltHotmart1, rltHotmart2, rltHotmart3, rltHotmart4, rltHotmart5, rltHotmart6, rltHotmart7, rltHotmart8, rltHotmart9, rltHotmart10,
            rltHotmart11, rltHotmart12, rltHotmart13, rltHotmart14, rltHotmart15, rltHotmart16, rltHotmart17;
    private Toolbar mToolBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  Buscando arquivo de layout
        setContentView(R.layout.mais);

        //  Definindo o componentes
        mToolBar = findViewById(R.id.tb_main);
        // getSupportActionBar on the next line returns the action bar set here, so this call has
        // to come first; without it, a theme that supplies no action bar makes that call return
        // null.
        setSupportActionBar(mToolBar);
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each lookup needs the id to exist in R.layout.mais; a missing id yields null and the
        // following setOnClickListener throws a NullPointerException.
        rltHotmart1 = findViewById(R.id.layoutProduto1);
        // Every listener captures its own URL as a literal, so retargeting one entry means editing
        // only its onClick body; the same pattern repeats for entries 2 through 17.
        rltHotmart1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/X5513944Q");
            }
        });

        rltHotmart2 = findViewById(R.id.layoutProduto2);
        rltHotmart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/G5513939W");
            }
        });

        rltHotmart3 = findViewById(R.id.layoutProduto3);
        rltHotmart3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/E5513934C");
            }
        });

        rltHotmart4 = findViewById(R.id.layoutProduto4);
        rltHotmart4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/R5513950Y");
            }
        });

        rltHotmart5 = findViewById(R.id.layoutProduto5);
        rltHotmart5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/S5513938V");
            }
        });

        rltHotmart6 = findViewById(R.id.layoutProduto6);
        rltHotmart6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/B5500802V");
            }
        });

        rltHotmart7 = findViewById(R.id.layoutProduto7);
        rltHotmart7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/S5500809X");
            }
        });

        rltHotmart8 = findViewById(R.id.layoutProduto8);
        rltHotmart8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/F5500792X");
            }
        });

        rltHotmart9 = findViewById(R.id.layoutProduto9);
        rltHotmart9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/S5501770K");
            }
        });

        rltHotmart10 = findViewById(R.id.layoutProduto10);
        rltHotmart10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/B5500805B");
            }
        });

        rltHotmart11 = findViewById(R.id.layoutProduto11);
        rltHotmart11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/C5501771C");
            }
        });

        rltHotmart12 = findViewById(R.id.layoutProduto12);
        rltHotmart12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/J5503249T");
            }
        });

        rltHotmart13 = findViewById(R.id.layoutProduto13);
        rltHotmart13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/X5513882P");
            }
        });

        rltHotmart14 = findViewById(R.id.layoutProduto14);
        rltHotmart14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/S5500801P");
            }
        });

        rltHotmart15 = findViewById(R.id.layoutProduto15);
        rltHotmart15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/W5514299R");
            }
        });

        rltHotmart16 = findViewById(R.id.layoutProduto16);
        rltHotmart16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/M5500806B");
            }
        });

        rltHotmart17 = findViewById(R.id.layoutProduto17);
        rltHotmart17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciaHotmart("https://go.hotmart.com/I5515584B");
            }
        });

    }

    /**
     * Returns true for every item, so all menu selections count as handled; only the home id ends
     * the activity and removes it from the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();

        return true;
    }

    /**
     * Uri.parse does not validate the text, so a malformed URL still reaches startActivity. If no
     * installed app can handle ACTION_VIEW for the Uri, startActivity throws
     * ActivityNotFoundException, and the exception propagates out of the click listener.
     */
    public void iniciaHotmart(String url){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }
}
