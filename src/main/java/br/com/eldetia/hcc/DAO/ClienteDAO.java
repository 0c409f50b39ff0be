/*
 * Reads and writes the song tables and the three favorites tables through the database handle
 * `db`, which the `ConexaoDAO` constructor opens. Callers pass a table name and a song number. For
 * song lookups the table name also names the text column. The number is matched against `_id` as a
 * bound argument, and each row is copied column by column into an `HCC` object. Every method
 * except `insertbackupFavoritos` and `atualizaTabelaHP` catches exceptions and logs them, then
 * returns an empty list, null, false or 0. The backup methods read the favorites into lists, and
 * `insertbackupFavoritos` writes them back, naming each table's text column.
 */
package br.com.eldetia.hcc.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import br.com.eldetia.hcc.modelo.HCC;

import java.util.ArrayList;

public class ClienteDAO extends ConexaoDAO {
	
	private Context context;

	/**
	 * Column names used in projections, filters and ordering; SQLite matches column names
	 * case-insensitively, so "titulo" here reads the TITULO column declared in the favorites
	 * tables.
	 */
	private final String NUMERO = "_id";
    private final String TITULO = "titulo";
    private final String HCC = "HCC";
    private final String CIFRA = "cifra";
    private final String PLAYBACK = "playback";
    private final String POSICAO_INICIAL = "posicao_inicial";
    private final String POSICAO_FINAL = "posicao_final";
    private final String VARIAS_PAGINAS = "varias_paginas";
    /**
     * Holds the result of the latest `verificaFavorito` call; it is an instance field shared by
     * all calls on this object and is reset to 0 at the start of each one.
     */
    int addFavorito = 0;
	
