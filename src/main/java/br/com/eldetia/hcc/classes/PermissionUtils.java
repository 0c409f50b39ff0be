/*
 * Finds which of the given permissions the activity still lacks and asks for only those, in a
 * single request. The user's answer comes back through the activity's permission-result callback
 * under requestCode.
 */
package br.com.eldetia.hcc.classes;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Pede ao usuário as permissões que ainda não foram concedidas.
 */
public class PermissionUtils {

    public static void validate(Activity activity, int requestCode, String... permissions) {
        List<String> negadas = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                negadas.add(permission);
            }
        }
        // With every permission already granted, or none passed in, no request is made.
        if (!negadas.isEmpty()) {
            ActivityCompat.requestPermissions(activity, negadas.toArray(new String[0]), requestCode);
        }
    }
}
