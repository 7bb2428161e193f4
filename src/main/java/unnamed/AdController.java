package unnamed;

import android.app.Activity;

/**
 * Base for loadable ads; subclasses reach the host Activity through the protected field.
 */
public abstract class AdController {
    protected Activity activity;
    private AdKey callback;

    public AdController(Activity activity, AdKey callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public abstract void load();

    public abstract boolean isLoaded();

    public abstract boolean show();

    public AdKey getCallback() {
        return callback;
    }
}
