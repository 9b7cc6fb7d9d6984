/*
 * Gate activity: from API level M on, it asks at runtime for camera, internet and external storage
 * read and write permissions, and it opens InitActivity only if all four end up granted; otherwise
 * it finishes. Below M these permissions are granted at install, so InitActivity opens at once.
 */
package it.dorvibex.anview.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class RequestPermissionActivity extends AppCompatActivity {

    @TargetApi(Build.VERSION_CODES.M)
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 4 is not checked in the callback, which reacts to any result.
            this.requestPermissions(new String[]{
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.INTERNET,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    4);
        }
    }

    private void openInitActivity(){
        this.startActivity(new Intent(this, InitActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestAppPermissions();
        }else{
            this.openInitActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each permission's current state is queried again instead of reading grantResults, so the
        // decision reflects what is granted now, whatever the dialog returned.
        int checkCamera = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int checkInternet = ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET);
        int checkReadStorage =
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int checkWriteStorage =
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(checkCamera == PackageManager.PERMISSION_GRANTED &&
                checkInternet == PackageManager.PERMISSION_GRANTED &&
                checkReadStorage == PackageManager.PERMISSION_GRANTED &&
                checkWriteStorage == PackageManager.PERMISSION_GRANTED){
            this.openInitActivity();
        }else{
            // Any denial closes the activity without opening InitActivity.
            this.finish();
        }
    }
}
