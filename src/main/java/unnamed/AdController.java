/*
 * Abstract ad controller holding an activity and a key; subclasses implement loading, the loaded
 * check and show, which returns a boolean.
 */
package unnamed;

import android.app.Activity;

public abstract class AdController {
    protected Activity activity;
    private AdKey adKey;

    public AdController(Activity activity, AdKey adKey) {
        this.activity = activity;
        this.adKey = adKey;
    }

    public abstract void load();

    public abstract boolean isLoaded();

    public abstract boolean show();

    public AdKey getAdKey() {
        return adKey;
    }
}
