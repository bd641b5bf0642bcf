/*
 * Wraps a VideoView, inflated from a layout, inside a FrameLayout so callers can play a path or
 * URL and learn when it ends. setCompletionListener must be called before playVideo, because both
 * the completion listener and the error path call the callback without a null check.
 */
package com.zenteza.game_hall.mxsdk.views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.LayoutRes;

import com.game_hall1.r3.R;
import com.zenteza.game_hall.mxsdk.callback.OnResultCallback;
import com.zenteza.game_hall.utils.ToastUtil;

public class CVideoView extends FrameLayout{
    private VideoView videoView;
    /**
     * Created without fast-forward and hidden before it is attached to the VideoView.
     */
    private MediaController mediaController ;
    private OnResultCallback<Boolean> completionCallback;
    public CVideoView(Context context) {
        this(context, R.layout.layout_video);
    }

    public void playVideo(String url) {
        try {
            videoView.setVideoPath(url);
            // Rewinds to the start so that a repeated call plays from zero.
            videoView.seekTo(0);
            videoView.requestFocus();
            videoView.start();
            videoView.setOnCompletionListener(mp -> completionCallback.onResult(true));
        } catch (Exception exception) {
            ToastUtil.showToast(exception.getMessage());
            // A failure still reports true, so the caller carries on as if the video had ended;
            // the exception message appears only as a toast.
            completionCallback.onResult(true);
        }
    }

    public void stopPlayback(){
        videoView.stopPlayback();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        Log.d("---=== native", "onViewAdded:" + child.toString());
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        Log.d("---=== native", "onViewRemoved:" + child.toString());
    }

    public CVideoView(Context context, @LayoutRes int layoutName) {
        super(context);
        // With attachToRoot true the layout goes inside this view. It must contain a VideoView
        // with id video_view, or videoView stays null.
        LayoutInflater.from(getContext()).inflate(layoutName, this, true);
        mediaController = new MediaController(context,false);
        mediaController.setVisibility(View.INVISIBLE);
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(mediaController);
        Log.d("---=== native", "CVideoView:" + layoutName);
    }

    public void setCompletionListener(OnResultCallback<Boolean> completionCallback) {
        this.completionCallback = completionCallback;
    }
}
