/*
 * Shows the consonant buttons and opens BaseKnowledgeLearnActivity for the one tapped.
 * onCreateView inflates fragment_fuyin, stores the host activity and has initView register this
 * fragment as the click listener of each button. onClick maps the tapped view's id to a phonetic
 * key and sends it as the "ipa" extra. The learn screen uses that key as the ipa_names query for
 * the entry it shows.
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

public class FuyinFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The host activity, captured in onCreateView and later used as the Intent's context; it stays
	 * null until the view is created.
	 */
	private Activity activity;
	private View view;
	/**
	 * Set only by the one-argument constructor; the no-argument one leaves it null.
	 */
	private Handler baseHandler;

	public FuyinFragment(Handler handler) {
		this.baseHandler = handler;
	}

	/**
	 * Android rebuilds a restored fragment through its public no-argument constructor, so such an
	 * instance has no handler.
	 */
	public FuyinFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// With attachToRoot false the container only supplies layout params, and the returned view
		// is attached for the fragment.
		view = inflater.inflate(R.layout.fragment_fuyin, container, false);
		activity = getActivity();
		initView();
		return view;
	}

	/**
	 * Every id registered here has a matching case in onClick, so each of these taps sends a
	 * non-empty key. Ids ending in _ll are registered the same way, and setOnClickListener works
	 * on any View type. An id missing from fragment_fuyin would make findViewById return null
	 * here.
	 */
	private void initView() {

		// 辅音	
		view.findViewById(R.id.fuyin_b_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_bl_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_br_tv).setOnClickListener(this);
		
		view.findViewById(R.id.fuyin_c2_ll).setOnClickListener(this);
		view.findViewById(R.id.fuyin_c_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_cr_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_cl_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_ch_tv).setOnClickListener(this);
		
		view.findViewById(R.id.fuyin_d_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_dr_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_ds_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_dw_tv).setOnClickListener(this);
		
		view.findViewById(R.id.fuyin_f_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_fl_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_fr_tv).setOnClickListener(this);
		
		view.findViewById(R.id.fuyin_g_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_g2_ll).setOnClickListener(this);
		view.findViewById(R.id.fuyin_gl_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_gr_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_gu_tv).setOnClickListener(this);
		
		view.findViewById(R.id.fuyin_h_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_i_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_j_tv).setOnClickListener(this);
		
		view.findViewById(R.id.fuyin_l2_ll).setOnClickListener(this);
		view.findViewById(R.id.fuyin_m_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_n_tv).setOnClickListener(this);
		
		view.findViewById(R.id.fuyin_pl_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_p_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_pr_tv).setOnClickListener(this);
		
		view.findViewById(R.id.fuyin_q_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_qu_tv).setOnClickListener(this);
		
		view.findViewById(R.id.fuyin_r_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_r2_ll).setOnClickListener(this);
		
		view.findViewById(R.id.fuyin_s_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_s2_ll).setOnClickListener(this);
		view.findViewById(R.id.fuyin_sc_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_scr_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_sh_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_sk_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_sl_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_sm_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_sn_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_sp_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_spl_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_spr_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_squ_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_sr_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_st_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_str_tv).setOnClickListener(this);
		view.findViewById(R.id.fuyin_sw_tv).setOnClickListener(this);

		view.findViewById(R.id.fuyin_y2_ll).setOnClickListener(this);

	
	}

	/**
	 * Runs from onActivityCreated before the superclass call; its body is empty.
	 */
	private void action() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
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
	 * Turns the tapped id into the key the learn screen queries. Most keys are the id's middle
	 * part: fuyin_sh_tv gives "sh" and fuyin_c2_ll gives "c2". fuyin_bl_tv is the one exception
	 * and gives "bl_e". Adding a button needs both a registration in initView and a case here.
	 */
	@Override
	public void onClick(View view) {
		// 辅音的点击事件
		String ipa = "";

		switch (view.getId()) {
		case R.id.fuyin_b_tv:
			ipa = "b";
			break;
		case R.id.fuyin_c_tv:
			ipa = "c";
			break;
		case R.id.fuyin_d_tv:
			ipa = "d";
			break;
		case R.id.fuyin_f_tv:
			ipa = "f";
			break;
		case R.id.fuyin_g_tv:
			ipa = "g";
			break;
		case R.id.fuyin_h_tv:
			ipa = "h";
			break;
		case R.id.fuyin_j_tv:
			ipa = "j";
			break;
		case R.id.fuyin_i_tv:
			ipa = "i";
			break;
		case R.id.fuyin_m_tv:
			ipa = "m";
			break;
		case R.id.fuyin_n_tv:
			ipa = "n";
			break;
		case R.id.fuyin_p_tv:
			ipa = "p";
			break;
		case R.id.fuyin_q_tv:
			ipa = "q";
			break;
		case R.id.fuyin_u_tv:
			ipa = "u";
			break;
		case R.id.fuyin_r_tv:
			ipa = "r";
			break;
		case R.id.fuyin_s_tv:
			ipa = "s";
			break;
		case R.id.fuyin_t_tv:
			ipa = "t";
			break;
		case R.id.fuyin_v_tv:
			ipa = "v";
			break;
		case R.id.fuyin_w_tv:
			ipa = "w";
			break;
		case R.id.fuyin_x_tv:
			ipa = "x";
			break;
		case R.id.fuyin_y_tv:
			ipa = "y";
			break;
		case R.id.fuyin_z_tv:
			ipa = "z";
			break;
		case R.id.fuyin_ch_tv:
			ipa = "ch";
			break;
		case R.id.fuyin_sh_tv:
			ipa = "sh";
			break;
		case R.id.fuyin_tr_tv:
			ipa = "tr";
			break;
		case R.id.fuyin_dr_tv:
			ipa = "dr";
			break;
		case R.id.fuyin_th_tv:
			ipa = "th";
			break;
		case R.id.fuyin_th2_tv:
			ipa = "th2";
			break;
		case R.id.fuyin_ts_tv:
			ipa = "ts";
			break;
		case R.id.fuyin_ds_tv:
			ipa = "ds";
			break;
		case R.id.fuyin_bl_tv:
			ipa = "bl_e";
			break;
		case R.id.fuyin_cl_tv:
			ipa = "cl";
			break;
		case R.id.fuyin_fl_tv:
			ipa = "fl";
			break;
		case R.id.fuyin_gl_tv:
			ipa = "gl";
			break;
		case R.id.fuyin_pl_tv:
			ipa = "pl";
			break;
		case R.id.fuyin_sl_tv:
			ipa = "sl";
			break;
		case R.id.fuyin_br_tv:
			ipa = "br";
			break;
		case R.id.fuyin_cr_tv:
			ipa = "cr";
			break;
		case R.id.fuyin_fr_tv:
			ipa = "fr";
			break;
		case R.id.fuyin_gr_tv:
			ipa = "gr";
			break;
		case R.id.fuyin_pr_tv:
			ipa = "pr";
			break;
		case R.id.fuyin_sr_tv:
			ipa = "sr";
			break;
		case R.id.fuyin_sm_tv:
			ipa = "sm";
			break;
		case R.id.fuyin_sn_tv:
			ipa = "sn";
			break;
		case R.id.fuyin_sw_tv:
			ipa = "sw";
			break;
		case R.id.fuyin_spl_tv:
			ipa = "spl";
			break;
		case R.id.fuyin_spr_tv:
			ipa = "spr";
			break;
		case R.id.fuyin_scr_tv:
			ipa = "scr";
			break;
		case R.id.fuyin_sp_tv:
			ipa = "sp";
			break;
		case R.id.fuyin_st_tv:
			ipa = "st";
			break;
		case R.id.fuyin_sc_tv:
			ipa = "sc";
			break;
		case R.id.fuyin_sk_tv:
			ipa = "sk";
			break;
		case R.id.fuyin_str_tv:
			ipa = "str";
			break;
		case R.id.fuyin_squ_tv:
			ipa = "squ";
			break;
		case R.id.fuyin_tw_tv:
			ipa = "tw";
			break;
		case R.id.fuyin_dw_tv:
			ipa = "dw";
			break;
		case R.id.fuyin_qu_tv:
			ipa = "qu";
			break;
		case R.id.fuyin_gu_tv:
			ipa = "gu";
			break;
		case R.id.fuyin_c2_ll:
			ipa = "c2";
			break;
		case R.id.fuyin_g2_ll:
			ipa = "g2";
			break;
		case R.id.fuyin_l2_ll:
			ipa = "l2";
			break;
		case R.id.fuyin_r2_ll:
			ipa = "r2";
			break;
		case R.id.fuyin_s2_ll:
			ipa = "s2";
			break;
		case R.id.fuyin_y2_ll:
			ipa = "y2";
			break;

		// An id with no case leaves ipa as "", and the screen still opens, requesting ipa_names=
		// with no value.
		default:
			break;
		}

		// Uses the activity captured in onCreateView as the Intent's context.
		Intent intent = new Intent(activity, BaseKnowledgeLearnActivity.class);
		// The "ipa" key must match the extra that BaseKnowledgeLearnActivity reads in initView.
		intent.putExtra("ipa", ipa);
		startActivity(intent);

	}

}
