/*
 * Downloads one zip over HTTP in the background and hands it to Descompactar for extraction. The
 * URL is the first argument to execute. The file is saved in the app's external files folder
 * HCC/HCC under a name built from origem, hinario and numeroCantico. Progress is shown as a
 * percentage when the server reports a length, and a wake lock keeps the CPU awake until
 * onPostExecute. On success the same widgets, the save folder and the file name are passed to
 * Descompactar; on failure only a toast is shown.
 */
package br.com.eldetia.hcc.classes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Async Task para fazer o download do arquivo em background
 * Show ProgressBar
 */
public class Download extends AsyncTask<String, Integer, String> {
    /**
     * The value "cifra" selects the chord-sheet file name; any other value selects the playback
     * name.
     */
    private String origem;
    /**
     * Save folder, set by getDirFromSDCard; together with nomeArquivo it is passed to Descompactar
     * as the zip location.
     */
    private String caminho;
    private String nomeArquivo;

    private Context context;
    private PowerManager.WakeLock wakeLock;
    private ProgressDialog progressDialog;

    private String numeroCantico;
    private ImageButton btnPlay;
    private ImageView imgCifra;
    private ListView lsvHCC;
    private TextView txvTituloCantico;
    private MenuItem menu;
    private ImageButton btnStop;
    private AdView adView;
    private String hinario;

    public Download(Context context, String origem, String numeroCantico, ImageButton btnPlay, ImageView imgCifra, ListView lsvHCC, TextView txvTituloCantico, MenuItem menu, ImageButton btnStop, AdView adView, String hinario) {
        this.context = context; // context da activity chamadora
        this.origem = origem;
        this.numeroCantico = numeroCantico;
        this.btnPlay = btnPlay;
        this.imgCifra = imgCifra;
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

        // Cria um "Dialog Progress Bar" e um número de percentagem.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Download em progresso...");
        // The dialog starts indeterminate; onProgressUpdate switches it to a 0–100 bar once a
        // percentage arrives.
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        progressDialog.show();
    }
    
    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            // Asking for an uncompressed response keeps getContentLength equal to the number of
            // bytes read, so the percentage comes out right.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Servidor retornou HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            // Sets caminho and creates the folder before the output stream opens a file inside it.
            getDirFromSDCard();
            // criar nome do arquivo
            if(origem.equals("cifra")){
                // For example, hinario "x" and numeroCantico "12" give "x12-cifragem.zip".
                // Playback names leave out hinario, giving "12-playback.zip".
                nomeArquivo = hinario+numeroCantico+"-cifragem.zip";
            } else {
                nomeArquivo = numeroCantico+"-playback.zip";
            }

            output = new FileOutputStream(caminho + "/" + nomeArquivo);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                // total is a long, so total * 100 cannot overflow on large files; 512000 of
                // 2048000 bytes gives 51200000 / 2048000 = 25 percent.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any failure, such as a missing folder or a network error, is returned as text so
            // that onPostExecute reports it.
            return e.toString();
        } finally {
            // The streams are closed and the connection released on every exit, including the
            // early returns above; errors from close are ignored.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        wakeLock.release();
        progressDialog.dismiss();
        if (result != null) {
            // On Android 6.0 and later, any failure shows the storage permission hint, whatever
            // the actual error; older versions get a generic message.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast.makeText(context, "É necessário permissão para que o app possa salvar o arquivo no dispositivo. \n" +
                        "Atribua permissão em: Configurações - Aplicativos - Hinários - Permissões - Marque a opção Armazenamento", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Erro ao realizar download", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // The save folder and file name become Descompactar's caminhoDownload and nomeArquivo,
            // which it opens and later deletes.
            Descompactar descompactar = new Descompactar(context, origem, numeroCantico, btnPlay, imgCifra, caminho, nomeArquivo, lsvHCC, txvTituloCantico, menu, btnStop, adView, hinario);
            descompactar.execute();
        }
    }

    // retorna o diretório dentro do cartão para gravar o arquivo
    private File getDirFromSDCard() {
        //check sdcard state
        String state = Environment.getExternalStorageState();
        // Returns null and leaves caminho unset when external storage is not mounted.
        if(Environment.MEDIA_MOUNTED.equals(state)) { //found sdcard
            File sdDir = context.getExternalFilesDir("HCC").getAbsoluteFile();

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
