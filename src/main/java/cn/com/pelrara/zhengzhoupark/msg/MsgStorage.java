/*
 * Keeps the current user's messages in preference groups keyed by user ID: a service-item queue,
 * park messages per park ID, and car messages per plate. Each list stores a count key plus 1-based
 * content slots, and each item's savepos is kept equal to its slot number. Removal shifts later
 * slots down and lowers the count, leaving the old last slot past the count, where readers never
 * look. Reads load slots 1 to count and sort them by message time with MsgTimeComparator.
 * saveServiceItem updates a matching item in place, while addServiceItem appends and skips message
 * IDs already recorded.
 */
package cn.com.pelrara.zhengzhoupark.msg;

import cn.com.pelrara.mobilepark.confusion.PrefsHelper;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.LockCarMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkInfoBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkMsg;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemBO;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 消息存储类，负责对消息的存储和读取进行管理。
 */
public class MsgStorage {

	/**
	 * 清空消息队列。
	 */
	public static void clearServiceItems() {
		// 清空本地参数
		int userID = UserConfig.getUserId();
		// Clears the preference group named for this user, which holds the service count, the
		// slots and the message-ID markers written by addServiceItem.
		PrefsHelper.clearPrefs("SP_SERVICE_INFO" + userID);
	}

	/**
	 * 删除消息条目。
	 */
	public static void removeServiceItem(int savepos) {
		// 清空本地参数
		int userID = UserConfig.getUserId();
		int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_ITEM_NUM", "0"), 0);
		// Positions outside 1..count are ignored. Example: with 4 items, removing item 2 copies
		// slot 3 to slot 2 and slot 4 to slot 3, then stores a count of 3.
		if (savepos < 1 || savepos > nums) {
			return;
		}
		// 重新编排队列
		for (int i = savepos + 1; i <= nums; i++) {
			ServiceItemBO sib = PrefsHelper.getServiceItemBO("SP_SERVICE_INFO" + userID, "KEY_SERVICE_CONTENT" + i);
			// savepos is rewritten to the new slot so later updates and removals address the right
			// key.
			sib.setSavepos(i - 1);
			PrefsHelper.putObjectPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_CONTENT" + (i - 1), sib);
		}
		PrefsHelper.putStringPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_ITEM_NUM", "" + (nums - 1));
	}

	/**
	 * 根据车牌号删除消息队列通知。
	 */
	public static void removeServiceItemByPlate(String plate) {
		// 清空本地参数
		int userID = UserConfig.getUserId();
		int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_ITEM_NUM", "0"), 0);
		boolean flg = false;
		int index = 0;
		for (int i = 0; i < nums; i++) {
			ServiceItemBO sib = PrefsHelper.getServiceItemBO("SP_SERVICE_INFO" + userID, "KEY_SERVICE_CONTENT" + (i + 1));
			// Only type-5 items carry a CarMsg; the first one whose plate matches, ignoring case,
			// is removed, and later matches stay.
			if (sib.getMsgType() == 5) {
				CarMsg pm = JsonParser2.fromJson(sib.getMsgObject(), CarMsg.class);
				if (pm.getPlate().equalsIgnoreCase(plate)) {
					index = i;
					flg = true;
					break;
				}
			}
		}
		if (flg) {
			// The scan index is 0-based, so one is added to get the slot position.
			removeServiceItem(index + 1);
		}
	}

	/**
	 * 根据停车场id删除消息队列通知。
	 */
	public static void removeServiceItemByParkId(int parkid) {
		// 清空本地参数
		int userID = UserConfig.getUserId();
		int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_ITEM_NUM", "0"), 0);
		boolean flg = false;
		int index = 0;
		for (int i = 0; i < nums; i++) {
			ServiceItemBO sib = PrefsHelper.getServiceItemBO("SP_SERVICE_INFO" + userID, "KEY_SERVICE_CONTENT" + (i + 1));
			// Same search as the plate version, but for type-2 items holding a ParkMsg, matched on
			// park ID.
			if (sib.getMsgType() == 2) {
				ParkMsg pm = JsonParser2.fromJson(sib.getMsgObject(), ParkMsg.class);
				if (pm.getParkID() == parkid) {
					index = i;
					flg = true;
					break;
				}
			}
		}
		if (flg) {
			removeServiceItem(index + 1);
		}
	}

