/*
 * Gives subclasses a database handle in `db`, got from `SQLiteHelper` with both flags false so
 * nothing is deleted or copied, then closes the helper.
 */
package br.com.eldetia.hcc.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ConexaoDAO {
	protected SQLiteDatabase db;
	protected SQLiteHelper dbHelper;

	public ConexaoDAO(Context context){
		dbHelper = new SQLiteHelper(context);
		Boolean recriarBD = false;
		Boolean criarBD = false;
		db = dbHelper.getDataBase(recriarBD, criarBD);
		fechar();
	}
	
	//fecha o banco de dados
	public void fechar(){
		if(dbHelper != null){
			dbHelper.close();
		}
	}
	
}
