/*
 * Lists the hymns of one hymnal as rows of number and title. Each row shows a chord icon and an
 * audio icon only when ClienteDAO reports chords or a playback for that hymnal and number. The
 * hymnal name given to the constructor is passed to every DAO lookup.
 */
package br.com.eldetia.hcc.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.eldetia.hcc.DAO.ClienteDAO;
import br.com.eldetia.hcc.R;
import br.com.eldetia.hcc.modelo.HCC;

import java.util.List;

public class ListaHCCAdapter extends BaseAdapter {
    private Context context;
    private List<HCC> lista;
    private String hinario;
    private ClienteDAO clienteDAO;
    private LayoutInflater inflater;

    public ListaHCCAdapter(Context context, List<HCC> lista, String hinario) {
        clienteDAO = new ClienteDAO(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.lista = lista;
        this.hinario = hinario;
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

        // On first use a row is inflated and its four views are cached in a ViewHolder; recycled
        // rows reuse the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listatitulo, null);
            viewHolder = new ViewHolder();
            viewHolder.txvNumero = convertView.findViewById(R.id.txvNumero);
            viewHolder.txvTitulo = convertView.findViewById(R.id.txvTitulo);
            viewHolder.imgCifra = convertView.findViewById(R.id.imgCifra);
            viewHolder.imgAudio = convertView.findViewById(R.id.imgAudio);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txvNumero.setText(lista.get(position).getNumero());
        viewHolder.txvTitulo.setText(lista.get(position).getTitulo());

        // Each branch sets the icon's visibility, because a recycled row would otherwise keep the
        // icon state of the hymn it showed before. Binding each row runs two DAO lookups.
        if (clienteDAO.verificaTemCifra(hinario, lista.get(position).getNumero())){
            viewHolder.imgCifra.setVisibility(View.VISIBLE);
        }else {viewHolder.imgCifra.setVisibility(View.GONE);}

        if (clienteDAO.verificaTemPlayback(hinario, lista.get(position).getNumero())){
            viewHolder.imgAudio.setVisibility(View.VISIBLE);
        }else {viewHolder.imgAudio.setVisibility(View.GONE);}
        return convertView;
    }

    static class ViewHolder {
        public TextView txvNumero, txvTitulo;
        public ImageView imgAudio,imgCifra;
    }
}
