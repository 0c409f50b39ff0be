/*
 * Reports whether the system's active network exists and is connected, as seen through
 * ConnectivityManager.
 */
package br.com.eldetia.hcc.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Verifica se o aparelho tem uma rede ativa e conectada.
 */
public class VerificaExisteConexaoInternet {

    public static boolean temInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the lookup gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
