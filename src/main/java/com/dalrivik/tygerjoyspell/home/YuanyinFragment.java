/*
 * Shows a screen of tappable text views and, on any tap, opens BaseKnowledgeLearnActivity with a
 * short key string for the tapped view. onCreateView inflates the layout, caches the host activity
 * and has initView register this fragment as the one click listener for each view. onClick maps
 * the clicked view's id to its key and passes it on as the "ipa" intent extra. The view and
 * activity fields are written in onCreateView and read by initView and onClick, so clicks are
 * handled only after onCreateView has run.
 */
package com.dalrivik.tygerjoyspell.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivik.tygerjoyspell.BaseFragment;
import com.dalrivik.tygerjoyspell.R;

/**
 * Acts as its own OnClickListener, so a single onClick serves every registered view and tells them
 * apart only by view id.
 */
public class YuanyinFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Root of the inflated layout; initView finds every clickable view through it, so it must be
	 * set before initView runs.
	 */
	private View view;
	/**
	 * Host activity cached in onCreateView and used as the Intent context in onClick.
	 */
	private Activity activity;

	/**
	 * Set only by the one-argument constructor; stays null when the no-argument constructor is
	 * used.
	 */
	private Handler baseHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; attaching it here as well would give the view two parents.
		view = inflater.inflate(R.layout.fragment_yuanyin, container, false);
		// getActivity() is non-null here because onCreateView runs only while the fragment is
		// attached to its activity.
		this.activity = this.getActivity();
		// Must come after the inflate call, since initView reads view.
		initView();
		return view;
	}

	

	/**
	 * Only stores the handler; no view work happens until onCreateView.
	 */
	public YuanyinFragment(Handler baseHandler) {
		super();
		this.baseHandler = baseHandler;
	}
	
	/**
	 * Android recreates fragments through a public no-argument constructor, for example after a
	 * configuration change, so this one must stay; a fragment built this way has a null
	 * baseHandler.
	 */
	public YuanyinFragment() {
		super();
	}

	/**
	 * Each id registered here has a matching case in onClick. A new view needs both a line here
	 * and a case there, or its tap falls to the default branch and sends an empty key. An id
	 * missing from fragment_yuanyin makes findViewById return null, and the call on it throws.
	 */
	private void initView() {
		view.findViewById(R.id.yuyin_a2_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_a_e_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_a_tv).setOnClickListener(this);

		view.findViewById(R.id.yuyin_aa_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ae_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ai_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_air_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ao_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ar_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_are_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_au_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_aw_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ay_tv).setOnClickListener(this);

		view.findViewById(R.id.yuyin_e2_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_e_e_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_e_tv).setOnClickListener(this);

		view.findViewById(R.id.yuyin_ea_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ear_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ee_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_eer_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ei_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_eo_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_er_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ere_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_eu_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ew_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ey_tv).setOnClickListener(this);

		view.findViewById(R.id.yuyin_i2_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_i_e_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_i_tv).setOnClickListener(this);

		view.findViewById(R.id.yuyin_ia_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ie_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_io_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_iu_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ii_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ir_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ire_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_iw_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_iy_tv).setOnClickListener(this);

		view.findViewById(R.id.yuyin_o2_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_o_e_tv).setOnClickListener(this);

		view.findViewById(R.id.yuyin_oa_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_oi_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_or_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ore_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ow_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_oy_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_o_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_oo_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_oor_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_our_tv).setOnClickListener(this);

		view.findViewById(R.id.yuyin_u2_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_u_e_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_u_tv).setOnClickListener(this);

		view.findViewById(R.id.yuyin_ua_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ue_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ui_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ur_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_ure_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_uw_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_uy_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_uo_tv).setOnClickListener(this);
		view.findViewById(R.id.yuyin_uu_tv).setOnClickListener(this);

	}

	/**
	 * The key is the id's text between "yuyin_" and "_tv". For example, yuyin_a_e_tv gives "a_e"
	 * and yuyin_oor_tv gives "oor". The launch after the switch runs on every tap, matched or not.
	 */
	@Override
	public void onClick(View v) {
		// This initial value is what gets sent when no case matches the clicked id.
		String str_ipa = "";
		switch (v.getId()) {
		case R.id.yuyin_are_tv:
			str_ipa = "are";
			break;
		case R.id.yuyin_a_e_tv:
			str_ipa = "a_e";
			break;
		case R.id.yuyin_a_tv:
			str_ipa = "a";
			break;
		case R.id.yuyin_ere_tv:
			str_ipa = "ere";
			break;
		case R.id.yuyin_e_e_tv:
			str_ipa = "e_e";
			break;
		case R.id.yuyin_e_tv:
			str_ipa = "e";
			break;
		case R.id.yuyin_ire_tv:
			str_ipa = "ire";
			break;
		case R.id.yuyin_i_e_tv:
			str_ipa = "i_e";
			break;
		case R.id.yuyin_i_tv:
			str_ipa = "i";
			break;
		case R.id.yuyin_ore_tv:
			str_ipa = "ore";
			break;
		case R.id.yuyin_o_e_tv:
			str_ipa = "o_e";
			break;
		case R.id.yuyin_o_tv:
			str_ipa = "o";
			break;
		case R.id.yuyin_ure_tv:
			str_ipa = "ure";
			break;
		case R.id.yuyin_u_e_tv:
			str_ipa = "u_e";
			break;
		case R.id.yuyin_u_tv:
			str_ipa = "u";
			break;

		// Keys ending in 2 are separate from the plain letter keys: yuyin_a2_tv sends "a2", while
		// yuyin_a_tv sends "a".
		case R.id.yuyin_a2_tv:
			str_ipa = "a2";
			break;
		case R.id.yuyin_e2_tv:
			str_ipa = "e2";
			break;
		case R.id.yuyin_i2_tv:
			str_ipa = "i2";
			break;
		case R.id.yuyin_o2_tv:
			str_ipa = "o2";
			break;
		case R.id.yuyin_u2_tv:
			str_ipa = "u2";
			break;

		case R.id.yuyin_aa_tv:
			str_ipa = "aa";
			break;
		case R.id.yuyin_ae_tv:
			str_ipa = "ae";
			break;
		case R.id.yuyin_ai_tv:
			str_ipa = "ai";
			break;
		case R.id.yuyin_ao_tv:
			str_ipa = "ao";
			break;
		case R.id.yuyin_au_tv:
			str_ipa = "au";
			break;
		case R.id.yuyin_ea_tv:
			str_ipa = "ea";
			break;
		case R.id.yuyin_ee_tv:
			str_ipa = "ee";
			break;
		case R.id.yuyin_ei_tv:
			str_ipa = "ei";
			break;
		case R.id.yuyin_eo_tv:
			str_ipa = "eo";
			break;
		case R.id.yuyin_eu_tv:
			str_ipa = "eu";
			break;
		case R.id.yuyin_ia_tv:
			str_ipa = "ia";
			break;
		case R.id.yuyin_ie_tv:
			str_ipa = "ie";
			break;
		case R.id.yuyin_ii_tv:
			str_ipa = "ii";
			break;
		case R.id.yuyin_io_tv:
			str_ipa = "io";
			break;
		case R.id.yuyin_iu_tv:
			str_ipa = "iu";
			break;
		case R.id.yuyin_oa_tv:
			str_ipa = "oa";
			break;
		case R.id.yuyin_oe_tv:
			str_ipa = "oe";
			break;
		case R.id.yuyin_oi_tv:
			str_ipa = "oi";
			break;
		case R.id.yuyin_oo_tv:
			str_ipa = "oo";
			break;
		case R.id.yuyin_oor_tv:
			str_ipa = "oor";
			break;
		case R.id.yuyin_our_tv:
			str_ipa = "our";
			break;
		case R.id.yuyin_ou_tv:
			str_ipa = "ou";
			break;
		case R.id.yuyin_ua_tv:
			str_ipa = "ua";
			break;
		case R.id.yuyin_ue_tv:
			str_ipa = "ue";
			break;
		case R.id.yuyin_ui_tv:
			str_ipa = "ui";
			break;
		case R.id.yuyin_uo_tv:
			str_ipa = "uo";
			break;
		case R.id.yuyin_uu_tv:
			str_ipa = "uu";
			break;
			

		// This group covers the keys that end in r, w or y, each taken straight from its id in the
		// same way as the groups above.
		case R.id.yuyin_ear_tv:
			str_ipa = "ear";
			break;
		case R.id.yuyin_eer_tv:
			str_ipa = "eer";
			break;
		case R.id.yuyin_air_tv:
			str_ipa = "air";
			break;
		case R.id.yuyin_ar_tv:
			str_ipa = "ar";
			break;
		case R.id.yuyin_ay_tv:
			str_ipa = "ay";
			break;
		case R.id.yuyin_aw_tv:
			str_ipa = "aw";
			break;
		case R.id.yuyin_er_tv:
			str_ipa = "er";
			break;
		case R.id.yuyin_ey_tv:
			str_ipa = "ey";
			break;
		case R.id.yuyin_ew_tv:
			str_ipa = "ew";
			break;
		case R.id.yuyin_ir_tv:
			str_ipa = "ir";
			break;
		case R.id.yuyin_iy_tv:
			str_ipa = "iy";
			break;
		case R.id.yuyin_iw_tv:
			str_ipa = "iw";
			break;
		case R.id.yuyin_or_tv:
			str_ipa = "or";
			break;
		case R.id.yuyin_oy_tv:
			str_ipa = "oy";
			break;
		case R.id.yuyin_ow_tv:
			str_ipa = "ow";
			break;
		case R.id.yuyin_ur_tv:
			str_ipa = "ur";
			break;
		case R.id.yuyin_uy_tv:
			str_ipa = "uy";
			break;
		case R.id.yuyin_uw_tv:
			str_ipa = "uw";
			break;
		// No case returns early, so an unmatched id still reaches the launch below with the empty
		// key.
		default:
			break;
		}
		// Uses the activity cached in onCreateView as the Context, so it depends on that method
		// having run first.
		Intent intent = new Intent(activity, BaseKnowledgeLearnActivity.class);
		// The key is the only thing passed, as a String extra named "ipa", so the next screen
		// learns only which view was tapped.
		intent.putExtra("ipa", str_ipa);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Called before super, so action() runs ahead of the base class's onActivityCreated
		// handling; by now the view from onCreateView already exists.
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

	private void action() {
	}
}
