/*
 * Robolectric tests of the hymn screen (Cantico), reached as a user would reach it:
 * LaunchTest.primeiroUso opens a book's list, a row click asks for Cantico, and Host.follow()
 * builds it. They check the saved display settings, which hymns show the chord item and the
 * player, adding and removing favourites, a backup round trip without duplicates, and the share
 * text. Favourite counts are read directly from the database file through a separate read-only
 * connection, not through the app's DAO.
 */
package br.com.eldetia.hcc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import br.com.eldetia.hcc.activity.Cantico;
import br.com.eldetia.hcc.activity.ListaHCC;
import br.com.eldetia.hcc.classes.Backup;
import br.com.eldetia.hcc.classes.SaveLoadPref;
import br.com.eldetia.hcc.DAO.ClienteDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CanticoTest {

    /** First use on a book, then a tap on the list's row at that position. */
    static Cantico abrir(int livro, int posicao) {
        ListaHCC lista = LaunchTest.primeiroUso(livro);
        ListView lsv = lista.findViewById(R.id.lsvHCC);
        // The row view is built by the adapter rather than laid out, and the position is also
        // passed as the item id.
        lsv.performItemClick(Host.row(lsv, posicao), posicao, posicao);
        return Host.follow();
    }

    static TextView letra(Cantico cantico) {
        ListView lsv = cantico.findViewById(R.id.lsvCantico);
        // The lyrics are read from row 0 of the hymn's list, as its adapter builds it.
        return (TextView) Host.row(lsv, 0).findViewById(R.id.txvCantico);
    }

    @Test
    public void hymnShowsItsTextWithTheBoldSpanAndTheSavedSettings() {
        // These preferences are written before abrir, so the activity reads them on creation. The
        // asserts below expect 22 and 18 back as the title and lyric text sizes, and expect the
        // value 1 under alinhamento as a centred title.
        SaveLoadPref.saveInteger(Host.app(), "3", 22);
        SaveLoadPref.saveInteger(Host.app(), "4", 18);
        SaveLoadPref.saveInteger(Host.app(), "alinhamento", 1);
        SaveLoadPref.saveBoolean(Host.app(), "0", true);
        SaveLoadPref.saveBoolean(Host.app(), "1", true);
        Cantico cantico = abrir(0, 0);

        TextView titulo = cantico.findViewById(R.id.txvTituloCantico);
        assertEquals("1 - Louvor da manhã", titulo.getText().toString());
        assertEquals(22f, titulo.getTextSize(), 0.01);
        assertEquals(Gravity.CENTER, titulo.getGravity());
        TextView letra = letra(cantico);
        assertTrue(letra.getText().toString().startsWith("Desperta, alma, canta ao Senhor,"));
        assertEquals(18f, letra.getTextSize(), 0.01);
        Spanned texto = (Spanned) letra.getText();
        // Takes the first style span in the lyrics and checks that it is bold and that it begins
        // at the chorus label.
        StyleSpan negrito = texto.getSpans(0, texto.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, negrito.getStyle());
        assertEquals("Coro:", texto.subSequence(texto.getSpanStart(negrito), texto.getSpanStart(negrito) + 5).toString());
        assertTrue((cantico.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(cantico.findViewById(R.id.lsvCantico).getKeepScreenOn());
        // Position 0 of book 0 shows menu item 2 and the player row; the next test contrasts this
        // with position 1.
        assertTrue(Host.menu(cantico).getItem(2).isVisible());
        assertEquals(View.VISIBLE, cantico.findViewById(R.id.lnPlayer).getVisibility());
    }

    @Test
    public void chordItemAndPlayerShowOnlyWhenTheHymnHasThem() {
        Cantico cantico = abrir(0, 1);
        // Position 1 of book 0 shows neither the chord item nor the player. With no alignment
        // saved in this test, its title is left-aligned.
        assertFalse(Host.menu(cantico).getItem(2).isVisible());
        assertEquals(View.GONE, cantico.findViewById(R.id.lnPlayer).getVisibility());
        // Only the horizontal gravity bits are compared, because the gravity value also carries
        // vertical bits.
        assertEquals(Gravity.LEFT, ((TextView) cantico.findViewById(R.id.txvTituloCantico)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertFalse(cantico.findViewById(R.id.lsvCantico).getKeepScreenOn());
    }

    static int favoritos(String tabela) {
        // Opens the database at the path given by LaunchTest.dadosDAO(), read-only, and closes it
        // again on each call.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(LaunchTest.dadosDAO().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        android.database.Cursor c = db.rawQuery("SELECT _id FROM " + tabela, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    @Test
    public void starAddsAndRemovesTheFavouriteAndTheFavouritesListRemovesIt() {
        ListaHCC livro = LaunchTest.primeiroUso(1);
        ListView linhas = livro.findViewById(R.id.lsvHCC);
        linhas.performItemClick(Host.row(linhas, 0), 0, 0);
        Cantico cantico = Host.follow();
        Menu menu = Host.menu(cantico);
        // Three taps on the star: add (one row, marked icon), remove (no rows, unmarked icon),
        // then add again so that the favourites list below has one entry.
        Host.select(cantico, R.id.addFavorito);
        assertEquals(1, favoritos("FAVORITOS_CC"));
        // Drawables have no equality of their own, so icons are compared by the resource their
        // shadow says they were created from.
        assertEquals(shadowOf(Host.app().getDrawable(R.mipmap.favoritomarcado)).getCreatedFromResId(),
                shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
        Host.select(cantico, R.id.addFavorito);
        assertEquals(0, favoritos("FAVORITOS_CC"));
        assertEquals(R.mipmap.favoritodesmarcado, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
        Host.select(cantico, R.id.addFavorito);
        cantico.finish();

        // Drawer position 5 opens the favourites list for book 1. A hymn opened from that list
        // offers removal and has no star item.
        Host.drawer(livro, 5);
        ListaHCC lista = Host.follow();
        assertEquals("Favoritos Cantor Cristão", Host.title(lista));
        assertEquals(java.util.List.of("1 Hino da alvorada C"), ListaTest.linhas(lista));
        ListView lsv = lista.findViewById(R.id.lsvHCC);
        lsv.performItemClick(Host.row(lsv, 0), 0, 0);
        Cantico favorito = Host.follow();
        assertNull(Host.menu(favorito).findItem(R.id.addFavorito));
        Host.select(favorito, R.id.removeFavorito);
        assertEquals(0, favoritos("FAVORITOS_CC"));
    }

    @Test
    public void backupReadsAndWritesFavouritesBackWithoutDuplicates() {
        // After ler(), the favourite row is deleted. Calling gravar() twice then brings back
        // exactly one row, so a repeated gravar() adds no duplicate.
        Cantico cantico = abrir(2, 1);
        Host.select(cantico, R.id.addFavorito);
        Backup backup = new Backup(cantico, Host.app(), false);
        backup.ler();
        new ClienteDAO(Host.app()).deletarFavorito("2", "FAVORITOS_HP");
        assertEquals(0, favoritos("FAVORITOS_HP"));
        backup.gravar();
        backup.gravar();
        assertEquals(1, favoritos("FAVORITOS_HP"));
    }

    @Test
    public void shareSendsBookNumberTitleTextAndAppLine() {
        Cantico cantico = abrir(0, 2);
        String nl = System.getProperty("line.separator");
        // The expected text joins the title line, the lyric text and the app line with the
        // platform line separator.
        String esperado = "Hino HCC: 3 - Rocha firme" + nl + letra(cantico).getText() + nl + "(Aplicativo Hinários - Exemplo Apps)";
        Host.select(cantico, R.id.Compartilhar);
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals(esperado, envio.getStringExtra(Intent.EXTRA_TEXT));

        ListView lsv = cantico.findViewById(R.id.lsvCantico);
        // A long press on the lyrics row must send the same text as the share item in the menu.
        lsv.getOnItemLongClickListener().onItemLongClick(lsv, Host.row(lsv, 0), 0, 0);
        envio = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(esperado, envio.getStringExtra(Intent.EXTRA_TEXT));
    }
}
