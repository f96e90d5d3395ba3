/*
 * Static helpers used by the app's activities. One reports whether an active Wi-Fi, cellular or
 * Ethernet network exists, and one decides whether a compass is present from a system feature or a
 * list of device models. Others size an ad banner in pixels and open store or video pages, each
 * trying a chain of fallbacks when no app can handle an intent. buildVideoDialog builds, but does
 * not show, a dialog holding a WebView with an embedded player.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;

import java.text.DecimalFormat;
import java.util.GregorianCalendar;

import kr.teltevex.luxmeter.R;
import kr.teltevex.luxmeter.SmartLux;

public abstract class AppUtils {

    /**
     * Groups thousands with no decimals; for example, 1234.4 becomes "1,234".
     */
    private static final DecimalFormat zero                   = new DecimalFormat("#,###");
    /**
     * Keeps up to two decimals and always one integer digit: 1234.5 gives "1,234.5" and 0.456
     * gives "0.46".
     */
    private static final DecimalFormat data                   = new DecimalFormat("#,##0.##");
    /**
     * The preci formatters print a fixed count of decimals, from one in preci0 up to four in
     * preci3; for example, preci1 turns 2 into "2.00".
     */
    private static final DecimalFormat preci0                 = new DecimalFormat("0.0");
    private static final DecimalFormat preci1                 = new DecimalFormat("0.00");
    private static final DecimalFormat preci2                 = new DecimalFormat("0.000");
    private static final DecimalFormat preci3                 = new DecimalFormat("0.0000");
    /**
     * Always prints six decimals with at least one integer digit; for example, 0.5 gives
     * "0.500000".
     */
    private static final DecimalFormat preci6                 = new DecimalFormat("#0.000000");
    public static final GregorianCalendar releaseDate       = new GregorianCalendar(2025, 7, 15);

    public static boolean isNetworkAvailable(AppCompatActivity activity) {
        boolean res = false;
        ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            try {
                // From Android Q on, it checks only the transports of the active network;
                // connection state is tested only on the older path below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    NetworkCapabilities nwCapabilities = conMan.getNetworkCapabilities(conMan.getActiveNetwork());
                    if (nwCapabilities != null) {
                        if (nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            res = true;
                        } else if (nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            res = true;
                        } else if (nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            res = true;
                        }
                    }
                } else {
                    NetworkInfo info = conMan.getActiveNetworkInfo();
                    // The older path requires a connected network of one of the same three types.
                    if (info != null && info.isConnected()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            res = true;
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            res = true;
                        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                            res = true;
                        }
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return res;
    }



    public static boolean hasCompassSensor(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            return true;
        } else {
            // Without the system feature, the listed model names still count as having a compass,
            // and any other model returns false.
            String model = Build.MODEL;
            if (model.equals("KFAPWA")) return true;
            if (model.equals("KFTHWA")) return true;
            if (model.equals("KFJWA")) return true;
            if (model.equals("GT-S7562")) return true;
            if (model.equals("GT-I8190")) return true;
            return model.equals("GT-I9190");
        }
    }



    public static int getBannerHeight(Context context, boolean smartBannerHeight) {
        int bannerHeight;
        if (smartBannerHeight) {
            bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(context);
            // A smart-banner height of 20 px or less is replaced with 50 dp, or 55 dp on large and
            // xlarge screens, times the display density; for example, a normal screen at density
            // 2.0 gives 100 px.
            if (bannerHeight <= 20) {
                float scale = context.getResources().getDisplayMetrics().density;
                final boolean large = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_LARGE) == Configuration.SCREENLAYOUT_SIZE_LARGE;
                final boolean xlarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
                bannerHeight = (int) (((large || xlarge) ? 55.0f : 50.0f) * scale);
            }
        } else {
            // The adaptive size requires the context to be an Activity.
            bannerHeight = getAdSize(context).getHeightInPixels(context);
        }
        return bannerHeight;
    }



    public static AdSize getAdSize(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width to dp; multiplying and dividing by 100 leaves the value
        // unchanged. For example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels * 100 / 100 / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }



    public static void openMarket(SmartLux activity) {
        try {
            // Tries the market: scheme first, then the web store page if no app handles it. If
            // both fail, only a stack trace is printed.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Studio\"")));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }



    /**
     * First opens a page on the web_server1 host named after the package without its "kr.teltevex."
     * prefix, for example "luxmeter.html". If no app can open it, the in-app dialog is tried, then
     * the plain watch URL.
     */
    public static void openYoutubeVideo(SmartLux activity, String videoId) {
        try {
            // String.replace removes every occurrence of the text, not only a leading one.
            String pkg = activity.getPackageName().replace("kr.teltevex.", "");
            String url = activity.getString(R.string.web_server1) + "youtube/" + pkg + ".html";
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            try {
                // This fallback catches any Exception, including errors from building the WebView.
                // Only then is the plain watch URL opened in an external app.
                buildVideoDialog(activity, videoId).show();
            } catch (Exception e) {
                try {
                    String url = "http://www.youtube.com/watch?v=" + videoId;
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static AlertDialog buildVideoDialog(SmartLux activity, String videoId) {
        int dispWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int dispHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Uses the shorter screen side: all of it in landscape and 85% of it in portrait,
        // converted to dp for the iframe. For example, portrait 1080x2340 at density 3 gives 918/3
        // = 306 wide and 306/1.78 = 171 high.
        final int minWidth = Math.min(dispWidth, dispHeight);
        final float percent = dispWidth > dispHeight ? 1f : 0.85f;
        int videoWidth = (int) (minWidth * percent / activity.getResources().getDisplayMetrics().density);
        // Height for a roughly 16:9 aspect ratio
        int videoHeight = (int) (videoWidth / 1.78f);

        // The embed URL asks for muted autoplay and sets rel=0.
        String url = "https://www.youtube.com/embed/" + videoId + "?" + "autoplay=1" + "&" + "mute=1" + "&" + "rel=0";
        String html = "<html><body style=\"background-color: rgb(00,00,00);\">";
        html += "<center><iframe width=\"" + videoWidth + "\" height=\"" + videoHeight + "\" src='" + url + "' frameborder=\"0\"></iframe></center>";
        html += "</body></html>";

        ScrollView scroll = new ScrollView(activity);
        scroll.setContentDescription("YouTube");
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setPadding(0, 0, 0, 0);
        scroll.addView(layout);
        // The dialog uses a black theme without a title bar.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar);
        dialog.setView(scroll);

        WebView webView = new WebView(activity);
        webView.setWebViewClient(new NoRedirectWebClient());
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the iframe's player page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The HTML is loaded directly as data, not from a URL.
        webView.loadData(html, "text/html", "utf-8");
        layout.addView(webView);

        dialog.setPositiveButton(R.string.close, new DialogClickListener(1));
        // The dialog is only created here; the caller must call show() on it.
        return dialog.create();
    }

}
