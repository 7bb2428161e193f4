/*
 * Abstract rewarded ad controller that ties loading, showing and readiness to an activity and a
 * key, with resume, pause and destroy hooks that take a Context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public abstract class RewardAdController {
    protected Activity activity;
    private AdKey adKey;
    /**
     * Nothing in this base class sets shown or loaded; subclasses update them, and loaded is also
     * public to other code.
     */
    protected boolean shown = false;

    public boolean loaded;

    public RewardAdController(Activity activity, AdKey adKey) {
        this.activity = activity;
        this.adKey = adKey;
    }

    public abstract void load();

    public abstract void resume(Context context);

    public abstract void pause(Context context);

    public abstract boolean show();

    public abstract void destroy(Context context);

    public abstract boolean isReady();

    public AdKey getAdKey() {
        return adKey;
    }

    public boolean isShown() {
        return shown;
    }
}
