/*
 * Robolectric tests of start-up through the real activities: a first launch runs Splash,
 * IntroActivity, HinarioDefault and, after the chooser's dialog, ListaHCC, installing the database
 * along the way. A later launch goes from Splash straight to the list, and an update launch marks
 * HP favourites and moves old downloads. ListaTest and TelasTest also use primeiroUso to reach a
 * ready list and dadosDAO to open the database.
 */
package br.com.eldetia.hcc;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import br.com.eldetia.hcc.activity.HinarioDefault;
import br.com.eldetia.hcc.activity.IntroActivity;
import br.com.eldetia.hcc.activity.ListaHCC;
import br.com.eldetia.hcc.activity.Splash;
import br.com.eldetia.hcc.classes.SaveLoadPref;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Sends Splash the intent a home-screen launcher sends (ACTION_MAIN with CATEGORY_LAUNCHER)
     * and returns that Splash; callers pick up whatever it starts next with Host.follow().
     */
    static Splash launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(Host.app(), Splash.class));
        return Host.<Splash>start(intent).get();
    }

    /** The file the DAO reads: SQLiteHelper's path, which has no slash before hcc.db. */
    static File dadosDAO() {
        // Example: if getDatabasePath gives /data/.../databases/hcc.db, the parent is
        // /data/.../databases and the result is /data/.../databaseshcc.db, a file beside the
        // databases folder rather than in it, so it differs from the file getDatabasePath names.
        return new File(Host.app().getDatabasePath("hcc.db").getParent() + "hcc.db");
    }

    /** First launch through Splash, IntroActivity and HinarioDefault; returns the list the chosen row opens. */
    public static ListaHCC primeiroUso(int linha) {
        launch();
        IntroActivity intro = Host.follow();
        intro.findViewById(R.id.btnComecar).performClick();
        HinarioDefault escolha = Host.follow();
        // Indexes 0, 1 and 2 pick the HCC, Cantor Cristão and Harpa Cristã rows, and the same
        // indexes come back as the saved preference values.
        int[] linhas = {R.id.rltHCC, R.id.rltCantorCristao, R.id.rltHarpaCrista};
        escolha.findViewById(linhas[linha]).performClick();
        // Clicking a row shows a confirmation dialog, and the list is opened through that dialog's
        // positive button.
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return Host.follow();
    }

    @Test
    public void firstLaunchInstallsDatabaseAndOpensIntroThenChooser() {
        Splash splash = launch();
        assertEquals("Preparando aplicativo para primeiro uso.",
                ((android.widget.TextView) splash.findViewById(R.id.txvAtualizacaoApp)).getText().toString());
        IntroActivity intro = Host.follow();
        assertTrue(splash.isFinishing());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dadosDAO().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // count(*) always yields exactly one row, so moveToFirst only confirms that the query ran;
        // a missing table makes rawQuery throw instead, which fails the test.
        for (String tabela : new String[] {"HCC", "CC", "HP", "FAVORITOS_HCC", "FAVORITOS_CC", "FAVORITOS_HP"}) {
            Cursor c = db.rawQuery("SELECT count(*) FROM " + tabela, null);
            assertTrue(tabela, c.moveToFirst());
            c.close();
        }
        db.close();
        // The database also exists at the standard getDatabasePath location, which is a separate
        // file from the one dadosDAO names.
        assertTrue(Host.app().getDatabasePath("hcc.db").exists());

        intro.findViewById(R.id.btnComecar).performClick();
        assertTrue(intro.isFinishing());
        assertTrue(Host.follow() instanceof HinarioDefault);
    }

    @Test
    public void eachChooserRowSavesItsBookAndOkOpensTheList() {
        String[] titulos = {"Hinos HCC", "Hinos Cantor Cristão", "Hinos Harpa Cristã"};
        for (int linha = 0; linha < 3; linha++) {
            ListaHCC lista = primeiroUso(linha);
            SaveLoadPref pref = new SaveLoadPref(Host.app());
            assertEquals(linha, pref.loadInteger(Host.app(), "opcaoEscolhida", -1));
            assertEquals(linha, pref.loadInteger(Host.app(), "hinarioDefault", -1));
            assertEquals(titulos[linha], Host.title(lista));
            // Both database copies are removed before the next pass while the preferences stay, so
            // the next pass's asserts show that both keys are written again.
            Host.app().deleteDatabase("hcc.db");
            dadosDAO().delete();
        }
    }

    @Test
    public void laterLaunchOpensTheListOnTheDefaultBook() {
        primeiroUso(1);
        // With opcaoEscolhida changed to 5 and hinarioDefault left at 1, the later launch still
        // shows Cantor Cristão, so the book shown follows hinarioDefault.
        SaveLoadPref.saveInteger(Host.app(), "opcaoEscolhida", 5);
        Splash splash = launch();
        ListaHCC lista = Host.follow();
        assertTrue(splash.isFinishing());
        assertEquals("Hinos Cantor Cristão", Host.title(lista));
    }

    @Test
    public void updateMarksHpFavouritesAndMovesOldDownloads() throws IOException {
        primeiroUso(2);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dadosDAO().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO FAVORITOS_HP (_id, TITULO, VARIAS_PAGINAS) VALUES (3, 'x', 'N'), (4, 'y', 'N')");
        db.close();
        // hp003 has an old file and a free destination, so the update moves it. hp004's
        // destination path is taken by the folder made two lines below, so its old file must
        // survive.
        File antigo = new File(Environment.getExternalStorageDirectory(), "HCC/hp003-cifragem.jpg");
        antigo.getParentFile().mkdirs();
        new FileWriter(antigo).append("jpg").close();
        File semCopia = new File(antigo.getParentFile(), "hp004-cifragem.jpg");
        new FileWriter(semCopia).append("jpg").close();
        new File(Host.app().getExternalFilesDir("HCC"), "HCC/hp004-cifragem.jpg").mkdirs();   // a folder where the copy would go
        // Storing 127 under key "1000" sends this launch down the update path, shown by the
        // "Atualizando aplicativo." text; afterwards the key holds 128.
        SaveLoadPref.saveInteger(Host.app(), "1000", 127);

        Splash splash = launch();
        assertEquals("Atualizando aplicativo.",
                ((android.widget.TextView) splash.findViewById(R.id.txvAtualizacaoApp)).getText().toString());
        assertTrue(Host.follow() instanceof ListaHCC);

        db = SQLiteDatabase.openDatabase(dadosDAO().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT _id, VARIAS_PAGINAS FROM FAVORITOS_HP ORDER BY _id", null);
        c.moveToNext();
        assertEquals("S", c.getString(1));
        c.moveToNext();
        assertEquals("N", c.getString(1));
        c.close();
        db.close();
        assertFalse(antigo.exists());
        assertTrue(semCopia.exists());
        assertTrue(new File(Host.app().getExternalFilesDir("HCC"), "HCC/hp003-cifragem.jpg").exists());
        assertEquals(128, new SaveLoadPref(Host.app()).loadInteger(Host.app(), "1000", 0));
    }
}
