/*
 * Shows one word from the hosting SpitActivity's list at its current index, builds a row of
 * SpitLinearLayout boxes for its spell parts joined by "+" boxes, loads an image and plays audio
 * taken from the first sound mark part of the word's associated word. Audio is cached in
 * Constants.AudioFileDir under the last segment of its URL; when the file is missing it is
 * downloaded first and played once the download succeeds. The shared file field carries the most
 * recently chosen audio file: the initial load and each spell-part tap set it, the speaker image
 * replays it, and a finished download plays it. initView must run after the activity field is set
 * in onCreateView, and action runs later in onActivityCreated, once the boxes exist. The part
 * boxes stay empty until spit_iv is tapped, which fills them in and makes each one play its own
 * part's audio.
 */
package com.dalrivik.tygerjoyspell.spit;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.dalrivik.tygerjoyspell.mode.Images;
import com.dalrivik.tygerjoyspell.mode.Sound_mark_parts;
import com.dalrivik.tygerjoyspell.mode.SpellPart;
import com.dalrivik.tygerjoyspell.mode.Word;
import com.dalrivik.tygerjoyspell.util.MediaPlayerUtil;
import com.dalrivik.tygerjoyspell.util.PlayMediaAnimation;
import com.dalrivik.tygerjoyspell.widget.SpitLinearLayout;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * 吐泣
 *
 * @ClassName: SpitFragment
 */
public class SpitFragment extends BaseFragment {

    private View view;
    private ImageView spit_iv;
    private ImageView animal_iv;
    private ImageView speaker_view;

    private TextView spit_wordtext_tv;
    private ImageView listen_pictrue_iv;

    private TextView spit_last_tv;
    private TextView spit_next_tv;

    private MediaPlayer mediaPlayer;

    private Word word;
    private LinearLayout spit_content_ll;
    /**
     * Spell parts of the current word, in display order; set in initView and read by the spit_iv
     * click handler.
     */
    private ArrayList<SpellPart> list_spellpart = null;
    /**
     * Holds only the spell-part boxes, not the "+" separator boxes, so index i here matches index
     * i in list_spellpart.
     */
    private ArrayList<SpitLinearLayout> list_ll = new ArrayList<>();
    float x, y = 0;
    private SpitActivity activity;
    private MediaPlayerUtil mediaPlay;
    private Handler baseHandler;

    public SpitFragment() {
    }

    public SpitFragment(Handler baseHandler) {
        this.baseHandler = baseHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_spit, container, false);
        activity = (SpitActivity) getActivity();
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        action();
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("NewApi")
    private void initView() {

        spit_last_tv = (TextView) view.findViewById(R.id.spit_last_tv);
        spit_next_tv = (TextView) view.findViewById(R.id.spit_next_tv);
        speaker_view = (ImageView) view.findViewById(R.id.speaker_view);
        spit_iv = (ImageView) view.findViewById(R.id.spit_iv);
        animal_iv = (ImageView) view.findViewById(R.id.listen_speaker_iv);
        spit_wordtext_tv = (TextView) view.findViewById(R.id.spit_wordtext_tv);
        listen_pictrue_iv = (ImageView) view.findViewById(R.id.listen_pictrue_iv);
        spit_content_ll = (LinearLayout) view.findViewById(R.id.spit_content_ll);
        // Needs activity assigned first, which onCreateView does just before calling initView.
        word = activity.list_word.get(activity.index);
        spit_wordtext_tv.setText(word.getEnglish_spell_word_name());
        x = spit_wordtext_tv.getX();
        y = spit_wordtext_tv.getY();
        list_spellpart = word.getSpell_parts();
        // Each part adds a box that starts empty; the "+" boxes are added to the layout but never
        // to list_ll, so a word with 3 parts gives 5 children and 3 entries in list_ll.
        for (int i = 0; i < list_spellpart.size(); i++) {
            SpitLinearLayout ll = new SpitLinearLayout(mActivity);
            list_ll.add(ll);
            spit_content_ll.addView(ll);
            // a "+" separator between spell parts, none after the last one
            if (i != list_spellpart.size() - 1) {
                SpitLinearLayout ll1 = new SpitLinearLayout(mActivity);
                ll1.getContentTv().setText("+");
                ll1.getlineTv().setVisibility(View.GONE);
                spit_content_ll.addView(ll1);
            }
        }
        // The image and the first audio both come from the first sound mark part of the associated
        // word.
        Sound_mark_parts sound = word.getAssociated_word().getSound_mark_parts().get(0);
        // The image is loaded only when the word class parts, the first image and its URL are all
        // non-null; otherwise the picture view is left as it is.
        if (sound.getWord_class_parts() != null) {
            Images image = sound.getWord_class_parts().get(0).getImages().get(0);
            if (image != null) {
                String file_url = sound.getWord_class_parts().get(0).getImages().get(0).getFile_url();
                if (file_url != null) {
                    Glide.with(this).load(file_url).placeholder(R.drawable.image_load_fail).into(listen_pictrue_iv);
                }
            }
        }

        // audio is cached under its file name in the audio directory
        String url = sound.getAudios().get(0).getFile_url();
        // For a URL ending in "x/y/cat.mp3" the split gives ["x", "y", "cat.mp3"], and the last
        // element, "cat.mp3", becomes the cache file name.
        String[] names = url.split("/");
        String filename = names[names.length - 1];
        // Setting the field before either branch matters: a download that succeeds plays this same
        // field, and the speaker image replays it.
        file = new File(Constants.AudioFileDir + filename);
        if (file.exists()) {
            playAudio(file);
        } else {
            downloadAudio(url,
                    Constants.AudioFileDir + filename);
        }

    }

