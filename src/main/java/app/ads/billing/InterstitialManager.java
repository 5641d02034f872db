package app.ads.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import c.c.b.a.a.e;
import c.c.b.a.a.l;
import c.c.b.a.a.m;

import org.cynera.gmse.App;
import org.cynera.gmse.MainActivity;

public class InterstitialManager extends c.c.b.a.a.c_2 {

    public int adCounter;
    public final l interstitialAd;

    @Override // c.c.b.a.a.c_2
    public void z() {
        if (adCounter >= 5) {
            adCounter = 0;
            interstitialAd.f();
        }
    }

    @Override // c.c.b.a.a.c_2
    public void g() {
    }

    @Override // c.c.b.a.a.c_2
    public void j() {
    }

    @Override // c.c.b.a.a.c_2
    public void s(m adError) {
    }

    @Override // c.c.b.a.a.c_2
    public void A() {
    }

    // Counts calls and shows the interstitial on every fifth one once it is loaded.
    public static void showInterstitial(Activity activity) {
        if (BillingManager.purchaseDone) {
            return;
        }
        MainActivity mainActivity = (MainActivity) activity;
        if (mainActivity.adHelper != null) {
            mainActivity.adHelper.adCounter++;
            Log.i("AppLog", "show: " + mainActivity.adHelper.adCounter);
            if (!mainActivity.adHelper.interstitialAd.a()) {
                mainActivity.adHelper.interstitialAd.b(new e(new e.a_2()));
                Log.i("AppLog", "!mInterstitialAd.isLoaded");
            }
            if (mainActivity.adHelper.adCounter >= 5 && mainActivity.adHelper.interstitialAd.a()) {
                mainActivity.adHelper.adCounter = 0;
                Log.i("AppLog", "show: must show");
                mainActivity.adHelper.interstitialAd.f();
            }
        }
    }

    public InterstitialManager(Context context) {
        interstitialAd = new l(context);
        interstitialAd.d("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.c(this);
        adCounter = App.preferences.getInt("pref_ad_counter", 0);
    }
}
