/*
 * Shared constants grouped in nested interfaces. Interface fields are implicitly public static
 * final, so these values are inlined at compile time into every caller. Most groups hold
 * preference or intent keys, while REQUEST holds result codes and the server endpoints.
 */
package com.zallavan.teast.client.util;

public class Constans {

	/** 引导页面 */
	public interface SPLASH {
		String SPLASH = "splash";
	}

	/** 定位 */
	public interface LOCATION {
		String LOCATION = "location";
		String LOCATION_ACTION = "locationAction";
	}

	/** 登录信息保存 */
	public interface LOGIN {
		String LOGIN_SAVE_USERNAME = "LOGIN_SAVE_USERNAME";
		String LOGIN_SAVE_PASSWORD = "LOGIN_SAVE_PASSWORD";
		String LOGIN_SAVE_CHECK = "LOGIN_SAVE_CHECK";
		String LOGIN_AUTO = "LOGIN_AUTO";
	}

	/** 跳转URI */
	public interface INTENT_URI {
		/**
		 * Holds the same literal that UriUtils.getLoginIntent passes to createUri, but UriUtils
		 * uses its own copy rather than reading this one.
		 */
		String LOGIN_URI = "login";
	}

	/** 网络请求状态及地址 */
	public interface REQUEST {
		/**
		 * The result codes 1 and 2 are distinct values that callers compare against.
		 */
		int SUCCESS = 1;
		int FAILED = 2;
		/**
		 * Every endpoint below is built by joining this base with a path, so changing it moves all
		 * requests to another server at once.
		 */
		String COMMON_URL = "http://203.0.113.10";
		String SMSVALIDATE_URL = COMMON_URL + "/user1/getSMSValidate";
		String SETNEWPWD_URL = COMMON_URL + "/user1/setNewPwd";
		String LOGIN_URL = COMMON_URL + "/user1/loginAction";
		String RICH_URL = COMMON_URL + "/user1/getRich";
		String GLAM_URL = COMMON_URL + "/user1/getGlam";
		String CIRCLE_URL = COMMON_URL + "/post/getCircle";
		String CIRCLEADD_URL = COMMON_URL + "/post/addAction";
		String CIRCLECOMMENT_URL = COMMON_URL + "/post/commentAction";
		String USERCIRCLECOMMENT_URL = COMMON_URL + "/post/getUserCircle";
		String PERSONINFOMODIFY_URL = COMMON_URL + "/user1/saveAction";
		String PERSONDETAIL_URL = COMMON_URL + "/user1/getUserDetail";
		String MERCHANTDETAIL_URL = COMMON_URL + "/user/getShopDetail";
		String NEARBY_URL = COMMON_URL + "/user1/getNearJSON";
		/**
		 * LocationUtil posts to this endpoint with uid, lat and lng parameters.
		 */
		String UPLOADLOCATION_URL = COMMON_URL + "/user1/uploadLocation";
		// 注册普通
		String REGISTNORMNAL_URL = COMMON_URL + "/user1/regAction";
		// 注册商家
		String REGISTMERCHANT_URL = COMMON_URL + "/shop/regShopAction";
		// 附近商家
		String MERCHANT_URL = COMMON_URL + "/user/getNearMerchant";
		// 修改密码
		String USECHANGEPASSWORD_URL = COMMON_URL + "/user1/changePwd";
		// 根据手机号码获取用户信息
		String SELECTMOBILElIST_URL = COMMON_URL + "/user1/getSimpleUserByMobile";
		String GETUSERMOBILElIST_URL = COMMON_URL + "/user1/getSimpleUserByMobileList";
		String SENDFLOWERCOUNT_URL = COMMON_URL + "/flower/sendFlowerIOS";

		// 获取用户花的数量
		String USERFLOWERCOUNT_URL = COMMON_URL + "/flower/getCount";
		// 获取用户花的支付记录
		String USERFLOWERPAYHIS_URL = COMMON_URL + "/flower/getBuys";
		// 获取花充值信息
		String USERFLOWERPAY_URL = COMMON_URL + "/flower/gettn";
		String USERFLOWERSEND_URL = COMMON_URL + "/flower/getTrans";

	}

}
