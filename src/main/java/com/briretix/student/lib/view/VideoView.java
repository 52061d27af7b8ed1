/*
 * Draws one tile of a video grid: a surface, a name cut to five characters, and one of two audio
 * icons. Its full-screen button either resets the view already shown full screen or, when none is,
 * detaches its surface, records its index in the activity's viewList, leaves that list and hands
 * itself to the activity's fullSceenVideo. FullScreenVideoView.resetVideo later returns the
 * surface through setSurfaceView. Other taps reach the activity for teacher tiles and toggle the
 * status area for the user's own tile.
 */
package com.briretix.student.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.activity.upimeActivity;

public class VideoView extends RelativeLayout implements View.OnClickListener {
    public SurfaceView mSurfaceView;
    RelativeLayout surfaceContainer;
    TextView stuNameText;
    ImageView vedioImageEnable;
    ImageView vedioImageDisable;
    ImageView fullScreenImage;
    public boolean isTeacher = false;
    public boolean isFullScreen = false;
    /**
     * Holds the tile's index in viewList from the moment it goes full screen; indexOf gives -1 if
     * the tile was not in the list.
     */
    public int position = 1;
    /**
     * Read by FullScreenVideoView.setVideoView to choose its starting icon.
     */
    public boolean isAudioEnable = true;
    public boolean isSelf = false;
    ImageView teacherIcon;
    RelativeLayout statusRl;
    upimeActivity mActivity;
    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be an upimeActivity, or this cast throws ClassCastException.
        mActivity = (upimeActivity)context;
        initView(context);
    }


    public void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.vedio_item_layout, this);
        surfaceContainer = findViewById(R.id.surfaceContainer);
        vedioImageEnable = findViewById(R.id.vedio_voice_enable);
        vedioImageDisable = findViewById(R.id.vedio_voice_disable);
        surfaceContainer.setOnClickListener(this);
        findViewById(R.id.rl_full_screen).setOnClickListener(this);
        fullScreenImage = findViewById(R.id.full_screen_image);
        teacherIcon = findViewById(R.id.teacher_icon);
        stuNameText = findViewById(R.id.stu_name_text);
        statusRl = findViewById(R.id.rl_status);
    }

    public void setSurfaceView(SurfaceView mSurfaceView,RelativeLayout.LayoutParams lp){
        this.mSurfaceView = mSurfaceView;
        // The surface must not already have a parent; resetVideo removes it from the full-screen
        // container first.
        surfaceContainer.addView(this.mSurfaceView,lp);
    }

    public void setStuName(String name){
        String stuName = name;
        // The name must not be null; a 9-character name shows only its first 5, while 5 or fewer
        // are shown whole.
        if(name.length() > 5){
            stuName = name.substring(0, 5);
        }
        stuNameText.setText(stuName);
    }

    public void setTeacher(boolean isTeacher){
        this.isTeacher = isTeacher;
    }

    public void setSelf(boolean isSelf){
        this.isSelf = isSelf;
    }

    public void setMySelfBg(){

    }
    public void setTeacherBg(){

    }

    public void setVedioImage(boolean isEnable){
        // Exactly one icon is visible afterwards, and GONE lets the hidden one take no space.
        this.isAudioEnable = isEnable;
        if(isEnable){
            vedioImageEnable.setVisibility(View.VISIBLE);
            vedioImageDisable.setVisibility(View.GONE);
        }else {
            vedioImageDisable.setVisibility(View.VISIBLE);
            vedioImageEnable.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rl_full_screen){
            // Only one view is full screen at a time, so pressing the button on any tile then
            // restores the current one instead of enlarging this tile.
            if(mActivity.hasFullScreen){
                mActivity.fullScreenVideo.resetVideo(false);
            }else {
                isFullScreen = true;
                // Detached here so the full-screen view can add the surface to its own container.
                surfaceContainer.removeView(mSurfaceView);
                // The index is read before removal, because afterwards indexOf would return -1.
                position = mActivity.viewList.indexOf(this);
                mActivity.viewList.remove(this);
                mActivity.fullSceenVideo(this);
            }
        }else {
            // Teacher tiles never toggle the status area, even when isSelf is set.
            if(isTeacher){
                mActivity.sendLiveClassMessage();
            }else{
                if(isSelf){
                    if(statusRl.getVisibility() == View.VISIBLE){
                        statusRl.setVisibility(View.INVISIBLE);
                    }else{
                        statusRl.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
