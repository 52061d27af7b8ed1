/*
 * Shows one video enlarged over the screen and hands it back to its grid tile. addSurfaceView
 * places the moved surface in the container and setVideoView links the tile whose audio flag it
 * mirrors; both must be called before muteAudio, openAudio or resetVideo, which use those fields.
 * A tap on the reset button returns the surface to the tile, sized by the activity, and asks the
 * activity to restore its layout. Other taps toggle the status area only for the user's own video.
 */
package com.briretix.student.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briretix.student.lib.R;
import com.briretix.student.lib.activity.upimeActivity;

public class FullScreenVideoView extends RelativeLayout implements View.OnClickListener {
    RelativeLayout rlContainer;
    public VideoView videoView;
    public boolean isTeacher = false;
    ImageView voiceImage;
    public boolean isSelf = false;
    RelativeLayout statusRl;
    SurfaceView surfaceView;
    upimeActivity mActivity;
    public FullScreenVideoView(Context context) {
        this(context, null);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be an upimeActivity; any other context makes this cast throw
        // ClassCastException, so the view cannot be built elsewhere.
        mActivity = (upimeActivity)context;
        initView(context);
    }


    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.full_screen_video, this);
        rlContainer = findViewById(R.id.rl_container);
        voiceImage = findViewById(R.id.voice_image);
        statusRl = findViewById(R.id.rl_status);
        rlContainer.setOnClickListener(this);
        findViewById(R.id.rl_reset).setOnClickListener(this);
    }

    /**
     * add SurfaceView
     */
    public void addSurfaceView(SurfaceView surfaceView){
        this.surfaceView = surfaceView;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlContainer.addView(surfaceView, layoutParams);
    }

    /**
     * set video view
     */
    public void setVideoView(VideoView videoView){
        this.videoView = videoView;
        // A tile with audio off gets the voice-off icon here; an enabled tile leaves the icon as
        // the layout set it.
        if(!videoView.isAudioEnable){
            muteAudio();
        }
    }

    public void setTeacher(boolean isTeacher){
        this.isTeacher = isTeacher;
    }

    public void setSelf(boolean isSelf){
        this.isSelf = isSelf;
    }


    public void muteAudio(){
        // Updating the tile as well keeps its isAudioEnable flag and icons in step with this
        // overlay.
        videoView.setVedioImage(false);
        voiceImage.setImageResource(R.drawable.voice_off_full_screen);
    }


    public void openAudio(){
        videoView.setVedioImage(true);
        voiceImage.setImageResource(R.drawable.voice_open_full_screen);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rl_reset){
            resetVideo(false);
        }else {
            // Taps on someone else's video do nothing.
            if(isSelf){
                if(statusRl.getVisibility() == View.VISIBLE){
                    statusRl.setVisibility(View.INVISIBLE);
                }else{
                    statusRl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void resetVideo(boolean fromSession){
        // Cleared first so the tile no longer counts as full screen once it has its surface back.
        videoView.isFullScreen = false;
        // The surface must leave this container before the tile adds it, since a view with a
        // parent cannot be added again.
        rlContainer.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mActivity.surfaceViewHeight);

        // With a marginVideo of 5, the surface sits 20 below the tile's top.
        lp.topMargin = 4 * mActivity.marginVideo;
        videoView.setSurfaceView(surfaceView, lp);
        // onClick always passes false, so a true value only arrives from outside callers.
        mActivity.resetScreenVideo(videoView, fromSession);
    }
}
