// Stand-in for PictureSelector's bundled RxPermissions (com.luck.picture.lib.permissions): asks the system for
// runtime permissions through a headless Fragment of the Activity and emits whether all were granted.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "PictureRxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            boolean all = true;
            for (String p : permissions) {
                all &= activity.checkCallingOrSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
            }
            if (all || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return Observable.just(true);
            FragmentManager fm = activity.getFragmentManager();
            RequestFragment f = (RequestFragment) fm.findFragmentByTag(TAG);
            if (f == null) {
                f = new RequestFragment();
                fm.beginTransaction().add(f, TAG).commit();
                fm.executePendingTransactions();
            }
            return f.request(permissions);
        });
    }

    public static class RequestFragment extends Fragment {
        private final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
        private int nextCode;

        Observable<Boolean> request(String[] permissions) {
            int code = nextCode++ & 0xff;
            PublishSubject<Boolean> subject = PublishSubject.create();
            pending.put(code, subject);
            requestPermissions(permissions, code);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
            PublishSubject<Boolean> subject = pending.get(code);
            if (subject == null) return;
            pending.remove(code);
            boolean all = permissions.length > 0;
            for (int r : results) all &= r == PackageManager.PERMISSION_GRANTED;
            subject.onNext(all);
            subject.onComplete();
        }
    }
}
