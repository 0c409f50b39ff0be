/*
 * Shows the privacy policy text with selected passages in bold, where the bold ranges depend on
 * the language stored in preferences. onCreate reads that preference through SaveLoadPref and sets
 * up the toolbar title, colour and up arrow. It then wraps the policy string resource in a
 * SpannableString and applies one of three fixed sets of StyleSpan ranges: one for "en", one for
 * "es", and one used for "pt" and any other value. The spanned text is then set on the TextView,
 * and the up arrow closes the screen.
 */
package br.com.eldetia.hcc.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.eldetia.hcc.R;
import br.com.eldetia.hcc.classes.SaveLoadPref;

public class PoliticaPrivacidade extends AppCompatActivity {

    //  Atributos
    private LinearLayout rltFundo;
    private TextView txvPoliticaPrivacidade;
    private Toolbar mToolBar;
    /**
     * Created in onCreate before the language branch, which reads the stored language through it.
     */
    private SaveLoadPref saveLoadPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built with the application context, and that same context is passed again to each
        // loadString call below.
        saveLoadPref = new SaveLoadPref(getApplicationContext());

        //  Buscando arquivo de layout
        setContentView(R.layout.politicaprivacidade);

        // The title and colour are set before setSupportActionBar hands the toolbar to the action
        // bar, and getSupportActionBar below is non-null only after that call.
        mToolBar = findViewById(R.id.tbMain);
        mToolBar.setTitle(getResources().getString(R.string.politicaPrivacidade));
        mToolBar.setTitleTextColor(getResources().getColor(R.color.branco));

        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

        rltFundo = findViewById(R.id.rltFundo);
        txvPoliticaPrivacidade = findViewById(R.id.txvTextoPoliticaPrivacidade);

        // Every span offset below is a character index into this exact string, so editing the
        // policy text for any language means recounting that language's offsets. An end offset
        // past the string length makes setSpan throw IndexOutOfBoundsException.
        SpannableString spanString = new SpannableString(getResources().getString(R.string.textoPoliticaPrivacidade));

        // The stored "idioma" defaults to "pt" when absent, so a fresh install falls through to
        // the last branch. Offsets are start-inclusive and end-exclusive: the first range here, 1
        // to 24, bolds the 23 characters at indices 1 through 23 and leaves index 0 plain.
        if (saveLoadPref.loadString(getApplicationContext(), "idioma", "pt").equals("en")) {
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 1, 24, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 1053, 1091, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 1093, 1111, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 1960, 1967, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 2177, 2188, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 2395, 2421, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 2730, 2786, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 2876, 2936, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 3404, 3420, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 3851, 3885, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 4161, 4225, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 4228, 4244, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 4626, 4685, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 4921, 4952, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 5183, 5228, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 5420, 5436, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 6128, 6161, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 6729, 6766, 0);
            // Starts exactly where the previous range ends, so the two touch without overlapping
            // and read as one continuous bold stretch of 64 characters, from 6729 to 6793.
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 6766, 6793, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 7005, 7020, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 7914, 7920, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 8037, 8051, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 8114, 8154, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 8353, 8385, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 8814, 8834, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 8914, 8924, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 8971, 8992, 0);
        }else if(saveLoadPref.loadString(getApplicationContext(), "idioma", "pt").equals("es")){
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 1, 27, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 1212, 1258, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 1260, 1284, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 2300, 2305, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 2555, 2578, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 2816, 2847, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 3216, 3280, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 3379, 3436, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 3965, 3993, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 4518, 4562, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 4885, 4960, 0);
            // Like the touching pair in the English branch, this range begins where the one above
            // ends, at 4960.
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 4960, 4978, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 5414, 5478, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 5725, 5766, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 6024, 6072, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 6283, 6315, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 7078, 7120, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 7819, 7857, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 7858, 7886, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 8145, 8161, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 9178, 9189, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 9340, 9364, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 9440, 9485, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 9734, 9773, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 10281, 10296, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 10396, 10405, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 10477, 10501, 0);
        }else {
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 1, 25, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 1175, 1217, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 1220, 1244, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 2213, 2218, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 2471, 2493, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 2721, 2747, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 3094, 3156, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 3254, 3305, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 3832, 3851, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 4360, 4401, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 4700, 4762, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 4764, 4778, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 5196, 5255, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 5497, 5529, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 5777, 5822, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 6019, 6046, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 6835, 6876, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 7540, 7574, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 7577, 7604, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 7868, 7883, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 8836, 8844, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 8988, 9007, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 9076, 9124, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 9363, 9404, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 9897, 9915, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 10009, 10018, 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 10087, 10109, 0);
        }

        // Passing the SpannableString keeps the bold spans; setting a plain String would drop
        // them.
        txvPoliticaPrivacidade.setText(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow ends the activity; the method returns true for every item, marking all
        // selections as handled.
        if (item.getItemId() == android.R.id.home)
            finish();

        return true;
    }
}
