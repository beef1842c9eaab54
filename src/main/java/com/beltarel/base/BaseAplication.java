/*
 * Application object that every screen reaches through getInstance. getInstance returns null until
 * Application.onCreate has run. The user lives only in memory and reset clears it. The WeChat API
 * object is made on first use and then reused.
 */
package com.beltarel.base;

import android.app.Application;

import com.beltarel.entity.TUserEntity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The application: holds the logged-in user for every screen, and the WeChat API that pays.
 */
public class BaseAplication extends Application {

	private static BaseAplication instance;

	private TUserEntity userEntity;

	private IWXAPI wxApi;

	public static BaseAplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public TUserEntity getUserEntity() {
		return userEntity;
	}

	public void setUserEntity(TUserEntity userEntity) {
		this.userEntity = userEntity;
	}

	public IWXAPI getWxApi() {
		if (wxApi == null) {
			// Created on the first call; later calls return the same object.
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		}
		return wxApi;
	}

	/**
	 * Only the user is cleared; the cached WeChat API object is kept.
	 */
	public void reset() {
		userEntity = null;
	}
}
