package cn.com.pelrara.zhengzhoupark.findcar.bo;

/**
 * 地图及其相关资料包版本信息
 */
public class MapVersion {
	public String map_url;//离线地图加载地址
	/**
	 * Each download URL is paired with the MD5 of its file.
	 */
	public String map_md5;//离线地图文件MD5
	public String page_url;//离线页面资源
	public String page_md5;//离线页面MD5
	public String feature_last;//导航最后更新时间
	public String config;//配置文件收最后更新时间
	public String qr_last;//二维码最后更新时间
	public String mapPoint_last;//地图点最后更新时间
}
