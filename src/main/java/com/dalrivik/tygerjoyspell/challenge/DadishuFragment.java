/*
 * Runs one listening question of a challenge. It plays the current word's audio, taking it from a
 * local cache or downloading it first, and builds answer buttons from the host ChallengeActivity's
 * option list. Answer clicks read and update state owned by that activity (list_option,
 * currentWord, right_number, jsonerror) and then call its initdata() to move on. A movable overlay
 * view is also added. updateView moves it to a touch point, clamped to the screen, and the inner
 * handler briefly swaps its background. onCreateView must run before updateView, because that is
 * where the overlay is created.
 */
package com.dalrivik.tygerjoyspell.challenge;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dalrivik.tygerjoyspell.BaseFragment;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.mode.Associated_word;
import com.dalrivik.tygerjoyspell.mode.Sound_mark_parts;
import com.dalrivik.tygerjoyspell.util.MediaPlayerUtil;
import com.dalrivik.tygerjoyspell.util.PlayMediaAnimation;
import com.dalrivik.tygerjoyspell.util.UIUtils;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.ArrayList;

public class DadishuFragment extends BaseFragment{
    private View view;
    private RelativeLayout main_rl;
    private ImageView speaker_view;// 发音图标
    private LinearLayout select_ll;
    private ChallengeActivity activity;
    AnimationDrawable ad = null;
    private MediaPlayer mediaPlayer;
    /**
     * Cached audio file for the current word. It is set in initBtnLinearLayout and replayed later
     * by the download callback and by the speaker click, so all three use the same path.
     */
    File file;
    /**
     * Movable overlay created in addAnimalView. It stays null until onCreateView has run.
     */
    private RelativeLayout mRlMezi;
    private MediaPlayerUtil mediaPlay;
    private Handler baseHandler;
    //触摸的X坐标
    private  int lastX =0;
    //触摸的Y坐标
    private int lastY =0;
    public DadishuFragment() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so baseHandler is null
     * after such a recreation.
     */
    @SuppressLint("ValidFragment")
    public DadishuFragment(Handler handler) {
        this.baseHandler = handler;
    }

