/*
 * The single method a HttpConnect request calls, off the main thread.
 */
package com.soltalia.utl;

public interface NetCallBack {

	// response 为服务器返回的内容，请求失败时为空串
	void callBack(String response);
}
