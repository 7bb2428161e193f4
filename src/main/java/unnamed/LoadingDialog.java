/*
 * Non-cancelable dialog that shows a loading layout and starts the frame animation set as its
 * progress view's background when it is constructed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.ballz.brick.breaker.game.dbzq.m.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        this(context, R.style.loadDialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);

        View imageView =findViewById(R.id.loading_progress);
        // The cast requires the view's background to be an AnimationDrawable; any other background
        // type throws ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