	public ClienteDAO(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Reads the rows of the table named by `id` whose `_id` equals `cantico`, taking the text from
	 * the column also named `id`, so for example `id` "HCC" reads column HCC of table HCC; `id` is
	 * placed into the SQL as a name, so it must be an existing table. Nothing matching or a failed
	 * query gives an empty list.
	 */
	public ArrayList<HCC> listarCantico(String id, String cantico){	
        ArrayList<HCC> alRetorno = new ArrayList<HCC>();
        try{
            String[] colunas = new String[] {id, "POSICAO_INICIAL", "POSICAO_FINAL", "VARIAS_PAGINAS"};
            String[] whereArgs = new String[] {cantico};
            Cursor c = db.query(id, colunas, "_id = ?", whereArgs, null, null, NUMERO);
            while (c.moveToNext()){
                HCC cliente_f = new HCC();
                cliente_f.setCantico(c.getString(0));
                cliente_f.setPosicao_inicial(c.getString(1));
                cliente_f.setPosicao_final(c.getString(2));
                cliente_f.setVarias_paginas(c.getString(3));
                alRetorno.add(cliente_f);
            }
            c.close();
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }
        return alRetorno;
	}
	
	/**
	 * Returns only the first matching row as a full `HCC`, with the text read from the column
	 * named `id`; null when no row matches or the query throws.
	 */
	public HCC hino(String id, String cantico){
        try{
            String[] colunas = new String[] {NUMERO, TITULO, id, CIFRA, PLAYBACK, POSICAO_INICIAL, POSICAO_FINAL, VARIAS_PAGINAS};
            String[] whereArgs = new String[] {cantico};
            Cursor c = db.query(id, colunas, "_id = ?", whereArgs, null, null, NUMERO);
            while (c.moveToNext()){
                HCC cliente = new HCC();
                cliente.setNumero(c.getString(0));
                cliente.setTitulo(c.getString(1));
                cliente.setCantico(c.getString(2));
                cliente.setCifra(c.getString(3));
                cliente.setPlayback(c.getString(4));
                cliente.setPosicao_inicial(c.getString(5));
                cliente.setPosicao_final(c.getString(6));
                cliente.setVarias_paginas(c.getString(7));
                // Closed here because the early return skips the close after the loop.
                c.close();
                return cliente;
            }
            c.close();
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }
        return null;
	}
	
	/**
	 * Lists number and title of every row in table `id`, keeping the cursor's `_id` order; a
	 * failed query gives an empty list.
	 */
	public ArrayList<HCC> listarTitulos(String id){	
        ArrayList<HCC> alRetorno = new ArrayList<HCC>();
        try{
            String[] colunas = new String[] {NUMERO, TITULO};
            Cursor c = db.query(id, colunas, null, null, null, null,NUMERO);
            while (c.moveToNext()){
                HCC cliente = new HCC();
                cliente.setNumero(c.getString(0));
                cliente.setTitulo(c.getString(1));
                alRetorno.add(cliente);
            }
            c.close();
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }
        return alRetorno;
	}
	
	/**
	 * Adds one favorite row to `tabela`; the text column is the one named by `cantico` and is
	 * stored as an empty string, and the position columns are not set, so they stay NULL.
	 * SQLiteDatabase.insert reports a rejected row, such as a duplicate `_id`, by returning -1,
	 * which is ignored here, so re-adding an existing favorite keeps the old row.
	 */
	public void inserirFavorito(String id, String titulo, String HCC, String tabela, String cantico, String cifra, String playback, String vpagina){
        try {
            ContentValues dados = new ContentValues();
            dados.put(NUMERO, id);
            dados.put("TITULO", titulo);
            dados.put(cantico, "");
            dados.put("CIFRA", cifra);
            dados.put("PLAYBACK", playback);
            dados.put("VARIAS_PAGINAS", vpagina);
            db.insert(tabela, null, dados);
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }
	}

	/**
	 * Removes the row whose `_id` equals `id` from `tabela`; an `id` with no row deletes nothing
	 * and raises no error.
	 */
	public void deletarFavorito(String id, String tabela){
		String where = NUMERO + "=?";
		String[] whereArgs = new String[] {id};
        try {
            db.delete(tabela, where, whereArgs);
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }
	}
	
	/**
	 * Returns the `_id` of the matching row as an int, or 0 when the number is not in `tabela`;
	 * `_id` is the primary key of the favorites tables, so at most one row is read there. For
	 * example, with row 12 in FAVORITOS_HCC, `verificaFavorito`("FAVORITOS_HCC", "12") gives 12
	 * and "13" gives 0.
	 */
	public Integer verificaFavorito(String tabela, String id){
        try {
            addFavorito = 0;
            String[] colunas = new String[] {NUMERO};
            String where = NUMERO + "=?";
            String[] whereArgs = new String[] {id};
            Cursor c = db.query(tabela, colunas, where, whereArgs, null, null, null);
            while (c.moveToNext()){
                addFavorito = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }
        return addFavorito;
	}

	/**
	 * True when any matching row has CIFRA exactly "S", case-sensitive. A NULL value counts as not
	 * "S".
	 */
	public boolean verificaTemCifra(String id, String cantico){
        boolean temCifra = false;
        try{
            String[] colunas = new String[] {CIFRA};
            String[] whereArgs = new String[] {cantico};
            Cursor c = db.query(id, colunas, "_id = ?", whereArgs, null, null, null);
            while (c.moveToNext()){
                if("S".equals(c.getString(0))){
                    temCifra = true;
                }
            }
            c.close();
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }
        return temCifra;
	}
	
	/**
	 * Same rule as `verificaTemCifra`, applied to PLAYBACK: true only if some matching row holds
	 * exactly "S"; false on no row, NULL, any other value or a query error.
	 */
	public boolean verificaTemPlayback(String id, String cantico){
        boolean temPlayback = false;
        try{
            String[] colunas = new String[] {PLAYBACK};
            String[] whereArgs = new String[] {cantico};
            Cursor c = db.query(id, colunas, "_id = ?", whereArgs, null, null, null);
            while (c.moveToNext()){
                if("S".equals(c.getString(0))){
                    temPlayback = true;
                }
            }
            c.close();
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }
        return temPlayback;
	}

	/**
	 * Same check on VARIAS_PAGINAS, the column `atualizaTabelaHP` sets to 'S' for its listed
	 * numbers.
	 */
	public boolean verificaVariasPaginas(String id, String cantico){
        boolean variasPaginas = false;
        try{
            String[] colunas = new String[] {VARIAS_PAGINAS};
            String[] whereArgs = new String[] {cantico};
            Cursor c = db.query(id, colunas, "_id = ?", whereArgs, null, null, null);
            while (c.moveToNext()){
                if("S".equals(c.getString(0))){
                    variasPaginas = true;
                }
            }
            c.close();
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }
        return variasPaginas;
	}
	
	/**
	 * Reads every row of FAVORITOS_HCC in `_id` order, the text coming from its HCC column;
	 * passing these to `insertbackupFavoritos` with `coluna` "HCC" writes them back with the same
	 * values.
	 */
	public ArrayList<HCC> backupFavoritosHCC(){	
        ArrayList<HCC> alRetorno = new ArrayList<HCC>();
        try{
            String[] colunas = new String[] {NUMERO, TITULO, HCC, CIFRA, PLAYBACK, POSICAO_INICIAL, POSICAO_FINAL, VARIAS_PAGINAS};
            Cursor c = db.query("FAVORITOS_HCC", colunas, null, null, null, null, NUMERO);
            while (c.moveToNext()){
                HCC cliente = new HCC();
                cliente.setNumero(c.getString(0));
                cliente.setTitulo(c.getString(1));
                cliente.setCantico(c.getString(2));
                cliente.setCifra(c.getString(3));
                cliente.setPlayback(c.getString(4));
                cliente.setPosicao_inicial(c.getString(5));
                cliente.setPosicao_final(c.getString(6));
                cliente.setVarias_paginas(c.getString(7));
                alRetorno.add(cliente);
            }
            c.close();
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }
        return alRetorno;
	}

	/**
	 * Same as `backupFavoritosHCC` for FAVORITOS_CC, whose text column is CC; the text still lands
	 * in `cantico`, so a restore must pass `coluna` "CC".
	 */
	public ArrayList<HCC> backupFavoritosCC(){
        ArrayList<HCC> alRetorno = new ArrayList<HCC>();
        try{
            String[] colunas = new String[] {NUMERO, TITULO, "CC", CIFRA, PLAYBACK, POSICAO_INICIAL, POSICAO_FINAL, VARIAS_PAGINAS};
            Cursor c = db.query("FAVORITOS_CC", colunas, null, null, null, null, NUMERO);
            while (c.moveToNext()){
                HCC cliente = new HCC();
                cliente.setNumero(c.getString(0));
                cliente.setTitulo(c.getString(1));
                cliente.setCantico(c.getString(2));
                cliente.setCifra(c.getString(3));
                cliente.setPlayback(c.getString(4));
                cliente.setPosicao_inicial(c.getString(5));
                cliente.setPosicao_final(c.getString(6));
                cliente.setVarias_paginas(c.getString(7));
                alRetorno.add(cliente);
            }
            c.close();
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }
        return alRetorno;
	}
	
	/**
	 * Same for FAVORITOS_HP and its HP text column.
	 */
	public ArrayList<HCC> backupFavoritosHP(){	
        ArrayList<HCC> alRetorno = new ArrayList<HCC>();
        try{
            String[] colunas = new String[] {NUMERO, TITULO, "HP", CIFRA, PLAYBACK, POSICAO_INICIAL, POSICAO_FINAL, VARIAS_PAGINAS};
            Cursor c = db.query("FAVORITOS_HP", colunas, null, null, null, null, NUMERO);
            while (c.moveToNext()){
                HCC cliente = new HCC();
                cliente.setNumero(c.getString(0));
                cliente.setTitulo(c.getString(1));
                cliente.setCantico(c.getString(2));
                cliente.setCifra(c.getString(3));
                cliente.setPlayback(c.getString(4));
                cliente.setPosicao_inicial(c.getString(5));
                cliente.setPosicao_final(c.getString(6));
                cliente.setVarias_paginas(c.getString(7));
                alRetorno.add(cliente);
            }
            c.close();
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }
        return alRetorno;
	}

	/**
	 * Writes one favorite row with all eight columns; `coluna` names the text column (HCC, CC or
	 * HP) and must belong to `tabela`. There is no catch here, but SQLiteDatabase.insert itself
	 * returns -1 instead of throwing when the row is rejected, for example on a duplicate `_id`.
	 */
	public void insertbackupFavoritos(String numero, String titulo, String HCC, String cifra, String playback, String pos_inicial, String pos_final, String v_pagina, String tabela, String coluna) {
		ContentValues dados = new ContentValues();
        dados.put(NUMERO, numero);
		dados.put(TITULO, titulo);
		dados.put(coluna, HCC);
		dados.put(CIFRA, cifra);
		dados.put(PLAYBACK, playback);
		dados.put(POSICAO_INICIAL, pos_inicial);
		dados.put(POSICAO_FINAL, pos_final);
		dados.put(VARIAS_PAGINAS, v_pagina);
		db.insert(tabela, null, dados);
	}

	/**
	 * Uses execSQL without a catch, so an SQL error, such as a missing FAVORITOS_HP table, reaches
	 * the caller. Numbers absent from the table match nothing, and a second run changes no values.
	 */
	public void atualizaTabelaHP(){
		//marca os cânticos com várias páginas na tabela de favoritos HP
		String query="UPDATE FAVORITOS_HP \n" +
				"   SET varias_paginas = 'S' \n" +
				"  WHERE _id IN (2,3,38,60,63,66,67,72,73,76,83,93,104,132,139,142,159,162,167,182,183,192,193,194,198,202,214,219,220,224,227,253,256,260,276,287,288," +
				"293,302,305,310,311,316,317,322,323,336,340,344,346,348,349,351,355,359,361,364,366,368,369,370,371,380,383,396,409,416,419,422,431,436,442,483,500,510," +
				"511,512,513,515,516,522,535,547,560,561,564,566,570,578,583,592,596,620,625,633,634,638,639,640);";
		db.execSQL(query);
	}
	
}
