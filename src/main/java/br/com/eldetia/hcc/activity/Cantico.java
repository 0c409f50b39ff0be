/*
 * Shows one hymn from a chosen hymnal: its lyrics in a list, an optional chord-sheet image that
 * can be downloaded and paged, and an optional downloaded playback track with play, pause, stop
 * and a progress bar. onCreate maps the launching "parametro" extra to a favorites table and a
 * lower-case file prefix, pads the hymn number, then wires the buttons. Local file names under the
 * app's external HCC folder are built from that prefix and the padded number. Playback goes
 * through one MediaPlayer created lazily in playMusic and started in onPrepared. Menu actions
 * toggle favorites, share text or the chord image, and switch between lyrics and chords, while
 * onResume reapplies font, alignment, screen and banner settings.
 */
package br.com.eldetia.hcc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import br.com.eldetia.hcc.DAO.ClienteDAO;
import br.com.eldetia.hcc.R;
import br.com.eldetia.hcc.adaptador.ListaCanticoAdapter;
import br.com.eldetia.hcc.classes.Download;
import br.com.eldetia.hcc.classes.SaveLoadPref;
import br.com.eldetia.hcc.classes.VerificaExisteConexaoInternet;
import br.com.eldetia.hcc.modelo.HCC;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Activity that implements the MediaPlayer callbacks itself, so playMusic can register "this" for
 * prepare, seek, completion, buffering and error events on each new player.
 */
public class Cantico extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener{

    /**
     * Asked before every download and in onResume before a banner is loaded.
     */
    private VerificaExisteConexaoInternet verificaConexaoInternet;
    private ClienteDAO clienteDAO;
    /**
     * Preference reader. The keys used here are "0" for fullscreen, "1" for keep-screen-on, "3"
     * for text size, "alinhamento" for title alignment and "licenca", which hides ads when true.
     */
    private SaveLoadPref saveLoadPref;
    ListView lsvHCC;
    private PhotoView imgCifra;
    private TextView lblTituloCantico;
    private TextView txvTituloCantico;
    private ArrayList<HCC> lista;
    private ListaCanticoAdapter adapter;
    /**
     * Raw launch value, either a hymnal code (HCC, CC, HP) or its FAVORITOS_ variant;
     * onCreateOptionsMenu uses it to choose which menu to inflate, and the DAO checks receive it
     * unchanged.
     */
    private String parametro = "";
    /**
     * Favorites table name, such as FAVORITOS_CC, passed to every favorite lookup, insert and
     * delete.
     */
    private String tabelaFavorito = "";
    private String descHinario = "";
    /**
     * Source table name handed to listarCantico to load the lyric rows.
     */
    private String tabelaFavoritoOrigem = "";
    /**
     * Lower-case prefix of every local file name and download URL, for example "cc" in
     * cc042-playback.mp3.
     */
    private String tabelaFavoritoOrigemMinusculo = "";
    /**
     * Hymn number padded to three digits by formataNumero; used for file names and for the cipher
     * and playback DAO checks, while lyric and favorite queries use the unpadded intent extra.
     */
    private String numeroCantico;
    private Toolbar mToolBar;
    /**
     * True while the chord image is showing instead of the lyrics; it changes what sharing sends
     * and blocks the font screen.
     */
    private Boolean mostrandoCifra;
    /**
     * "S"/"N" flags saved with a favorite by inserirFavorito; they are set in onCreateOptionsMenu
     * and verificaExistePlayBack.
     */
    private String temCifra = "N";
    private String temPlayback = "N";
    /**
     * "S" when the DAO reports a second chord page, which makes the next-page button appear when
     * the chords are shown.
     */
    private String variasPaginas = "N";
    private RelativeLayout lnPlayer;
    /**
     * Chord page on screen, 1 or 2; it selects which image file sharing sends.
     */
    private Integer pagina = 1;
    private ImageView btnProximo;
    private ImageView btnAnterior;

    //inicializacao MediaPlayer

    private MediaPlayer player;
    /**
     * Read both on the UI thread and on the time-updater thread; a false value stops that thread's
     * loop and the SeekBar updates.
     */
    private boolean isPlaying = false;
    private TextView txvTime;
    /**
     * Playback position in milliseconds. onPrepared seeks to it, so it carries a resume point
     * across pause, rotation and recreation; stopMusic resets it to 0.
     */
    private long currentTime;
    private long duration;
    private SeekBar skbProgresso;
    private ImageButton btnPlay, btnStop;
    private PhotoViewAttacher mAttacher;
    /**
     * Single-thread scheduler that pings monitorHandler every 200 ms; it is shut down in
     * onDestroy.
     */
    private ScheduledExecutorService worker;


