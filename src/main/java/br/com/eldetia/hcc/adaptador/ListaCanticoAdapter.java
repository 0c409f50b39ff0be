/*
 * Renders each HCC in a list as a row of its hymn text, with the range from posicao_inicial to
 * posicao_final in bold. Each row also uses the stored text size (key "4", fallback 16) and the
 * alignment code under "alinhamento", the same keys TamanhoFonte writes, so the rows follow the
 * user's font settings.
 */
package br.com.eldetia.hcc.adaptador;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.eldetia.hcc.R;
import br.com.eldetia.hcc.classes.SaveLoadPref;
import br.com.eldetia.hcc.modelo.HCC;

import java.util.List;

public class ListaCanticoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<HCC> lista;
    private SaveLoadPref saveLoadPref;

    public ListaCanticoAdapter(Context context, List<HCC> lista) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.lista = lista;
        saveLoadPref = new SaveLoadPref(context);
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Rows are inflated once and then reused; the holder saves repeating the TextView lookup
        // on reused rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listacantico, null);
            viewHolder = new ViewHolder();
            viewHolder.txvCantico = convertView.findViewById(R.id.txvCantico);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The bold range comes from the item's two position strings, so "0" and "10" bold the
        // first ten characters. A non-numeric string makes parseInt throw, and a range outside the
        // text or a start after the end makes setSpan throw.
        SpannableString s = new SpannableString(lista.get(position).getCantico());

        s.setSpan(new StyleSpan(Typeface.BOLD), Integer.parseInt(lista.get(position).getPosicao_inicial()),
                Integer.parseInt(lista.get(position).getPosicao_final()), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.txvCantico.setText(s);
        // Settings are read on every getView call, so a change saved in TamanhoFonte appears once
        // rows are bound again.
        viewHolder.txvCantico.setTextSize(saveLoadPref.loadInteger(context, "4", 16));

        if (saveLoadPref.loadInteger(context, "alinhamento", 0) == 0) {
            viewHolder.txvCantico.setGravity(Gravity.LEFT);
        } else if (saveLoadPref.loadInteger(context, "alinhamento", 0) == 1) {
            viewHolder.txvCantico.setGravity(Gravity.CENTER);
        } else if (saveLoadPref.loadInteger(context, "alinhamento", 0) == 2) {
            viewHolder.txvCantico.setGravity(Gravity.RIGHT);
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView txvCantico;
    }
}
