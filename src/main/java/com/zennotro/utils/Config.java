/*
 * Holds user state and preference key names in a lazily created instance, and handles logout.
 * logout sends a DELETE that unregisters this device for the stored user id. Only when that
 * request succeeds does clear wipe red points and saved tokens, open the login screen and call
 * ActivityCollector.removeAllActivity. getUnitMap and getTypeMap read a raw JSON resource chosen
 * by country and parse it into a map.
 */
package com.zennotro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.login.LoginNotActivity;
import com.zennotro.bean.UserDetail;
import com.zennotro.bean.UserInfo;
import com.zennotro.callback.DialogCallback;
import com.zennotro.receiver.redpoint.RedPointDao;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class Config {

	public static Config instance;

	public static Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	public UserInfo userInfo;
	public UserDetail userDetail;

	public final String SD_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/Fitapp/";

	public final int PAGE_SIZE = 50;

	public int[] deviceWidthHeight = new int[2];
	public int deviceWidth = 1080;
	public int deviceHeight = 1920;

	public final String PRE_TOKEN_DATE = "token_date";//TOKEN存储时间
	public final String PRE_LOGINED = "logined";
	public final String PRE_REFRESH_TOKEN = "refreshToken";
	public final String PRE_ACCESS_TOKEN = "accessToken";
	public final String PRE_USER_ID = "userId";
	public final String PRE_WEEK_START = "weekStart";
	public final String PRE_TRACKER_UNIT = "unit";
	public final String PRE_WEEK_ON = "weekOn";
	public final String PRE_PWD = "pwd";
	public final String PRE_LOGIN_NOT_IMG = "not_img";

	public boolean saveStep = false;

	public void logout(final Activity mActivity) {

		// 请求服务器
		String deviceNo = DeviceTools.getUniquePsuedoID();
		// For example, device id abc and user id 42 give DEVICES +
		// "/abc/unregister_with_member_id?memberId=42".
		String url = Constants.DEVICES + "/" + deviceNo + "/unregister_with_member_id?memberId="
				+ PreferenceUtils.getString(mActivity, PRE_USER_ID);

		// The request is tagged with the activity so OkGo can cancel it by that tag; local state
		// is cleared only in onSuccess, so a failed request leaves the user logged in.
		OkGo.<Object>delete(url).tag(mActivity).execute(new DialogCallback<Object>(mActivity, Object.class) {

			@Override
			public void onSuccess(Response<Object> response) {

				Config.getInstance().clear(mActivity);
			}
		});
	}

	public void clear(Context mContext) {
		//清除红点id
		RedPointDao.getInstance().deleteRedPointAll();
		// Tokens, week start, unit and password are set to blank strings rather than removed; the
		// user id and token date keys are left as they are.
		PreferenceUtils.setBoolean(mContext, PRE_LOGINED, false);
		PreferenceUtils.setString(mContext, PRE_REFRESH_TOKEN, "");
		PreferenceUtils.setString(mContext, PRE_ACCESS_TOKEN, "");
		PreferenceUtils.setString(mContext, PRE_WEEK_START, "");
		PreferenceUtils.setString(mContext, PRE_TRACKER_UNIT, "");
		PreferenceUtils.setString(mContext, PRE_PWD, "");

		userInfo = null;
		userDetail = null;
		// Flips not_img on each clear: a stored 0 becomes 1, and any other value becomes 0.
		int not_image = PreferenceUtils.getInt(mContext, PRE_LOGIN_NOT_IMG);
		if(not_image == 0){
			PreferenceUtils.setInt(mContext, PRE_LOGIN_NOT_IMG, 1);
		}else{
			PreferenceUtils.setInt(mContext, PRE_LOGIN_NOT_IMG, 0);
		}


		// 跳转到登录注册页面
		Intent intent = new Intent(mContext, LoginNotActivity.class);
		mContext.startActivity(intent);

		ActivityCollector.removeAllActivity();
	}

	//获取单位类型 map
	public HashMap<String,String> getUnitMap(Context mContext){
		String result = "";
		InputStreamReader inputReader = null;
		try {
			// Only "CN" selects the zh resource; any other value selects the en one.
			if("CN".equals(DeviceTools.getCountry(mContext))){
				inputReader = new InputStreamReader(mContext.getResources().openRawResource(R.raw.goal_unit_map_zh));
			}else{
				inputReader = new InputStreamReader(mContext.getResources().openRawResource(R.raw.goal_unit_map_en));
			}
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line="";
			// Lines are joined without separators, and after a read error the text read so far is
			// still parsed.
			while((line = bufReader.readLine()) != null){
				result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		Gson gson = new Gson();
		// With raw HashMap.class, Gson chooses value types from the JSON, so values are strings
		// only if the file holds strings; empty input makes fromJson return null.
		HashMap<String,String> map = gson.fromJson(result, HashMap.class);
		return map;
	}

	//获取目标类型 map
	public HashMap<String,String> getTypeMap(Context mContext){
		String result = "";
		InputStreamReader inputReader = null;
		try {
			if("CN".equals(DeviceTools.getCountry(mContext))){
				inputReader = new InputStreamReader(mContext.getResources().openRawResource(R.raw.goal_type_map_zh));
			}else{
				inputReader = new InputStreamReader(mContext.getResources().openRawResource(R.raw.goal_type_map_en));
			}

			BufferedReader bufReader = new BufferedReader(inputReader);
			String line="";
			while((line = bufReader.readLine()) != null){
				result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		Gson gson = new Gson();
		// Same reading and parsing as getUnitMap, on the goal type resources.
		HashMap<String,String> map = gson.fromJson(result, HashMap.class);
		return map;
	}

}
