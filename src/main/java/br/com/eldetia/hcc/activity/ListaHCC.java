/*
 * Shows one hymn list, either one of three hymnals or its favorites, with search, a navigation
 * drawer, banner and interstitial ads, and an in-app product or subscription that turns the ads
 * off. onCreate picks the list key from the intent extra plus the saved drawer index, loads titles
 * through ClienteDAO into a full list and a displayed list, and builds the drawer. Choosing
 * another list in the drawer saves its index and restarts the activity. A submitted search reaches
 * hendleSearch as an ACTION_SEARCH intent and refills the displayed list in place. Shared
 * preferences carry state across screens and launches: the "licenca" flag gates every ad, and
 * counters pace interstitials and the rating prompt, while billing callbacks set or clear that
 * flag and hide or show the banner.
 */
package br.com.eldetia.hcc.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import br.com.eldetia.hcc.DAO.ClienteDAO;
import br.com.eldetia.hcc.R;
import br.com.eldetia.hcc.adaptador.ListaHCCAdapter;
import br.com.eldetia.hcc.classes.PermissionUtils;
import br.com.eldetia.hcc.classes.SaveLoadPref;
import br.com.eldetia.hcc.classes.VerificaExisteConexaoInternet;
import br.com.eldetia.hcc.modelo.HCC;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.melnykov.fab.FloatingActionButton;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing PurchasesUpdatedListener lets setupBillingClient register this activity with the
 * billing client, so purchase results started by comprarLicensa come back to onPurchasesUpdated.
 */
public class ListaHCC extends AppCompatActivity implements PurchasesUpdatedListener {