	/**
	 * 获取消息队列通知。
	 * 
	 * @param order 获取顺序 0 逆序 1 顺序
	 */
	public static ArrayList<ServiceItemBO> getServiceItems(int order) {
		ArrayList<ServiceItemBO> sibs = new ArrayList<ServiceItemBO>();
		// 获取本地参数
		int userID = UserConfig.getUserId();
		int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_ITEM_NUM", "0"), 0);
		// Items are read in slot order; with order 0 the sort then puts the latest message time
		// first, and with 1 the earliest. Items with equal times keep their slot order because
		// Collections.sort is stable.
		for (int i = 0; i < nums; i++) {
			ServiceItemBO sib = PrefsHelper.getServiceItemBO("SP_SERVICE_INFO" + userID, "KEY_SERVICE_CONTENT" + (i + 1));
			sibs.add(sib);
		}
		if (sibs != null && sibs.size() > 1) {
			// 重新编排队列
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(sibs, new MsgTimeComparator(order));
		}
		return sibs;
	}

	/**
	 * 获取第一条通知。
	 */
	public static ServiceItemBO getFirstServiceItem() {
		// With order 0 the first element is the item with the latest message time; an empty queue
		// gives null.
		ArrayList<ServiceItemBO> sibs = getServiceItems(0);
		if (sibs != null && sibs.size() > 0) {
			return sibs.get(0);
		}
		return null;
	}

	/**
	 * 保存消息队列。
	 */
	public static void saveServiceItem(ServiceItemBO item) {
		if (item != null) {
			int userID = UserConfig.getUserId();
			int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_ITEM_NUM", "0"), 0);
			int i = 0;
			boolean isExist = false;
			// After the loop, i is the 0-based index of a match, or equals nums when no match was
			// found.
			for (; i < nums; i++) {
				ServiceItemBO sib = PrefsHelper.getServiceItemBO("SP_SERVICE_INFO" + userID, "KEY_SERVICE_CONTENT" + (i + 1));
				// Type 2 matches a stored item of the same type with the same park ID, and type 5
				// one of the same type with the same plate, ignoring case. Types -1 and -2 match
				// any stored item of that type, so only one of each is kept. Types 6, 7 and all
				// others never match and are always appended.
				if (item.getMsgType() == 2) {
					ParkMsg sibpm = JsonParser2.fromJson(sib.getMsgObject(), ParkMsg.class);
					ParkMsg itempm = JsonParser2.fromJson(item.getMsgObject(), ParkMsg.class);
					if (sibpm != null && sibpm.getParkID() == itempm.getParkID() && item.getMsgType() == sib.getMsgType()) {
						isExist = true;
						break;
					}
				} else if (item.getMsgType() == 5) {
					CarMsg sibpm = JsonParser2.fromJson(sib.getMsgObject(), CarMsg.class);
					CarMsg itempm = JsonParser2.fromJson(item.getMsgObject(), CarMsg.class);
					if (sibpm != null && item.getMsgType() == sib.getMsgType() && sibpm.getPlate().equalsIgnoreCase(itempm.getPlate())) {
						isExist = true;
						break;
					}
				} else if (item.getMsgType() == -1 || item.getMsgType() == -2) {
					if(sib != null && sib.getMsgType() == item.getMsgType()){
					    isExist = true;
						break;
					}
				} else if (item.getMsgType() == 7) {// 该类型每次都作为新条目保存
				} else if (item.getMsgType() == 6) {

				}
			}
			// With no match the item goes in at count+1 and the count rises; a match overwrites
			// its slot in place and leaves the count unchanged. Example: a match at index 1
			// rewrites slot 2.
			if (!isExist) {
				nums++;
				item.setSavepos(nums);
				PrefsHelper.putStringPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_ITEM_NUM", "" + nums);
				PrefsHelper.putObjectPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_CONTENT" + nums, item);
			} else {
				item.setSavepos(i + 1);
				PrefsHelper.putObjectPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_CONTENT" + (i + 1), item);
			}
		}
	}

	/**
	 * 保存停车信息。
	 */
	public static void saveParkInfo(ParkInfoBO parkInfo) {
		if (parkInfo != null) {
			int userID = UserConfig.getUserId();
			int parkID = parkInfo.getParkID();
			// Park items are counted per park ID, and the ID and position are joined in the key.
			// For example, park 12, item 3 is "KEY_PARK_CONTENT12_3".
			int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_PARK_INFO" + userID, "KEY_PARK_ITEM_NUM" + parkID, "0"), 0);
			nums++;
			parkInfo.setSavepos(nums);
			PrefsHelper.putStringPref("SP_PARK_INFO" + userID, "KEY_PARK_ITEM_NUM" + parkID, "" + nums);
			PrefsHelper.putObjectPref("SP_PARK_INFO" + userID, "KEY_PARK_CONTENT" + parkID + "_" + nums, parkInfo);
		}
	}

