// Stand-in for Sophix's PatchStatus: the load codes the stand-in reports or the app checks.
package com.taobao.sophix;

public final class PatchStatus {
	public static final int CODE_REQ_NOUPDATE = 6;
	public static final int CODE_LOAD_RELAUNCH = 12;
}
