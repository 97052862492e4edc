/*
 * Turns a request's status and body into a toast message or a jump to the login screen. The
 * constructor fills a table that maps status strings to display text. checkStatus handles status
 * "200" by parsing the body's own code field and handles every other status by looking it up in
 * that table. BaseHttpRequest builds a fresh instance for each check, so the table is never
 * shared.
 */
package com.dalrivik.tygerjoyspell.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.login.LoginActivity;
import com.dalrivik.tygerjoyspell.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpCode {
	private Context mContext;
	/**
	 * Keys are matched as exact strings, so "00000" and "0" are different keys and codes must
	 * match character for character.
	 */
	private HashMap<String, String> hashMap;
	
	public BaseHttpCode(Context mContext){
		this.mContext=mContext;				
		hashMap = new HashMap<String, String>();
		hashMap.put("200", "请求处理成功");

		hashMap.put("400", "非法请求");
		hashMap.put("401", "鉴权失败");
		hashMap.put("404", "请求资源不存在");
		hashMap.put("500", "服务器内部错误");		
		hashMap.put("10001", "用户不存在");
		hashMap.put("10002", "别名不存在");
		hashMap.put("10003", "号码不存在");
		hashMap.put("10004", "手机号已注册");
		hashMap.put("10005", "昵称已存在");
		hashMap.put("10006", "不能重复签到");
		hashMap.put("10007", "密码错误");
		hashMap.put("10008", "进入转班流程");
		hashMap.put("20001", "资源正在更新中");
		hashMap.put("30001", "答题卡不能重复提交");
		hashMap.put("30002", "您没有提交过该答题卡");
		hashMap.put("40001", "学校不存在");
		hashMap.put("40002", "班级码不存在");
		hashMap.put("40003", "教材版本不存在");
		hashMap.put("40004", "班级内姓名重复");
		hashMap.put("40005", "学校内姓名重复");
		hashMap.put("40006", "答案错误");
		hashMap.put("50001", "验证码不存在");
		hashMap.put("50002", "验证码错误");
		hashMap.put("60001", "无效上传类型");
		hashMap.put("40007", "知识点不存在");
		hashMap.put("00000", "当前无网络");
		hashMap.put("408", "服务请求超时");
		hashMap.put("20002", "未购买自习课资源");
		hashMap.put("80001", "应用存在最新版本");
		
		hashMap.put("10011", "手机号已注册");
		hashMap.put("120001", "您今天抽奖次数已用完,请明天再来");
		hashMap.put("130001", "商品不存在或已下架");
		hashMap.put("130002", "库存不足");
		hashMap.put("130003", "积分不足");
		
		hashMap.put("150004", "您所在区域大赛尚未开始");
		hashMap.put("190021", "文档未设置答案，无法开始测评");		
	}
	
	/**
	 * result may be null only when status is not "200". For example, the offline path passes
	 * "00000" with null, which goes straight to the table lookup and never reads result.
	 */
	protected void checkStatus(String status,String result){	
		if("200".equals(status)){
			if(result.startsWith("{") || result.startsWith("[")){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status1=jsonObject.getString("code");
					// Body code "0" means no toast. Code "6" opens the login screen, and any other
					// code shows the body's message. A missing code or message field throws
					// JSONException, which is only logged.
					if(!"0".equals(status1)){
						String message=jsonObject.getString("message");
						if ("6".equals(status1)) {
							// A non-activity context (UploadPictrue, the update check) needs a new task.
							mContext.startActivity(new Intent(mContext, LoginActivity.class)
									.addFlags(mContext instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
						}else {
							ToastUtil.showMessage(mContext, message,1000);
						}						
					}
				} catch (JSONException e) {	e.printStackTrace(); }
			}else{
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.app_http_data_exception),1000);
			}
		}else{
			// Any other status, e.g. a failure code of 404, shows the mapped text. Unknown
			// statuses fall back to the generic no-network string.
			if(hashMap.containsKey(status)){
				ToastUtil.showMessage(mContext, hashMap.get(status),1000);
			}else
			{
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.app_net_no),1000);
			}		
		}		
	}
}
