/*
 * Holds the two service endpoints: the synthesis service and the token endpoint that TokenManager
 * calls.
 */
package com.baidu.speechsynthesizer.utility;

public class ApiConfig {
	// 合成服务
	public static final String SERVER_URL = "http://tsn.baidu.com/text2audio";
	// 获取 access token
	public static final String TOKEN_URL = "http://openapi.baidu.com/oauth/2.0/token";
}
