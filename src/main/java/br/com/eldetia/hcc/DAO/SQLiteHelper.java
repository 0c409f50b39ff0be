package br.com.eldetia.hcc.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLiteHelper extends SQLiteOpenHelper{

	private String DBPATH;
	private static String DBNAME = "hcc.db";
	private Context context;

	public SQLiteHelper(Context context){
		// Raising 29 only triggers onUpgrade, which is empty, so the schema is not changed by it.
		super(context, DBNAME, null, 29);
		this.context = context;
		DBPATH = context.getDatabasePath(DBNAME).getParent();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	//verifica se o arquivo do banco de dados existe
	private boolean checkDataBase(){
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DBPATH + DBNAME;
			// Besides checking that the file opens, this creates the favorites tables. Once they
			// exist, the first CREATE throws and the rest are skipped, so a later table is created
			// only when every earlier one was. The result is true whenever the open succeeded,
			// whatever the CREATEs did.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			
			//cria as tabelas de favoritos
			checkDB.execSQL("CREATE TABLE [FAVORITOS_HCC] (\n"+
							"  [_id] INTEGER NOT NULL PRIMARY KEY, \n"+
							"  [TITULO] VARCHAR(100), \n"+
							"  [HCC] VARCHAR(3000), \n"+
							"  [CIFRA] VARCHAR(1), \n"+
							"  [PLAYBACK] VARCHAR(1), \n"+
							"  [POSICAO_INICIAL] INTEGER, \n"+
							"  [POSICAO_FINAL] INTEGER, \n"+
							"  [VARIAS_PAGINAS] VARCHAR(1));");
			checkDB.execSQL("CREATE TABLE [FAVORITOS_CC] (\n"+
							"  [_id] INTEGER NOT NULL PRIMARY KEY, \n"+
							"  [TITULO] VARCHAR(100), \n"+
							"  [CC] VARCHAR(3000), \n"+
							"  [CIFRA] VARCHAR(1), \n"+
							"  [PLAYBACK] VARCHAR(1), \n"+
							"  [POSICAO_INICIAL] INTEGER, \n"+
							"  [POSICAO_FINAL] INTEGER, \n"+
							"  [VARIAS_PAGINAS] VARCHAR(1));");
			checkDB.execSQL("CREATE TABLE [FAVORITOS_HP] (\n"+
							"  [_id] INTEGER NOT NULL PRIMARY KEY, \n"+
							"  [TITULO] VARCHAR(100), \n"+
							"  [HP] VARCHAR(3000), \n"+
							"  [CIFRA] VARCHAR(1), \n"+
							"  [PLAYBACK] VARCHAR(1), \n"+
							"  [POSICAO_INICIAL] INTEGER, \n"+
							"  [POSICAO_FINAL] INTEGER, \n"+
							"  [VARIAS_PAGINAS] VARCHAR(1));");
			checkDB.close();
		} catch(Exception e){
			if (checkDB != null) {
				checkDB.close();
			}
		}
		return checkDB != null ? true : false;
	}
	
	//cria o banco se não existir
	private void createDataBase() throws Exception {
		boolean dbExist = checkDataBase();
		if(!dbExist){
			//chama este método para criar o arquivo do banco no android
			this.getReadableDatabase();
			// The copy overwrites the file just created. The reopen after it also creates the
			// favorites tables in the copied data.
			try {
				//copia o banco da assets
				copyDatabase();
				//verifica se o banco foi realmente gerado
				checkDataBase();
			} catch (Exception e) {
				// Error is not an Exception, so the catch in getDataBase does not intercept it and
				// the failure propagates to the caller.
				throw new Error("N\u00e3o foi poss\u00edvel copiar o arquivo: " + e.getMessage());
			}
		}
	}
	
	//copia o arquivo do assets para a pasta correta do banco de dados
	private void copyDatabase() throws IOException {
		//caminho para onde o arquivo será alocado
		String outFileName = DBPATH + DBNAME;
		// Overwrites any file already at this path.
		OutputStream myOutput = new FileOutputStream(outFileName);
		//abre o arquivo da assets
		InputStream myInput = context.getAssets().open(DBNAME);
		//copia o arquivo binário
		byte[] buffer = new byte[1024];
		int length;
		//enquanto houver dados, escreve-os no arquivo de destino
		while ((length = myInput.read(buffer)) > 0){
			myOutput.write(buffer, 0, length);
		}
		//fecha os arquivos
		myInput.close();
		myOutput.flush();
		myOutput.close();
	}
	
	/**
	 * removerDB deletes the file and rebuilds it from the asset. criar copies only when the file
	 * cannot be opened, and with both false the file is just opened. Any Exception falls back to
	 * the helper's own writable database.
	 */
	public SQLiteDatabase getDataBase(Boolean removerDB, Boolean criar){
		try {
			//Caminho do BD
			String myPath = DBPATH + DBNAME;
			
			if(removerDB){
				excluirDB(myPath);
				createDataBase();
			} else {
				if(criar){
					createDataBase();
				}
			}
			SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			return checkDB;
		} catch (Exception e) {
			return this.getWritableDatabase();
		}
	}
	
	public void excluirDB(String myPath) {
		context.deleteDatabase(myPath);
	}

}
