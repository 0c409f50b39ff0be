/*
 * Robolectric tests of ListaHCC, each starting from LaunchTest.primeiroUso. They cover the rows a
 * book shows, opening a hymn, and the search that arrives as ACTION_SEARCH intents. They also
 * cover the recent-query suggestions served by SearchableProvider, which fill only when preference
 * "2" is true and which the delete menu item clears. linhas turns the list into comparable
 * strings, and pesquisar feeds it queries.
 */
package br.com.eldetia.hcc;

import static org.junit.Assert.*;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import br.com.eldetia.hcc.activity.Cantico;
import br.com.eldetia.hcc.activity.ListaHCC;
import br.com.eldetia.hcc.classes.SaveLoadPref;
import br.com.eldetia.hcc.provider.SearchableProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListaTest {

    /**
     * Each row becomes "number title", plus " C" when imgCifra is visible and " A" when imgAudio
     * is, e.g. "1 Louvor da manhã C A".
     */
    static List<String> linhas(ListaHCC lista) {
        ListView lsv = lista.findViewById(R.id.lsvHCC);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lsv.getAdapter().getCount(); i++) {
            View row = Host.row(lsv, i);
            out.add(((TextView) row.findViewById(R.id.txvNumero)).getText() + " " + ((TextView) row.findViewById(R.id.txvTitulo)).getText()
                    + (row.findViewById(R.id.imgCifra).getVisibility() == View.VISIBLE ? " C" : "")
                    + (row.findViewById(R.id.imgAudio).getVisibility() == View.VISIBLE ? " A" : ""));
        }
        return out;
    }

    static void pesquisar(String texto) {
        // A query reaches the list the way the system search sends it: an ACTION_SEARCH intent
        // with the text in SearchManager.QUERY, delivered through newIntent.
        Host.last.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, texto));
        Host.settle(() -> true);
    }

    @Test
    public void listShowsTheBookWithIconsAndARowOpensTheHymn() {
        ListaHCC lista = LaunchTest.primeiroUso(0);
        // Hymn 10 comes after hymn 3, so the rows are in numeric order, not in the text order of
        // the number.
        assertEquals(List.of("1 Louvor da manhã C A", "2 Salmo 100", "3 Rocha firme C", "10 Graça sem fim A"), linhas(lista));
        ListView lsv = lista.findViewById(R.id.lsvHCC);
        assertEquals(View.VISIBLE, lista.findViewById(R.id.fab).getVisibility());
        lsv.setSelection(3);
        lista.findViewById(R.id.fab).performClick();
        // After the list is moved to row 3, the floating button brings it back to the top.
        assertTrue(lsv.getSelectedItemPosition() <= 0);

        // Position 2 is the third row, hymn 3, whose screen shows "3 - Rocha firme" under the book
        // title HCC.
        lsv.performItemClick(Host.row(lsv, 2), 2, 2);
        Cantico cantico = Host.follow();
        assertEquals("Cantico", cantico.getClass().getSimpleName());
        assertEquals("3 - Rocha firme", ((TextView) cantico.findViewById(R.id.txvTituloCantico)).getText().toString());
        assertEquals("HCC", Host.title(cantico));
    }

    @Test
    public void otherBooksListTheirOwnHymns() {
        assertEquals(List.of("1 Fonte de vida", "2 Vitória na cruz C", "3 Chuva de bênçãos A"), linhas(LaunchTest.primeiroUso(2)));
    }

    @Test
    public void searchListsNumberMatchFirstThenTitlesAndRestoresTheList() {
        ListaHCC lista = LaunchTest.primeiroUso(0);
        pesquisar("10");
        // A number match comes first, then titles containing the text: "10" finds hymn 10 by its
        // number and "Salmo 100" by its title.
        assertEquals(List.of("10 Graça sem fim A", "2 Salmo 100"), linhas(lista));
        pesquisar("ROCHA");
        assertEquals(List.of("3 Rocha firme C"), linhas(lista));

        pesquisar("nada disso");
        assertEquals("Não foi possível localizar o hino!", ShadowToast.getTextOfLatestToast());
        // A query with no match only shows the toast; the list keeps all four rows.
        assertEquals(4, linhas(lista).size());

        pesquisar("salmo");
        SearchView busca = (SearchView) Host.menu(lista).findItem(R.id.action_searchable_activity).getActionView();
        // Typing without submitting leaves the single filtered row; only clearing the box restores
        // all four.
        busca.setQuery("x", false);
        assertEquals(1, linhas(lista).size());
        busca.setQuery("", false);
        assertEquals(4, linhas(lista).size());
    }

    static int sugestoes() {
        Cursor c = Host.app().getContentResolver().query(Uri.parse("content://" + SearchableProvider.AUTHORITY + "/suggestions"), null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void recentQueriesAreKeptOnlyWithSettingTwoAndDeleteClearsThem() {
        ListaHCC lista = LaunchTest.primeiroUso(0);
        pesquisar("rocha");
        Host.settle(() -> true);
        // With preference "2" unset, the search stores no suggestion; TelasTest shows that "2" is
        // written by the chkUltimaPesquisa switch.
        assertEquals(0, sugestoes());

        SaveLoadPref.saveBoolean(Host.app(), "2", true);
        pesquisar("salmo");
        assertTrue(Host.settle(() -> sugestoes() == 1));

        Host.select(lista, R.id.action_delete);
        assertEquals("Últimas pesquisas removidas", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.settle(() -> sugestoes() == 0));
    }
}
