/*
 * Stand-in for the Cocos2d-x engine's activity (the engine and its GL renderer are not part of
 * this source). A plain FrameLayout stands where the engine's GL view would be, and the main
 * looper stands in for the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pendingGLRunnables = new ArrayList<>();
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        // Unlike the engine's activity, which loads the game's native libraries and builds its GL
        // view and renderer in onCreate, this stub does neither.
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        for (Runnable runnable : pendingGLRunnables) {
            glHandler.post(runnable);
        }
        pendingGLRunnables.clear();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * Runs the work on the GL thread; while the activity is paused it waits for the next resume.
     */
    public void runOnGLThreadWhenResume(Runnable runnable) {
        if (resumed) {
            glHandler.post(runnable);
        } else {
            pendingGLRunnables.add(runnable);
        }
    }
}
