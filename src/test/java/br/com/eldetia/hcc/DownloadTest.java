/*
 * Robolectric tests of the downloads behind the hymn screen: chords fetched as a zip and shown
 * page by page, the offline and missing-file paths, and playback audio with the media player.
 * Before each test, external storage is marked mounted, and files are served from a local folder
 * by a com.sun HttpServer. The JVM's HTTP proxy properties are pointed at that server, and the
 * teardown clears them.
 */
package br.com.eldetia.hcc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.eldetia.hcc.activity.Cantico;
import br.com.eldetia.hcc.classes.SaveLoadPref;

import com.sun.net.httpserver.HttpServer;

import downloads.DownloadServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private HttpServer server;

    /** The stand-in download server on a free port, and the JVM's proxy setting pointing the app's URLs at it. */
    void servir(File pasta) throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is read back from the
        // server's address for the proxy setting.
        server = DownloadServer.start(pasta, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Before
    public void iniciar() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        servir(new File("stubs/downloads/files"));
    }

    @After
    public void parar() {
        // Because stopping the server also clears the proxy properties, a test can call parar()
        // and then servir() again with another folder, as the error test does.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static File arquivo(String nome) {
        // Downloaded files are expected in an HCC folder inside the app's external files directory
        // named HCC.
        return new File(Host.app().getExternalFilesDir("HCC"), "HCC/" + nome);
    }

    static void confirmar() {
        // Accepts the confirmation dialog shown before a download, then lets the main looper run
        // pending work once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(() -> true);
    }

    static int pixel(ImageView imagem) {
        Bitmap bitmap = ((BitmapDrawable) imagem.getDrawable()).getBitmap();
        // Samples one pixel near the top centre to tell chord pages apart. The image must hold a
        // BitmapDrawable, or the cast fails.
        return bitmap.getPixel(bitmap.getWidth() / 2, 15);
    }

    @Test
    public void chordsDownloadUnzipShowPagesShareAndGoBackToTheLyrics() {
        Cantico cantico = CanticoTest.abrir(0, 2);
        ImageView imagem = cantico.findViewById(R.id.imgCifra);
        // For position 2 of book 0, the chord zip is downloaded and unpacked into two page images,
        // and the zip file itself is removed.
        Host.select(cantico, R.id.Cifra);
        confirmar();
        // settle waits up to 10 s for the background download to make the image visible.
        assertTrue(Host.settle(() -> imagem.getVisibility() == View.VISIBLE));
        assertTrue(arquivo("hcc003-cifragem.jpg").exists());
        assertTrue(arquivo("hcc003-cifragem_2.jpg").exists());
        assertFalse(new File(arquivo("x").getParent(), "003-cifragem.zip").exists());
        assertEquals(View.INVISIBLE, cantico.findViewById(R.id.lsvCantico).getVisibility());
        assertEquals("Visualizar letra", Host.menu(cantico).getItem(2).getTitle().toString());
        // The first chord view also shows a help dialog. Its button stores comoUsarZoom, and the
        // reopened activity at the end relies on that: it shows no new dialog.
        Dialog ajuda = ShadowDialog.getLatestDialog();
        assertNotNull(ajuda.findViewById(R.id.btnEntendi));
        ajuda.findViewById(R.id.btnEntendi).performClick();
        assertTrue(new SaveLoadPref(Host.app()).loadBoolean(Host.app(), "comoUsarZoom", false));

        int pagina1 = pixel(imagem);
        cantico.findViewById(R.id.btnProximo).performClick();
        // The next-page button changes the sampled pixel and makes the previous-page button
        // visible.
        assertNotEquals(pagina1, pixel(imagem));
        assertEquals(View.VISIBLE, cantico.findViewById(R.id.btnAnterior).getVisibility());
        Host.select(cantico, R.id.Compartilhar);
        Intent envio = shadowOf(Host.app()).getNextStartedActivity();
        // Sharing sends the page currently on screen, here the second, as a content URI. The text
        // holds only the title line and the app line, with no lyrics.
        assertEquals(Uri.parse("content://br.com.eldetia.hcc.provider/cifras/hcc003-cifragem_2.jpg"), envio.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Hino HCC: 3 - Rocha firme" + System.getProperty("line.separator") + "(Aplicativo Hinários - Exemplo Apps)",
                envio.getStringExtra(Intent.EXTRA_TEXT));
        cantico.findViewById(R.id.btnAnterior).performClick();
        assertEquals(pagina1, pixel(imagem));

        // Selecting the chord item again switches back to the lyrics and restores the item's
        // title.
        Host.select(cantico, R.id.Cifra);
        assertEquals(View.VISIBLE, cantico.findViewById(R.id.lsvCantico).getVisibility());
        assertEquals(View.INVISIBLE, imagem.getVisibility());
        assertEquals("Visualizar cifra", Host.menu(cantico).getItem(2).getTitle().toString());

        // A new activity built from the same intent finds the pages already on disk, so the chords
        // show with no new dialog at all.
        Cantico depois = Host.<Cantico>start(cantico.getIntent()).get();
        Dialog antes = ShadowDialog.getLatestDialog();
        Host.select(depois, R.id.Cifra);
        assertSame(antes, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, ((ImageView) depois.findViewById(R.id.imgCifra)).getVisibility());
    }

    @Test
    public void chordsNeedAConnectionAndAMissingZipEndsInTheErrorToast() throws Exception {
        Cantico cantico = CanticoTest.abrir(1, 0);
        // The active network is saved so that it can be restored after the offline check.
        ConnectivityManager rede = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo conectada = rede.getActiveNetworkInfo();
        // With no active network, the app shows the offline toast after the confirmation instead
        // of downloading.
        shadowOf(rede).setActiveNetworkInfo(null);
        Host.select(cantico, R.id.Cifra);
        confirmar();
        assertEquals("Sem conexão com a internet!", ShadowToast.getTextOfLatestToast());

        shadowOf(rede).setActiveNetworkInfo(conectada);
        // Serving an empty folder makes the zip request fail. The flow ends in a toast that starts
        // with the permission message, and no page file is left behind.
        parar();
        servir(new File("stubs/downloads/nada"));
        Host.select(cantico, R.id.Cifra);
        confirmar();
        assertTrue(Host.settle(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("É necessário permissão")));
        assertFalse(arquivo("cc001-cifragem.jpg").exists());
    }

    static long threads(java.util.function.Predicate<Thread> escolha) {
        // Counts live threads that match the predicate; used below to check that closing the
        // screen ends its worker threads.
        return Thread.getAllStackTraces().keySet().stream().filter(Thread::isAlive).filter(escolha).count();
    }

    @Test
    public void playbackDownloadsThenPlaysPausesSeeksAndStops() {
        // A released player throws on use, as on a device.
        ShadowMediaPlayer.setCreateListener((player, sombra) -> sombra.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Cantico cantico = CanticoTest.abrir(0, 3);
        ImageButton play = cantico.findViewById(R.id.imgPlay);
        ImageButton stop = cantico.findViewById(R.id.imgStop);
        // The stop button stays hidden until the playback audio has been fetched.
        assertEquals(View.GONE, stop.getVisibility());
        play.performClick();
        confirmar();
        // The download is done once stop becomes visible. The play icon stays as it was, so
        // downloading does not start playback by itself.
        assertTrue(Host.settle(() -> stop.getVisibility() == View.VISIBLE));
        File mp3 = arquivo("hcc010-playback.mp3");
        assertTrue(mp3.exists());
        assertEquals(R.mipmap.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();   // the player can't take the file yet (no media info): a later tap tries again
        play.performClick();
        // Registering a 125000 ms duration for the file's data source lets the shadow player
        // prepare it, so the next tap starts playback and the pause icon shows.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        play.performClick();
        assertEquals(R.mipmap.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        TextView tempo = cantico.findViewById(R.id.txvTime);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // 125000 ms is 125 s, which is 2 minutes and 5 seconds, so the total reads 2:05.
        assertTrue(Host.settle(() -> tempo.getText().toString().endsWith(" / 2:05")));
        SeekBar barra = cantico.findViewById(R.id.skbProgresso);
        assertTrue(Host.settle(() -> barra.getMax() == 125000 && barra.getProgress() > 0));
        // A user seek to 60000 ms must move the bar to at least 60000, and the time to 1:0x,
        // because 60 s reads as 1:00.
        shadowOf(barra).getOnSeekBarChangeListener().onProgressChanged(barra, 60000, true);
        assertTrue(Host.settle(() -> barra.getProgress() >= 60000));
        assertTrue(Host.settle(() -> tempo.getText().toString().startsWith("1:0")));

        play.performClick();
        assertEquals(R.mipmap.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Stop resets both the time label and the bar to zero.
        stop.performClick();
        assertEquals("0:00 / 0:00", tempo.getText().toString());
        assertEquals(0, barra.getProgress());

        play.performClick();
        // Counts executor threads before the rotation. After back and destroy, there must be one
        // fewer, and no thread of a Cantico inner class may be left.
        long workers = threads(t -> t.getName().startsWith("pool-"));
        Host.last.recreate();   // rotation while playing
        Cantico girada = (Cantico) Host.last.get();
        TextView tempoGirada = girada.findViewById(R.id.txvTime);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // The recreated activity keeps showing the running track's duration.
        assertTrue(Host.settle(() -> tempoGirada.getText().toString().endsWith(" / 2:05")));
        girada.onBackPressed();
        Host.last.destroy();
        assertTrue(Host.settle(() -> threads(t -> t.getClass().getName().startsWith(Cantico.class.getName() + "$")) == 0
                && threads(t -> t.getName().startsWith("pool-")) == workers - 1));
    }
}
