/*
 * Decides at launch whether the database needs preparing before the main list opens. onCreate
 * hides the system bars, copies the "hinarioDefault" preference into "opcaoEscolhida", then checks
 * whether the database file opens. If it does not, a Backup task runs with true. If it opens but
 * the value stored under "1000" is below valorNovo, Backup runs with false. Otherwise
 * iniciarAplicacao starts ListaHCC with parameter "HCC" and finishes this screen. valorNovo is
 * then saved under "1000" on every path.
 */
package br.com.eldetia.hcc.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import br.com.eldetia.hcc.classes.Backup;
import br.com.eldetia.hcc.classes.SaveLoadPref;

public class Splash extends Activity {

    //  Atributos
    private Backup backup;

    private static String DBNAME = "hcc.db";
    private String DBPATH;

    private Integer valorNovo;
    private SaveLoadPref saveLoadPref;
    private Integer hinarioDefault;

    /**
     * valorNovo is compared with the stored "1000" value. On a first launch the default 0 is below
     * 128, so an existing database still goes through Backup(false); later launches skip it until
     * this number is raised.
     */
    public Splash() {
        valorNovo = 128;
        hinarioDefault = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        DBPATH = getDatabasePath(DBNAME).getParent() + "/";
        saveLoadPref = new SaveLoadPref(getApplicationContext());
        hinarioDefault = saveLoadPref.loadInteger(getApplicationContext(),"hinarioDefault",0);
        SaveLoadPref.saveInteger(getApplicationContext(), "opcaoEscolhida", hinarioDefault);
        Integer valorAnterior = saveLoadPref.loadInteger(getApplicationContext(),"1000",0);

        if(checkDataBase()){
            if(valorNovo>valorAnterior) {
                backup = new Backup(this,getApplicationContext(),false);
                backup.execute();
            } else {
                iniciarAplicacao();
            }
        } else {
            backup = new Backup(this, getApplicationContext(),true);
            backup.execute();
        }

        SaveLoadPref.saveInteger(getApplicationContext(),"1000",valorNovo);
    }

    public void iniciarAplicacao(){
        Intent mainIntent = new Intent(getApplicationContext(), ListaHCC.class);
        mainIntent.putExtra("parametro", "HCC");
        this.startActivity(mainIntent);
        this.finish();
    }

    /**
     * Reports true only when a read-write open succeeds; any exception, including a missing file,
     * leaves checkDB null and the result false.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(DBPATH + DBNAME, null, SQLiteDatabase.OPEN_READWRITE);
            checkDB.close();
        } catch (Exception e) {
        }
        Boolean retorno = false;
        if(checkDB != null) {
            retorno = true;
        }
        return retorno;
    }
}
