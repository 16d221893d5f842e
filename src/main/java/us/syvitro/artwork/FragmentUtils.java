package us.syvitro.artwork;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import us.syvitro.res.Ids;

public final class FragmentUtils {

    public static void replaceFragment(AppCompatActivity activity, Fragment fragment) {
        if (activity.isFinishing())
            return;
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(Ids.container, fragment)
                    .commit();
        } catch (Exception e) {
            try {
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(Ids.container, fragment)
                        .commitAllowingStateLoss();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
