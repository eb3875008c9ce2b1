// Stand-in for the Baidu map SDK's MKOfflineMap: no offline city packs exist here, so the listener never hears of one.
package com.baidu.mapapi.map.offline;

public final class MKOfflineMap {
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
