/*
 * Unpacks a downloaded zip on a background thread, then updates the calling screen to use the
 * extracted playback or chord-sheet file. It receives the download folder and file name, extracts
 * every entry into the app's external files folder HCC/HCC, and deletes the zip on success.
 * onPreExecute takes a partial wake lock and shows a non-cancellable progress dialog;
 * onPostExecute releases both. Which widgets change depends on which of btnPlay and imgCifra are
 * non-null, and a shared preference flag makes the zoom help dialog appear once.
 */
package br.com.eldetia.hcc.classes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.eldetia.hcc.R;

import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Descompactar extends AsyncTask<String, Integer, String> {
    private String origem;
    /**
     * Extraction folder, set by getDirFromSDCard; it stays null when external storage is not
     * mounted.
     */
    private String caminho;

    private Context context;
    private PowerManager.WakeLock wakeLock;
    private ProgressDialog progressDialog;

    private String numeroCantico;
    private ImageButton btnPlay;
    private ImageView imgCifra;
    /**
     * Folder and name of the zip; together they form the path that doInBackground reads and
     * onPostExecute deletes.
     */
    private String caminhoDownload;
    private String nomeArquivo;
    private ListView lsvHCC;
    private TextView txvTituloCantico;
    private MenuItem menu;
    private ImageButton btnStop;
    private AdView adView;
    private SaveLoadPref saveLoadPref;
    /**
     * Prefix joined with numeroCantico to build the extracted chord-sheet file name.
     */
    private String hinario;
    private PhotoViewAttacher mAttacher;

    public Descompactar(Context context, String origem, String numeroCantico, ImageButton btnPlay, ImageView imgCifra, String caminhoDownload, String nomeArquivo, ListView lsvHCC, TextView txvTituloCantico, MenuItem menu, ImageButton btnStop, AdView adView, String hinario) {
        saveLoadPref = new SaveLoadPref(context);

        this.context = context; // context da activity chamadora
        this.origem = origem;
        this.numeroCantico = numeroCantico;
        this.btnPlay = btnPlay;
        this.imgCifra = imgCifra;
        this.caminhoDownload = caminhoDownload;
        this.nomeArquivo = nomeArquivo;
        this.lsvHCC = lsvHCC;
        this.txvTituloCantico = txvTituloCantico;
        this.menu = menu;
        this.btnStop = btnStop;
        this.adView = adView;
        this.hinario = hinario;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Descompactando...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running even if the screen turns off, so extraction can
        // continue; the lock is released in onPostExecute.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        progressDialog.show();
    }

    @Override
    public String doInBackground(String... sUrl) {

        // The zip path comes from the constructor fields, not from the arguments given to execute.
        String arquivoZip = caminhoDownload+"/"+nomeArquivo;

        FileInputStream fis;
        try
        {
            fis = new FileInputStream(arquivoZip);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze;
            while((ze = zis.getNextEntry()) != null)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                String filename = ze.getName();

                // Recomputes caminho for every entry and creates HCC/HCC the first time it is
                // needed.
                getDirFromSDCard();

                // ignora entradas que tentam sair da pasta de destino
                if (filename.contains("..")) {
                    zis.closeEntry();
                    continue;
                }

                // Each entry is written flat under caminho with its stored name, so a later entry
                // with the same name overwrites an earlier one.
                FileOutputStream fout = new FileOutputStream(caminho+"/"+filename);
                // Each chunk read passes through baos and is written out. Resetting baos after
                // each write stops earlier chunks from being written again, so reads of 1024, 1024
                // and 452 bytes write exactly those counts.
                while ((count = zis.read(buffer)) != -1)
                {
                    baos.write(buffer, 0, count);
                    byte[] bytes = baos.toByteArray();
                    fout.write(bytes);
                    baos.reset();
                }
                fout.close();
                zis.closeEntry();
            }
            zis.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // Returns the message instead of null so that onPostExecute shows the error toast and
            // keeps the zip file.
            return e.toString();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the UI thread after success or failure, releasing the wake lock and dialog taken
        // in onPreExecute.
        wakeLock.release();
        progressDialog.dismiss();
        if (result != null) {
            Toast.makeText(context,"Erro ao descompactar",Toast.LENGTH_SHORT).show();
        } else {
            // The zip is deleted only after a successful extraction.
            new File(caminhoDownload+"/"+nomeArquivo).delete();
            Toast.makeText(context, "O arquivo está pronto para uso", Toast.LENGTH_SHORT).show();

            // se for playback
            if(btnPlay!=null) {
                // In the playback case the extracted audio is ready, so the play button gets its
                // play icon and the stop button appears.
                btnPlay.setImageResource(R.mipmap.ic_play);
                btnStop.setVisibility(View.VISIBLE);
            }

            // se for cifra
            if(imgCifra!=null) {
                // Opens the sheet by the naming rule hinario + numeroCantico + "-cifragem.jpg"
                // inside HCC/HCC. If no such file was extracted, decodeFile returns null and the
                // image view is left empty.
                String caminhoCifra = context.getExternalFilesDir("HCC").getAbsoluteFile().toString()+"/HCC/"+hinario+numeroCantico+"-cifragem.jpg";

                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 2 halves each dimension, so a 2000×3000 sheet is loaded as
                // 1000×1500 and uses a quarter of the memory.
                options.inSampleSize = 2;
                Bitmap bitMap = BitmapFactory.decodeFile(caminhoCifra, options);
                imgCifra.setImageBitmap(bitMap);
                imgCifra.setVisibility(View.VISIBLE);
                // The image takes over the screen: the list becomes invisible but keeps its space,
                // while the title is removed from the layout.
                lsvHCC.setVisibility(View.INVISIBLE);
                txvTituloCantico.setVisibility(View.GONE);

                // altera ícone no menu
                if(menu!=null) {
                    // The ad is hidden only when a menu item was supplied; with a null menu the ad
                    // view is not touched.
                    menu.setIcon(R.mipmap.ic_fonte);

                    // esconder adview
                    adView.setVisibility(View.GONE);
                }

                // apenas mostra a tela de instruções de uso uma vez
                if(!saveLoadPref.loadBoolean(context, "comoUsarZoom", false)){
                    mostraMensagemImagem();
                }
            }
        }
    }

    // mensagem popup com as instruções de uso do zoom na imagem
    public void mostraMensagemImagem(){
        // The flag is saved before the dialog is shown, so the help appears only once even if it
        // is dismissed without pressing the button.
        SaveLoadPref.saveBoolean(context, "comoUsarZoom", true);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.zoomimagem);
        dialog.setTitle("Como usar o recurso");

        Button button = dialog.findViewById(R.id.btnEntendi);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // retorna o diretório dentro do cartão para gravar o arquivo
    private File getDirFromSDCard() {
        //check sdcard state
        String state = Environment.getExternalStorageState();
        // When storage is not mounted, nothing is set and null is returned. Both callers ignore
        // the return value and rely on caminho.
        if(Environment.MEDIA_MOUNTED.equals(state)) { //found sdcard
            File sdDir = context.getExternalFilesDir("HCC").getAbsoluteFile();
            // The extra HCC level matches the folder where Backup moves existing files and where
            // Download saves the zip.
            File parentFolder = new File(sdDir, "HCC");
            if(!parentFolder.exists()){
                parentFolder.mkdirs();
            }
            caminho = parentFolder.getPath();
            return parentFolder;
        }
        return null;
    }
}
