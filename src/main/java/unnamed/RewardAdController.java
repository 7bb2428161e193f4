package unnamed;

import android.app.Activity;
import android.content.Context;

public abstract class RewardAdController {
    protected Activity activity;
    private AdKey callback;
    /**
     * Starts false; subclasses set it and isShown reports it.
     */
    protected boolean shown = false;

    /**
     * Public and never assigned in this class, so it stays false until something outside sets it.
     */
    public boolean loaded;

    public RewardAdController(Activity activity, AdKey callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public abstract void load();

    public abstract void preload(Context context);

    public abstract void pause(Context context);

    public abstract boolean show();

    public abstract void dismiss(Context context);

    public abstract boolean isReady();

    public AdKey getCallback() {
        return callback;
    }

    public boolean isShown() {
        return shown;
    }
}