	/**
	 * 删除停车信息。
	 */
	public static void removeParkInfo(int savepos, int parkID) {
		// Park IDs below 1 and positions below 1 are rejected before the count is read; positions
		// above the count are rejected after.
		if (savepos < 1 || parkID < 1) {
			return;
		}
		// 清空本地参数
		int userID = UserConfig.getUserId();
		int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_PARK_INFO" + userID, "KEY_PARK_ITEM_NUM" + parkID, "0"), 0);
		if (savepos > nums) {
			return;
		}
		// 重新编排队列
		for (int i = savepos + 1; i <= nums; i++) {
			ParkInfoBO parkInfo = PrefsHelper.getParkInfoBO("SP_PARK_INFO" + userID, "KEY_PARK_CONTENT" + parkID + "_" + i);
			parkInfo.setSavepos(i - 1);
			PrefsHelper.putObjectPref("SP_PARK_INFO" + userID, "KEY_PARK_CONTENT" + parkID + "_" + (i - 1), parkInfo);
		}
		PrefsHelper.putStringPref("SP_PARK_INFO" + userID, "KEY_PARK_ITEM_NUM" + parkID, "" + (nums - 1));
	}

	/**
	 * 获取停车信息。
	 * 
	 * @param order 获取顺序 0 逆序 1 顺序
	 */
	public static ArrayList<ParkInfoBO> getParkInfos(int order, int parkID) {
		ArrayList<ParkInfoBO> parkInfos = new ArrayList<ParkInfoBO>();
		int userID = UserConfig.getUserId();
		int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_PARK_INFO" + userID, "KEY_PARK_ITEM_NUM" + parkID, "0"), 0);
		for (int i = 0; i < nums; i++) {
			ParkInfoBO sib = PrefsHelper.getParkInfoBO("SP_PARK_INFO" + userID, "KEY_PARK_CONTENT" + parkID + "_" + (i + 1));
			parkInfos.add(sib);
		}
		if (parkInfos != null && parkInfos.size() > 1) {
			Collections.sort(parkInfos, new MsgTimeComparator(order));
		}
		return parkInfos;
	}

	/**
	 * 更新停车信息。
	 */
	public static void updateParkInfo(ParkInfoBO parkInfo) {
		// Overwrites the slot named by savepos without touching the count, so the object must
		// carry the savepos set by saveParkInfo or read back from storage.
		if (parkInfo == null || parkInfo.getSavepos() < 1) return;
		int savepos = parkInfo.getSavepos();
		int userID = UserConfig.getUserId();
		int parkID = parkInfo.getParkID();

		PrefsHelper.putObjectPref("SP_PARK_INFO" + userID, "KEY_PARK_CONTENT" + parkID + "_" + savepos, parkInfo);
	}

	/**
	 * 保存车辆违章信息。
	 */
	public static void saveCarMsg(CarMsg cm) {
		if (cm != null) {
			int userID = UserConfig.getUserId();
			String plate = cm.getPlate();
			int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_CAR_INFO" + userID, "KEY_CAR_ITEM_NUM" + plate, "0"), 0);
			nums++;
			cm.setSavepos(nums);
			PrefsHelper.putStringPref("SP_CAR_INFO" + userID, "KEY_CAR_ITEM_NUM" + plate, "" + nums);
			// Plate and position are joined with no separator: plate A123, item 4 gives the key
			// "KEY_CAR_CONTENTA1234".
			PrefsHelper.putObjectPref("SP_CAR_INFO" + userID, "KEY_CAR_CONTENT" + plate + nums, cm);
		}
	}

	/**
	 * 删除车辆违章信息。
	 */
	public static void removeCarMsg(int savepos, String plate) {
		if (savepos < 1) return;
		// Null or empty plates are ignored; the plate is used in keys exactly as given, so lookups
		// here are case-sensitive.
		if (plate == null || "".equalsIgnoreCase(plate)) return;

		// 清空本地参数
		int userID = UserConfig.getUserId();
		int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_CAR_INFO" + userID, "KEY_CAR_ITEM_NUM" + plate, "0"), 0);
		if (savepos > nums) {
			return;
		}
		// 重新编排队列
		for (int i = savepos + 1; i <= nums; i++) {
			CarMsg cm = PrefsHelper.getCarMsg("SP_CAR_INFO" + userID, "KEY_CAR_CONTENT" + plate + i);
			cm.setSavepos(i - 1);
			PrefsHelper.putObjectPref("SP_CAR_INFO" + userID, "KEY_CAR_CONTENT" + plate + (i - 1), cm);
		}
		PrefsHelper.putStringPref("SP_CAR_INFO" + userID, "KEY_CAR_ITEM_NUM" + plate, "" + (nums - 1));
	}

