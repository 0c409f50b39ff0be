/*
 * Robolectric tests of the screens around the list. Configuracao's switches write boolean
 * preferences "0" to "2", and its dialog saves hinarioDefault. TamanhoFonte previews title size,
 * text size and alignment, and stores the sizes under "3" and "4". The tests also cover the
 * seventeen links of Mais, the bold spans of PoliticaPrivacidade, the texts Sobre shows, and
 * CopiarDadosBancoTxt, which writes a book's hymns as Java insert statements.
 */
package br.com.eldetia.hcc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import br.com.eldetia.hcc.activity.Configuracao;
import br.com.eldetia.hcc.activity.CopiarDadosBancoTxt;
import br.com.eldetia.hcc.activity.ListaHCC;
import br.com.eldetia.hcc.activity.Mais;
import br.com.eldetia.hcc.activity.PoliticaPrivacidade;
import br.com.eldetia.hcc.activity.Sobre;
import br.com.eldetia.hcc.activity.TamanhoFonte;
import br.com.eldetia.hcc.classes.SaveLoadPref;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TelasTest {

    static SaveLoadPref pref() {
        return new SaveLoadPref(Host.app());
    }

    @Test
    public void settingsRowsToggleAndSaveAndTheDefaultBookListSavesItsChoice() {
        ListaHCC lista = LaunchTest.primeiroUso(0);
        // Drawer entry 10 leads to Configuracao; entries 16 and 18, in a later test, lead to Sobre
        // with the about text and the licence text.
        Host.drawer(lista, 10);
        Configuracao config = Host.follow();
        // Each pair is the row to click and the switch it flips; the pair's index is also the
        // preference key, so the second row writes key "1".
        int[][] linhas = {{R.id.rltFundoTelaCheia, R.id.chkTelaCheia}, {R.id.rltFundoPermanecerAtivo, R.id.chkPermanecerAtivo}, {R.id.rltFundoUltimaPesquisa, R.id.chkUltimaPesquisa}};
        for (int chave = 0; chave < 3; chave++) {
            config.findViewById(linhas[chave][0]).performClick();
            assertTrue(((SwitchCompat) config.findViewById(linhas[chave][1])).isChecked());
            assertTrue(pref().loadBoolean(Host.app(), String.valueOf(chave), false));
        }
        config.findViewById(R.id.rltFundoTelaCheia).performClick();
        // The default passed is true, so reading false proves that the second click stored false.
        assertFalse(pref().loadBoolean(Host.app(), "0", true));

        TextView padrao = config.findViewById(R.id.txvDescricaoHinoDefault);
        assertEquals("Hinário culto cristão", padrao.getText().toString());
        config.findViewById(R.id.rltFundoHinoDefault).performClick();
        MaterialDialog lista2 = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, lista2.getItems().size());
        // The dialog's RecyclerView has no child views until it is measured and laid out, so this
        // is done by hand before getChildAt(2).
        lista2.getRecyclerView().measure(0, 0);
        lista2.getRecyclerView().layout(0, 0, 500, 1000);
        lista2.getRecyclerView().getChildAt(2).performClick();
        assertEquals("Harpa cristã", padrao.getText().toString());
        // The third item, Harpa cristã, is saved as index 2, the same value the chooser stores for
        // that book.
        assertEquals(2, pref().loadInteger(Host.app(), "hinarioDefault", -1));

        config.findViewById(R.id.rltFundoFonte).performClick();
        assertTrue(Host.follow() instanceof TamanhoFonte);
    }

    @Test
    public void fontScreenPreviewsAndSavesByMenuOrBackButNotByUp() {
        TamanhoFonte fonte = Host.start(TamanhoFonte.class);
        SeekBar titulo = fonte.findViewById(R.id.skbTamanhoTitulo);
        SeekBar texto = fonte.findViewById(R.id.skbTamanhoTexto);
        assertEquals(16, titulo.getProgress());
        titulo.setProgress(24);
        texto.setProgress(20);
        // The preview follows the bars at once: the title and text samples take the progress
        // values, 24 and 20, before anything is saved.
        assertEquals(24f, ((TextView) fonte.findViewById(R.id.txvTituloCantico)).getTextSize(), 0.01);
        assertEquals(20f, ((TextView) fonte.findViewById(R.id.txvCantico3)).getTextSize(), 0.01);
        assertEquals("20", ((TextView) fonte.findViewById(R.id.txvTamanhoTexto)).getText().toString());
        fonte.findViewById(R.id.btnAlgDireita).performClick();
        assertEquals(2, pref().loadInteger(Host.app(), "alinhamento", -1));
        assertEquals(Gravity.RIGHT, ((TextView) fonte.findViewById(R.id.txvCantico1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        shadowOf(fonte).clickMenuItem(android.R.id.home);
        assertTrue(fonte.isFinishing());
        // Up closes without saving: key "3" still reads the default 16 passed here, not 24.
        assertEquals(16, pref().loadInteger(Host.app(), "3", 16));

        fonte = Host.start(TamanhoFonte.class);
        ((SeekBar) fonte.findViewById(R.id.skbTamanhoTitulo)).setProgress(30);
        Host.select(fonte, R.id.salvarFonte);
        // The save menu item stores the title size 30 under key "3", and the next opening shows it
        // on the bar.
        assertEquals(30, pref().loadInteger(Host.app(), "3", 16));

        fonte = Host.start(TamanhoFonte.class);
        assertEquals(30, ((SeekBar) fonte.findViewById(R.id.skbTamanhoTitulo)).getProgress());
        ((SeekBar) fonte.findViewById(R.id.skbTamanhoTexto)).setProgress(12);
        fonte.onBackPressed();
        // Back saves, unlike Up: the text size 12 lands under key "4".
        assertEquals(12, pref().loadInteger(Host.app(), "4", 16));
    }

    @Test
    public void eachMaisRowOpensItsOwnLink() {
        Mais mais = Host.start(Mais.class);
        Set<String> links = new HashSet<>();
        for (int n = 1; n <= 17; n++) {
            // Rows are found by resource name, layoutProduto1 to layoutProduto17. Each click must
            // start an ACTION_VIEW intent, and a set of 17 URLs means no two rows share one.
            int id = Host.app().getResources().getIdentifier("layoutProduto" + n, "id", Host.app().getPackageName());
            mais.findViewById(id).performClick();
            Intent abrir = shadowOf(mais).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, abrir.getAction());
            links.add(abrir.getDataString());
        }
        assertEquals(17, links.size());
    }

    @Test
    public void privacyPolicyShowsItsTextWithTheBoldSpans() {
        PoliticaPrivacidade politica = Host.start(PoliticaPrivacidade.class);
        assertEquals("Política de privacidade", Host.title(politica));
        Spanned texto = (Spanned) ((TextView) politica.findViewById(R.id.txvTextoPoliticaPrivacidade)).getText();
        StyleSpan[] negritos = texto.getSpans(0, texto.length(), StyleSpan.class);
        // Each of the 27 bold spans must begin and end at a word edge, with no letter or digit
        // just outside it, so no span cuts a word in half.
        assertEquals(27, negritos.length);
        for (StyleSpan negrito : negritos) {
            int inicio = texto.getSpanStart(negrito), fim = texto.getSpanEnd(negrito);
            String trecho = texto.subSequence(inicio, fim).toString();
            assertTrue(trecho, inicio == 0 || !Character.isLetterOrDigit(texto.charAt(inicio - 1)));
            assertTrue(trecho, fim == texto.length() || !Character.isLetterOrDigit(texto.charAt(fim)));
        }
        assertTrue(texto.toString().contains("Política de Privacidade do Hinários"));
    }

    @Test
    public void aboutAndLicenceShowTheirTextsAndUpClosesThem() {
        ListaHCC lista = LaunchTest.primeiroUso(0);
        Host.drawer(lista, 16);
        Sobre sobre = Host.follow();
        assertEquals("Sobre o APP", Host.title(sobre));
        // The whole string resource must equal one of the screen's texts; a text that only
        // contains it does not count.
        assertTrue(Host.texts(sobre.getWindow().getDecorView()).contains(Host.app().getString(R.string.textoSobre)));
        shadowOf(sobre).clickMenuItem(android.R.id.home);
        assertTrue(sobre.isFinishing());

        Host.drawer(lista, 18);
        Sobre licenca = Host.follow();
        assertEquals("Licença", Host.title(licenca));
        assertTrue(Host.texts(licenca.getWindow().getDecorView()).contains(Host.app().getString(R.string.textoLicenca)));
    }

    @Test
    public void exportWritesHymnsOneToNOfCcAsInsertLines() throws Exception {
        LaunchTest.primeiroUso(1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(LaunchTest.dadosDAO().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Hymn 2 of CC gets an apostrophe in its title and double quotes in its text, so the
        // output shows both escapes. The SQL literal 'Luz d''alma' stores Luz d'alma, which the
        // file writes back with the quote doubled, and each double quote comes out preceded by a
        // backslash.
        db.execSQL("UPDATE CC SET titulo = 'Luz d''alma', CC = replace(CC, 'luz divina', '\"luz divina\"') WHERE _id = 2");
        db.close();
        CopiarDadosBancoTxt copiar = Host.start(CopiarDadosBancoTxt.class);
        copiar.findViewById(R.id.btnIniciar).performClick();
        // An empty count field only shows a toast.
        assertEquals("Informe o número de hinos!", ShadowToast.getTextOfLatestToast());
        ((EditText) copiar.findViewById(R.id.edtNumeroHinos)).setText("2");
        copiar.findViewById(R.id.btnIniciar).performClick();
        File hinos = new File(copiar.getExternalFilesDir("HCC"), "HCC/hinos.txt");
        String txt = new String(Files.readAllBytes(hinos.toPath()), "UTF-8");
        // Each hymn becomes a Java statement, String insertN = "INSERT INTO HCC (...) VALUES ("
        // followed by one quoted line per value and per lyric line, then db.execSQL(insertN). The
        // table named is HCC even though the hymns come from CC.
        assertTrue(txt.startsWith("String insert1 = \"INSERT INTO HCC (_id, TITULO, CC, CIFRA, PLAYBACK, POSICAO_INICIAL, POSICAO_FINAL, VARIAS_PAGINAS) VALUES (\" + \n\"1,\" + \n\"'Hino da alvorada',\" + \n\"'\" + \n\"Raia a aurora, cantem os remidos,\" + \n"));
        assertTrue(txt.endsWith("\"'N');\";\ndb.execSQL(insert2);\n\n"));
        // A count of 2 writes insert1 and insert2 and nothing after them.
        assertFalse(txt.contains("insert3"));
        assertTrue(txt.contains("\"'Luz d''alma',\" + \n"));
        assertTrue(txt.contains("\"Coro: Luz bendita, \\\"luz divina\\\",\" + \n"));
        ((EditText) copiar.findViewById(R.id.edtNumeroHinos)).setText("4");   // one more than the book has
        copiar.findViewById(R.id.btnIniciar).performClick();
        txt = new String(Files.readAllBytes(hinos.toPath()), "UTF-8");
        // Asking for more hymns than the book holds stops at the last one, insert3, without an
        // error.
        assertTrue(txt.endsWith("db.execSQL(insert3);\n\n"));
    }
}
