// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves: asks Android for
// permissions and emits whether all were granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static int nextKey;

    private final Activity activity;

    /** activity must be an androidx ComponentActivity (every app activity is an AppCompatActivity). */
    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * On subscribe: emits true at once when all permissions are already granted; otherwise asks
     * Android through the activity's result registry and emits whether all are granted afterwards.
     * Emits once, then completes. Subscribe on the main thread.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                if (allGranted(permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
                ActivityResultLauncher<String[]> l = ((ComponentActivity) activity).getActivityResultRegistry().register(
                        "rxpermissions#" + (nextKey++),
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        new ActivityResultCallback<Map<String, Boolean>>() {
                            @Override
                            public void onActivityResult(Map<String, Boolean> result) {
                                launcher[0].unregister();
                                emitter.onNext(allGranted(permissions));
                                emitter.onComplete();
                            }
                        });
                launcher[0] = l;
                l.launch(permissions);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
