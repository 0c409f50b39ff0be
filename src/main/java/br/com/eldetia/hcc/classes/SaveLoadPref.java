package br.com.eldetia.hcc.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each key gets its own preferences file named after the key, so the same string is both file name
 * and entry key.
 */
public class SaveLoadPref {
    private Context context;

    /**
     * The context is stored, but every method uses its own parameter c.
     */
    public SaveLoadPref(Context context){
        this.context = context;
    }

    /**
     * salva um valor booleano no preferences
     * @param c Context
     * @param key chave
     * @param valor valor boleano
     */
    public static void saveBoolean(Context c, String key, boolean valor){
        // commit writes synchronously and blocks the calling thread. Its boolean result is
        // ignored.
        SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, valor);
        editor.commit();
    }

    /**
     * Carrega um preferences booleano
     * @param c Context
     * @param key chave
     * @param defaultVale valor padrão retornado quando a chave não existe
     * @return retorna um valor booleano
     */
    public boolean loadBoolean(Context c, String key, boolean defaultVale){
        // Loaders are instance methods while savers are static, so loading needs an instance.
        SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
        // getBoolean throws ClassCastException if the key holds a value of another type.
        return preferences.getBoolean(key, defaultVale);
    }

    /**
     * Salva um preferences do tipo inteiro
     * @param c Context
     * @param key chave
     * @param valor valor inteiro para ser gravado
     */
    public static void saveInteger(Context c, String key, int valor){
        // Writes with putInt, so read this key only with loadInteger.
        SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, valor);
        editor.commit();
    }

    /**
     * Carrega um preferences inteiro
     * @param c Context
     * @param key Chave
     * @param defaultVale Valor padrão retornado quando a chave não existe
     * @return retorna um valor inteiro
     */
    public int loadInteger(Context c, String key, int defaultVale){
        SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultVale);
    }

    /**
     * Salva um preferences do tipo String
     * @param c Context
     * @param key Chave
     * @param texto Texto para ser gravado
     */
    public static void saveString(Context c, String key, String texto){
        // A null texto is stored as-is, and loadString later returns null, not the default.
        SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, texto);
        editor.commit();
    }

    /**
     * Carrega um preferences do tipo String
     * @param c Context
     * @param key Chave
     * @param defaultVale Valor padrão retornado quando a chave não existe
     * @return retorna um valor String
     */
    public String loadString(Context c, String key, String defaultVale){
        SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultVale);
    }
}