    private FrameLayout adContainerView;
    private AdView adView;
    /**
     * Row count returned by verificaFavorito; 0 means the hymn is not yet a favorite.
     */
    int adicionado;
    AdSize adSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before any findViewById call below.
        setContentView(R.layout.cantico);

        clienteDAO = new ClienteDAO(this);
        saveLoadPref = new SaveLoadPref(getApplicationContext());
        parametro = getIntent().getStringExtra("parametro");
        mToolBar = findViewById(R.id.tb_main);
        // Each HCC, CC or HP value and its FAVORITOS_ variant fill the same four fields. Any other
        // value leaves them empty, and a missing extra makes equals throw here.
        if (parametro.equals("HCC")){
            descHinario = "HCC";
            tabelaFavorito = "FAVORITOS_HCC";
            tabelaFavoritoOrigem = "HCC";
            tabelaFavoritoOrigemMinusculo = "hcc";
        } else if (parametro.equals("CC")){
            descHinario = "Cantor Cristão";
            tabelaFavorito = "FAVORITOS_CC";
            tabelaFavoritoOrigem = "CC";
            tabelaFavoritoOrigemMinusculo = "cc";
        } else if (parametro.equals("HP")){
            descHinario = "Harpa Cristã";
            tabelaFavorito = "FAVORITOS_HP";
            tabelaFavoritoOrigem = "HP";
            tabelaFavoritoOrigemMinusculo = "hp";
        } else if (parametro.equals("FAVORITOS_HCC")){
            descHinario = "HCC";
            tabelaFavorito = "FAVORITOS_HCC";
            tabelaFavoritoOrigem = "HCC";
            tabelaFavoritoOrigemMinusculo = "hcc";
        } else if (parametro.equals("FAVORITOS_CC")){
            descHinario = "Cantor Cristão";
            tabelaFavorito = "FAVORITOS_CC";
            tabelaFavoritoOrigem = "CC";
            tabelaFavoritoOrigemMinusculo = "cc";
        } else if (parametro.equals("FAVORITOS_HP")){
            descHinario = "Harpa Cristã";
            tabelaFavorito = "FAVORITOS_HP";
            tabelaFavoritoOrigem = "HP";
            tabelaFavoritoOrigemMinusculo = "hp";
        }
        // The title must be set before setSupportActionBar so the toolbar shows the hymnal name.
        mToolBar.setTitle(descHinario);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        verificaConexaoInternet = new VerificaExisteConexaoInternet();
        adContainerView = findViewById(R.id.ad_view_container);
        // The adaptive size is computed from the screen width before the AdView is created;
        // loading only happens later, in onResume.
        adSize = getAdSize();
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adContainerView.addView(adView);
        adView.setAdSize(adSize);

        // Padding is done once here, for example "7" becomes "007", because every file path and
        // download URL below relies on the padded form.
        numeroCantico = formataNumero(getIntent().getStringExtra("numeroCantico"));
        // After recreation the saved position and state are restored; if it was playing, playMusic
        // builds a new player, and onPrepared seeks back to the restored currentTime.
        if (savedInstanceState != null) {
            duration = savedInstanceState.getLong("duration");
            currentTime = savedInstanceState.getLong("currentTime");
            isPlaying = savedInstanceState.getBoolean("isPlaying");
            if (isPlaying) playMusic(null);
        }

        lblTituloCantico = findViewById(R.id.txvTituloCantico);
        // Title line is the raw number plus the hymn name, such as "7 - Name"; it keeps the
        // unpadded number.
        lblTituloCantico.setText(getIntent().getStringExtra("numeroCantico")+" - "+getIntent().getStringExtra("cantico"));

        // Looks up the same view id as lblTituloCantico, so both fields point to one TextView.
        txvTituloCantico = findViewById(R.id.txvTituloCantico);
        // Text size comes from preference "3", with 16 as the default when it is not set.
        txvTituloCantico.setTextSize(saveLoadPref.loadInteger(getApplicationContext(),"3",16));
        // Alignment preference maps 0 to left, 1 to center and 2 to right; any other value leaves
        // the layout's gravity unchanged.
        if (saveLoadPref.loadInteger(getApplicationContext(),"alinhamento",0)==0){
            txvTituloCantico.setGravity(Gravity.LEFT);
        }else if (saveLoadPref.loadInteger(getApplicationContext(),"alinhamento",0)==1){
            txvTituloCantico.setGravity(Gravity.CENTER);
        }else if (saveLoadPref.loadInteger(getApplicationContext(),"alinhamento",0)==2){
            txvTituloCantico.setGravity(Gravity.RIGHT);
        }