	/**
	 * 获取车辆违章信息。
	 * 
	 * @param order 获取顺序 0 逆序 1 顺序
	 */
	public static ArrayList<CarMsg> getCarMsgs(int order, String plate) {
		ArrayList<CarMsg> cms = new ArrayList<CarMsg>();
		int userID = UserConfig.getUserId();
		int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_CAR_INFO" + userID, "KEY_CAR_ITEM_NUM" + plate, "0"), 0);
		for (int i = 0; i < nums; i++) {
			// Each plate has its own count and slots, so only messages saved with this exact plate
			// string are returned.
			CarMsg cm = PrefsHelper.getCarMsg("SP_CAR_INFO" + userID, "KEY_CAR_CONTENT" + plate + (i + 1));
			cms.add(cm);
		}
		if (cms != null && cms.size() > 1) {
			Collections.sort(cms, new MsgTimeComparator(order));
		}
		return cms;
	}

	/**
	 * 更新车辆违章信息。
	 */
	public static void updateCarMsg(CarMsg cm) {
		if (cm == null || cm.getSavepos() < 1) return;
		int savepos = cm.getSavepos();
		int userID = UserConfig.getUserId();
		String plate = cm.getPlate();
		// Same in-place overwrite as updateParkInfo, keyed by the car's plate and savepos.
		PrefsHelper.putObjectPref("SP_CAR_INFO" + userID, "KEY_CAR_CONTENT" + plate + savepos, cm);
	}

	/**
	 * 添加消息队列。
	 */
	public static void addServiceItem(ServiceItemBO item) {
		if (item != null) {
			int userID = UserConfig.getUserId();
			int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_ITEM_NUM", "0"), 0);
			// Messages with an ID above 0 are deduplicated through a marker key that holds the ID;
			// IDs of 0 or less are always appended. removeServiceItem does not delete the marker,
			// so a removed message is still skipped if its ID arrives again.
			if (item.getMsgID() > 0) {
				int msgid = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_MSGID" + item.getMsgID(), "0"), 0);
				// 已保存过同一消息ID时不再添加
				if (msgid > 0) {
					return;
				}
			}
			nums++;
			item.setSavepos(nums);
			PrefsHelper.putStringPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_ITEM_NUM", "" + nums);
			// Unlike saveServiceItem, no type-based matching is done here, so two items of the
			// same type and park both stay.
			PrefsHelper.putObjectPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_CONTENT" + nums, item);
			if (item.getMsgID() > 0) {
				PrefsHelper.putStringPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_MSGID" + item.getMsgID(), "" + item.getMsgID());
			}
		}
	}

	/**
	 * 依据消息类型查找对应的车辆锁解锁消息对象。
	 */
	public static ServiceItemBO findLockCarItem(int typeID, String plate) {
		// 获取本地参数
		int userID = UserConfig.getUserId();
		int nums = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_SERVICE_INFO" + userID, "KEY_SERVICE_ITEM_NUM", "0"), 0);
		ArrayList<ServiceItemBO> sibs = new ArrayList<ServiceItemBO>();

		if (nums > 0) {
			for (int i = 0; i < nums; i++) {
				ServiceItemBO sib = PrefsHelper.getServiceItemBO("SP_SERVICE_INFO" + userID, "KEY_SERVICE_CONTENT" + (i + 1));
				// Gathers all items of the requested type in slot order before any type-specific
				// matching.
				if (sib.getMsgType() == typeID) {
					sibs.add(sib);
				}
			}
		}
		// Only type 12 is handled: the first collected item whose LockCarMsg plate equals the
		// argument exactly (case-sensitive) is returned. Any other type, or no match, gives null.
		switch (typeID) {
		case 12: {
			if (sibs != null) {
				for (int i = 0; i < sibs.size(); i++) {
					if (JsonParser2.fromJson(sibs.get(i).getMsgObject(), LockCarMsg.class).getPlate().equals(plate)) {
						return sibs.get(i);
					}
				}
			}
			break;
		}
		default:
			break;
		}
		return null;
	}
}
