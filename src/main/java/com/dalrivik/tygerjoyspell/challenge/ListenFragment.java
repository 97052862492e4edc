/*
 * Runs one listen-and-pick question. It shows the current word's picture with Glide, plays its
 * audio from a local cache or after a download, and builds answer buttons from the host
 * ChallengeActivity's option list. Clicking an answer updates that activity's right_number or
 * jsonerror, then calls initdata() to load the next question. The speaker click handler is set in
 * onActivityCreated, after onCreateView has built the views.
 */
package com.dalrivik.tygerjoyspell.challenge;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dalrivik.tygerjoyspell.BaseFragment;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.mode.Associated_word;
import com.dalrivik.tygerjoyspell.mode.Images;
import com.dalrivik.tygerjoyspell.mode.Sound_mark_parts;
import com.dalrivik.tygerjoyspell.util.MediaPlayerUtil;
import com.dalrivik.tygerjoyspell.util.PlayMediaAnimation;
import com.dalrivik.tygerjoyspell.util.UIUtils;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.ArrayList;

public class ListenFragment extends BaseFragment {
    private View view;
    private ImageView speaker_view;// 发音图标
    private LinearLayout select_ll;
    private ChallengeActivity activity;

    private ImageView listen_pictrue_iv;
    AnimationDrawable ad = null;
    private MediaPlayer mediaPlayer;
    /**
     * Cached audio file for the current word. It is shared by initBtnLinearLayout, the download
     * callback and the speaker click.
     */
    File file;
    private MediaPlayerUtil mediaPlay;
    private Handler baseHandler;

    public ListenFragment() {
    }

    /**
     * Fragments recreated by Android use the no-argument constructor, which leaves baseHandler
     * null.
     */
    @SuppressLint("ValidFragment")
    public ListenFragment(Handler handler) {
        this.baseHandler = handler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_listen, container, false);
        // The host must be a ChallengeActivity. It is read before initView because building the
        // buttons needs its option list and current word.
        activity = (ChallengeActivity) getActivity();
        initView();
        return view;
    }

    private void initView() { // 初始化布局
        listen_pictrue_iv = (ImageView)view.findViewById(R.id.listen_pictrue_iv);
        speaker_view = (ImageView) view.findViewById(R.id.speaker_view);
        select_ll = (LinearLayout) view.findViewById(R.id.select_ll);
        initBtnLinearLayout();
    }

    private void initBtnLinearLayout() {
        ArrayList<TextView> list_tv = new ArrayList<>();
        int length = activity.list_option.size();// 可选答案的个数
        Associated_word ass_word = activity.currentWord;// 当前问题
        Sound_mark_parts sound = ass_word.getSound_mark_parts().get(0);
        // A null class-part list skips the picture. An empty class-part or image list throws on
        // get(0).
        if(sound.getWord_class_parts()!=null) {
            Images image = sound.getWord_class_parts().get(0).getImages().get(0);
            if(image!=null){
                String  file_url=sound.getWord_class_parts().get(0).getImages().get(0).getFile_url();
                if(file_url!=null){
                    // The placeholder drawable shows while the image loads.
                    Glide.with(this).load(file_url).placeholder(R.drawable.image_load_fail).into(listen_pictrue_iv);
                }
            }
        }
        String url = sound.getAudios().get(0).getFile_url();
        // The last URL segment names the cache file. For example, ".../x/dog.mp3" becomes
        // AudioFileDir + "dog.mp3".
        String[] names = url.split("/");
        String filename = names[names.length - 1];
        file = new File(Constants.AudioFileDir + filename);
        // Plays a cached copy at once. Otherwise it downloads to that path and plays from the
        // success callback.
        if (file.exists()) {
            playAudio(file);
        } else {
            downloadAudio(url, Constants.AudioFileDir + filename);
        }
        int index = -1;
        // Exactly four options give one column of full-width buttons. Any other count is laid out
        // as three rows of two.
        if (length == 4) {// 判断四个和六个，分别布局
            LinearLayout.LayoutParams first_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    UIUtils.dip2px(40));
            // These margins are raw pixels. The same params object is shared by all four buttons.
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
                // The tag is the option's index in list_option, which the click handler uses to
                // find the chosen word.
                tv.setTag(index);// 为当前的Tv设置唯一标识
                list_tv.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int tag = (int) tv.getTag();
                        Associated_word word = activity.list_option.get(tag);
                        // A correct choice deletes the current word through the activity, turns
                        // the button to the "right" style and counts it in right_number.
                        if (word.isIsanSwer()) {
                            activity.deleteWord(activity.currentWord.getEnglish_word_id(),activity.currentWord.getSight_word_type());
                            tv.setBackgroundResource(R.drawable.shape_rectangle_right);
                            tv.setTextColor(Color.parseColor("#ffffff"));
                            activity.right_number++;
                        } else {
                            tv.setBackgroundResource(R.drawable.shape_rectangle_error);
                            tv.setTextColor(Color.parseColor("#ffffff"));
                            // A wrong choice appends the current word's id to jsonerror.
                            activity.jsonerror.put(activity.currentWord.getEnglish_word_id());
                        }
                        // The next question loads straight after either outcome.
                        activity.initdata();
                    }
                });
                select_ll.addView(tv);
            }
        } else { // 为六个的情况下
            LinearLayout.LayoutParams windowfirstparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    UIUtils.dip2px(40));
            // Width 0 with weight 1 gives each of the two buttons half of its row.
            windowfirstparams.weight = 1;
            windowfirstparams.width = 0;
            windowfirstparams.setMargins(0, 15, 30, 15);
            // The six-button grid reads indexes 0 to 5, so fewer than six options throws.
            for (int j = 0; j < 3; j++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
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
        // Uses the white animation variant. A new MediaPlayer is made on every call, including
        // every speaker tap.
        ad = (AnimationDrawable) mActivity.getResources().getDrawable(
                R.drawable.play_media_white);// 声音开始播放，播放动画的资源
        mediaPlayer = new MediaPlayer();
        mediaPlay = new MediaPlayerUtil(mActivity, mediaPlayer);
        if (file.exists()) {
            mediaPlay.playAccordingToTheFilePath(file.getAbsolutePath());
        }
        PlayMediaAnimation.palyMediaAnimation(mActivity, speaker_view,
                mediaPlayer, ad, R.drawable.speaker_white2);
    }

    private void downloadAudio(String url, String target) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, target, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                // file already holds the download target path, so this plays the file that was
                // just saved.
                playAudio(file);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e(arg0.getMessage());

            }
        });
    }

    private void action() { // 为按钮添加点击事件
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
        // The speaker listener is attached here, after onCreateView has found speaker_view.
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
}
