package galnoVo.Monalisa.NewBhojpuriVideo;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Base of the app's screens: the AdMob banner and sharing the app's store link.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Puts a banner for AdsApplication.BANNER into the layout; nothing is loaded until the ad
     * configuration has given a unit id.
     */
    public void call(LinearLayout layout) {
        // A banner without a unit id cannot load, so it is left out entirely. A screen laid out
        // before the id arrives gets no banner unless call runs again.
        if (TextUtils.isEmpty(AdsApplication.BANNER)) {
            return;
        }
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdsApplication.BANNER);
        // The view is attached to the layout before the ad request starts.
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The link is built from the running package name, so a build with another application id
        // shares a different store page.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                + "\nhttp://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share via"));
    }
}