    private Toolbar mToolbar;
    private Drawer.Result navigationDrawerLeft;
    private AccountHeader.Result headerNavigationLeft;
    /**
     * List key passed to ClienteDAO.listarTitulos, to the adapter and to Cantico. onCreate turns
     * the intent extra ("HCC" or another value) and the saved index into one of HCC, CC, HP,
     * FAVORITOS_HCC, FAVORITOS_CC or FAVORITOS_HP.
     */
    private String parametro = "";
    /**
     * Drawer position of the list on screen, read from the "opcaoEscolhida" preference with
     * default 0. Positions 0 to 2 are the hymnals and 4 to 6 the favorites; every drawer click
     * overwrites it.
     */
    private int itemSelecionado;
    /**
     * Position whose icon currently shows as selected. It always equals itemSelecionado, because
     * onCreate and the drawer handler set the two together.
     */
    private int mPositionClicked;
    ListView lsvHCC;
    private ListaHCCAdapter adapter;
    /**
     * lista keeps the full list loaded in onCreate and is the source that filterHCC searches.
     * listaAux is the list handed to the adapter; the code only clears and refills it, then calls
     * notifyDataSetChanged, and never assigns a new list to it.
     */
    private ArrayList<HCC> lista, listaAux;
    private RelativeLayout emptyView, rltLayout;
    private ClienteDAO clienteDAO;
    private FloatingActionButton btnAtulizarLista;
    SearchRecentSuggestions searchRecentSuggestions;
    private SearchView searchView;
    private FrameLayout adContainerView;
    private AdView adView;
    AdSize adSize;
    private BillingClient billingClient;
    /**
     * Shared by loadProdutos and loadAssinaturas. Each clears it and adds its single id just
     * before building its query parameters.
     */
    private List skuList = new ArrayList();
    /**
     * Details that comprarLicensa buys. The product query stores them only when an owned purchase
     * matches; the subscription query stores them whenever its id comes back, owned or not.
     */
    private SkuDetails mSkuDetails;
    private String skuProduto = "remover_ads";
    private String skuInscricao = "inscricao_hinarios";
    /**
     * Set true by the product query when an owned purchase matches skuProduto. setupBillingClient
     * reads it to decide whether to query subscriptions.
     */
    private boolean pagouProduto;
    /**
     * Stays null until the load started in onCreate succeeds, and goes back to null on failure.
     * Every show site checks for null first.
     */
    private InterstitialAd mInterstitialAd;
    private VerificaExisteConexaoInternet verificaConexaoInternet;
    private SaveLoadPref saveLoadPref;
    private AdRequest adRequestIntersticial;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listahcc);

        // The billing library delivers its listener callbacks on the main thread, so they run only
        // after onCreate returns. By then saveLoadPref and adView, which the callbacks use, are
        // set.
        setupBillingClient();

        saveLoadPref = new SaveLoadPref(this.getApplicationContext());
        verificaConexaoInternet = new VerificaExisteConexaoInternet();

        adContainerView = findViewById(R.id.ad_view_container);
        adSize = getAdSize();
        // The AdView is always created and added to its container, even when no banner will load.
        // onResume, onPause, onDestroy and the billing callbacks call it without further checks.
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adContainerView.addView(adView);
        adView.setAdSize(adSize);

        // A banner is requested only when the device is online and the "licenca" preference
        // (default false) is unset. Otherwise the view is set to GONE so it takes no space in the
        // layout.
        if (VerificaExisteConexaoInternet.temInternet(this.getApplicationContext()) && !saveLoadPref.loadBoolean(getApplicationContext(), "licenca", false)) {
            loadBanner();
        } else {
            adView.setVisibility(View.GONE);
        }

        // The interstitial is loaded once for each creation. When it is shown depends on the
        // "qtdeIntersticial" counter checked in onResume and in the drawer handler.
        adRequestIntersticial = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.intersticial_ad_unit_id), adRequestIntersticial,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        mInterstitialAd = null;
                    }
        });

        rltLayout = findViewById(R.id.rltLayout);

        mToolbar = findViewById(R.id.tb_main);

        // mPositionClicked starts at the saved index so that the first drawer click resets the
        // icon of the list shown now.
        itemSelecionado = saveLoadPref.loadInteger(this.getApplicationContext(), "opcaoEscolhida", 0);
        mPositionClicked = itemSelecionado;

        // The extra only says hymnals ("HCC") or favorites (any other value), and the saved index
        // picks which one. Example: extra "FAVORITOS" with saved index 5 takes the else branch and
        // gives the title "Favoritos Cantor Cristão" and the key FAVORITOS_CC.
        parametro = getIntent().getStringExtra("parametro");

        if (parametro.equals("HCC")) {
            if (itemSelecionado == 0) {
                mToolbar.setTitle("Hinos HCC");
                parametro = "HCC";
            } else if (itemSelecionado == 1) {
                mToolbar.setTitle("Hinos Cantor Cristão");
                parametro = "CC";
            } else if (itemSelecionado == 2) {
                mToolbar.setTitle("Hinos Harpa Cristã");
                parametro = "HP";
            }
        } else {
            if (itemSelecionado == 4) {
                mToolbar.setTitle("Favoritos HCC");
                parametro = "FAVORITOS_HCC";
            } else if (itemSelecionado == 5) {
                mToolbar.setTitle("Favoritos Cantor Cristão");
                parametro = "FAVORITOS_CC";
            } else if (itemSelecionado == 6) {
                mToolbar.setTitle("Favoritos Harpa Cristã");
                parametro = "FAVORITOS_HP";
            }
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

        clienteDAO = new ClienteDAO(this);
        // lista and listaAux are each filled by their own listarTitulos call, so filtering
        // listaAux never alters the full list that searches start from.
        lista = new ArrayList<>();
        listaAux = new ArrayList<>();
        adapter = new ListaHCCAdapter(this, listaAux, parametro);

        lista.addAll(clienteDAO.listarTitulos(parametro));
        listaAux.addAll(clienteDAO.listarTitulos(parametro));

        lsvHCC = findViewById(R.id.lsvHCC);
        lsvHCC.setAdapter(adapter);
        lsvHCC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras come from the tapped row's txvNumero and txvTitulo views rather than
                // from listaAux, so Cantico gets whatever text the adapter put there, plus the
                // current list key.
                TextView numeroCantico = view.findViewById(R.id.txvNumero);
                TextView nomeCantico = view.findViewById(R.id.txvTitulo);
                Intent intent = new Intent(getApplicationContext(), Cantico.class);
                intent.putExtra("numeroCantico", numeroCantico.getText());
                intent.putExtra("cantico", nomeCantico.getText());
                intent.putExtra("parametro", parametro);
                startActivity(intent);
            }
        });

        emptyView = findViewById(R.id.listaVazia);
        // The ListView shows emptyView whenever the adapter has no rows, for example for an empty
        // favorites list.
        lsvHCC.setEmptyView(emptyView);

        // Store for recent search queries. onOptionsItemSelected builds another instance with the
        // same authority and mode, so both address the same store.
        searchRecentSuggestions = new SearchRecentSuggestions(this, "br.com.eldetia.hcc.provider.SearchableProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);

        // The "2" preference controls whether search history is kept
        if (!saveLoadPref.loadBoolean(getApplicationContext(), "2", false)) {
            searchRecentSuggestions.clearHistory();
        }

        // hendleSearch runs its filter only for an ACTION_SEARCH intent. onNewIntent passes later
        // intents to it as well.
        hendleSearch(new Intent(this, ListaHCC.class));

        // The button scrolls the list back to its first row. It is shown only when the list had
        // rows at creation, and it stays hidden for an empty list.
        if (listaAux.size() > 0) {
            btnAtulizarLista = findViewById(R.id.fab);
            btnAtulizarLista.setVisibility(View.VISIBLE);
            btnAtulizarLista.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lsvHCC.setSelectionAfterHeaderView();
                }
            });
        } else {
            btnAtulizarLista = findViewById(R.id.fab);
            btnAtulizarLista.setVisibility(View.GONE);
        }

        // The header is built first because the drawer builder takes it through withAccountHeader.
        headerNavigationLeft = new AccountHeader()
                .withActivity(this)
                .withCompactStyle(false)
                .withSavedInstance(savedInstanceState)
                .withThreeSmallProfileImages(true)
                .withHeaderBackground(R.drawable.capa)
                .build();

        // The listener below and getCorretcDrawerIcon use positions that follow the addItem order
        // further down: 0-2 hymnals, 3 section, 4-6 favorites, 7 section, 8 remove ads, 9 section,
        // 10 settings, 11 section, 12 share, 13 rate, 14 contact, 15 section, 16 about, 17
        // privacy, 18 licence, 19 more. Inserting or moving an item shifts every later position,
        // and both places would then need the same change.
        navigationDrawerLeft = new Drawer()
                .withActivity(this)
                .withToolbar(mToolbar)
                .withDisplayBelowToolbar(false)
                .withActionBarDrawerToggleAnimated(true)
                .withDrawerGravity(Gravity.START)
                .withSavedInstance(savedInstanceState)
                .withSelectedItem(itemSelecionado)
                .withActionBarDrawerToggle(true)
                .withAccountHeader(headerNavigationLeft)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {

                        // Restore the normal icon of the previously selected item
                        for (int i = 0, x = navigationDrawerLeft.getDrawerItems().size(); i < x; ++i) {
                            if (i == mPositionClicked) {
                                // The loop stops at the old position. Only positions up to 19 are
                                // cast to SecondaryDrawerItem, and the normal icon comes from
                                // getCorretcDrawerIcon with clicado false. Passing itemSelecionado
                                // works because it equals mPositionClicked at this point.
                                if (mPositionClicked <= 19) {
                                    SecondaryDrawerItem secondaryDrawerItemOld = (SecondaryDrawerItem) navigationDrawerLeft.getDrawerItems().get(i);
                                    secondaryDrawerItemOld.setIcon(getResources().getDrawable(getCorretcDrawerIcon(itemSelecionado, false)));
                                    break;
                                }
                            }
                        }

                        // Marks the tapped item with its selected icon. Example: tapping position
                        // 12 sets ic_share_selected, and the next click turns it back to ic_share
                        // through the loop above.
                        if (position <= 19) {
                            SecondaryDrawerItem secondaryDrawerItem = (SecondaryDrawerItem) drawerItem;
                            secondaryDrawerItem.setIcon(getResources().getDrawable(getCorretcDrawerIcon(position, true)));
                        }

                        // A list position (0 to 6) is saved before recreateActivityCompat below
                        // because the new instance picks the list to show from this preference.
                        // The intent only says books or favorites.
                        if (position <= 6) {
                            saveLoadPref.saveInteger(getApplicationContext(), "opcaoEscolhida", position);
                        }

                        // Both trackers move to the tapped position before the switch below, and
                        // notifyDataSetChanged redraws the drawer rows so the icon changes show.
                        itemSelecionado = position;
                        mPositionClicked = position;
                        navigationDrawerLeft.getAdapter().notifyDataSetChanged();

                        // Positions 0 to 2 restart the screen as a hymnal list and 4 to 6 as a
                        // favorites list. The exact list comes from the preference saved above,
                        // which the new instance reads in onCreate.
                        if (position == 0) {
                            recreateActivityCompat(ListaHCC.this, false);
                            // "reiniciandoTela" is set true after every drawer restart. Only the
                            // Yes button of the exit dialog sets it back to false.
                            saveLoadPref.saveBoolean(getApplicationContext(), "reiniciandoTela", true);
                        } else if (position == 1) {
                            recreateActivityCompat(ListaHCC.this, false);
                            saveLoadPref.saveBoolean(getApplicationContext(), "reiniciandoTela", true);
                        } else if (position == 2) {
                            recreateActivityCompat(ListaHCC.this, false);
                            saveLoadPref.saveBoolean(getApplicationContext(), "reiniciandoTela", true);
                        } else if (position == 4) {
                            recreateActivityCompat(ListaHCC.this, true);
                            saveLoadPref.saveBoolean(getApplicationContext(), "reiniciandoTela", true);
                        } else if (position == 5) {
                            recreateActivityCompat(ListaHCC.this, true);
                            saveLoadPref.saveBoolean(getApplicationContext(), "reiniciandoTela", true);
                        } else if (position == 6) {
                            recreateActivityCompat(ListaHCC.this, true);
                            saveLoadPref.saveBoolean(getApplicationContext(), "reiniciandoTela", true);
                        } else if (position == 8) {
                            // Starts the purchase flow with whatever mSkuDetails holds at that
                            // moment.
                            comprarLicensa();
                        } else if (position == 10) {
                            // Settings, About, Privacy, Licence and More share one pacing rule.
                            // When online, unlicensed and "qtdeIntersticial" is at least 5, a
                            // loaded ad resets the counter to 0 and shows before the target opens.
                            // With no ad loaded, the target opens and the counter is left as it
                            // is. In every other case the counter rises by one. Example: counter
                            // 3, tap Settings, the counter becomes 4 and Settings opens with no
                            // ad.
                            if (verificaConexaoInternet.temInternet(getApplicationContext()) && !saveLoadPref.loadBoolean(getApplicationContext(), "licenca", false) && saveLoadPref.loadInteger(getApplicationContext(), "qtdeIntersticial", 0) >= 5) {
                                if (mInterstitialAd != null) {
                                    saveLoadPref.saveInteger(getApplicationContext(), "qtdeIntersticial", 0);
                                    mInterstitialAd.show(ListaHCC.this);
                                    startActivity(new Intent(ListaHCC.this, Configuracao.class));
                                } else {
                                    startActivity(new Intent(ListaHCC.this, Configuracao.class));
                                }
                            } else {
                                saveLoadPref.saveInteger(getApplicationContext(), "qtdeIntersticial", saveLoadPref.loadInteger(getApplicationContext(), "qtdeIntersticial", 0) + 1);
                                startActivity(new Intent(ListaHCC.this, Configuracao.class));
                            }
                        } else if (position == 12) {
                            // The message joins the text and the store link with two platform line
                            // separators and is offered through a chooser titled "Compartilhar
                            // com:".
                            String line = System.getProperty("line.separator");
                            String mensagem = "Baixe agora mesmo no Google Play o Hinários!" + line + line + "https://play.google.com/store/apps/details?id=br.com.eldetia.hcc";
                            Intent intentCompartilhar = new Intent(Intent.ACTION_SEND);
                            intentCompartilhar.putExtra(Intent.EXTRA_TEXT, mensagem);
                            intentCompartilhar.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intentCompartilhar.setDataAndType(null, "text/plain");
                            setResult(RESULT_OK, intentCompartilhar);
                            startActivity(Intent.createChooser(intentCompartilhar, "Compartilhar com:"));
                        } else if (position == 13) {
                            // Opens the app's store page with ACTION_VIEW, letting the system pick
                            // the handler.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=br.com.eldetia.hcc"));
                            startActivity(intent);
                        } else if (position == 14) {
                            // Goes through the static email helper with a fixed subject and an
                            // empty body.
                            email(ListaHCC.this, "suporte@app.example", "Aplicativo Hinários", "");
                        } else if (position == 16) {
                            if (verificaConexaoInternet.temInternet(getApplicationContext()) && !saveLoadPref.loadBoolean(getApplicationContext(), "licenca", false) && saveLoadPref.loadInteger(getApplicationContext(), "qtdeIntersticial", 0) >= 5) {
                                if (mInterstitialAd != null) {
                                    saveLoadPref.saveInteger(getApplicationContext(), "qtdeIntersticial", 0);
                                    mInterstitialAd.show(ListaHCC.this);
                                    startActivity(new Intent(ListaHCC.this, Sobre.class));
                                } else {
                                    startActivity(new Intent(ListaHCC.this, Sobre.class));
                                }
                            } else {
                                saveLoadPref.saveInteger(getApplicationContext(), "qtdeIntersticial", saveLoadPref.loadInteger(getApplicationContext(), "qtdeIntersticial", 0) + 1);
                                startActivity(new Intent(ListaHCC.this, Sobre.class));
                            }
                        } else if (position == 17) {
                            if (verificaConexaoInternet.temInternet(getApplicationContext()) && !saveLoadPref.loadBoolean(getApplicationContext(), "licenca", false) && saveLoadPref.loadInteger(getApplicationContext(), "qtdeIntersticial", 0) >= 5) {
                                if (mInterstitialAd != null) {
                                    saveLoadPref.saveInteger(getApplicationContext(), "qtdeIntersticial", 0);
                                    mInterstitialAd.show(ListaHCC.this);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://app.example/politicaprivacidade.html"));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://app.example/politicaprivacidade.html"));
                                    startActivity(intent);
                                }
                            } else {
                                saveLoadPref.saveInteger(getApplicationContext(), "qtdeIntersticial", saveLoadPref.loadInteger(getApplicationContext(), "qtdeIntersticial", 0) + 1);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://app.example/politicaprivacidade.html"));
                                startActivity(intent);
                            }
                        } else if (position == 18) {
                            if (verificaConexaoInternet.temInternet(getApplicationContext()) && !saveLoadPref.loadBoolean(getApplicationContext(), "licenca", false) && saveLoadPref.loadInteger(getApplicationContext(), "qtdeIntersticial", 0) >= 5) {
                                if (mInterstitialAd != null) {
                                    saveLoadPref.saveInteger(getApplicationContext(), "qtdeIntersticial", 0);
                                    mInterstitialAd.show(ListaHCC.this);
                                    startActivity(new Intent(ListaHCC.this, Licenca.class));
                                } else {
                                    startActivity(new Intent(ListaHCC.this, Licenca.class));
                                }
                            } else {
                                saveLoadPref.saveInteger(getApplicationContext(), "qtdeIntersticial", saveLoadPref.loadInteger(getApplicationContext(), "qtdeIntersticial", 0) + 1);
                                startActivity(new Intent(ListaHCC.this, Licenca.class));
                            }
                        } else if (position == 19) {
                            if (verificaConexaoInternet.temInternet(getApplicationContext()) && !saveLoadPref.loadBoolean(getApplicationContext(), "licenca", false) && saveLoadPref.loadInteger(getApplicationContext(), "qtdeIntersticial", 0) >= 5) {
                                if (mInterstitialAd != null) {
                                    saveLoadPref.saveInteger(getApplicationContext(), "qtdeIntersticial", 0);
                                    mInterstitialAd.show(ListaHCC.this);
                                    startActivity(new Intent(ListaHCC.this, Mais.class));
                                } else {
                                    startActivity(new Intent(ListaHCC.this, Mais.class));
                                }
                            } else {
                                saveLoadPref.saveInteger(getApplicationContext(), "qtdeIntersticial", saveLoadPref.loadInteger(getApplicationContext(), "qtdeIntersticial", 0) + 1);
                                startActivity(new Intent(ListaHCC.this, Mais.class));
                            }
                        }

                        // The drawer closes after every click, including clicks that already
                        // restarted the activity or opened another screen.
                        navigationDrawerLeft.closeDrawer();
                    }
                })
                .build();

        // Only the saved hymnal gets the selected book icon. Any other saved index, such as a
        // favorites list, gives all three hymnal items the normal icon.
        if (itemSelecionado == 0) {

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("HCC")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_book_selected)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Cantor Cristão")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_book)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Harpa Cristã")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_book)));

        } else if (itemSelecionado == 1) {

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("HCC")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_book)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Cantor Cristão")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_book_selected)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Harpa Cristã")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_book)));

        } else if (itemSelecionado == 2) {

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("HCC")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_book)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Cantor Cristão")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_book)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Harpa Cristã")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_book_selected)));

        } else {

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("HCC")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_book)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Cantor Cristão")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_book)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Harpa Cristã")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_book)));

        }

        // Section headers are drawer items too, so each one takes a position (3, 7, 9, 11, 15)
        // that the click handler and getCorretcDrawerIcon skip.
        navigationDrawerLeft.addItem(new SectionDrawerItem()
                .withName("Favoritos"));

        // Same scheme for the favorites: only the saved favorites list gets the selected heart
        // icon, and a hymnal selection leaves all three normal.
        if (itemSelecionado == 4) {

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("HCC")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_favorite_selected)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Cantor Cristão")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_favorite)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Harpa Cristã")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_favorite)));

        } else if (itemSelecionado == 5) {

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("HCC")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_favorite)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Cantor Cristão")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_favorite_selected)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Harpa Cristã")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_favorite)));

        } else if (itemSelecionado == 6) {

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("HCC")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_favorite)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Cantor Cristão")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_favorite)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Harpa Cristã")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_favorite_selected)));

        } else {

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("HCC")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_favorite)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Cantor Cristão")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_favorite)));

            navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                    .withName("Harpa Cristã")
                    .withIcon(getResources().getDrawable(R.mipmap.ic_favorite)));

        }

        // The remaining items have a fixed order. Their positions, 8 through 19, are the ones
        // handled in the click listener.
        navigationDrawerLeft.addItem(new SectionDrawerItem()
                .withName("Publicidade"));

        navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                .withName("Remover anúncios")
                .withIcon(getResources().getDrawable(R.mipmap.ic_ads)));

        navigationDrawerLeft.addItem(new SectionDrawerItem()
                .withName("Preferências"));

        navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                .withName("Configurações")
                .withIcon(getResources().getDrawable(R.mipmap.ic_settings)));

        navigationDrawerLeft.addItem(new SectionDrawerItem()
                .withName("Social"));

        navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                .withName("Compartilhar APP")
                .withIcon(getResources().getDrawable(R.mipmap.ic_share)));

        navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                .withName("Classificar no Google Play")
                .withIcon(getResources().getDrawable(R.mipmap.ic_star2)));

        navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                .withName("Entrar em contato")
                .withIcon(getResources().getDrawable(R.mipmap.ic_email2)));

        navigationDrawerLeft.addItem(new SectionDrawerItem()
                .withName("Informações"));

        navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                .withName("Sobre o APP")
                .withIcon(getResources().getDrawable(R.mipmap.ic_about)));

        navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                .withName("Política de privacidade")
                .withIcon(getResources().getDrawable(R.mipmap.ic_lock)));

        navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                .withName("Licença")
                .withIcon(getResources().getDrawable(R.mipmap.ic_license)));

        navigationDrawerLeft.addItem(new SecondaryDrawerItem()
                .withName("Mais")
                .withIcon(getResources().getDrawable(R.mipmap.ic_mais)));

        // "qtdeAvaliar" counts activity creations. avaliarAPP, run from onResume, shows the rating
        // dialog when the count is exactly 5 and then resets it to 0. Example: after a reset, the
        // fifth creation brings it to 5 and the prompt appears on that resume.
        saveLoadPref.saveInteger(this.getApplicationContext(), "qtdeAvaliar", saveLoadPref.loadInteger(this.getApplicationContext(), "qtdeAvaliar", 0) + 1);

        // From API 23 the listed permissions go to PermissionUtils.validate with request code 0.
        // Older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.validate(ListaHCC.this, 0,
                    Manifest.permission.INTERNET,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.RECEIVE_BOOT_COMPLETED,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lista_titulos, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchableActivity = menu.findItem(R.id.action_searchable_activity);

        // Both branches fetch the same action view: from API 11 directly from the menu item, below
        // that through MenuItemCompat.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            searchView = (SearchView) searchableActivity.getActionView();
        } else {
            searchView = (SearchView) MenuItemCompat.getActionView(searchableActivity);
        }

        // Binding this component's searchable info makes a submitted query come back as an
        // ACTION_SEARCH intent, which hendleSearch handles.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));

        searchView.setQueryHint(getResources().getString(R.string.search_hint));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Emptying the field reloads the full list from the DAO. Any other text returns
                // false and filters nothing live, so filtering waits for a submitted search.
                if(s.equals("")){
                    listarCanticos();
                    return true;
                } else {
                    return false;
                }
            }
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the SearchView run its default submit, which sends the
                // search intent.
                return false;
            }
        });

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is reloaded on every resume while eligible. VISIBLE is set explicitly because
        // onCreate or a billing callback may have set GONE earlier.
        adView.resume();

        if (VerificaExisteConexaoInternet.temInternet(this.getApplicationContext()) && !saveLoadPref.loadBoolean(getApplicationContext(), "licenca", false)) {
            adView.setVisibility(View.VISIBLE);
            loadBanner();
        } else {
            adView.setVisibility(View.GONE);
        }

        // Checked on every resume, so the prompt can appear right after the creation that brought
        // "qtdeAvaliar" to 5.
        avaliarAPP();

        // The flag is saved before the tour starts, so the tour runs only on the first resume that
        // finds it unset.
        if (!saveLoadPref.loadBoolean(getApplicationContext(), "mensagemHinarios", false)) {
            saveLoadPref.saveBoolean(getApplicationContext(), "mensagemHinarios", true);
            apresentacaoTela();
        }

        // Counts screen visits; the interstitial is shown when the counter reaches 5
        saveLoadPref.saveInteger(getApplicationContext(), "qtdeIntersticial", saveLoadPref.loadInteger(getApplicationContext(), "qtdeIntersticial", 0) + 1);

        // When the counter reaches exactly 5 it drops to 2, so the next automatic show comes three
        // resumes later. The reset happens even when no ad is shown because the device is offline,
        // licensed or the ad is not loaded. Example: stored 4, resume makes it 5, it is set to 2
        // and the ad shows if possible. Drawer clicks change the same counter and so shift this
        // timing.
        if (saveLoadPref.loadInteger(getApplicationContext(), "qtdeIntersticial", 0) == 5) {
            saveLoadPref.saveInteger(getApplicationContext(), "qtdeIntersticial", 2);
            if (VerificaExisteConexaoInternet.temInternet(this.getApplicationContext()) && !saveLoadPref.loadBoolean(getApplicationContext(), "licenca", false)) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(ListaHCC.this);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up button finishes the activity directly, without the exit dialog that onBackPressed
        // shows.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_delete) {
            // Clears the recent queries whatever the "2" preference says, then confirms with a
            // short toast.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(ListaHCC.this, "br.com.eldetia.hcc.provider.SearchableProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
            suggestions.clearHistory();
            Toast.makeText(this, "Últimas pesquisas removidas", Toast.LENGTH_SHORT).show();
        }

        // Every item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current. recreateActivityCompat later reuses that intent.
        setIntent(intent);
        hendleSearch(intent);
    }

    public void hendleSearch(Intent intent) {
        // The action is compared ignoring case. A null action fails the check, so any intent
        // without ACTION_SEARCH does nothing here.
        if (Intent.ACTION_SEARCH.equalsIgnoreCase(intent.getAction())) {

            final String query = intent.getStringExtra(SearchManager.QUERY);

            filterHCC(query);

            // The query is stored only when preference "2" is on, matching the history clearing
            // done in onCreate when it is off.
            if(saveLoadPref.loadBoolean(getApplicationContext(), "2", false)){
                searchRecentSuggestions.saveRecentQuery(query, null);
            }

        }
    }

    /**
     * Builds listaAux from lista in two case-insensitive passes: exact number matches first, then
     * titles containing the text. Example: typing "12" puts the hymn numbered "12" first, followed
     * by every title that contains "12".
     */
    public void filterHCC(String typed) {
        listaAux.clear();

        for (int x = 0, y = lista.size(); x < y; x++) {
            if (lista.get(x).getNumero().toLowerCase().equals(typed.toLowerCase())) {
                listaAux.add(lista.get(x));
            }
        }

        for (int x = 0, y = lista.size(); x < y; x++) {
            if (lista.get(x).getTitulo().toLowerCase().contains(typed.toLowerCase())) {
                listaAux.add(lista.get(x));
            }
        }

        // With no match, the full list is reloaded from the DAO and a toast says the hymn was not
        // found, so the screen never stays empty after a search.
        if (listaAux.isEmpty()) {
            listarCanticos();
            Toast.makeText(this, "Não foi possível localizar o hino!", Toast.LENGTH_SHORT).show();
        }

        // The adapter is told of the change before the scroll, and the view then jumps to the
        // first row so results start at the top.
        adapter.notifyDataSetChanged();

        lsvHCC.setSelectionAfterHeaderView();
    }

    public void listarCanticos() {
        // Reloads from ClienteDAO rather than copying lista, so it shows the stored data at call
        // time, while lista keeps what was loaded in onCreate.
        listaAux.clear();
        listaAux.addAll(clienteDAO.listarTitulos(parametro));
        adapter.notifyDataSetChanged();
    }

    public void voltar() {
        // Calls the superclass directly, skipping this class's onBackPressed and its confirmation
        // dialog.
        super.onBackPressed();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Only favorites lists reload when the activity comes back to the front. A hymnal list
        // keeps any filter it had.
        if (parametro.equals("FAVORITOS_HCC") || parametro.equals("FAVORITOS_CC") || parametro.equals("FAVORITOS_HP")) {
            listarCanticos();
        }
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner in the current
     * orientation. Example: 1080 pixels at density 3.0 gives 360, cast to int.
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

    /**
     * Builds a mailto URI: the address is URL-encoded, while the subject and body are appended as
     * given. The body is added only when a subject is present. Example: subject "Oi" and empty
     * body give mailto:<encoded address>?subject=Oi&body=.
     */
    public static void email(Context context, String emailTo, String subject,
                             String body) {

        StringBuilder stringBuilder = new StringBuilder("mailto:" + Uri.encode(emailTo));
        if (subject != null) {
            stringBuilder.append("?subject=" + subject);
            if (body != null) {
                stringBuilder.append("&body=" + body);
            }
        }

        String uri = stringBuilder.toString();

        // ACTION_SENDTO with a mailto URI offers the intent to mail apps. It is static and needs
        // only a Context, so any screen can call it.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(uri)));
    }

    public void apresentaPerguntaSair() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Confirmação");
        alerta.setMessage("Deseja realmente sair?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The flag is cleared before leaving, in contrast to the drawer restarts, which
                // set it true.
                saveLoadPref.saveBoolean(getApplicationContext(), "reiniciandoTela", false);

                // sair calls super.onBackPressed, so confirming does not bring up this dialog
                // again.
                sair();
                dialog.cancel();
            }
        });

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alerta.show();
    }

    public void sair() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it. A second back shows the exit confirmation.
        if (navigationDrawerLeft.isDrawerOpen()) {
            navigationDrawerLeft.closeDrawer();
        } else {
            apresentaPerguntaSair();
        }
    }

    // Restarts the activity without animation, switching between hymn list and favorites
    public static final void recreateActivityCompat(final Activity a, boolean favoritos) {
        // Reuses this activity's own intent, so other extras carry over and only "parametro" is
        // replaced with "HCC" or "FAVORITOS". The exact list comes from "opcaoEscolhida", saved
        // before this call. Example: drawer position 6 saves 6 and passes true, and the new
        // onCreate resolves FAVORITOS_HP. Calling overridePendingTransition(0,0) after both finish
        // and startActivity suppresses the exit and entry transitions.
        final Intent intent = a.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (favoritos) {
            intent.putExtra("parametro", "FAVORITOS");
        } else {
            intent.putExtra("parametro", "HCC");
        }
        a.finish();
        a.overridePendingTransition(0,0);
        a.startActivity(intent);
        a.overridePendingTransition(0,0);
    }

    public void avaliarAPP() {
        // Fires only when the count equals 5, then resets it to 0. "avaliarAPP" defaults to true,
        // and either button sets it false, so once answered the prompt never returns. Cancelling
        // with back leaves it true, so the prompt comes back after five more creations.
        if (saveLoadPref.loadInteger(getApplicationContext(), "qtdeAvaliar", 0) == 5) {
            saveLoadPref.saveInteger(getApplicationContext(), "qtdeAvaliar", 0);
            if (saveLoadPref.loadBoolean(getApplicationContext(), "avaliarAPP", true)) {
                // The builder first sets both buttons with null listeners. The setPositiveButton
                // and setNegativeButton calls below replace them with the real handlers before
                // show.
                AlertDialog.Builder alerta = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.estrela)
                        .setTitle("Avaliar aplicativo")
                        .setMessage("Obrigado por usar nosso aplicativo. Dê sua nota, ela é importante para nós.")
                        .setPositiveButton("Avaliar", null)
                        .setNegativeButton("Agora não", null);
                alerta.setPositiveButton("Avaliar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveLoadPref.saveBoolean(getApplicationContext(), "avaliarAPP", false);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=br.com.eldetia.hcc"));
                        startActivity(intent);
                        dialog.cancel();
                    }
                });
                alerta.setNegativeButton("Agora não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveLoadPref.saveBoolean(getApplicationContext(), "avaliarAPP", false);
                        dialog.cancel();
                    }
                });
                alerta.show();
            }
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and destroyed before super.onDestroy. The null
        // checks guard calls made before onCreate has built it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void apresentacaoTela() {
        final SpannableString secondDescription = new SpannableString("Use esse botão para ir ao topo da lista quando precisar");

        // Sequence that highlights the toolbar navigation icon. It starts only after the user taps
        // the first target below.
        final TapTargetSequence sequence = new TapTargetSequence(this)
                                              .targets(TapTarget.forToolbarNavigationIcon(mToolbar, "Esse é o menu do APP", new SpannableString("Clique no menu e tenha acesso a todas as funcionalidades do app"))
                                              .id(1)
                                              .targetCircleColor(R.color.branco)
                                              .titleTextColor(R.color.branco)
                                              );

        // The first target is the top-of-list button, drawn with a shadow and not cancelable, so
        // the user must tap it. Dismissing does nothing, and the tap starts the sequence.
        TapTargetView.showFor(this,
                TapTarget.forView(findViewById(R.id.fab), "Bem vindo(a)!", secondDescription)
                        .targetCircleColor(R.color.branco)
                        .titleTextColor(R.color.branco)
                        .cancelable(false)
                        .drawShadow(true)
                        .tintTarget(false),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick (TapTargetView view) {
                        super.onTargetClick(view);
                        sequence.start();
                    }
                    @Override
                    public void onTargetDismissed (TapTargetView view, boolean userInitiated) {
                    }
                });
    }

    private void setupBillingClient() {
        // enablePendingPurchases and setListener(this) are set at build time, so purchase updates
        // reach onPurchasesUpdated. startConnection is asynchronous.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The product query runs first, then the subscription query unless pagouProduto is
                // already true. Any other setup code leaves both queries unrun, and a disconnect
                // does nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadProdutos();
                    if (!pagouProduto) {
                        loadAssinaturas();
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void loadProdutos() {
        // When the client is not ready, a long toast shows and no query is sent.
        if (billingClient.isReady()) {
            skuList.clear();
            skuList.add(skuProduto);
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (!skuDetails.isEmpty()) {
                            for (SkuDetails skuDetailsAux : skuDetails) {
                                if (skuDetailsAux.getSku().equals(skuProduto)) {
                                    // queryPurchases returns the in-app purchases the client
                                    // already knows of, synchronously, inside the details
                                    // callback.
                                    List<Purchase> purchasesList = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                                    for (Purchase purchase : purchasesList) {
                                        // Only the first SKU of each purchase is checked, with
                                        // contains. Example: purchases [other, remover_ads] — the
                                        // first sets "licenca" false and shows the banner, the
                                        // second sets it true, hides the banner, stores the
                                        // details and breaks. An empty purchase list changes
                                        // nothing.
                                        if (purchase.getSkus().get(0).contains(skuProduto)) {
                                            pagouProduto = true;
                                            saveLoadPref.saveBoolean(getApplicationContext(), "licenca", true);
                                            adView.setVisibility(View.GONE);
                                            mSkuDetails = skuDetailsAux;
                                            break;
                                        } else {
                                            pagouProduto = false;
                                            saveLoadPref.saveBoolean(getApplicationContext(), "licenca", false);
                                            adView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "BillingClient not response.", Toast.LENGTH_LONG).show();
        }
    }

    private void loadAssinaturas() {
        if (billingClient.isReady()) {
            skuList.clear();
            skuList.add(skuInscricao);
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.SUBS)
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (!skuDetails.isEmpty()) {
                            for (SkuDetails skuDetailsAux : skuDetails) {
                                if (skuDetailsAux.getSku().equals(skuInscricao)) {
                                    // Same walk for subscriptions. A matching purchase sets
                                    // "licenca" and hides the banner; each non-matching one before
                                    // it clears the flag and shows the banner.
                                    List<Purchase> purchasesList = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                                    for (Purchase purchase : purchasesList) {
                                        if (purchase.getSkus().get(0).contains(skuInscricao)) {
                                            saveLoadPref.saveBoolean(getApplicationContext(), "licenca", true);
                                            adView.setVisibility(View.GONE);
                                            break;
                                        } else {
                                            saveLoadPref.saveBoolean(getApplicationContext(), "licenca", false);
                                            adView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Set after the loop whether or not the subscription is owned.
                                    // From then on comprarLicensa launches the subscription.
                                    mSkuDetails = skuDetailsAux;
                                }
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "BillingClient not response.", Toast.LENGTH_LONG).show();
        }
    }

    private void comprarLicensa() {
        // The flow is built from mSkuDetails as it stands. Its result arrives in
        // onPurchasesUpdated, not here.
        final BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetails)
                .build();
        billingClient.launchBillingFlow(this, flowParams);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only an OK result with a non-null list is processed. Cancellations and errors leave the
        // licence state as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Handles a completed purchase whose first SKU contains skuInscricao. Purchases still
        // pending skip this block.
        if (purchase.getSkus().get(0).contains(skuInscricao) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // The billing library expects each purchase to be acknowledged, so a
            // not-yet-acknowledged one gets its token acknowledged here.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        billingResult.getResponseCode();
                    }
                });
            }
            // The licence is saved at once, not after the acknowledgement reply, and the thank-you
            // snackbar is anchored to rltLayout while the banner hides.
            saveLoadPref.saveBoolean(getApplicationContext(), "licenca", true);
            Snackbar.make(rltLayout, "Obrigado por contribuir", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a drawer position to its normal or selected icon. Section positions (3, 7, 9, 11, 15)
     * and anything above 19 return 0. Example: (5, true) gives ic_favorite_selected and (5, false)
     * gives ic_favorite.
     */
    private int getCorretcDrawerIcon(int item, boolean clicado) {
        int iconCorreto = 0;
        if (item == 0) {
            iconCorreto = !clicado ? R.mipmap.ic_book : R.mipmap.ic_book_selected;
        } else if (item == 1) {
            iconCorreto = !clicado ? R.mipmap.ic_book : R.mipmap.ic_book_selected;
        } else if (item == 2) {
            iconCorreto = !clicado ? R.mipmap.ic_book : R.mipmap.ic_book_selected;
        } else if (item == 4) {
            iconCorreto = !clicado ? R.mipmap.ic_favorite : R.mipmap.ic_favorite_selected;
        } else if (item == 5) {
            iconCorreto = !clicado ? R.mipmap.ic_favorite : R.mipmap.ic_favorite_selected;
        } else if (item == 6) {
            iconCorreto = !clicado ? R.mipmap.ic_favorite : R.mipmap.ic_favorite_selected;
        } else if (item == 8) {
            iconCorreto = !clicado ? R.mipmap.ic_ads : R.mipmap.ic_ads_selected;
        } else if (item == 10) {
            iconCorreto = !clicado ? R.mipmap.ic_settings : R.mipmap.ic_settings_selected;
        } else if (item == 12) {
            iconCorreto = !clicado ? R.mipmap.ic_share : R.mipmap.ic_share_selected;
        } else if (item == 13) {
            iconCorreto = !clicado ? R.mipmap.ic_star2 : R.mipmap.ic_star2_selected;
        } else if (item == 14) {
            iconCorreto = !clicado ? R.mipmap.ic_email2 : R.mipmap.ic_email2_selected;
        } else if (item == 16) {
            iconCorreto = !clicado ? R.mipmap.ic_about : R.mipmap.ic_about_selected;
        } else if (item == 17) {
            iconCorreto = !clicado ? R.mipmap.ic_lock : R.mipmap.ic_lock_selected;
        } else if (item == 18) {
            iconCorreto = !clicado ? R.mipmap.ic_license : R.mipmap.ic_license_selected;
        } else if (item == 19) {
            iconCorreto = !clicado ? R.mipmap.ic_mais : R.mipmap.ic_mais_selected;
        }

        return iconCorreto;
    }

}