    /**
     * The last audio file chosen by initView or by a spell-part tap; playAudio, the speaker click
     * and the download callback all read it.
     */
    File file;

    /**
     * Each call releases the previous MediaPlayer, builds a new one and a MediaPlayerUtil and
     * replaces the fields. The animation is bound to the new player even when the file does not
     * exist.
     */
    private void playAudio(File file) {
        ad = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.play_media_spit);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlay = new MediaPlayerUtil(mActivity, mediaPlayer);
        if (file.exists()) {
            mediaPlay.playAccordingToTheFilePath(file.getAbsolutePath());
        }
        // The animation is handed the new player together with the speaker view and the
        // spit_speaker2 drawable resource.
        PlayMediaAnimation.palyMediaAnimation(mActivity, animal_iv, mediaPlayer, ad, R.drawable.spit_speaker2);

    }

    /**
     * Registers all click handlers; it reads list_ll and list_spellpart, so initView must have
     * filled them first.
     */
    private void action() {
        spit_iv.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Each tap on spit_iv rewrites every box's text and part name and sets its
                // listener again, so repeated taps leave the same state.
                for (int i = 0; i < list_spellpart.size(); i++) {
                    SpitLinearLayout s_ll = list_ll.get(i);
                    // Declared final so the box's click listener below can capture this part.
                    final SpellPart s = list_spellpart.get(i);
                    s_ll.getContentTv().setText(s.getText());
                    s_ll.getContentTypeTv().setText(s.getPart_name());
                    s_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String url = s.getAudio().getFile_url();
                            String[] names = url.split("/");
                            String filename = names[names.length - 1];
                            // Overwrites the shared file, so a later tap on the speaker image
                            // replays this part's audio instead of the word's.
                            file = new File(Constants.AudioFileDir
                                    + filename);
                            if (file.exists()) {
                                playAudio(file);
                            } else {
                                downloadAudio(url, Constants.AudioFileDir
                                        + filename);
                            }
                        }
                    });

                }
            }

        });
        animal_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playAudio(file);
            }
        });
        listen_pictrue_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Moving to the next or previous word is done by the activity, which swaps in another
        // fragment.
        spit_next_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.loadFragment();
            }
        });
        spit_last_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.loadLastFragment();
            }
        });
    }

    AnimationDrawable ad = null;

    /**
     * Downloads from into target with HttpUtils; on success it plays the file field, which both
     * callers set to target just before the call; on failure it only logs the message and nothing
     * is played.
     */
    private void downloadAudio(String from, String target) {
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.download(from, target, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                playAudio(file);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e(arg0.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // playAudio releases the old player each time it makes a new one, so this releases the
        // only player the fragment still holds.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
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
