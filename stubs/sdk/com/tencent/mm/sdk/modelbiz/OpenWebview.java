// Stand-in for the WeChat SDK's OpenWebview: asks WeChat to open a page (command type 12).
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class OpenWebview {
	public static class Req extends BaseReq {
		public String url;

		@Override
		public int getType() {
			return 12;
		}
	}
}
