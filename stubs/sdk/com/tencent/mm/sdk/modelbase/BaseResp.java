// Stand-in for the WeChat SDK's BaseResp: WeChat's answer (errCode 0 done, -2 cancelled by the user).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_USER_CANCEL = -2;
	}

	public abstract int getType();
}
