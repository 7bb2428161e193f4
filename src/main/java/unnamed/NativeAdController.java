/*
 * Abstract native ad controller whose subclasses start loading, report readiness, bind the ad into
 * supplied views and release it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class NativeAdController {
    protected Activity activity;
    private AdKey adKey;
    /**
     * Becomes true only through the base setupViews, so overrides must call super for isDisplayed
     * to return true.
     */
    private boolean displayed;

    public NativeAdController(Activity activity, AdKey adKey) {
        this.activity = activity;
        this.adKey = adKey;
        this.displayed = false;
    }

    public abstract void start();

    public abstract boolean isReady();

    public void setupViews(View view, FrameLayout adContainer, TextView title, TextView text,
                           ImageView icon, FrameLayout adChoices){this.displayed = true;}

    public abstract void release();

    public AdKey getAdKey() {
        return adKey;
    }

    public boolean isDisplayed(){
        return displayed;
    }
}
