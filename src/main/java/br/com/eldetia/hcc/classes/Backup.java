/*
 * Runs the app's startup work on a background thread behind the splash layout, then opens the next
 * screen. The Boolean passed in picks the path. False means an update: it refreshes the HP table
 * through ClienteDAO and moves the files under external storage's HCC folder into the app's own
 * external files area. True means a first install: SQLiteHelper prepares the database.
 * onPreExecute sets the splash text, doInBackground does the work, and onPostExecute starts
 * IntroActivity or ListaHCC and finishes the splash activity. ler and gravar are a separate pair
 * that read the three favourites lists into fields and write them back, so ler must run before
 * gravar.
 */
package br.com.eldetia.hcc.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import br.com.eldetia.hcc.DAO.ClienteDAO;
import br.com.eldetia.hcc.DAO.SQLiteHelper;
import br.com.eldetia.hcc.R;
import br.com.eldetia.hcc.activity.IntroActivity;
import br.com.eldetia.hcc.activity.ListaHCC;
import br.com.eldetia.hcc.modelo.HCC;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class Backup extends AsyncTask<Object, Integer, Object> {
    private Activity splash;
    private Context context;
    /**
     * Chooses between the first-install path (true) and the update path (false) in every lifecycle
     * step; it stays false until the constructor sets it.
     */
    private Boolean instalacao = false;
    private TextView txvAtualizacaoApp;
    ClienteDAO clienteDAO;
    HCC hcc = new HCC();
    ArrayList<HCC> listaBackUpFavoritosHCC;
    ArrayList<HCC> listaBackUpFavoritosCC;
    ArrayList<HCC> listaBackUpFavoritosHP;
    private SaveLoadPref saveLoadPref;
    private SQLiteHelper sqLiteHelper;
    private TextView txvAguarde;

    /**
     * Used only by checkDataBase, which joins DBPATH and DBNAME into the full database path.
     */
    private static String DBPATH = "/data/data/br.com.eldetia.hcc/databases/";
    private static String DBNAME = "hcc.db";

    public Backup(Activity activity, Context ctx, Boolean instalacao) {
        splash = activity;
        context = ctx;
        this.instalacao = instalacao;
        saveLoadPref = new SaveLoadPref(context);
        clienteDAO = new ClienteDAO(context);
        sqLiteHelper = new SQLiteHelper(context);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the splash layout and its two text views
        // exist before the background work starts.
        splash.setContentView(R.layout.splash);
        txvAtualizacaoApp = splash.findViewById(R.id.txvAtualizacaoApp);
        txvAguarde = splash.findViewById(R.id.txvAguarde);
        txvAguarde.setText("Por favor, aguarde.");
        if(!instalacao) {
            txvAtualizacaoApp.setText("Atualizando aplicativo.");
        } else {
            txvAtualizacaoApp.setText("Preparando aplicativo para primeiro uso.");
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        if(!instalacao) {
            clienteDAO = new ClienteDAO(context);
            // After refreshing the HP table, moves the whole HCC folder from the root of external
            // storage into the app's external files directory. Because copyFileOrDirectory appends
            // the source folder's name, the files end up under <app files>/HCC/HCC/, the same
            // folder that Download and Descompactar write to.
            clienteDAO.atualizaTabelaHP();
            // salva arquivo
            copyFileOrDirectory(
                    Environment.getExternalStorageDirectory() + "/HCC" + File.separator,
                    context.getExternalFilesDir("HCC").getAbsoluteFile() + File.separator
            );
        } else {
            // On first install, database setup is handed to SQLiteHelper.getDataBase with the
            // flags false and true.
            sqLiteHelper.getDataBase(false, true);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // Both branches start the next activity with a new-task flag and the extra parametro=HCC,
        // then finish the splash so Back does not return to it; only the target class differs.
        if(instalacao) {
            Intent it = new Intent(context, IntroActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("parametro", "HCC");
            context.startActivity(it);
            splash.finish();
        } else {
            Intent it = new Intent(context, ListaHCC.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("parametro", "HCC");
            context.startActivity(it);
            splash.finish();
        }
    }

    /**
     * Loads the HCC, CC and HP favourites into the three list fields that gravar reads, so this
     * call must come first. Any failure shows its message in a toast and leaves the lists as they
     * were.
     */
    public void ler() {
        try {
            // lê os favoritos
            listaBackUpFavoritosHCC = clienteDAO.backupFavoritosHCC();
            listaBackUpFavoritosCC = clienteDAO.backupFavoritosCC();
            listaBackUpFavoritosHP = clienteDAO.backupFavoritosHP();
        } catch(Exception erro){
            Toast.makeText(context, erro.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes back every favourite loaded by ler, passing each one's fields plus a table name and a
     * lower-case hymnal tag to insertbackupFavoritos. If ler never ran, the first loop meets a
     * null list and the exception ends in a toast with nothing written. A failure part-way also
     * stops the remaining inserts.
     */
    public void gravar(){
        try{
            // SALVA FAVORITOS DO HCC
            for(HCC hcc : listaBackUpFavoritosHCC){
                // Each item is also stored in the hcc field, so after the loops that field holds
                // the last favourite written.
                this.hcc = hcc;
                clienteDAO.insertbackupFavoritos(this.hcc.getNumero(), this.hcc.getTitulo(), this.hcc.getCantico(), this.hcc.getCifra(), this.hcc.getPlayback(), this.hcc.getPosicao_inicial(), this.hcc.getPosicao_final(), this.hcc.getVarias_paginas(), "FAVORITOS_HCC", "hcc");
            }

            // SALVA FAVORITOS DO CC
            for(HCC hcc : listaBackUpFavoritosCC){
                this.hcc = hcc;
                clienteDAO.insertbackupFavoritos(this.hcc.getNumero(), this.hcc.getTitulo(), this.hcc.getCantico(), this.hcc.getCifra(), this.hcc.getPlayback(), this.hcc.getPosicao_inicial(), this.hcc.getPosicao_final(), this.hcc.getVarias_paginas(), "FAVORITOS_CC", "cc");
            }

            // SALVA FAVORITOS DO HP
            for(HCC hcc : listaBackUpFavoritosHP){
                this.hcc = hcc;
                clienteDAO.insertbackupFavoritos(this.hcc.getNumero(), this.hcc.getTitulo(), this.hcc.getCantico(), this.hcc.getCifra(), this.hcc.getPlayback(), this.hcc.getPosicao_inicial(), this.hcc.getPosicao_final(), this.hcc.getVarias_paginas(), "FAVORITOS_HP", "hp");
            }
        } catch(Exception erro){
            Toast.makeText(context, erro.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // verifica se o database existe em /data/data/pacote/databases/nomeDoBanco
    private boolean checkDataBase() {
        // Stays null when openDatabase throws, so the result is false only when the file could not
        // be opened read-write. A close that fails after a successful open still returns true.
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DBPATH + DBNAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
            checkDB.close();

        } catch (Exception e) {
        }
        return checkDB != null ? true : false;
    }

    // copia o diretório ou o arquivo para o caminho passado como parâmetro
    public static void copyFileOrDirectory(String srcDir, String dstDir) {
        // Any exception, such as src.list() returning null for an unreadable folder, is printed
        // and swallowed. Each recursive call has its own catch, so one failing child does not stop
        // its siblings.
        try {
            File src = new File(srcDir);
            // The destination keeps the source's own name. For example, srcDir "/sdcard/HCC/" and
            // dstDir "/ext/HCC/" give dst "/ext/HCC/HCC", and a child file a.mp3 then goes to
            // "/ext/HCC/HCC/a.mp3".
            File dst = new File(dstDir, src.getName());
            if (src.exists()) {
                // A missing source is skipped silently. Folders are not created here; copyFile
                // makes each file's parent, so empty folders are not reproduced.
                if (src.isDirectory()) {
                    String files[] = src.list();
                    int filesLength = files.length;
                    for (int i = 0; i < filesLength; i++) {
                        String src1 = (new File(src, files[i]).getPath());
                        String dst1 = dst.getPath();
                        copyFileOrDirectory(src1, dst1);
                    }
                } else {
                    copyFile(src, dst);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // copia do arquivo fonte para o arquivo de destino e apaga o arquivo fonte
    public static void copyFile(File source, File target) throws IOException {

        // Creates any missing parent folders so nested files can be written. The FileOutputStream
        // below truncates an existing target, so an earlier copy is overwritten.
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        if (!target.exists()) {
            target.createNewFile();
        }

        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(target).getChannel();
            out.transferFrom(in, 0, in.size());
            // Only a finished copy lets the source go.
            source.delete();
        } finally {
            // The channels are closed whether or not the copy succeeded; when transferFrom throws,
            // the delete is skipped and the source stays.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
}