        lsvHCC = findViewById(R.id.lsvCantico);
        registerForContextMenu(lsvHCC);

        // Long-pressing a lyric row shares only that row's text, wrapped with the hymnal, number
        // and title.
        lsvHCC.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView , View view ,int position , long id){
                TextView txvCantico = view.findViewById(R.id.txvCantico);
                String nova_linha = System.getProperty ( "line.separator" );
                String texto = "Hino "+descHinario+": "+
                        getIntent().getStringExtra("numeroCantico")+" - "+
                        getIntent().getStringExtra("cantico")+
                        nova_linha +
                        txvCantico.getText().toString()+
                        nova_linha+
                        "(Aplicativo Hinários - Exemplo Apps)";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, texto);
                shareIntent.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                shareIntent.setDataAndType ( null,"text/plain" );
                setResult ( Activity.RESULT_OK,shareIntent );
                startActivity(Intent.createChooser(shareIntent, "Compartilhar com:"));
                // Returning false leaves the long press unconsumed, so the context menu registered
                // on the list can still open.
                return false;
            }
        });

        btnPlay = findViewById(R.id.imgPlay);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // When the playback file is missing locally, the button works as a download trigger
               // behind a confirmation dialog; otherwise it toggles between play and pause.
               if (verificaExistePlayBack()==false){
                   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Cantico.this);
                   alertDialogBuilder.setTitle("Confirmação");
                   alertDialogBuilder.setMessage("Deseja realizar o download da música?");
                   alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           // Download receives the play and stop buttons, list, title and banner
                           // so it can update them itself; the zip URL is built from the file
                           // prefix and padded number.
                           if (verificaConexaoInternet.temInternet(getApplicationContext())){
                               new Download(Cantico.this, "btnPLay", numeroCantico, btnPlay, null, lsvHCC, txvTituloCantico, null, btnStop, adView, tabelaFavoritoOrigemMinusculo).execute(new String[]{"http://downloads.example/download/playback/"+tabelaFavoritoOrigemMinusculo+numeroCantico+"-playback.zip"});
                           }else{
                               Toast.makeText(getApplicationContext(),"Sem conexão com a internet!",Toast.LENGTH_SHORT).show();
                           }
                           dialog.cancel();
                       }
                   });

                   alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.cancel();
                       }
                   });
                   AlertDialog alertDialog = alertDialogBuilder.create();
                   alertDialog.show();
               }else{
                   // The icon shows the next action, so pausing switches it to play and playing
                   // switches it to pause.
                   if (isPlaying) {
                       pauseMusic(null);
                       btnPlay.setImageResource(R.mipmap.ic_play);
                       isPlaying = false;
                   }else{
                       playMusic(null);
                       btnPlay.setImageResource(R.mipmap.ic_pause);
                       isPlaying = true;
                   }
               }
            }
        });

        // Stop releases the player completely, so the next play builds a new one and starts from
        // zero.
        btnStop = findViewById(R.id.imgStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopMusic(null);
            }
        });

        //Iniciando mediaplayer e botões de play, stop.
        imgCifra = findViewById(R.id.imgCifra);
        txvTime = findViewById(R.id.txvTime);
        skbProgresso = findViewById(R.id.skbProgresso);
        //Definindo thread que monitora progresso da música no SeekBar
        worker = Executors.newScheduledThreadPool(1);
        Runnable task = new Runnable() {
            public void run() {
                monitorHandler.sendMessage(monitorHandler.obtainMessage());
            }
        };
        //Disparando thread executada a cada 200 ms para monitorar progresso da música
        worker.scheduleWithFixedDelay(task, 200L, 200L, TimeUnit.MILLISECONDS);
        //Registrando listener para barra de progresso(SeekBar)
        skbProgresso.setOnSeekBarChangeListener(timeLineChangeListener);
        // Called before the cipher check so lnPlayer, the play icon and temPlayback match the
        // files already on disk.
        verificaExistePlayBack();
        // A previously downloaded chord sheet is decoded now, so switching to chords later only
        // changes visibility.
        if (verificaExisteCifra()==true){
            File root = getApplicationContext().getExternalFilesDir("HCC").getAbsoluteFile();
            // The path for prefix "hcc" and number "007" is root/HCC/hcc007-cifragem.jpg; a
            // leading slash on the child still resolves under root.
            File arquivoCifra = new File(root, "/HCC/"+tabelaFavoritoOrigemMinusculo+numeroCantico+"-cifragem"+".jpg");
            Bitmap bitmap = null;
            String filename = arquivoCifra.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes at half width and half height, so a 2000x3000 sheet loads
            // as 1000x1500 and uses a quarter of the memory.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(filename, options);
            imgCifra.setImageBitmap(bitmap);
        }
        verificaConfiguracoes();
        // Lyrics are looked up with the unpadded number from the intent, unlike the file names.
        buscaCantico(getIntent().getStringExtra("numeroCantico"));
        mostrandoCifra = false;
        // Page buttons swap between the two chord files: "previous" reloads page 1 and shows
        // "next", and "next" loads the "_2" file and shows "previous". Only two pages are
        // supported.
        btnAnterior = findViewById(R.id.btnAnterior);
        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    File root = getApplicationContext().getExternalFilesDir("HCC").getAbsoluteFile();
                    File arquivoCifra = new File(root, "/HCC/"+tabelaFavoritoOrigemMinusculo+numeroCantico+"-cifragem.jpg");
                    Bitmap bitmap = null;
                    String filename = arquivoCifra.getAbsolutePath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeFile(filename, options);
                    imgCifra.setImageBitmap(bitmap);
                    btnAnterior.setVisibility(View.GONE);
                    btnProximo.setVisibility(View.VISIBLE);
                    // Keeps pagina in line with the image so sharing picks the right file.
                    pagina = 1;
            }
        });

        btnProximo = findViewById(R.id.btnProximo);
        btnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File root = getApplicationContext().getExternalFilesDir("HCC").getAbsoluteFile();
                File arquivoCifra = new File(root, "/HCC/"+tabelaFavoritoOrigemMinusculo+numeroCantico+"-cifragem_2.jpg");
                Bitmap bitmap = null;
                String filename = arquivoCifra.getAbsolutePath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(filename, options);
                imgCifra.setImageBitmap(bitmap);
                btnProximo.setVisibility(View.GONE);
                btnAnterior.setVisibility(View.VISIBLE);
                // Page 2 selects the "_2" file name when the chords are shared.
                pagina = 2;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Plain hymnal views get the menu with a favorite toggle, and its first item's icon
        // reflects whether the hymn is already stored; favorites views get the menu that has a
        // remove action instead.
        if((parametro.equals("HCC")||parametro.equals("CC")||parametro.equals("HP"))){
            getMenuInflater().inflate(R.menu.menu_cantico, menu);
            if (clienteDAO.verificaFavorito(tabelaFavorito, getIntent().getStringExtra("numeroCantico"))>0){
                menu.getItem(0).setIcon(R.mipmap.favoritomarcado);
            } else{
                menu.getItem(0).setIcon(R.mipmap.favoritodesmarcado);
            }
        }else{
            getMenuInflater().inflate(R.menu.menu_favorito, menu);
        }
        // The third menu entry is hidden unless the DAO says a chord sheet exists; this also sets
        // temCifra and variasPaginas, which favorito later stores.
        if (clienteDAO.verificaTemCifra(parametro, numeroCantico)){
                temCifra = "S";
                menu.getItem(2).setVisible(true);
            if (clienteDAO.verificaVariasPaginas(parametro, numeroCantico)){
                    variasPaginas = "S";
            }
        }else{
            temCifra = "N";
            menu.getItem(2).setVisible(false);
        }
        return true;
    }

    /**
     * Every path returns true, so the selection counts as handled even for ids not listed.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.addFavorito:
                favorito(item);
                break;

            case R.id.removeFavorito:
                removerFavorito();
                break;

            case R.id.Compartilhar:
                // In lyrics mode this shares text from the first txvCantico found in the view
                // tree, which is one list row and not the whole hymn.
                if (mostrandoCifra == false) {
                    TextView txvCantico = findViewById(R.id.txvCantico);
                    String nova_linha = System.getProperty("line.separator");
                    String texto = "Hino " + descHinario + ": " +
                            getIntent().getStringExtra("numeroCantico") + " - " +
                            getIntent().getStringExtra("cantico") +
                            nova_linha +
                            txvCantico.getText().toString() +
                            nova_linha +
                            "(Aplicativo Hinários - Exemplo Apps)";
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, texto);
                    shareIntent.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    shareIntent.setDataAndType ( null,"text/plain" );
                    setResult ( Activity.RESULT_OK,shareIntent );
                    startActivity(Intent.createChooser(shareIntent, "Compartilhar com:"));
                }else{
                    String nova_linha = System.getProperty("line.separator");
                    String texto = "Hino " + descHinario + ": " +
                            getIntent().getStringExtra("numeroCantico") + " - " +
                            getIntent().getStringExtra("cantico") +
                            nova_linha +
                            "(Aplicativo Hinários - Exemplo Apps)";
                    String nomeArquivo;
                    // In chord mode the image on screen is shared: any page other than 1 uses the
                    // "_2" file.
                    if (pagina != 1){
                        nomeArquivo = "-cifragem_2.jpg";
                    }else{
                        nomeArquivo = "-cifragem.jpg";
                    }
                    File root = getApplicationContext().getExternalFilesDir("HCC").getAbsoluteFile();
                    //Intent para compatilhar imagem
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    File imageFileToShare = new File(root, "/HCC/"+tabelaFavoritoOrigemMinusculo+numeroCantico+nomeArquivo);
                    // Files are exposed through a content URI whose authority is the package name
                    // plus ".provider", and the read grant lets the receiving app open it.
                    Uri imageUri = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                    shareIntent.setDataAndType(imageUri,"image/jpg");
                    shareIntent.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    shareIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, texto);
                    setResult ( Activity.RESULT_OK,shareIntent );
                    startActivity(shareIntent);
                }
                break;

            case R.id.Fonte:
                // Font size applies only to the lyrics, so it is refused while the chord image is
                // shown.
                if (mostrandoCifra==true){
                    Toast.makeText(getApplicationContext(),"Opção não permitida para cifra.",Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(new Intent(getApplicationContext(), TamanhoFonte.class));
                }
                break;

            case R.id.Configuracoes:
                startActivity(new Intent(getApplicationContext(), Configuracao.class));
                break;

            case R.id.Cifra:
                // Three cases: no local chord file asks to download it; lyrics on screen switches
                // to the image; image on screen switches back to the lyrics.
                if (verificaExisteCifra()==false){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("Confirmação");
                    alertDialogBuilder.setMessage("Deseja realizar o download da cifra?");
                    alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The mode and title flip to chords before the download runs; Download
                            // receives imgCifra, the list, title, menu item and banner so it can
                            // switch the views itself.
                            mostrandoCifra=true;
                            item.setTitle("Visualizar letra");
                            if (verificaConexaoInternet.temInternet(getApplicationContext())){
                                new Download(Cantico.this , "cifra" , numeroCantico , null , imgCifra , lsvHCC , txvTituloCantico , item , null, adView, tabelaFavoritoOrigemMinusculo).execute(new String[]{"http://downloads.example/download/cifras/"+tabelaFavoritoOrigemMinusculo+numeroCantico+"-cifragem.zip"});
                                // The next-page button is shown right away when a second page is
                                // known, even while the download is still running.
                                if (variasPaginas.equals("S")){
                                    btnProximo.setVisibility(View.VISIBLE);
                                }
                            }else{
                                Toast.makeText(getApplicationContext(),"Sem conexão com a internet!",Toast.LENGTH_SHORT).show();
                            }
                            dialog.cancel();
                        }
                    });

                    alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }else if (mostrandoCifra==false){
                    // The list is made INVISIBLE, not GONE, and the banner is hidden while the
                    // chords are up.
                    imgCifra.setVisibility(View.VISIBLE);
                    lsvHCC.setVisibility(View.INVISIBLE);
                    txvTituloCantico.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    mostrandoCifra=true;
                    item.setTitle("Visualizar letra");
                    item.setIcon(R.mipmap.ic_fonte);
                    if (variasPaginas.equals("S")){
                        btnProximo.setVisibility(View.VISIBLE);
                    }
                }else{
                    imgCifra.setVisibility(View.INVISIBLE);
                    lsvHCC.setVisibility(View.VISIBLE);
                    txvTituloCantico.setVisibility(View.VISIBLE);
                    mostrandoCifra=false;
                    item.setTitle("Visualizar cifra");
                    item.setIcon(R.mipmap.ic_cifra);
                    btnAnterior.setVisibility(View.GONE);
                    btnProximo.setVisibility(View.GONE);
                    // The banner comes back only for users without the "licenca" flag.
                    if (saveLoadPref.loadBoolean(getApplicationContext(),"licenca", false)==false){
                        adView.setVisibility(View.VISIBLE);
                    }
                    // Going back to the lyrics resets the image to page 1, so the next switch to
                    // chords starts on the first page.
                    File root = getApplicationContext().getExternalFilesDir("HCC").getAbsoluteFile();
                    File arquivoCifra = new File(root, "/HCC/"+tabelaFavoritoOrigemMinusculo+numeroCantico+"-cifragem"+".jpg");
                    Bitmap bitmap = null;
                    String filename = arquivoCifra.getAbsolutePath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeFile(filename, options);
                    imgCifra.setImageBitmap(bitmap);
                    pagina=1;
                }
                break;
        }

        return true;
    }

    /**
     * Applies two display preferences: "0" toggles fullscreen and "1" keeps the screen on while
     * the lyrics list is shown. Both are reapplied in onResume after returning from the settings
     * screen.
     */
    private void verificaConfiguracoes(){
        if (saveLoadPref.loadBoolean(getApplicationContext(),"0", false) == true){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (saveLoadPref.loadBoolean(getApplicationContext(),"1", false) == true){
            findViewById(R.id.lsvCantico).setKeepScreenOn(true);
        }else{
            findViewById(R.id.lsvCantico).setKeepScreenOn(false);
        }
    }

    /**
     * Rebuilds the list and adapter on each call, filling rows from the source table for the given
     * unpadded number, so changes made on the font screen show after onResume.
     */
    private void buscaCantico(String numero){
        lista = new ArrayList<>();
        adapter = new ListaCanticoAdapter(this, lista);
        lista.addAll(clienteDAO.listarCantico(tabelaFavoritoOrigem, numero));
        lsvHCC.setAdapter(adapter);
    }

    /**
     * Rereads size, alignment, lyrics and screen settings because TamanhoFonte and Configuracao,
     * started from the menu, change them while this screen is paused.
     */
    @Override
    public void onResume(){
        super.onResume();
        adView.resume();
        txvTituloCantico.setTextSize(saveLoadPref.loadInteger(getApplicationContext(),"3",16));
        if (saveLoadPref.loadInteger(getApplicationContext(),"alinhamento",0)==0){
            txvTituloCantico.setGravity(Gravity.LEFT);
        }else if (saveLoadPref.loadInteger(getApplicationContext(),"alinhamento",0)==1){
            txvTituloCantico.setGravity(Gravity.CENTER);
        }else if (saveLoadPref.loadInteger(getApplicationContext(),"alinhamento",0)==2){
            txvTituloCantico.setGravity(Gravity.RIGHT);
        }
        buscaCantico(getIntent().getStringExtra("numeroCantico"));
        verificaConfiguracoes();
        // Ads load only with a connection and without the "licenca" flag; in chord mode the banner
        // is still loaded but stays hidden.
        if (verificaConexaoInternet.temInternet(getApplicationContext()) && saveLoadPref.loadBoolean(getApplicationContext(),"licenca", false) == false){
            if (mostrandoCifra==false){
                adView.setVisibility(View.VISIBLE);
            }
            loadBanner();
        }else{
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the favorite. With a count of 0 it inserts the hymn with its cipher, playback and
     * page flags; otherwise it deletes it, and the menu icon is swapped to match.
     */
    public void favorito(MenuItem item){
        adicionado = clienteDAO.verificaFavorito(tabelaFavorito, getIntent().getStringExtra("numeroCantico"));
        if(adicionado == 0) {
            item.setIcon(R.mipmap.favoritomarcado);
            clienteDAO.inserirFavorito(getIntent().getStringExtra("numeroCantico"), getIntent().getStringExtra("cantico"), null, tabelaFavorito, parametro, temCifra, temPlayback, variasPaginas);
            Toast.makeText(getApplicationContext(), "adicionado aos favoritos", Toast.LENGTH_SHORT).show();
        } else {
            item.setIcon(R.mipmap.favoritodesmarcado);
            clienteDAO.deletarFavorito(getIntent().getStringExtra("numeroCantico"),tabelaFavorito);
            Toast.makeText(getApplicationContext(), "removido dos favoritos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used from the favorites menu: it deletes without checking first and leaves this screen open.
     */
    public void removerFavorito(){
        clienteDAO.deletarFavorito(getIntent().getStringExtra("numeroCantico"),tabelaFavorito);
        Toast.makeText(getApplicationContext(), "removido dos favoritos", Toast.LENGTH_SHORT).show();
    }

    /**
     * Left-pads to three digits: "7" becomes "007", "42" becomes "042" and "123" stays the same.
     * "0" and negative values are returned unchanged, and non-numeric input makes parseInt throw.
     */
    public String formataNumero(String numero){
        if (Integer.parseInt(numero)>0 && Integer.parseInt(numero)<10){
            return "00"+numero;
        }else if (Integer.parseInt(numero)>=10 && Integer.parseInt(numero)<100){
            return "0"+numero;
        }
        return numero;
    }

    /**
     * Shows or hides the player bar depending on whether the DAO lists a playback for this hymn,
     * then returns true only when the mp3 is also on disk. Play and stop are configured for that
     * file state, and temPlayback is updated as a side effect.
     */
    public Boolean verificaExistePlayBack(){
        lnPlayer = findViewById(R.id.lnPlayer);
        if (clienteDAO.verificaTemPlayback(parametro, numeroCantico)==true){
            temPlayback = "S";
            lnPlayer.setVisibility(View.VISIBLE);
            File root = getApplicationContext().getExternalFilesDir("HCC").getAbsoluteFile();
            File arquivoPlayback = new File(root, "/HCC/"+tabelaFavoritoOrigemMinusculo+numeroCantico+"-playback.mp3");
            if (arquivoPlayback.exists()){
                btnPlay.setImageResource(R.mipmap.ic_play);
                btnStop.setVisibility(View.VISIBLE);
                return true;
            }else{
                // Without the file, the play button shows a download icon and stop is hidden,
                // which matches the download branch in the play listener.
                btnPlay.setImageResource(R.mipmap.ic_download);
                btnStop.setVisibility(View.GONE);
                return false;
            }
        }else{
            temPlayback = "N";
            lnPlayer.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * True only when page 1 of the chord sheet exists locally; the second page is not checked.
     */
    public Boolean verificaExisteCifra(){
        File root = getApplicationContext().getExternalFilesDir("HCC").getAbsoluteFile();
        File arquivoCifra = new File(root, "/HCC/"+tabelaFavoritoOrigemMinusculo+numeroCantico+"-cifragem.jpg");
        if (arquivoCifra.exists()){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Saves the position and state that onCreate reads to resume playback after recreation.
     */
    @Override
    public void onSaveInstanceState (Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putLong("duration", duration);
        savedInstanceState.putLong("currentTime", currentTime);
        savedInstanceState.putBoolean("isPlaying", isPlaying);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Captures the position while the player still exists, so onSaveInstanceState and a later
        // onPrepared can resume from it.
        if(player != null) {
            duration = player.getDuration();
            currentTime = player.getCurrentPosition();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Stops the 200 ms poller so no more messages reach monitorHandler once the activity is
        // gone.
        worker.shutdown();
        super.onDestroy();
        // Releasing the player here makes the updater thread's next call on it throw
        // IllegalStateException, which ends that thread.
        if(player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Clearing isPlaying first stops both the time-updater loop and the SeekBar polling; the
     * player keeps its position for the next start.
     */
    public void pauseMusic(View view)
    {
        isPlaying = false;
        if(player != null)
        {
            player.pause();
        }
    }

    /**
     * Full stop: releases the player and resets position, icon, time label and SeekBar, so the
     * next play prepares the file again from zero.
     */
    public void stopMusic(View view)
    {
        isPlaying = false;
        if(player != null)
        {
            player.stop();
            player.release();
            player = null;
            currentTime = 0;
            btnPlay.setImageResource(R.mipmap.ic_play);
            isPlaying = false;
            txvTime.setText("0:00 / 0:00");
            skbProgresso.setProgress(0);
        }
    }

    /**
     * Starts a new thread for each play or resume that refreshes the time label about once a
     * second until isPlaying turns false.
     */
    public void updateTimeMusicThread(final MediaPlayer mp, final TextView view)
    {
        new Thread() {
            public void run() {
                while(isPlaying)
                {
                    try
                    {
                        updateTimeMusic(mp.getDuration(), mp.getCurrentPosition(), view);
                        // An interrupt is only logged and the loop goes on while isPlaying is
                        // still true.
                        Thread.sleep(1000);
                    }
                    catch (IllegalStateException e) {
                        // The player was released (stop, back or destroy): this thread ends with it.
                        e.printStackTrace();
                        break;
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Formats milliseconds as minutes:seconds on the UI thread: 125000 ms is 125 s, which gives 2
     * min and 5 s, so "2:05"; the full label looks like "2:05 / 3:40". It also syncs the play icon
     * with isPlaying.
     */
    public void updateTimeMusic(final long duration, final long currentTime, final TextView view)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                String strCurrentTime = "";
                String strTime = "";
                String strDuration = "";
                long segundosAtual = currentTime / 1000;
                int minutosAtual = (int) (segundosAtual / 60);
                segundosAtual = segundosAtual % 60;
                int segundosRestantesAtual = (int) segundosAtual;
                strCurrentTime = (minutosAtual < 10 ? "" + minutosAtual : minutosAtual + "") + ":" + (segundosRestantesAtual < 10 ? "0" + segundosRestantesAtual : segundosRestantesAtual);
                long segundos = duration / 1000;
                int minutos = (int) (segundos / 60);
                segundos = segundos % 60;
                int segundosRestantes = (int) segundos;
                strDuration = (minutos < 10 ? "" + minutos : minutos + "" ) + ":" + (segundosRestantes < 10 ? "0" + segundosRestantes : segundosRestantes);
                strTime = strCurrentTime + " / " + strDuration;
                view.setText(strTime);

                if(!isPlaying)
                {
                    btnPlay.setImageResource(R.mipmap.ic_play);
                }
                else
                {
                    btnPlay.setImageResource(R.mipmap.ic_pause);
                }
            }
        });
    }

    /**
     * Runs once asynchronous preparation finishes; it starts playback, seeks to the saved
     * currentTime (0 on a fresh start) and launches the label updater.
     */
    public void onPrepared(MediaPlayer player)
    {
        isPlaying = true;
        player.start();
        player.seekTo((int) currentTime);
        updateTimeMusicThread(player, txvTime);
    }

    public void onSeekComplete(MediaPlayer player)
    {

    }

    /**
     * At the end of the track the UI is reset, but the player is not released, so the next play
     * restarts it through the else branch of playMusic.
     */
    public void onCompletion(MediaPlayer player)
    {
        isPlaying = false;
        btnPlay.setImageResource(R.mipmap.ic_play);
        txvTime.setText("0:00 / 0:00");
        skbProgresso.setProgress(0);
    }

    public void onBufferingUpdate(MediaPlayer player, int percent) {}

    /**
     * Returning false marks the error as unhandled, which lets MediaPlayer go on to call
     * onCompletion.
     */
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        return false;
    }

    /**
     * With no player, builds one from the local mp3 and prepares it asynchronously, and onPrepared
     * starts it; with an existing paused player, resumes it directly.
     */
    public void playMusic(View view)
    {
        if (player == null)
        {
            try {
                File root = getApplicationContext().getExternalFilesDir("HCC").getAbsoluteFile();
                File mediaFile = new File(root, "/HCC/"+tabelaFavoritoOrigemMinusculo+numeroCantico+"-playback.mp3");
                player = new MediaPlayer();
                player.setDataSource(mediaFile.getAbsolutePath());
                // Preparation finishes later on its own, so the listeners set right after are in
                // place before onPrepared is called.
                player.prepareAsync();
                player.setOnBufferingUpdateListener(this);
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
                player.setOnPreparedListener(this);
                player.setOnSeekCompleteListener(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                player.release();
                player = null;
            } catch (SecurityException e) {
                e.printStackTrace();
                player.release();
                player = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                player.release();
                player = null;
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
                player = null;
            }

        }
        else
        {
            player.start();
            isPlaying = true;
            updateTimeMusicThread(player, txvTime);
        }
    }

    // Listener para seekbar
    SeekBar.OnSeekBarChangeListener timeLineChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        public void onStopTrackingTouch(SeekBar seekBar) { }
        public void onStartTrackingTouch(SeekBar seekBar) { }
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Only user drags seek, so the progress set by mediaPlayerMonitor does not feed back
            // into seekTo.
            if(player != null && isPlaying && fromUser){
                // Volta/Avança o tempo
                player.seekTo(progress);
            }
        }
    };

    /**
     * Releases the player before leaving so the track does not keep playing after the screen
     * closes.
     */
    @Override
    public void onBackPressed() {
        if(player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
        // Goes through sair, which calls the superclass back behavior instead of this override.
        sair();
    }
    /**
     * Called every 200 ms on the main thread; it sets the SeekBar maximum to the duration and its
     * progress to the position, both in milliseconds, so drag values map straight to seekTo.
     */
    private void mediaPlayerMonitor()
    {
        if(player != null && isPlaying)
        {
            int duration = player.getDuration();
            int currentPosition = player.getCurrentPosition();
            skbProgresso.setMax(duration);
            skbProgresso.setProgress(currentPosition);
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled there.
     */
    Handler monitorHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            mediaPlayerMonitor();
        }
    };

    public void sair(){
        super.onBackPressed();
    }

    /**
     * Requests a banner for the AdView set up in onCreate; it is called from onResume on every
     * return to this screen.
     */
    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        adView.loadAd(adRequest);
    }
    /**
     * Converts the screen width to density-independent pixels for an adaptive anchored banner:
     * 1080 px at density 2.75 gives 392 dp.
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

}
