/*
 * Shows a splash screen whose background cycles through three images, with a button that opens the
 * main screen. onCreate scales the background to the view's height once it is laid out and applies
 * a font from assets. When no identifier is held or restorable, it also requests one from the API
 * and stores it. While the activity is resumed, the handler runs task every three seconds: each
 * run cross-fades to the next image, recomputes the displayed bounds and reposts itself. The
 * button moves on only once UserManager holds an identifier.
 */
package com.veltebex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltebex.R;
import com.veltebex.api.ApiAdapter;
import com.veltebex.model.answers.AnswerIdentifier;
import com.veltebex.utils.UserManager;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pan directions; onAnimationEnd flips mDirection between these two after each pan.
     */
    private static final int RightToLeft = 1, LeftToRight = 2;
    /**
     * Length in milliseconds of one pan started by animate(float, float).
     */
    private static final int DURATION = 8000;
    /**
     * Index into imageResources of the image shown now; changeImage advances it and wraps back to
     * 0.
     */
    private int currentImage = 0;
    private int[] imageResources = new int[]{ R.drawable.splash5, R.drawable.splash8, R.drawable.splash6 };

    private ImageView mImageView;
    /**
     * Ratio of view height to drawable height, set once layout has run; it stays 0 until then.
     */
    private float mScaleFactor;
    private ValueAnimator mCurrentAnimator;
    private final Matrix mMatrix = new Matrix();
    private int mDirection = RightToLeft;
    /**
     * Drawable bounds after mMatrix, in view coordinates, refreshed by updateDisplayRect.
     */
    private RectF mDisplayRect = new RectF();
    /**
     * Created with the activity, so task runs on the thread that builds it, the main thread for an
     * activity, where views may be changed.
     */
    private Handler mHandler = new Handler();


    private Runnable task = new Runnable() {
        @Override
        public void run () {
            animate();
        }
    };

    //region Activity Overrides

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_splash);

        mImageView = (ImageView)findViewById(R.id.ac_splash_iv_background);
        findViewById(R.id.ac_splash_btn_get_started).setOnClickListener(this);

        // Posted so it runs after layout, when getHeight returns the real size. Example: a 1920 px
        // tall view and a 1280 px tall image give a scale of 1.5.
        mImageView.post(new Runnable() {
            @Override
            public void run () {
                mScaleFactor = (float)mImageView.getHeight() / (float)mImageView.getDrawable().getIntrinsicHeight();
                mMatrix.postScale(mScaleFactor, mScaleFactor);
                mImageView.setImageMatrix(mMatrix);
            }
        });

        Typeface tf = Typeface.createFromAsset(getAssets(),"Noteworthy-Bold.otf");
        TextView text = (TextView) findViewById(R.id.ac_splash_tv_dates);
        text.setTypeface(tf);


        // A new identifier is fetched only when none is held and none can be restored; onClick
        // later checks for it.
        if (!UserManager.hasIdentifier(this) && !UserManager.restoreUserPrefs(this))
            bind(ApiAdapter.getIdentifier(), new OnAnswerListener<AnswerIdentifier>() {
                @Override
                public void onSuccess (AnswerIdentifier answer) {
                    UserManager.setIdentifier(SplashActivity.this, answer.identifier);
                }
            });
    }

    @Override
    protected void onResume () {
        super.onResume();
        // The first image change comes three seconds after each resume, and animate keeps
        // rescheduling from there.
        mHandler.postDelayed(task, 3000);
    }

    @Override
    protected void onPause () {
        super.onPause();
        // Stops the cycle while paused; onResume starts it again.
        mHandler.removeCallbacks(task);
    }
    //endregion


    //region Own methods

    private void changeImage () {
        try {
            Drawable first = getResources().getDrawable(imageResources[currentImage]);
            currentImage++;

            // Wraps after the last entry: from index 2 the count reaches 3, past the last index,
            // so it resets to 0 and splash6 fades into splash5.
            if (currentImage > imageResources.length - 1)
                currentImage = 0;

            Drawable second = getResources().getDrawable(imageResources[currentImage]);

            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{ first, second });

            mImageView.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(1000);
        }
        catch (OutOfMemoryError e) {
            // Without memory for both drawables, the image at the current index is set directly,
            // with no fade.
            mImageView.setImageResource(imageResources[currentImage]);
        }
    }

    private void animate () {
        changeImage();

        updateDisplayRect();

        mHandler.postDelayed(task, 3000);
    }

    private void animate (float from, float to) {
        // ObjectAnimator finds setMatrixTranslateX by reflection from the name "matrixTranslateX",
        // so the setter and this string must stay in step.
        mCurrentAnimator = ObjectAnimator.ofFloat(new MatrixImageView(mImageView, mScaleFactor), "matrixTranslateX", from, to);
        mCurrentAnimator.setDuration(DURATION);
        mCurrentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd (Animator animation) {
                if (mDirection == RightToLeft)
                    mDirection = LeftToRight;
                else
                    mDirection = RightToLeft;
                // Flips the direction after each pan, then runs the next cycle step.
                animate();
            }
        });
        mCurrentAnimator.start();
    }

    private void updateDisplayRect () {
        // Maps the drawable's intrinsic size through mMatrix to get its size on screen: a
        // 1000×2000 image at scale 0.5 gives a 500×1000 rect.
        mDisplayRect.set(0, 0, mImageView.getDrawable().getIntrinsicWidth(), mImageView.getDrawable().getIntrinsicHeight());
        mMatrix.mapRect(mDisplayRect);
    }

    @Override
    public void onClick (View v) {
        // Without an identifier the user stays here and sees a toast; finish keeps Back from
        // returning to the splash.
        if (v.getId() == R.id.ac_splash_btn_get_started)
            if (UserManager.hasIdentifier(this)) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else
                Toast.makeText(this, R.string.identifier_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Property target for the pan, with its own matrix so frames never touch the activity's
     * mMatrix.
     */
    class MatrixImageView {
        private final Matrix mMatrix = new Matrix();
        private final ImageView mImageView;
        private float mScaleFactor;

        public MatrixImageView (ImageView view, float scale) {
            mImageView = view;
            mScaleFactor = scale;
        }

        public void setMatrixTranslateX (float transX) {
            // Reset, scale, then translate, so each frame sets an absolute position rather than
            // adding to the last; translating first would also scale transX.
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postTranslate(transX, 0);
            mImageView.setImageMatrix(mMatrix);
        }
    }

    //endregion
}
