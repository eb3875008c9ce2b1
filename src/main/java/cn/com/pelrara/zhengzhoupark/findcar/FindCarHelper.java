/*
 * Keeps the local data used to find a parked car by scanning a code in the car park. Map files go
 * on external storage, and per-park map metadata and point lists go in the "SP_FINDCAR"
 * preferences file. Per-car records and photo paths go in preference files named from park and
 * room numbers. requestMapVersion asks NetAccessService for a park's version record, and
 * handleMapVersion stores that record and starts a fetch for each part whose stored version
 * differs. The save methods then check each download against that record, so it must be saved
 * first. handleScanResult and tryOpenCachedQrPoint turn a scan into a Point, open
 * ScanOptionActivity for a plate and refresh the map version.
 */
package cn.com.pelrara.zhengzhoupark.findcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.com.pelrara.mobilepark.confusion.AppBroadcastConstants;
import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.mobilepark.confusion.PrefsHelper;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateUtils;
import cn.com.pelrara.util.FileInfo;
import cn.com.pelrara.util.JsonUtils;
import cn.com.pelrara.util.PasswordEncryptor;
import cn.com.pelrara.util.ZipUtils;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.QRCodeWX;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Feature;
import cn.com.pelrara.zhengzhoupark.findcar.bo.FindCarInfo;
import cn.com.pelrara.zhengzhoupark.findcar.bo.MapPoint;
import cn.com.pelrara.zhengzhoupark.findcar.bo.MapVersion;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point2DCode;
import cn.com.pelrara.zhengzhoupark.netaccess.NetAccessService;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FindCarHelper {
	private static final String TAG = FindCarHelper.class.getSimpleName();
	/**
	 * Last scanned park ID kept in memory. setParkId also writes it to prefs, so getParkId can
	 * reload it when this is empty.
	 */
	private static String parkId = "";
	/**
	 * Set when a map version request starts. Each save method logs the milliseconds since then, so
	 * with several fetches running, each log shows time since the version request, not since its
	 * own fetch.
	 */
	public static long startTime;

	/**
	 * 获取寻车目录下指定子目录的路径，不存在则创建
	 */
	public static String getFindCarDir(String plateNo) {
		// The storage root and its MobilePark folder are created one level at a time with mkdir.
		// The result is only logged, so a failed mkdir does not stop the method.
		String fileRoot = Environment.getExternalStorageDirectory().toString();
		File f_f1 = new File(fileRoot);
		if (!f_f1.exists()) {
			Log.i(TAG, "[f1] " + f_f1.mkdir());
		}

		File f_f2 = new File(fileRoot, "MobilePark");
		if (!f_f2.exists()) {
			Log.i(TAG, "[f2] " + f_f2.mkdir());
		}

		PelraraApplication.getInstance().prepareSdkDir();
		String strFindCarRoot = AppBroadcastConstants.externalMobileParkDir + "/findcar";

		// mkdirs creates findcar and the named subfolder together. The path is returned even if
		// creation failed, so a later FileOutputStream on it throws FileNotFoundException, which
		// the save methods catch and print.
		File f_findcar = new File(strFindCarRoot, plateNo);
		if (!f_findcar.exists()) {
			boolean re = f_findcar.mkdirs();
			Log.i(TAG, "[success]" + re);
			Log.i(TAG, "[path]" + f_findcar.getPath());
			Log.i(TAG, "[path]" + f_findcar.getAbsolutePath());
		}

		return f_findcar.getPath();
	}

	/**
	 * Same steps as the one-argument form, but it stops at the findcar root. saveMapZip writes and
	 * unzips the page package here, so that folder is shared by every park.
	 */
	public static String getFindCarDir() {
		String fileRoot = Environment.getExternalStorageDirectory().toString();

		File f_f1 = new File(fileRoot);
		if (!f_f1.exists()) {
			Log.i(TAG, "[f1] " + f_f1.mkdir());
		}

		File f_f2 = new File(fileRoot, "MobilePark");
		if (!f_f2.exists()) {
			Log.i(TAG, "[f2] " + f_f2.mkdir());
		}

		PelraraApplication.getInstance().prepareSdkDir();
		String strFindCarRoot = AppBroadcastConstants.externalMobileParkDir + "/findcar";

		File f_findcar = new File(strFindCarRoot);
		if (!f_findcar.exists()) {
			boolean re = f_findcar.mkdirs();
			Log.i(TAG, "[success]" + re);
			Log.i(TAG, "[path]" + f_findcar.getPath());
			Log.i(TAG, "[path]" + f_findcar.getAbsolutePath());
		}

		return f_findcar.getPath();
	}

	public static FindCarInfo getFindCarInfo(int carParkID, int roomID, String plateNo) {
		// The record's preference file is "SP_FINDCAR" with the two numbers appended in a row. For
		// example, carParkID 5 and roomID 0 give "SP_FINDCAR50". The key is "KEY_FINDCAR_INFO"
		// plus the plate, and null is the default when nothing is stored.
		String json = PrefsHelper.getStringPref("SP_FINDCAR" + carParkID + roomID, "KEY_FINDCAR_INFO"
			+ plateNo, null);

		return JsonParser2.fromJson(json, FindCarInfo.class);
	}

	public static void saveFindCarInfo(FindCarInfo info, int carParkID, int roomID, String plateNo) {
		// Writes to the same file and key that getFindCarInfo reads and removeFindCarInfo deletes.
		String json = JsonParser2.toJson(info);
		PrefsHelper.putStringPref("SP_FINDCAR" + carParkID + roomID, "KEY_FINDCAR_INFO" + plateNo,
			json);
	}
	
	
	public static void removeFindCarInfo(int carParkID, int roomID, String plateNo) {
		PrefsHelper.removePref("SP_FINDCAR" + carParkID + roomID, "KEY_FINDCAR_INFO" + plateNo);
	}

	public static void saveMapVersion(MapVersion version, String parkID) {
		// Holds the last version record received for this park. saveMapZip and saveMapJson check
		// downloaded bytes against it, and the list savers copy their version from it.
		PrefsHelper.putStringPref("SP_FINDCAR",
			"KEY_FINDCAR_NEW_MAP_VERSION_" + parkID,
			JsonParser2.toJson(version));
	}
	
	
	//获取地图版本
	public static MapVersion getMapVersion(String parkID)
	{
		// Every caller in this class checks the result for null before reading fields.
		MapVersion version =  JsonParser2.fromJson(
		PrefsHelper.getStringPref("SP_FINDCAR", "KEY_FINDCAR_NEW_MAP_VERSION_" + parkID, null),
			MapVersion.class);
		return version;
	}

	//请求地图版本
	public static void requestMapVersion(Activity activity, String parkID) {
		startTime = System.currentTimeMillis();
		Log.i(TAG, "[检查车场地图版本]");
		// The request is only handed to NetAccessService. The result is announced under the
		// broadcast code, not returned here.
		Intent intent = new Intent(activity, NetAccessService.class);
		intent.putExtra("SERVICE_TYPE", "cn.com.pelrara.mobilepark.server.TYPE_SIMPLE_REQUEST");
		intent.putExtra("method", "get");
		intent.putExtra("parkID", parkID);
		intent.putExtra("url", AppConfig.getServerUrl() + "/home/parkingspacepoint/package");
		intent.putExtra("broadcastCode", "cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_VERSION");

		activity.startService(intent);

	}

	public static void handleMapVersion(Activity activity, Map<String, Object> bizData,
		String parkID) {
		// A null response does nothing, so the stored record, versions and flags stay as they
		// were.
		if (bizData != null) {
			MapVersion version = new MapVersion();
			String stringPref;
			version.map_md5 = JsonUtils.getString(bizData, "map_md5");
			version.map_url = JsonUtils.getString(bizData, "map_url");
			version.page_md5 = JsonUtils.getString(bizData, "page_md5");
			version.page_url = JsonUtils.getString(bizData, "page_url");
			// getInt values become strings so they compare directly with the stored strings. For
			// example, qr_last 0 becomes "0", which differs from the "" default read below, so a
			// park with no stored list version always requests its lists.
			version.qr_last = JsonUtils.getInt(bizData, "qr_last") + "";
			version.feature_last = JsonUtils.getInt(bizData, "feature_last") + "";
			version.mapPoint_last = JsonUtils.getInt(bizData, "mapPoint_last") + "";
			if (bizData.get("config") != null) {
				version.config = bizData.get("config").toString();
			}

			// Saved before any fetch starts, because the save methods compare what arrives against
			// this stored record.
			saveMapVersion(version, parkID);
			boolean isMapCurrent = true;
			boolean isMapDataCurrent = true;

			 
			// Each list has its own stored version, written by its save method after a fetch. A
			// mismatch re-requests only that list: code points here, then features, then map
			// points.
			stringPref = PrefsHelper.getStringPref("SP_FINDCAR",
				"KEY_FINDCAR_CURRENT_MAP_2DCODE_VERSION_" + parkID, "");
			if (version.qr_last != null && !stringPref.equals(version.qr_last)) {
				requestQrPoints(activity, parkID);
			}

			stringPref = PrefsHelper.getStringPref("SP_FINDCAR",
				"KEY_FINDCAR_CURRENT_MAP_FEATURE_VERSION_" + parkID, "");
			if (version.feature_last != null && !stringPref.equals(version.feature_last)) {
				requestMapFeature(activity, parkID);
			}

			stringPref = PrefsHelper.getStringPref("SP_FINDCAR",
				"KEY_FINDCAR_CURRENT_MAP_POINT_VERSION_" + parkID, "");
			if (version.mapPoint_last != null && !stringPref.equals(version.mapPoint_last)) {
				requestMapPoint(activity, parkID);
			}

			// This key has no park ID appended, so one stored page md5 is compared for every park.
			// That matches the shared findcar root that saveMapZip unpacks into.
			stringPref = PrefsHelper.getStringPref("SP_FINDCAR",
				"KEY_FINDCAR_CURRENT_MAP_VERSION_", "");
			if (version.page_md5 != null && !stringPref.equals(version.page_md5)) {
				isMapCurrent = false;
				Intent intent = new Intent(activity, NetAccessService.class);
				intent.putExtra("SERVICE_TYPE", "cn.com.pelrara.mobilepark.server.TYPE_SIMPLE_REQUEST");
				intent.putExtra("method", "get");
				intent.putExtra("url", version.page_url);
				intent.putExtra("broadcastCode",
					"cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP");
				// The downloaded package is checked later by saveMapZip against page_md5 in the
				// record saved above.
				intent.putExtra("getFile", "true");

				activity.startService(intent);

			}

			// map_data_json 下载判断
			stringPref = PrefsHelper.getStringPref(
				"SP_FINDCAR",
				"KEY_FINDCAR_CURRENT_MAP_DATA_VERSION_" + parkID,
				"");
			// Compared with the md5 that saveMapJson stores for this park after writing map.json.
			if (version.map_md5 != null && !stringPref.equals(version.map_md5)) {
				isMapDataCurrent = false;
				Intent intent = new Intent(activity, NetAccessService.class);
				intent.putExtra("SERVICE_TYPE", "cn.com.pelrara.mobilepark.server.TYPE_SIMPLE_REQUEST");
				intent.putExtra("method", "get");
				intent.putExtra("url", version.map_url);

				intent.putExtra("broadcastCode",
					"cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP_DATA");
				intent.putExtra("getFile", "true");
				activity.startService(intent);
			}

			// Success is reported here only when neither file fetch was started and both done
			// flags were already set by earlier saves. Otherwise the save methods send the
			// broadcast after writing.
			if (isMapDataCurrent && isMapCurrent) {
				if (isMapDownloaded(parkID)) {
					if (PelraraApplication.getInstance().mainActivity != null) {
						Intent intent = new Intent(
							"cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS");
						PelraraApplication.getInstance().mainActivity.sendBroadcast(intent);
					}
				}
			}
		}

	}

	public static void saveMapZip(byte[] bytes, String parkID) {
		String fileImage = "map.zip";
		File file = new File(getFindCarDir(), fileImage);

		FileOutputStream out = null;
		// The MD5 of the whole byte array is compared, ignoring case, with page_md5 from the
		// stored record. Bytes that do not match the last saved record are never written.
		String md5 = PasswordEncryptor.md5(bytes);
		MapVersion version = getMapVersion(parkID);

		try {
			
			if (version != null && version.page_md5 != null
				&& md5.equalsIgnoreCase(version.page_md5)) {
				out = new FileOutputStream(file);
				out.write(bytes);
				out.close();

				// The package is unzipped into the findcar root. The version and done flag are
				// stored only if unzip returns true, so after a failed unzip the stored md5 still
				// differs and handleMapVersion fetches the package again.
				if (ZipUtils.unzip(file.getPath(), getFindCarDir(), true)) {
					PrefsHelper.putStringPref("SP_FINDCAR", "KEY_FINDCAR_CURRENT_MAP_VERSION_",
						version.page_md5);
					PrefsHelper.putStringPref("SP_FINDCAR", "KEY_FINDCAR_MAP_DOWN_OK_",
						"true");
					// 地图下载成功
					if (isMapDownloaded(parkID)) {
						if (PelraraApplication.getInstance().mainActivity != null) {
							Intent intent = new Intent(
								"cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS");
							PelraraApplication.getInstance().mainActivity.sendBroadcast(intent);
						}
					}
				}

			} else {
				if (version != null) {
					// On a mismatch the page fields are blanked in the stored record, so the same
					// bytes fail again until handleMapVersion saves a new record. The fail
					// broadcast is sent only when the map was not already fully downloaded
					// earlier.
					version.page_md5 = "";
					version.page_url = "";
					saveMapVersion(version, parkID);
					if (!isMapDownloaded(parkID)) {
						if (PelraraApplication.getInstance().mainActivity != null) {
							Intent intent = new Intent(
								"cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_FAIL");
							PelraraApplication.getInstance().mainActivity.sendBroadcast(intent);
						}
					}

				}
			}

			Log.i(TAG, "[保存地图耗时]" + (System.currentTimeMillis() - startTime));

		} catch (FileNotFoundException e) {
			// Write errors are only printed, so neither the success nor the fail broadcast is sent
			// for them.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void saveMapJson(byte[] bytes, String parkID) {
		String fileImage = "map.json";
		// map.json goes in the per-park folder, because the park ID is passed as the subfolder
		// name.
		File file = new File(getFindCarDir(parkID), fileImage);

		FileOutputStream out = null;
		String md5 = PasswordEncryptor.md5(bytes);
		MapVersion version = getMapVersion(parkID);

		try {
			
			// Same check as saveMapZip, but against map_md5.
			if (version != null && version.map_md5 != null
				&& md5.equalsIgnoreCase(version.map_md5)) {
				out = new FileOutputStream(file);
				out.write(bytes);
				out.close();

				// Unlike the page package keys, the current data version and the done flag are
				// both keyed by park.
				PrefsHelper.putStringPref("SP_FINDCAR",
					"KEY_FINDCAR_CURRENT_MAP_DATA_VERSION_" + parkID, version.map_md5);

				PrefsHelper.putStringPref("SP_FINDCAR",
					"KEY_FINDCAR_MAP_DATA_DOWN_OK_" + parkID, "true");

				if (isMapDownloaded(parkID)) {
					if (PelraraApplication.getInstance().mainActivity != null) {
						Intent intent = new Intent(
							"cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS");
						PelraraApplication.getInstance().mainActivity.sendBroadcast(intent);
					}
				}

			} else {
				if (version != null) {
					// Blanking map_md5 means a repeat of the same bytes also fails until a new
					// version record arrives.
					version.map_md5 = "";
					version.map_url = "";
					saveMapVersion(version, parkID);
					if (!isMapDownloaded(parkID)) {
						if (PelraraApplication.getInstance().mainActivity != null) {
							Intent intent = new Intent(
								"cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_FAIL");
							PelraraApplication.getInstance().mainActivity.sendBroadcast(intent);
						}
					}
				}
			}

			Log.i(TAG, "[保存地图数据耗时]" + (System.currentTimeMillis() - startTime));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void saveLog(byte[] bytes, String parkID) {
		String fileImage = "log.txt";
		// Overwrites log.txt in the park's folder with the given bytes, with no version check and
		// no flags.
		File file = new File(getFindCarDir(parkID), fileImage);

		FileOutputStream out = null;

		try {
			out = new FileOutputStream(file);
			out.write(bytes);
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断地图是否下载成功
	 */
	public static boolean isMapDownloaded(String parkID) {
		// In this class, the two flags are set to "true" only by saveMapZip and saveMapJson. The
		// page flag has no park ID, so a package saved for one park counts for every park.
		String pageOk = PrefsHelper.getStringPref("SP_FINDCAR", "KEY_FINDCAR_MAP_DOWN_OK_",
			"");
		String mapDataOk = PrefsHelper.getStringPref("SP_FINDCAR",
			"KEY_FINDCAR_MAP_DATA_DOWN_OK_" + parkID, "");
		if ("true".equals(pageOk) && "true".equals(mapDataOk)) {
			return true;
		}
		return false;
	}

	public static void handleScanResult(Activity activity, QRCodeWX qrCodeWX, final int park_id) {

		if (qrCodeWX != null && qrCodeWX.getData() != null) {
			// The scan text is split on commas. Field 1 is the park ID, field 2 goes to Point as
			// given, fields 3 and 4 are x and y, field 5 is the point id and an optional field 6
			// is a comment. Field 0 is not read, and text with fewer than six fields is ignored
			// without a message.
			String[] split = qrCodeWX.getData().split(",");
			if (split.length >= 6) {
				String parkId = split[1];
				// A park_id of zero or less disables the park check. For example, park_id 12 with
				// scanned park "15" shows the wrong-park toast and stops.
				if (parkId != null && park_id > 0
					&& !parkId.equalsIgnoreCase(park_id + "")) {
					Toast.makeText(activity, "不是本车场的二维码", Toast.LENGTH_LONG).show();
					return;
				}

				// Saved before the car lookup, so the dialog callback below can read it back
				// through getParkId.
				setParkId(parkId);

				String xCoord = split[2];
				// Coordinates are parsed as floats and cut to int, so "100.9" becomes 100. A
				// non-numeric field throws NumberFormatException out of this method, and the same
				// applies to the point id.
				float x = Float.parseFloat(split[3]);
				float y = Float.parseFloat(split[4]);
				String comment = "";
				if (split.length > 6) {
					comment = split[6];
				}
				final Point point = new Point((int)x, (int)y, xCoord, comment);
				point.pointId = (int)Float.parseFloat(split[5]);
				point.time = DateUtils.formatDateTime(new Date());

				// Counts the user's cars whose park ID, as a string, equals the scanned one. car
				// keeps the index of the last match, which is used only when the count is 1.
				int count = 0;
				int car = -1;

				if (UserConfig.getUser().getCars() != null) {
					for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
						if ((UserConfig.getUser().getCars().get(i).getParkID() + "")
							.equalsIgnoreCase(parkId)) {
							count++;
							car = i;
						}
					}
				}

				if (count > 1) {
					String[] plates = new String[count];
					int index = 0;
					for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
						if ((UserConfig.getUser().getCars().get(i).getParkID() + "")
							.equalsIgnoreCase(parkId)) {
							plates[index] = UserConfig.getUser().getCars().get(i).getPlateNo();
							index++;
						}

					}

					// With several matching cars the user picks a plate. Nothing opens until an
					// item is clicked, and cancel just closes the dialog without a version
					// request.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialog);
					alertDialog
						.setTitle("请选择要扫码寻车车辆")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(plates, 0,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									String plate1 = plates[which];
									Bundle bundle = new Bundle();
									bundle.putSerializable("point", point);
									Intent intentNew = new Intent(activity,
										ScanOptionActivity.class)
										.putExtras(bundle)
										.putExtra("parkID",
											getParkId())
										.putExtra("plate", plate1);
									activity.startActivity(intentNew);
									requestMapVersion(activity, getParkId());
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();

					return;
				}

				// A single match opens ScanOptionActivity with that car's plate, and no match
				// shows a toast.
				if (count == 1) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("point", point);
					Intent intentNew = new Intent(activity, ScanOptionActivity.class)
						.putExtras(bundle)
						.putExtra("parkID", parkId)
						.putExtra("plate", UserConfig.getUser().getCars().get(car).getPlateNo());
					activity.startActivity(intentNew);

					requestMapVersion(activity, getParkId());

				} else {
					Toast.makeText(activity, "您没有车辆停在该车场", Toast.LENGTH_LONG).show();
				}

			}

		}
	}

	/**
	 * Same parsing and park check as the other form, but a non-empty plate skips the car lookup.
	 */
	public static void handleScanResult(Activity activity, QRCodeWX qrCodeWX, final int park_id, String plate) {

		if (qrCodeWX != null && qrCodeWX.getData() != null) {
			String[] split = qrCodeWX.getData().split(",");
			if (split.length >= 6) {
				String parkId = split[1];
				if (parkId != null && park_id > 0
					&& !parkId.equalsIgnoreCase(park_id + "")) {
					Toast.makeText(activity, "不是本车场的二维码", Toast.LENGTH_LONG).show();
					return;
				}

				setParkId(parkId);

				String xCoord = split[2];
				float x = Float.parseFloat(split[3]);
				float y = Float.parseFloat(split[4]);
				String comment = "";
				if (split.length > 6) {
					comment = split[6];
				}
				final Point point = new Point((int)x, (int)y, xCoord, comment);
				point.pointId = (int)Float.parseFloat(split[5]);
				point.time = DateUtils.formatDateTime(new Date());

				// Here the direct starts add NEW_TASK and CLEAR_TOP flags, while the dialog path
				// does not.
				if (plate == null || plate.isEmpty()) {

					int count = 0;
					int car = -1;

					if (UserConfig.getUser().getCars() != null) {
						for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
							if ((UserConfig.getUser().getCars().get(i).getParkID() + "")
								.equalsIgnoreCase(parkId)) {
								count++;
								car = i;
							}
						}
					}

					if (count > 1) {
						String[] plates = new String[count];
						int index = 0;
						for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
							if ((UserConfig.getUser().getCars().get(i).getParkID() + "")
								.equalsIgnoreCase(parkId)) {
								plates[index] = UserConfig.getUser().getCars().get(i).getPlateNo();
								index++;
							}

						}

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialog);
						alertDialog
							.setTitle("请选择要扫码寻车车辆")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(plates, 0,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										String plate1 = plates[which];
										Bundle bundle = new Bundle();
										bundle.putSerializable("point", point);
										Intent intentNew = new Intent(activity,
											ScanOptionActivity.class)
											.putExtras(bundle)
											.putExtra("parkID",
												getParkId())
											.putExtra("plate", plate1);
										activity.startActivity(intentNew);
										requestMapVersion(activity, getParkId());
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();

						return;
					}

					if (count == 1) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("point", point);
						Intent intentNew = new Intent(activity, ScanOptionActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
							.putExtras(bundle)
							.putExtra("parkID", parkId)
							.putExtra("plate", UserConfig.getUser().getCars().get(car).getPlateNo());
						activity.startActivity(intentNew);

						requestMapVersion(activity, getParkId());

					} else {
						Toast.makeText(activity, "您没有车辆停在该车场", Toast.LENGTH_LONG).show();
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("point", point);
					Intent intentNew = new Intent(activity, ScanOptionActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
						.putExtras(bundle)
						.putExtra("parkID", parkId)
						.putExtra("plate", plate);
					activity.startActivity(intentNew);

					requestMapVersion(activity, getParkId());
				}
			}

		}
	}

	// 请求地图特征点
	public static void requestMapFeature(Activity activity, String parkID) {
		// Asks for the park's feature list. saveMapFeature stores the list from such a response.
		Intent intent = new Intent(activity, NetAccessService.class);
		intent.putExtra("method", "get");
		intent.putExtra("SERVICE_TYPE", "cn.com.pelrara.mobilepark.server.TYPE_SIMPLE_REQUEST");
		intent.putExtra("url", AppConfig.getServerUrl() + "/home/parkingspacepoint/searchfeature");
		intent.putExtra("broadcastCode", "cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_FEATURE");
		intent.putExtra("parkID", parkID);
		activity.startService(intent);
	}

	public static void saveMapFeature(Activity activity, Map<String, Object> bizData,
		String parkID) {
		List<Feature> list = JsonUtils.getList(bizData, "featureList",
			new TypeToken<List<Feature>>() {
			}.getType());

		// The list is stored as JSON even when empty. The feature version is then copied from the
		// stored record, so handleMapVersion asks again only once the server's feature_last
		// changes.
		PrefsHelper.putStringPref("SP_FINDCAR",
			"KEY_FINDCAR_MAP_FEATURE_" + parkID, JsonParser2.toJson(list));
		
		MapVersion version = getMapVersion(parkID);
		if (version != null && version.feature_last != null)
			PrefsHelper.putStringPref("SP_FINDCAR",
				"KEY_FINDCAR_CURRENT_MAP_FEATURE_VERSION_" + parkID, version.feature_last);

		Log.i(TAG, "[获取特征点耗时]" + (System.currentTimeMillis() - startTime));
	}

	// 请求地图点
	public static void requestMapPoint(Activity activity, String parkID) {
		Intent intent = new Intent(activity, NetAccessService.class);
		intent.putExtra("method", "get");
		intent.putExtra("SERVICE_TYPE", "cn.com.pelrara.mobilepark.server.TYPE_SIMPLE_REQUEST");
		intent.putExtra("url", AppConfig.getServerUrl() + "/home/parkingspacepoint/searchmappoint");
		intent.putExtra("broadcastCode", "cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_POINT");
		intent.putExtra("parkID", parkID);
		activity.startService(intent);
	}

	public static void saveMapPoint(Activity activity, Map<String, Object> bizData, String parkID) {
		List<MapPoint> list = JsonUtils.getList(bizData, "mapPointList",
			new TypeToken<List<MapPoint>>() {
			}.getType());
		// Same pattern as saveMapFeature: store the list, then copy mapPoint_last from the stored
		// record as the current point version.
		PrefsHelper.putStringPref("SP_FINDCAR",
			"KEY_FINDCAR_MAP_POINT_" + parkID, JsonParser2.toJson(list));

		MapVersion version = getMapVersion(parkID);
		if (version != null && version.mapPoint_last != null)
			PrefsHelper.putStringPref("SP_FINDCAR",
				"KEY_FINDCAR_CURRENT_MAP_POINT_VERSION_" + parkID, version.mapPoint_last);
		Log.i(TAG, "[获取地图点耗时]" + (System.currentTimeMillis() - startTime));
	}

	public static String getMapFeatureJson(String parkID) {
		// Raw JSON as saved by saveMapFeature, with null as the default when nothing was saved for
		// the park.
		return PrefsHelper.getStringPref("SP_FINDCAR",
			"KEY_FINDCAR_MAP_FEATURE_" + parkID, null);

	}

	public static String getMapPointJson(String parkID) {
		return PrefsHelper.getStringPref("SP_FINDCAR", "KEY_FINDCAR_MAP_POINT_" + parkID, null);
	}

	// 请求二维码列表
	public static void requestQrPoints(Activity activity, String parkID) {
		// Asks for the park's list of code points. saveQrPoints stores the list from such a
		// response.
		Intent intent = new Intent(activity, NetAccessService.class);
		intent.putExtra("method", "get");
		intent.putExtra("SERVICE_TYPE", "cn.com.pelrara.mobilepark.server.TYPE_SIMPLE_REQUEST");
		intent.putExtra("url", AppConfig.getServerUrl() + "/home/parkingspacepoint/pointlist");
		intent.putExtra("broadcastCode", "cn.com.pelrara.mobilepark.BROADCAST_GET_2DCODE_POINT");
		intent.putExtra("parkID", parkID);
		activity.startService(intent);
	}

	public static void saveQrPoints(Activity activity, Map<String, Object> bizData, String parkID) {
		List<Point2DCode> list = JsonUtils.getList(bizData, "pointList",
			new TypeToken<List<Point2DCode>>() {
			}.getType());
		// This cached list is what tryOpenCachedQrPoint searches when a scan comes in.
		PrefsHelper.putStringPref("SP_FINDCAR",
			"KEY_FINDCAR_2DCODE_POINT_" + parkID, JsonParser2.toJson(list));

		MapVersion version = getMapVersion(parkID);
		if (version != null && version.qr_last != null)
			PrefsHelper.putStringPref("SP_FINDCAR",
				"KEY_FINDCAR_CURRENT_MAP_2DCODE_VERSION_" + parkID, version.qr_last);

		Log.i(TAG, "[获取二维码点耗时]" + (System.currentTimeMillis() - startTime));

	}

	// 判断本地缓存是否包含二维码信息，若有则跳转到扫码选项页面
	public static boolean tryOpenCachedQrPoint(Activity activity, String resultString,
		String parkId, String plate) {
		Log.i(TAG, "[判断本地缓存是否包含二维码信息]");
		// Reads the list saved by saveQrPoints for this park ID.
		List<Point2DCode> pointList = JsonParser2.fromJson(
			PrefsHelper.getStringPref("SP_FINDCAR", "KEY_FINDCAR_2DCODE_POINT_" + parkId, null),
			new TypeToken<List<Point2DCode>>() {
			}.getType());

		if (pointList != null && pointList.size() != 0) {
			for (Point2DCode point : pointList) {
				// The whole scanned text must equal urlContext, and the first match wins. The
				// Point takes its floor, name and id from the cache, with the current time.
				if (resultString.equals(point.urlContext)) {
					Point point1 = new Point(point.x, point.y, point.floor, point.pointName, point.pointID, DateUtils.formatDateTime(new Date()));
					Bundle bundle = new Bundle();
					bundle.putSerializable("point", point1);
					Intent intentNew = new Intent(activity, ScanOptionActivity.class)
						.putExtras(bundle)
						.putExtra("parkID", parkId)
						.putExtra("plate", plate);
					activity.startActivity(intentNew);

					requestMapVersion(activity, parkId);

					Log.i(TAG, "[判断本地缓存是否包含二维码信息]:包含!");

					return true;
				}

			}
		}
		// False when the cache is missing, empty or has no matching entry, and nothing is opened.
		return false;
	}

	/**
	 * 清楚sharepreference里面的findcar 相关数据
	 */
	public static void clearFindCarPrefs() {
		// Only the shared "SP_FINDCAR" file is cleared. The per-user files written by
		// saveFindCarInfo and savePhotoPath are left as they are.
		PrefsHelper.clearPrefsFile("SP_FINDCAR");
	}

	/**
	 * 存储拍照的文件路径
	 */
	public static void savePhotoPath(String path, int carParkID, int roomID) {
		//存在了 SP_FINDCAR + parkID 的文件下面，getPhotoPath、deletePhoto 读的也是这个文件
		PrefsHelper.putStringPref("SP_FINDCAR" + carParkID, "KEY_FINDCAR_PHOTO_PATH", path);
	}

	/**
	 * 获取路径
	 * 
	 * @param carParkID
	 */
	public static String getPhotoPath(int carParkID) {
		// The photo path is keyed by park only, with no room number, unlike the car records.
		String path = PrefsHelper.getStringPref("SP_FINDCAR"
			+ carParkID, "KEY_FINDCAR_PHOTO_PATH", null);
		return path;
	}

	/**
	 * 删除照片 ，包括磁盘和preference里面的路径信息
	 */
	public static void deletePhoto(int carParkID) {
		String path = getPhotoPath(carParkID);
		// The file is deleted only for a non-empty path, but the preference key is removed either
		// way.
		if (path != null && path.length() > 0) {
			FileInfo.deleteFile(path);
		}
		PrefsHelper.removePref("SP_FINDCAR" + carParkID, "KEY_FINDCAR_PHOTO_PATH");
	}

	/**
	 * 清楚车场同一车辆对应本地拍照信息 包括车辆具体信息、图片以及图片路径
	 * 
	 * @param carParkID
	 */
	public static void clearFindCarData(int carParkID, int openRefresh) {
		// openRefresh is used as the room number. Records are removed from the file getFindCarInfo
		// reads for carParkID and that value, one key for each plate among the user's cars.
		FindCarHelper.deletePhoto(carParkID);
		if (UserConfig.getUser().getCars() != null && UserConfig.getUser().getCars().size() > 0) {
			for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
				removeFindCarInfo(carParkID, openRefresh, UserConfig.getUser().getCars().get(i).getPlateNo());
			}
		}

	}

	public static void setParkId(String mParkId) {
		// Updates both the memory copy and the stored value, so getParkId works after a restart.
		parkId = mParkId;
		PrefsHelper.putStringPref("SP_FINDCAR", "KEY_FINDCAR_PARKID", mParkId);
	}

	public static String getParkId() {
		// An empty memory copy is reloaded from prefs. If nothing was ever stored, it stays empty.
		if (parkId == null || parkId.length() == 0) {
			parkId = PrefsHelper.getStringPref("SP_FINDCAR", "KEY_FINDCAR_PARKID", "");
		}
		return parkId;

	}

}
