/*
 * Robolectric tests of the navigation drawer on the hymn list and of the prompts around it: the
 * target and selected icon of each drawer position, back handling, the one-time tour and the
 * rating prompt, interstitial counting, the banner's dependence on connection and licence, and the
 * ad-removal purchase. Started activities are read from the application shadow. iniciada() drains
 * that queue, so each check sees only what was started after the previous one, intents for other
 * apps included. Drawer positions leave out the account header, and Host.drawer adds it back.
 */
package br.com.eldetia.hcc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import br.com.eldetia.hcc.activity.Configuracao;
import br.com.eldetia.hcc.activity.ListaHCC;
import br.com.eldetia.hcc.activity.Licenca;
import br.com.eldetia.hcc.activity.Mais;
import br.com.eldetia.hcc.activity.Sobre;
import br.com.eldetia.hcc.classes.SaveLoadPref;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdView;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GavetaTest {

    /** The most recent intent any activity was started with (other apps included); older ones are dropped. */
    static Intent iniciada() {
        // The queue hands the newest intent first, so the first one read is kept and the loop
        // discards the rest.
        Intent last = shadowOf(Host.app()).getNextStartedActivity();
        while (shadowOf(Host.app()).getNextStartedActivity() != null) {
        }
        return last;
    }

    static int icone(Activity lista, int posicao) {
        ListView gaveta = Host.drawerList(lista);
        // The adapter counts the header, so drawer position p sits at p plus the header count.
        SecondaryDrawerItem item = (SecondaryDrawerItem) gaveta.getAdapter().getItem(posicao + gaveta.getHeaderViewsCount());
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void drawerPositionsReachTheirTargetsAndSwapIcons() {
        ListaHCC lista = LaunchTest.primeiroUso(0);
        iniciada();
        assertEquals(R.mipmap.ic_book_selected, icone(lista, 0));
        // Each row holds a drawer position, what the started intent should show (activity class,
        // decoded data or action), and the icon that position should then carry.
        Object[][] alvos = {
            {10, Configuracao.class.getName(), R.mipmap.ic_settings_selected},
            {12, Intent.ACTION_CHOOSER, R.mipmap.ic_share_selected},
            {13, "https://play.google.com/store/apps/details?id=br.com.eldetia.hcc", R.mipmap.ic_star2_selected},
            {14, "mailto:suporte%40app.example?subject=Aplicativo Hinários&body=", R.mipmap.ic_email2_selected},
            {16, Sobre.class.getName(), R.mipmap.ic_about_selected},
            {17, "https://app.example/politicaprivacidade.html", R.mipmap.ic_lock_selected},
            {18, Licenca.class.getName(), R.mipmap.ic_license_selected},
            {19, Mais.class.getName(), R.mipmap.ic_mais_selected},
        };
        int anterior = 0;
        for (Object[] alvo : alvos) {
            Host.drawer(lista, (int) alvo[0]);
            Intent i = iniciada();
            // An explicit intent is identified by its class, an intent with data by its decoded
            // URI, and any other by its action. Decoding turns %40 into @, so the replace puts
            // back the encoded form the table holds.
            String visto = i.getComponent() != null ? i.getComponent().getClassName()
                    : i.getData() != null ? Uri.decode(i.getDataString()).replace("suporte@", "suporte%40") : i.getAction();
            assertEquals("position " + alvo[0], alvo[1], visto);
            assertEquals(alvo[2], icone(lista, (int) alvo[0]));
            // Selecting a position must clear the selected icon of the position chosen before it.
            assertNotEquals(alvo[2], icone(lista, anterior));
            anterior = (int) alvo[0];
        }
        // After the loop, position 0 no longer has its selected icon.
        assertEquals(R.mipmap.ic_book, icone(lista, 0));

        // Titles indexed by drawer position. Index 3 is null because the loop below never visits
        // it.
        String[] titulos = {"Hinos HCC", "Hinos Cantor Cristão", "Hinos Harpa Cristã", null, "Favoritos HCC", "Favoritos Cantor Cristão", "Favoritos Harpa Cristã"};
        // Positions up to 2 open a book's list, and 4 to 6 open a favourites list. Each tap
        // finishes the current list, the new one is followed, and it carries a book or favourites
        // icon as selected.
        for (int p : new int[] {2, 1, 6, 4}) {
            Host.drawer(lista, p);
            assertTrue(lista.isFinishing());
            lista = Host.follow();
            assertEquals(titulos[p], Host.title(lista));
            assertEquals(p < 3 ? R.mipmap.ic_book_selected : R.mipmap.ic_favorite_selected, icone(lista, p));
        }
        // The favourites list of position 4 has no entries in this test, so the empty view shows
        // and the floating button is hidden.
        assertEquals(View.VISIBLE, lista.findViewById(R.id.listaVazia).getVisibility());
        assertEquals(View.GONE, lista.findViewById(R.id.fab).getVisibility());
        Host.drawer(lista, 10);
        iniciada();
        // Rebuilding the list from its own intent gives the favourites title again, so the intent
        // carries which list it shows.
        assertEquals("Favoritos HCC", Host.title(Host.<ListaHCC>start(lista.getIntent()).get()));
    }

    @Test
    public void backClosesTheDrawerElseAsksBeforeLeaving() {
        ListaHCC lista = LaunchTest.primeiroUso(0);
        androidx.drawerlayout.widget.DrawerLayout gaveta = Host.find(lista.getWindow().getDecorView(), androidx.drawerlayout.widget.DrawerLayout.class);
        // Opened without animation so that it is open at once. Back must then close it without
        // showing the exit dialog.
        gaveta.openDrawer(android.view.Gravity.START, false);
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        lista.onBackPressed();
        assertSame(antes, ShadowAlertDialog.getLatestAlertDialog());
        for (int quadro = 0; quadro < 60; quadro++) {   // the frames of the closing slide
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Each computeScroll call advances the closing slide one step; 60 frames of 16 ms give
            // it about a second.
            gaveta.computeScroll();
        }
        assertFalse(gaveta.isDrawerOpen(android.view.Gravity.START));
        assertFalse(lista.isFinishing());
        // With the drawer closed, back asks before leaving, and confirming finishes the list.
        lista.onBackPressed();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja realmente sair?", shadowOf(pergunta).getMessage().toString());
        pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(() -> true);
        assertTrue(lista.isFinishing());
    }

    @Test
    public void tourShowsOnceAndRatePromptOnTheFifthOpening() {
        ListaHCC lista = LaunchTest.primeiroUso(0);
        // The first opening shows the tour and stores mensagemHinarios, so later openings skip it.
        assertNotNull(Host.find(lista.getWindow().getDecorView(), TapTargetView.class));
        assertTrue(new SaveLoadPref(Host.app()).loadBoolean(Host.app(), "mensagemHinarios", false));
        // Openings 2 to 5, each through drawer position 0, restart the list without the tour, and
        // the fifth brings up the rating prompt.
        for (int vez = 2; vez <= 5; vez++) {
            Host.drawer(lista, 0);
            lista = Host.follow();
            assertNull(Host.find(lista.getWindow().getDecorView(), TapTargetView.class));
        }
        AlertDialog avaliar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Avaliar aplicativo", shadowOf(avaliar).getTitle().toString());
        iniciada();
        // Accepting the prompt opens the store page and turns the prompt off: avaliarAPP becomes
        // false and qtdeAvaliar is reset to 0.
        avaliar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(() -> true);
        assertEquals("https://play.google.com/store/apps/details?id=br.com.eldetia.hcc", iniciada().getDataString());
        assertFalse(new SaveLoadPref(Host.app()).loadBoolean(Host.app(), "avaliarAPP", true));
        assertEquals(0, new SaveLoadPref(Host.app()).loadInteger(Host.app(), "qtdeAvaliar", -1));
    }

    static AdView banner(Activity tela) {
        return Host.find(tela.findViewById(R.id.ad_view_container), AdView.class);
    }

    @Test
    public void interstitialShowsOnTheCounterRules() {
        ListaHCC lista = LaunchTest.primeiroUso(0);
        // With the counter at 5, a drawer action shows the interstitial, resets the counter to 0,
        // and still starts Configuracao.
        SaveLoadPref.saveInteger(Host.app(), "qtdeIntersticial", 5);
        Host.drawer(lista, 10);
        assertEquals("Anúncio", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, new SaveLoadPref(Host.app()).loadInteger(Host.app(), "qtdeIntersticial", -1));
        assertEquals(Configuracao.class.getName(), iniciada().getComponent().getClassName());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // From 0, the next action shows no new dialog and raises the counter to 1.
        Host.drawer(lista, 16);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(1, new SaveLoadPref(Host.app()).loadInteger(Host.app(), "qtdeIntersticial", -1));

        SaveLoadPref.saveInteger(Host.app(), "qtdeIntersticial", 4);
        // A pause and resume with the counter at 4 brings the interstitial up, and the counter
        // then reads 2.
        Host.last.pause().resume();
        Host.settle(() -> true);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, new SaveLoadPref(Host.app()).loadInteger(Host.app(), "qtdeIntersticial", -1));
    }

    @Test
    public void bannerLoadsOnlyOnlineWithoutLicence() {
        ListaHCC lista = LaunchTest.primeiroUso(0);
        // On first use, online and without a licence, the banner is visible.
        assertEquals(View.VISIBLE, banner(lista).getVisibility());
        assertEquals("Anúncio", banner(lista).getText().toString());

        ConnectivityManager rede = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, each screen started afterwards here hides its banner: settings, font size, a
        // hymn and a new list.
        shadowOf(rede).setActiveNetworkInfo(null);
        for (Class<? extends Activity> tela : List.of(Configuracao.class, br.com.eldetia.hcc.activity.TamanhoFonte.class)) {
            assertEquals(View.GONE, banner(Host.start(tela)).getVisibility());
        }
        assertEquals(View.GONE, banner(Host.start(br.com.eldetia.hcc.activity.Cantico.class, "parametro", "HCC", "numeroCantico", "1", "cantico", "Louvor da manhã")).getVisibility());
        lista = Host.start(ListaHCC.class, "parametro", "HCC");
        assertEquals(View.GONE, banner(lista).getVisibility());
    }

    @Test
    public void adRemovalFlowBuysNothingAndOnlyAPurchaseSetsTheLicence() throws Exception {
        ListaHCC lista = LaunchTest.primeiroUso(0);
        // Drawer position 8 opens the ad-removal offer. Accepting the offer alone sets no licence,
        // and the banner stays.
        Host.drawer(lista, 8);
        AlertDialog loja = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("inscricao_hinarios", shadowOf(loja).getTitle().toString());
        loja.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(() -> true);
        assertFalse(new SaveLoadPref(Host.app()).loadBoolean(Host.app(), "licenca", false));
        assertEquals(View.VISIBLE, banner(lista).getVisibility());

        // A purchase is built from JSON with the PURCHASED state and passed to the list's billing
        // callback with an OK result. Only then does licenca turn true, the banner hide and the
        // thank-you text appear.
        Purchase compra = new Purchase("{\"productId\":\"inscricao_hinarios\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED
                + ",\"purchaseToken\":\"t1\"}", "");
        lista.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), List.of(compra));
        Host.settle(() -> true);
        assertTrue(new SaveLoadPref(Host.app()).loadBoolean(Host.app(), "licenca", false));
        assertEquals(View.GONE, banner(lista).getVisibility());
        assertTrue(Host.texts(lista.getWindow().getDecorView()).contains("Obrigado por contribuir"));

        // With the licence set, the interstitial counter still moves: 5 becomes 6 instead of being
        // reset to 0 as it was without a licence.
        SaveLoadPref.saveInteger(Host.app(), "qtdeIntersticial", 5);
        Host.drawer(lista, 19);
        assertEquals(6, new SaveLoadPref(Host.app()).loadInteger(Host.app(), "qtdeIntersticial", -1));
        assertEquals(View.GONE, banner(Host.start(Configuracao.class)).getVisibility());
    }
}