    /*
    * 动画开始
    * */
    private Handler handler =new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // Message codes drive small timed steps on the main thread. 1 and 2 make a background
            // flash, and 3 and 4 make a delayed reload.
            switch (msg.what){
                // Code 1 shows sinker2 and queues code 2 after 100 ms, which restores sinker1. A
                // single send therefore gives a 100 ms flash.
                case 1:
                    mRlMezi.setBackgroundResource(R.drawable.sinker2);
                    handler.sendEmptyMessageDelayed(2,100);
                    break;
                case 2:
                    mRlMezi.setBackgroundResource(R.drawable.sinker1);
                    break;
                // Code 3 only waits a further 200 ms, through code 4, before asking the activity
                // to reload the question.
                case 3:
                    handler.sendEmptyMessageDelayed(4,200);
                    break;
                case 4:
                    activity.initdata();//重新加载数据
                    break;
                default:
                    break;
            }
        }
    };
    /*
    * 动画结束
    * */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_dadishu,container,false);
        // The host must be a ChallengeActivity, or this cast throws. It is assigned before
        // initView because initBtnLinearLayout reads the activity's option list and current word.
        activity=(ChallengeActivity) getActivity();
        initView();
        action();
        return view;
    }

    /**
     * 添加可移动的皮子
     */
    private void addAnimalView() {
                // The overlay is wrapped to its content and pinned to the parent's right edge. The
                // margins are raw pixels, not dp, so its starting spot varies with screen density.
                RelativeLayout.LayoutParams mRlMeziParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
               mRlMezi  = new RelativeLayout(mActivity);
                mRlMeziParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mRlMeziParams.setMargins(0,200,60,0);
                mRlMezi.setLayoutParams(mRlMeziParams);
                mRlMezi.setBackgroundResource(R.drawable.sinker1);
                // Added as the last child of main_rl, so it is drawn over the views already in the
                // layout.
                main_rl.addView(mRlMezi);
    }

    private void initView() {       //初始化布局
        main_rl=(RelativeLayout)view.findViewById(R.id.main_rl);
        speaker_view=(ImageView)view.findViewById(R.id.speaker_view);
        select_ll=(LinearLayout)view.findViewById(R.id.select_ll);
        initBtnLinearLayout();
        addAnimalView();
    }
    private void initBtnLinearLayout() {
        ArrayList<TextView> list_tv = new ArrayList<>();
        int length = activity.list_option.size();//可选答案的个数
        Associated_word ass_word = activity.currentWord;//当前问题
        // Uses only the first sound-mark part and its first audio entry. An empty list here
        // throws.
        Sound_mark_parts sound = ass_word.getSound_mark_parts().get(0);
        String url=sound.getAudios().get(0).getFile_url();
        // The cache name is the last URL path segment. For example, ".../audio/cat.mp3" is stored
        // as AudioFileDir + "cat.mp3", so two URLs ending in the same name share one file.
        String[] names=url.split("/");
        String filename=names[names.length-1];
        file=new File(Constants.AudioFileDir+filename);
        // A cached file plays at once. Otherwise it is downloaded to the same path and played from
        // the download callback.
        if(file.exists()){
            playAudio(file);
        }else{
            downloadAudio(url,Constants.AudioFileDir+filename);
        }
        int index = -1;
        // Exactly four options give a single column. Every other count takes the three-rows-of-two
        // branch.
        if (length == 4) {//判断四个和六个，分别布局
            LinearLayout.LayoutParams first_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(40));
            // One params object is shared by all four buttons: full width, 40 dp high, with pixel
            // margins.
            first_param.setMargins(0, 15, 30, 15);

            for (int i = 0; i < 4; i++) {
                index++;
                Associated_word word = activity.list_option.get(index);
                final TextView tv = new TextView(mActivity);
                tv.setText(word.getEnglish_word_name());
                tv.setTextSize(20f);
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.shape_rectangle_write);
                tv.setLayoutParams(first_param);
                // The tag holds the option's position in list_option, so the click handler can
                // look up its word.
                tv.setTag(index);//为当前的Tv设置唯一标识
                list_tv.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int tag = (int) tv.getTag();
                        Associated_word word = activity.list_option.get(tag);
                        // For a right answer, the current word is removed through the activity,
                        // the button turns to the "right" style and right_number goes up.
                        if (word.isIsanSwer()) {
                                activity.deleteWord(activity.currentWord.getEnglish_word_id(),activity.currentWord.getSight_word_type());
                            tv.setBackgroundResource(R.drawable.shape_rectangle_right);
                            tv.setTextColor(Color.parseColor("#ffffff"));
                            activity.right_number++;
                        } else {
                            tv.setBackgroundResource(R.drawable.shape_rectangle_error);
                            tv.setTextColor(Color.parseColor("#ffffff"));
                           // For a wrong answer, the current word's id is appended to the
                           // activity's jsonerror list.
                           activity.jsonerror.put(activity.currentWord.getEnglish_word_id());
                        }
                        // Runs after either branch, so the next question is loaded right after the
                        // button is recolored.
                        activity.initdata();
                    }
                });
                select_ll.addView(tv);
            }
        } else {            //为六个的情况下
            // A width of 0 with weight 1 makes the two buttons in a row split its width equally.
            LinearLayout.LayoutParams windowfirstparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(40));
            windowfirstparams.weight = 1;
            windowfirstparams.width = 0;
            windowfirstparams.setMargins(0, 15, 30, 15);

            // Three rows of two read list_option at indexes 0 to 5, so fewer than six options
            // throws here.
            for (int j = 0; j < 3; j++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout horizLL = new LinearLayout(mActivity);
                horizLL.setOrientation(LinearLayout.HORIZONTAL);
                horizLL.setLayoutParams(layoutParams);
                for (int i = 0; i < 2; i++) {
                    index++;
                    Associated_word word = activity.list_option.get(index);
                    final TextView tv = new TextView(mActivity);
                    tv.setText(word.getEnglish_word_name());
                    tv.setTextSize(20f);
                    tv.setTextColor(Color.parseColor("#666666"));
                    tv.setGravity(Gravity.CENTER);
                    tv.setBackgroundResource(R.drawable.shape_rectangle_write);
                    tv.setLayoutParams(windowfirstparams);
                    tv.setTag(index);
                    list_tv.add(tv);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                        }
                    });
                    horizLL.addView(tv);
                }
                select_ll.addView(horizLL);
            }
        }
    }

    private void playAudio(File file) {
        // Each call builds a new MediaPlayer and animation drawable. The speaker animation is then
        // handed the player, with speaker2 as the image to use when it is not playing.
        ad = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.play_media);// 声音开始播放，播放动画的资源
        mediaPlayer = new MediaPlayer();
        mediaPlay = new MediaPlayerUtil(mActivity, mediaPlayer);
        if (file.exists()) {
            mediaPlay.playAccordingToTheFilePath(file.getAbsolutePath());
        }
        PlayMediaAnimation.palyMediaAnimation(mActivity, speaker_view, mediaPlayer,
                ad, R.drawable.speaker2);
    }

    private void downloadAudio(String url,String target) {
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.download(url, target, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                // Uses the field file, which points to the same path the download was written to.
                playAudio(file);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e(arg0.getMessage());

            }
        });
    }
    private void action() { //为按钮添加点击事件
        speaker_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                playAudio(file);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // action() already ran in onCreateView. Calling it again here sets a listener of the same
        // kind on the same speaker view.
        action();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 将可移动的皮子移到触摸位置，限制在屏幕内
     */
    public void updateView(int x, int y) {
        // Moves the overlay so its bottom-right corner lands at (x, y − 40 dp). For example, a
        // view at left 500, top 200, 100×80, with 40 dp = 80 px, gives lastX 600 and lastY 360. A
        // touch at (300, 600) then gives dx −300 and dy 240, so the bounds become 200, 440, 300,
        // 520.
        View view =mRlMezi;
        lastX = (int) (view.getX()+view.getWidth());
        lastY = (int) (view.getY()+view.getHeight())+UIUtils.dip2px(40);
        int dx = x - lastX;
        int dy = y - lastY;
        int left = view.getLeft() + dx;
        int right = view.getRight() + dx;
        int bottom = view.getBottom() + dy;
        int top = view.getTop() + dy;
        // Clamps each edge in turn while keeping the view's size. The right and bottom checks come
        // last, so they win when the view is larger than the screen.
        if (left < 0) {
            left = 0;
            right = left + view.getWidth();
        }
        if (top < 0) {
            top = 0;
            bottom = top + view.getHeight();
        }
        if (right > activity.screenWidth) {
            right = activity.screenWidth;
            left = right - view.getWidth();
        }
        if (bottom > activity.screenHeight) {
            bottom = activity.screenHeight;
            top = bottom - view.getHeight();
        }
        // Sets the bounds directly with layout(). A later layout pass of the parent may put the
        // view back at its layout-param position.
        view.layout(left, top, right, bottom);
        lastX = x;
        lastY = y;
        view.postInvalidate();
        // Flashes the overlay background 200 ms after each move.
        handler.sendEmptyMessageDelayed(1,200);
    }
}
