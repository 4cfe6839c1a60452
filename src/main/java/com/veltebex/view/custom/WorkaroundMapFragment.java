/*
 * Wraps the map's own view in a FrameLayout whose dispatchTouchEvent reports presses and drags to
 * the listener. The event is then passed on unchanged, so the map still gets every touch. The
 * listener can be set or replaced at any time, because it is read on each event.
 */
package com.veltebex.view.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its listener when the map is touched, so that a scrolling parent can
 * leave the drag to the map.
 */
public class WorkaroundMapFragment extends SupportMapFragment {
    private OnTouchListener mListener;

    public interface OnTouchListener {
        void onTouch();
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TouchableWrapper frame = new TouchableWrapper(inflater.getContext());
        // The wrapper holds the map's own view as its only child.
        frame.addView(super.onCreateView(inflater, container, savedInstanceState));
        return frame;
    }

    private class TouchableWrapper extends FrameLayout {
        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            // Only down and move events call the listener; up and cancel do not. With no listener
            // set, nothing is called.
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && mListener != null)
                mListener.onTouch();
            // Returning the parent's result leaves the gesture to the map's own handling.
            return super.dispatchTouchEvent(event);
        }
    }
}
