/*
 * Holds the fixed strings and small integers that the rest of the program shares: broadcast action
 * names, relative server paths, lookup keys, names of stores with their keys, key prefixes and a
 * run of integer codes. The class has no methods and no mutable state. Every field except
 * externalMobileParkDir is a literal, or a concatenation of literals, assigned to a static final
 * field, so javac copies the value into each class that reads it. Changing such a value therefore
 * takes effect only in classes compiled again afterwards. externalMobileParkDir alone is computed
 * at run time, when the class is first initialized.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.os.Environment;

/**
 * Every member is static and no constructor is declared, so Java supplies a public no-argument one
 * and an instance would carry no state of its own. Reading an inlined literal constant does not
 * load this class. Reading externalMobileParkDir does load and initialize it, and that runs the
 * storage lookup in its initializer.
 */
public class AppBroadcastConstants {
	
	/**
	 * Action names are compared as whole strings, letter for letter and case-sensitively, so
	 * sender and receiver must both take the text from the same constant. The field names are not
	 * a dependable guide to the action text, and some segments differ from the names in spelling
	 * and word order. An action rebuilt by hand from a field name may match nothing. Most actions
	 * share the cn.com.pelrara.mobilepark. namespace followed by a BROADCAST_ segment; the
	 * exceptions below carry their own comments.
	 */
	public static final String broadcastRegister = "cn.com.pelrara.mobilepark.BROADCAST_REGISTER";
	public static final String broadcastGetUserInfo = "cn.com.pelrara.mobilepark.BROADCAST_GET_USERINFO";
	public static final String broadcastUpdateUserInfo = "cn.com.pelrara.mobilepark.BROADCAST_UPDATE_USERINFO";
	public static final String broadcastChangePassword = "cn.com.pelrara.mobilepark.BROADCAST_CHANGE_PASSWORD";
	public static final String broadcastCheckSmsCode = "cn.com.pelrara.mobilepark.BROADCAST_CHECK_SMSCODE";
	public static final String broadcastGetSmsCode = "cn.com.pelrara.mobilepark.BROADCAST_GET_SMSCODE";
	public static final String broadcastForgetPassword = "cn.com.pelrara.mobilepark.BROADCAST_FORGET_PASSWORD";
	public static final String broadcastGetNearParks = "cn.com.pelrara.mobilepark.BROADCAST_GET_NEAR_PARKS";
	/**
	 * broadcastGetPark further down is a leading part of this string and of several others, such
	 * as the detail, image and card actions. Exact action matching keeps them apart: a receiver
	 * for GET_PARK never sees GET_PARKS. Code that tests with startsWith instead of equals would
	 * pick up all of them.
	 */
	public static final String broadcastGetParks = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARKS";
	public static final String broadcastSearchParks = "cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS";
	public static final String broadcastSearchParksByUser = "cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS_BY_USER";
	/**
	 * Each More variant is its own action, distinct from the base search action beside it. A
	 * receiver registered only for broadcastSearchParks or broadcastSearchNearParks does not get
	 * broadcasts sent under the More names, so it has to add both actions to its filter.
	 */
	public static final String broadcastSearchMoreParks = "cn.com.pelrara.mobilepark.BROADCAST_SEARCH_MORE_PARKS";
	public static final String broadcastSearchNearParks = "cn.com.pelrara.mobilepark.BROADCAST_SEARCH_NEAR_PARKS";
	public static final String broadcastSearchMoreNearParks = "cn.com.pelrara.mobilepark.BROADCAST_SEARCH_MORE_NEAR_PARKS";
	public static final String broadcastGetPark = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARK";
	public static final String broadcastGetParkDetail = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARK_DETAIL";
	/**
	 * This action lies outside the cn.com.pelrara.mobilepark namespace that most actions here use.
	 * Matching is by the whole string, so receivers must use this constant and not rebuild the
	 * name from the common prefix.
	 */
	public static final String broadcastAutocompleteParks = "cn.com.pelrara.sellmanager.update.BROADCAST_AUTOCOMPLETE_PARKS";
	public static final String broadcastGetRoute = "cn.com.pelrara.mobilepark.BROADCAST_GET_ROUTE";
	public static final String broadcastGetParkImage = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARKIMAGE";
	public static final String broadcastGetFavorite = "cn.com.pelrara.mobilepark.BROADCAST_GET_FAVORITE";
	public static final String broadcastGetMoreFavorite = "cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_FAVORITE";
	public static final String broadcastUpdateFavoritePark = "cn.com.pelrara.mobilepark.BROADCAST_UPDATE_FAVORITE_PARK";
	/**
	 * The ForDetail suffix makes a separate action. A filter for broadcastUpdateFavoritePark does
	 * not match this string, and a filter for this string does not match that one. The same holds
	 * for every For... and When... variant in this class.
	 */
	public static final String broadcastUpdateFavoriteParkForDetail = "cn.com.pelrara.mobilepark.BROADCAST_UPDATE_FAVORITE_PARK_FOR_DETAIL";
	public static final String broadcastCancelFavoriteParkSuccess = "cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS";
	public static final String broadcastUpdateFavoriteRoute = "cn.com.pelrara.mobilepark.BROADCAST_UPDATE_FAVORITE_ROUTE";
	public static final String broadcastGetFavoriteParkIds = "cn.com.pelrara.mobilepark.BROADCAST_GET_FAVORITE_PARKIDS";
	public static final String broadcastGetParkDetailFromParkFavorite = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARK_DETAIL_FROM_PARKFAVORITE";
	public static final String broadcastFeedback = "cn.com.pelrara.mobilepark.BROADCAST_FEEDBACK";
	public static final String broadcastAddPlateSuccess = "cn.com.pelrara.mobilepark.BROADCAST_ADD_PLATE_SUCCESS";
	public static final String broadcastRemovePlateSuccess = "cn.com.pelrara.mobilepark.BROADCAST_REMOVE_PLATE_SUCCESS";
	/**
	 * broadcastUpdateCheck and broadcastCheckVersion further down are two different action strings
	 * even though their words overlap. A receiver listening for one never sees broadcasts sent
	 * under the other.
	 */
	public static final String broadcastUpdateCheck = "cn.com.pelrara.mobilepark.BROADCAST_UPDATE_CHECK";
	public static final String broadcastGetParkCard = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARKCARD";
	public static final String broadcastGetMoreParkCard = "cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_PARKCARD";
	public static final String broadcastGetParkCardWhenPay = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARKCARD_WHEN_PAY";
	public static final String broadcastGetMoreParkCardWhenPay = "cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_PARKCARD_WHEN_PAY";
	public static final String broadcastQueryParkCardList = "cn.com.pelrara.mobilepark.BROADCAST_QUERY_PARK_CARD_LIST";
	public static final String broadcastQueryParkRules = "cn.com.pelrara.mobilepark.BROADCAST_QUERY_PARK_RULES";
	/**
	 * This is a key, not an action: the string has no namespace or dots. It sits among the actions
	 * but belongs with the plain keys further down. Used as a filter action, it would match only
	 * broadcasts whose action is this exact word.
	 */
	public static final String broadcastCodeKey = "broadcastCode";
	public static final String broadcastGetMoreUsableCoupons = "cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_USABLE_COUPONS";
	public static final String broadcastGetCoupons = "cn.com.pelrara.mobilepark.BROADCAST_GET_COUPONS";
	public static final String broadcastGetMoreCoupons = "cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_COUPONS";
	public static final String broadcastGetCouponLogs = "cn.com.pelrara.mobilepark.BROADCAST_GET_COUPON_LOGS";
	public static final String broadcastGetMoreCouponLogs = "cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_COUPON_LOGS";
	public static final String broadcastGetParkCardHistory = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARKCARD_HISTORY";
	public static final String broadcastGetMoreParkCardHistory = "cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_PARKCARD_HISTORY";
	public static final String broadcastAddCoupon = "cn.com.pelrara.mobilepark.BROADCAST_ADD_COUPON";
	public static final String broadcastGiveCoupons = "cn.com.pelrara.mobilepark.BROADCAST_GIVE_COUPONS";
	public static final String broadcastGetOrders = "cn.com.pelrara.mobilepark.BROADCAST_GET_ORDERS";
	public static final String broadcastGetOrdersForDetail = "cn.com.pelrara.mobilepark.BROADCAST_GET_ORDERS_FORDETAIL";
	public static final String broadcastGetParkSpaceInfo = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARKSPACEINFO";
	public static final String broadcastGetBillsForMsg = "cn.com.pelrara.mobilepark.BROADCAST_GET_BILLS_FORMSG";
	public static final String broadcastGetBillsForDetail = "cn.com.pelrara.mobilepark.BROADCAST_GET_BILLS_FORDETAIL";
	public static final String broadcastGetBills = "cn.com.pelrara.mobilepark.BROADCAST_GET_BILLS";
	public static final String broadcastGetMoreOrders = "cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_ORDERS";
	public static final String broadcastGetMoreBills = "cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_BILLS";
	public static final String broadcastCancelOrder = "cn.com.pelrara.mobilepark.BROADCAST_CANCEL_ORDER";
	public static final String broadcastAskOrder = "cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER";
	public static final String broadcastAskOrderForHome = "cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER_FOR_HOME";
	public static final String broadcastGotoPayOrder = "cn.com.pelrara.mobilepark.BROADCAST_GOTO_PAY_ORDER";
	public static final String broadcastQueryNotPayOrder = "cn.com.pelrara.mobilepark.BROADCAST_QUERY_NOTPAY_ORDER";
	public static final String broadcastAskOrderForMsg = "cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER_FOR_MSG";
	public static final String broadcastAskOrderForDetail = "cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER_FOR_DETAIL";
	public static final String broadcastAskOrderForPlate = "cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER_FOR_PLATE";
	public static final String broadcastAskOrderForOther = "cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER_FOR_OTHER";
	public static final String broadcastBindMemberCard = "cn.com.pelrara.mobilepark.BROADCAST_BIND_MEMBER_CARD";
	public static final String broadcastBindMemberCardSuccess = "cn.com.pelrara.mobilepark.BROADCAST_BIND_MEMBER_CARD_SUCCESS";
	public static final String broadcastQuerySupportCardPark = "cn.com.pelrara.mobilepark.BROADCAST_QUERY_SUPPORT_CARD_PARK";
	public static final String broadcastQueryMoreSupportCardPark = "cn.com.pelrara.mobilepark.BROADCAST_QUERY_MORE_SUPPORT_CARD_PARK";
	public static final String broadcastDisableMemberCard = "cn.com.pelrara.mobilepark.BROADCAST_DISABLE_MEMBER_CARD";
	public static final String broadcastRemoveMemberCard = "cn.com.pelrara.mobilepark.BROADCAST_REMOVE_MEMBER_CARD";
	public static final String broadcastDisableMemberCardSuccess = "cn.com.pelrara.mobilepark.BROADCAST_DISABLE_MEMBER_CARD_SUCCESS";
	public static final String broadcastRemoveMemberCardSuccess = "cn.com.pelrara.mobilepark.BROADCAST_REMOVE_MEMBER_CARD_SUCCESS";
	public static final String broadcastGetExchangeInfo = "cn.com.pelrara.mobilepark.BROADCAST_GET_EXCHANGE_INFO";
	public static final String broadcastExchangeDiscount = "cn.com.pelrara.mobilepark.BROADCAST_EXCHANGE_DISCOUTN";
	public static final String broadcastGetCardExchangeLog = "cn.com.pelrara.mobilepark.BROADCAST_GET_CARD_EXCHANGE_LOG";
	public static final String broadcastGetCardMoreExchangeLog = "cn.com.pelrara.mobilepark.BROADCAST_GET_CARD_MORE_EXCHANGE_LOG";
	public static final String broadcastExchangeScoreSuccess = "cn.com.pelrara.mobilepark.BROADCAST_EXCHANGE_SCORE_SUCCESS";
	public static final String broadcastGetParkSoftDesc = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARK_SOFTDESC";
	public static final String broadcastQueryPrice = "cn.com.pelrara.mobilepark.BROADCAT_QUERY_PRICE";
	public static final String broadcastAddPlate = "cn.com.pelrara.mobilepark.BROADCAST_ADD_PLATE";
	public static final String broadcastDeletePlate = "cn.com.pelrara.mobilepark.BROADCAST_DELETE_PLATE";
	public static final String broadcastGetCarState = "cn.com.pelrara.mobilepark.BROADCAST_GET_CARSTATE";
	public static final String broadcastBindPlate = "cn.com.pelrara.mobilepark.BROADCAST_BIND_PLATE";
	public static final String broadcastUnbindPlate = "cn.com.pelrara.mobilepark.BROADCAST_UNBIND_PLATE";
	public static final String broadcastUnbindPlateSuccess = "cn.com.pelrara.mobilepark.BROADCAST_UNBIND_PLATE_SUCCESS";
	public static final String broadcastRefreshUserInfo = "cn.com.pelrara.mobilepark.BROADCADT_REFRESH_USER_INFO";
	public static final String broadcastLockPlate = "cn.com.pelrara.mobilepark.BROADCAST_LOCK_PLATE";
	public static final String broadcastLockOrUnlockPlate = "cn.com.pelrara.mobilepark.BROADCAST_LOCK_OR_UNLOCK_PLATE";
	public static final String broadcastUnlockPlate = "cn.com.pelrara.mobilepark.BROADCAST_UNLOCK_PLATE";
	public static final String broadcastGetUsableCoupons = "cn.com.pelrara.mobilepark.BROADCAST_GET_USABLE_COUPONS";
	/**
	 * The extra .loc segment is part of the action string. A filter built from the plain
	 * cn.com.pelrara.mobilepark prefix would not match it.
	 */
	public static final String broadcastLocation = "cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION";
	public static final String broadcastCarAuthMsg = "cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG";
	public static final String broadcastNormalMsg = "cn.com.pelrara.mobilepark.BROADCAST_NORMAL_MSG";
	public static final String broadcastLuluNormalMsg = "cn.com.pelrara.mobilepark.BROADCAST_LULU_NORMAL_MSG";
	public static final String broadcastGetBindPlate = "cn.com.pelrara.mobilepark.BROADCAST_GET_BIND_PLATE";
	public static final String broadcastGetBindPlateForHome = "cn.com.pelrara.mobilepark.BROADCAST_GET_BIND_PLATE_FOR_HOME";
	public static final String broadcastGetBindPlateByPark = "cn.com.pelrara.mobilepark.BROADCAST_GET_BIND_PLATE_BY_PARK";
	public static final String broadcastUpdatePlate = "cn.com.pelrara.mobilepark.BROADCAST_UPDATE_PLATE";
	public static final String broadcastGetParkUserId = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARKUSERID";
	public static final String broadcastGetParkSpace = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARKSPACE";
	public static final String broadcastGetParkSpaceOrder = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARKSPACEORDER";
	/**
	 * The trailing 1 is part of the action, so this is a third string, distinct from
	 * broadcastGetParkSpaceOrder and broadcastAddParkSpaceOrder. Each of the three needs its own
	 * entry in a filter.
	 */
	public static final String broadcastGetParkSpaceOrder1 = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARKSPACEORDER1";
	public static final String broadcastAddParkSpaceOrder = "cn.com.pelrara.mobilepark.BROADCAST_ADD_PARKSPACEORDER";
	public static final String broadcastParkUserAuthMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG";
	public static final String broadcastParkingSpaceMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG";
	public static final String broadcastParkingSpaceFullMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG";
	public static final String broadcastDiscountReceiveMsg = "cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG";
	public static final String broadcastBillFinish = "cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH";
	public static final String broadcastGetDiscountInfo = "cn.com.pelrara.mobilepark.BROADCAST_GET_DISCOUNT_INFO";
	public static final String broadcastCarShareMsg = "cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG";
	public static final String broadcastSpaceReservedMsg = "cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG";
	public static final String broadcastReservationSuccessMsg = "cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG";
	public static final String broadcastParkingCarEnteredMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG";
	public static final String broadcastParkingSpaceCancelMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG";
	public static final String broadcastParkingSpaceFinishMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG";
	public static final String broadcastReservationFinishMsg = "cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG";
	public static final String broadcastWithdrawMsg = "cn.com.pelrara.mobilepark.BROADCAST_WITHDRAW_MSG";
	public static final String broadcastSearchPlate = "cn.com.pelrara.mobilepark.BROADCAST_SERCH_PLATE";
	public static final String broadcastAskAmount = "cn.com.pelrara.mobilepark.BROADCAST_ASK_AMOUNT";
	public static final String broadcastAskCoupons = "cn.com.pelrara.mobilepark.BROADCAST_ASK_COUPONS";
	/**
	 * broadcastAskCouponsAlt holds the same text as broadcastAskCoupons. Equal literals are
	 * interned, so the two fields refer to one String object and name one action. A receiver
	 * cannot tell which field the sender used. Both cannot appear as case labels in one string
	 * switch, because duplicate case labels do not compile.
	 */
	public static final String broadcastAskCouponsAlt = "cn.com.pelrara.mobilepark.BROADCAST_ASK_COUPONS";
	public static final String broadcastCheckCouponsSelect = "cn.com.pelrara.mobilepark.BROADCAST_CHECK_COUPONS_SELECT";
	public static final String broadcastAskVisitorAmount = "cn.com.pelrara.mobilepark.BROADCAST_ASK_VISITOR_AMOUNT";
	public static final String broadcastBuildBill = "cn.com.pelrara.mobilepark.BROADCAST_BUILD_BILL";
	public static final String broadcastChangeTypeOrder = "cn.com.pelrara.mobilepark.BROADCAST_CHANGETYPE_ORDER";
	public static final String broadcastWxPayFinish = "cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH";
	public static final String broadcastCommandSendAuth = "cn.com.pelrara.mobilepark.BROADCAST_COMMAND_SENDAUTH";
	public static final String broadcastGetParkService = "cn.com.pelrara.mobilepark.BROADCAST_GET_PARK_SERVICE";
	public static final String broadcastQueryLimitCar = "cn.com.pelrara.mobilepark.BROADCAST_QUERY_LIMIT_CAR";
	public static final String broadcastQueryNearParkCount = "cn.com.pelrara.mobilepark.BROADCAST_QUERY_NEAR_PARK_COUNT";
	/**
	 * The namespace segment here is mobileparkbusiness, not mobilepark. A filter assembled from
	 * the usual namespace would therefore never match this action, and a receiver has to take the
	 * string from this constant.
	 */
	public static final String broadcastIdentifyMyAuth = "cn.com.pelrara.mobileparkbusiness.BROADCAST_IDENTIFY_MYAUTH";
	public static final String broadcastIdentifyRequest = "cn.com.pelrara.mobilepark.BROADCAST_IDENTIFY_REQUEST";
	public static final String broadcastAskParkSpaceAuth = "cn.com.pelrara.mobilepark.BROADCAST_ASK_PARKSPACE_AUTH";
	public static final String broadcastIdentifyTypeRequest = "cn.com.pelrara.mobilepark.BROADCAST_IDENTIFY_TYPE_REQUEST";
	public static final String broadcastIdentifyAuth = "cn.com.pelrara.mobilepark.BROADCAST_IDENTIFY_AUTH";
	public static final String broadcastChangeIdentifyPlate = "cn.com.pelrara.mobilepark.BROADCAST_CHANGE_IDENTIFY_PLATE";
	/**
	 * This action lies under the zhengzhoupark namespace, not the one most actions use. Like the
	 * other out-of-namespace actions, it matches only when the full string from this field is used
	 * on both sides.
	 */
	public static final String broadcastYoumengNewMsg = "cn.com.pelrara.zhengzhoupark.BROADCAST_YOUMENG_NEW_MSG";
	public static final String broadcastCarMsg = "cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG";
	public static final String broadcastLockedCarExitMsg = "cn.com.pelrara.mobilepark.BROADCAST_LOCKED_CAR_EXIT_MSG";
	public static final String broadcastVisitorCarMsg = "cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG";
	public static final String broadcastParkMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG";
	public static final String broadcastToastMsg = "cn.com.pelrara.mobilepark.BROADCAST_TOAST_MSG";
	public static final String broadcastAuthMsg = "cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG";
	/**
	 * This action has no BROADCAST_ segment after the namespace. The same is true of
	 * broadcastUpdateItemProgress and broadcastUpdateCityInfo, so inserting that segment would
	 * produce a string that matches nothing.
	 */
	public static final String broadcastUpdateApk = "cn.com.pelrara.mobilepark.UPDATE_APK";
	public static final String broadcastGetMapFeature = "cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_FEATURE";
	public static final String broadcastGetMapPoint = "cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_POINT";
	public static final String broadcastGet2DCodePoint = "cn.com.pelrara.mobilepark.BROADCAST_GET_2DCODE_POINT";
	/**
	 * serviceTypeKey is a plain key name. The three TYPE_ strings after it use their own
	 * namespaces: one under sellmanager.client and two under mobilepark.server. All three are
	 * compared whole, so only an exact copy of the constant matches.
	 */
	public static final String serviceTypeKey = "SERVICE_TYPE";
	public static final String broadcastTypeCancelRequest = "cn.com.pelrara.sellmanager.client.TYPE_CANCEL_REQUEST";
	public static final String broadcastTypeSimpleRequest = "cn.com.pelrara.mobilepark.server.TYPE_SIMPLE_REQUEST";
	public static final String broadcastTypeWeatherCity = "cn.com.pelrara.mobilepark.server.TYPE_WEATHERCITY";
	public static final String broadcastGetQrCodeByUrl = "cn.com.pelrara.mobilepark.BROADCAST_GET_QRCODEBYURL";
	public static final String broadcastGetQrCodeByUrlForCoupon = "cn.com.pelrara.mobilepark.BROADCAST_GET_QRCODEBYURL_FOR_COUPON";
	public static final String broadcastGetQrCodeByUrlWhenPay = "cn.com.pelrara.mobilepark.BROADCAST_GET_QRCODEBYURL_WHEN_PAY";
	public static final String broadcastGetCarCertificate = "cn.com.pelrara.mobilepark.BROADCAST_GET_CAR_CERTIFICATE";
	public static final String broadcastTelBind = "cn.com.pelrara.mobilepark.BROADCAST_TEL_BIND";
	public static final String broadcastTelBindSuccess = "cn.com.pelrara.mobilepark.BROADCAST_TEL_BIND_SUCCESS";
	public static final String broadcastGetMyCars = "cn.com.pelrara.mobilepark.BROADCAST_GET_MY_CARS";
	/**
	 * Turning auto-lock on and off is carried by two separate actions, not by one action plus a
	 * flag. A receiver that should react to both states must register both strings.
	 */
	public static final String broadcastSetAutoLockYes = "cn.com.pelrara.mobilepark.BROADCAST_SET_AUTO_LOCK_YES";
	public static final String broadcastSetAutoLockNo = "cn.com.pelrara.mobilepark.BROADCAST_SET_AUTO_LOCK_NO";
	public static final String broadcastAddShareCar = "cn.com.pelrara.mobilepark.BROADCAST_ADD_SHARE_CAR";
	public static final String broadcastLockCarSuccess = "cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS";
	public static final String broadcastApplyCarCertifySuccess = "cn.com.pelrara.mobilepark.BROADCAST_APPLY_CAR_CERTIFY_SUCCESS";
	public static final String broadcastApplyCertifySuccess = "cn.com.pelrara.mobilepark.BROADCAST_APPLY_CERTIFY_SUCCESS";
	/**
	 * These six actions share a long common head and differ only in the segment before
	 * _RECEIVE_MSG. When one is added or renamed, the new string has to stay distinct from all
	 * six, or two broadcasts would reach the same receivers.
	 */
	public static final String broadcastParkingSpacePublishingReceiveMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG";
	public static final String broadcastParkingSpaceReservationCanceledReceiveMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG";
	public static final String broadcastParkingSpaceNearOvertimeReceiveMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG";
	public static final String broadcastParkingSpaceAlreadyOvertimeReceiveMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG";
	public static final String broadcastParkingSpaceReservationMindReceiveMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG";
	public static final String broadcastParkingSpaceManualPublishReceiveMsg = "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG";
	public static final String broadcastGetAuthFunc = "cn.com.pelrara.mobilepark.BROADCAST_GET_AUTH_FUNC";
	public static final String broadcastLockCarMsg = "cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG";
	public static final String broadcastGuanzhuMsg = "cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG";
	public static final String broadcastBangdingPlateMsg = "cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG";
	public static final String broadcastSendParkDiscount = "cn.com.pelrara.mobilepark.BROADCAST_SEND_PARKDISCOUNT";
	public static final String broadcastSendParkDiscountWhenPay = "cn.com.pelrara.mobilepark.BROADCAST_SEND_PARKDISCOUNT_WHEN_PAY";
	public static final String broadcastSendParkDiscountForCoupon = "cn.com.pelrara.mobilepark.BROADCAST_SEND_PARKDISCOUNT_FOR_COUPON";
	public static final String broadcastVisitorMsg = "cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG";
	public static final String broadcastVisitorAddForActivity = "cn.com.pelrara.mobilepark.BROADCAST_VISITOR_ADD_FOR_ACTIVITY";
	public static final String broadcastVisitorCancel = "cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CANCEL";
	public static final String broadcastCheckVisitor = "cn.com.pelrara.mobilepark.BROADCAST_CHECK_VISITOR";
	public static final String broadcastVisitorHistory = "cn.com.pelrara.mobilepark.BROADCAST_VISITOR_HISTORY";
	public static final String broadcastMoreVisitorHistory = "cn.com.pelrara.mobilepark.BROADCAST_MORE_VISITOR_HISTORY";
	public static final String broadcastVisitorPlate = "cn.com.pelrara.mobilepark.BROADCAST_VISITOR_PLATE";
	public static final String broadcastVisitorRecordPark = "cn.com.pelrara.mobilepark.BROADCAST_VISITOR_RECORD_PARK";
	public static final String broadcastVisitorRecordParkForHome = "cn.com.pelrara.mobilepark.BROADCAST_VISITOR_RECORD_PARK_FOR_HOME";
	/**
	 * The _FORGIVE action repeats this action's text and adds a suffix. Exact matching still
	 * treats them as two unrelated actions, and the same holds for broadcastChangeCoupon and
	 * broadcastChangeCouponForGive.
	 */
	public static final String broadcastGetCouponCarState =	"cn.com.pelrara.mobilepark.BROADCAST_GET_COUNPON_CAR_STATE";
	public static final String broadcastGetCouponCarStateForgive =	"cn.com.pelrara.mobilepark.BROADCAST_GET_COUNPON_CAR_STATE_FORGIVE";
	public static final String broadcastChangeCoupon =	"cn.com.pelrara.mobilepark.BROADCAST_CHANGE_COUPON";
	public static final String broadcastChangeCouponForGive =	"cn.com.pelrara.mobilepark.BROADCAST_CHANGE_COUPON_FOR_GIVE";
	/**
	 * The find-car actions form one group with the KEY_FINDCAR_ keys and prefixes further down.
	 * Their strings do not overlap with those keys, because actions carry the dotted namespace and
	 * keys do not.
	 */
	public static final String broadcastFindCarPicPath = "cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_PIC_PATH";
	public static final String broadcastFindCarScan = "cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN";
	public static final String broadcastFindCarScanSave = "cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN_SAVE";
	public static final String broadcastFindCarDownMap = "cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP";
	public static final String broadcastFindCarDownMapData = "cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP_DATA";
	public static final String broadcastGetMapVersion = "cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_VERSION";
	public static final String broadcastUpdateItemProgress = "cn.com.pelrara.mobilepark.UPDATE_ITEM_PROGRESS";

	/**
	 * Java calls toString on the File that Environment.getExternalStorageDirectory returns and
	 * appends /MobilePark to it. If that File's path were /sdcard, the field would hold
	 * /sdcard/MobilePark. This runs once, during class initialization, and the result is kept even
	 * if storage changes later. The value has no trailing slash, so callers add one before a file
	 * name. As a run-time value it is not inlined and is read from this class every time.
	 */
	public static final String externalMobileParkDir = Environment.getExternalStorageDirectory() + "/MobilePark";
	
	/**
	 * The path constants carry no scheme or host and each begins with a slash. They only become
	 * full addresses once joined with a base address. The version segment appears as apiV3, v3api
	 * and V3 in different paths, and each path must be sent exactly as written here.
	 */
	public static final String pathGetRentParkingspaces = "/public/apiV3/getRentParkingspaces";
	public static final String pathSmsCode = "/public/v3api/smscode";
	public static final String pathGetParkInfo = "/public/getParkInfo";
	public static final String pathRentReservation = "/home/rent/parkingspace/reservation";
	public static final String pathRentCancelReservation = "/home/rent/parkingspace/cancelreservation";
	public static final String pathGetMyCarsByParkId = "/home/getMyCarsByParkID";
	public static final String pathGetUnreservedBindPlateByPark = "/home/getUnreservedBindPlateByPark";
	public static final String pathRequestHelp = "/public/requesthelp";
	public static final String pathIsRequested = "/public/isrequested";
	public static final String pathReplyList = "/home/replylist";
	public static final String pathSystemTime = "/public/systemtime";
	public static final String pathRentRenewal = "/home/rent/renewal";
	public static final String pathLongRentRenewalAdd = "/home/longRentRenewal/add";
	public static final String pathHasUnpay = "/home/hasunpay";
	public static final String pathUnpayList = "/home/unpaylist";
	public static final String pathChangeHeadPic = "/home/changeHeadPic";
	public static final String pathGetLocationInfo = "/public/v3api/getLocationInfo";
	public static final String pathGetParkSpaceInfoV3 = "/home/apiV3/getParkSpaceInfo";
	public static final String pathGetLongRentBillInfo = "/home/apiV3/getLongRentBillInfo";
	public static final String pathGetWeatherInfo = "/public/v3api/getWeatherInfo";
	public static final String pathInvoiceBills = "/home/invoice/bills";
	public static final String pathInvoiceIssue = "/home/invoice/issue";
	public static final String pathInvoiceHistory = "/home/invoice/history";
	public static final String pathInvoiceDetails = "/home/invoice/details";
	public static final String pathInvoiceGetTempBill = "/home/invoice/getTempBill";
	public static final String pathInvoiceGetInvoiceParks = "/home/v3api/getInvoiceParks";
	
	/**
	 * These actions come after the path block but follow the same matching rule as the first
	 * group. The two reservation overtime actions use a segment spelled differently from their
	 * field names, so only the constants produce matching strings.
	 */
	public static final String broadcastParkingSpaceRentPublishChange = "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RENT_PUBLISH_CHANGE";
	public static final String broadcastReservationNearOvertimeReceiveMsg = "cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG";
	public static final String broadcastReservationAlreadyOvertimeReceiveMsg = "cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG";
	public static final String broadcastMapDownloadSuccess = "cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS";
	public static final String broadcastMapDownloadFail = "cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_FAIL";
	public static final String broadcastMapCheckFail = "cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL";
	public static final String broadcastReplyHelp = "cn.com.pelrara.mobilepark.BROADCAST_REPLY_HELP";
	public static final String broadcastHadPaid = "cn.com.pelrara.mobilepark.BROADCAST_HAD_PAID";
	public static final String broadcastPatrolProblem = "cn.com.pelrara.mobilepark.BROADCAST_PATROL_PROBLEM";
	public static final String broadcastCheckVersion = "cn.com.pelrara.mobilepark.BROADCAST_CHECK_VERSION";
	public static final String broadcastLongRentXu = "cn.com.pelrara.mobilepark.BROADCAST_LONG_RENT_XU";
	public static final String broadcastRoadsideTenMsg = "cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG";
	public static final String broadcastRoadsideFifteenMsg = "cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG";
	public static final String broadcastRoadsideUnpayMsg = "cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG";
	
	/**
	 * methodKey and urlKey are key names. The next three constants are short values for them in
	 * lowercase, and equals is case-sensitive. For example, "POST".equals(postValue) is false, so
	 * a value read from elsewhere must match this exact case.
	 */
	public static final String methodKey = "method";
	public static final String urlKey = "url";
	
	public static final String postValue = "post";
	public static final String getValue = "get";
	/**
	 * getFileValue is a third value, distinct from postValue and getValue. A chain of equals
	 * checks over the three values selects at most one branch, and a value equal to none of them
	 * falls through every branch.
	 */
	public static final String getFileValue = "getFile";
	
	/**
	 * resultAltKey further down holds this same text, result. Writing under one and reading under
	 * the other therefore reaches the same entry in any map or bundle keyed by string.
	 */
	public static final String resultKey = "result";
	
	/**
	 * pathGetRegExpInfo begins with /app/ rather than /public/ or /home/, the two first segments
	 * every other path here starts with. The first segment is part of the path, so moving a
	 * constant between groups changes the address it names.
	 */
	public static final String pathLogin = "/public/login";
	public static final String pathGetRegExpInfo = "/app/common/getregexpinfo";
	public static final String pathRecordUserOperate = "/home/recordUserOperate";
	public static final String pathUpdateUserInfo = "/home/updateUserInfo";
	public static final String pathNewSearchParks = "/public/newSearchParks";
	public static final String pathSearchNearParks = "/public/searchNearParks";
	public static final String broadcastUpdateCityInfo = "cn.com.pelrara.mobilepark.UPDATE_CITYINFO";
	/**
	 * pathMemberCardParkSoftDescAlt further down holds the same path, so both names refer to one
	 * endpoint. The same pairing holds for pathGetParkInfo with pathGetParkInfoAlt,
	 * pathSearchNearParks with pathPublicSearchNearParks, and pathCheckVersion with
	 * pathPublicCheckVersion.
	 */
	public static final String pathMemberCardCardLog = "/home/membercard/cardlog";
	public static final String pathMemberCardParkSoftDesc = "/home/membercard/parksoftdesc";
	public static final String pathShareCar = "/home/shareCar";
	public static final String pathDeleteShareCar = "/home/deleteShareCar";
	public static final String pathMyCarsWithShare = "/home/myCarsWithShare";
	public static final String pathCarDetail = "/home/carDetail";
	public static final String pathUpdateIosMsgByUser = "/home/updateIosMsgByUser";
	public static final String pathGetIosMsgByUser = "/home/getIosMsgByUser";
	public static final String pathRoadsideApplyLeave = "/home/roadside/applyleave";
	public static final String pathGetSupportFreePassword = "/home/getSupportFreePassword";
	public static final String pathGetAppSignUrl = "/home/getAppSignUrl";
	public static final String pathChangeFreeSignState = "/home/changeFreeSignState";
	public static final String pathFreePasswordUnSign = "/home/freePasswordUnSign";
	public static final String pathGetUnPayBills = "/home/getUnPayBills";
	public static final String pathParkingSpacePointGetMenu = "/home/parkingspacepoint/getmenu";
	public static final String pathDeleteBill = "/home/deleteBill";
	public static final String pathSelectCoupons = "/home/selectCoupons";
	public static final String pathGetCouponCarState = "/home/getCouponCarState";
	public static final String pathChangeCoupons = "/home/changeCoupons";
	public static final String pathBindPlate = "/home/bindPlate";
	public static final String pathLockCar = "/home/lockCar";
	public static final String pathGetCarCertificate = "/home/getCarCertificate";
	public static final String pathCarCertificate = "/home/carCertificate";
	public static final String pathCheckVersion = "/public/checkVersion";
	public static final String pathGetParksCount = "/public/getParksCount";
	public static final String pathGetLimitCar = "/public/getLimitCar";
	public static final String pathInvoiceRecordList = "/home/invoice/invoiceRecordList";
	public static final String pathUpdateDeviceInfo = "/home/updateDeviceInfo";
	public static final String pathUpdatePayFreeType = "/home/updatePayFreeType";
	public static final String pathAutocompleteParks = "/public/autocompleteparks";
	public static final String pathThirdPartyLogin = "/public/thirdPartyLogin";
	public static final String pathGetFavoriteParks = "/home/getFavoriteParks";
	public static final String pathUpdateFavoritePark = "/home/updateFavoritePark";
	public static final String pathSearchPlate = "/home/searchPlate";
	public static final String pathAskOrder = "/home/askOrder";
	public static final String pathAskAmount = "/home/askAmount";
	public static final String pathAskVisitorAmount = "/home/askVisitorAmount";
	public static final String pathBuildOrder = "/home/buildOrder";
	public static final String pathSelectOrders = "/home/selectOrders";
	public static final String pathCancelOrder = "/home/cancelOrder";
	public static final String pathChangePayMent = "/home/changePayMent";
	/**
	 * This path uses the /home/v3api/ form, while pathGetParkSpaceInfoV3 uses /home/apiV3/. The
	 * two forms are different paths, so a new endpoint has to take its version segment from its
	 * own constant and not from the neighbouring one.
	 */
	public static final String pathGetCanUseDiscount = "/home/v3api/getCanUseDiscount";
	public static final String pathLimitDiscount = "/home/limitDiscount";
	public static final String pathMemberCardCardList = "/home/membercard/cardlist";
	public static final String pathMemberCardParkCardList = "/home/membercard/parkcardlist";
	public static final String pathMemberCardParkSoftDescAlt = "/home/membercard/parksoftdesc";
	public static final String pathMemberCardBind = "/home/membercard/bind";
	public static final String pathMemberCardParkList = "/home/membercard/parklist";
	public static final String pathMemberCardDisable = "/home/membercard/disable";
	public static final String pathMemberCardRemove = "/home/membercard/remove";
	public static final String pathMemberCardExchangeInfo = "/home/membercard/exchangeinfo";
	public static final String pathMemberCardExchangeDiscount = "/home/membercard/exchangediscount";
	
	/**
	 * BROADCAST_LOGOUT is the leading part of broadcastLogoutForAll and
	 * broadcastLogoutForPasswordChange. Since matching is exact, a receiver for this action is not
	 * told about the other two and has to list all three to react to every logout.
	 */
	public static final String broadcastLogout = "cn.com.pelrara.mobilepark.BROADCAST_LOGOUT";
	public static final String pathParkingSpaceOrderQuery = "/home/appParkingSpaceOrder/query";
	public static final String pathGetCouponByIssueId = "/home/getCouponByIssueID";
	public static final String pathParkingSpaceOrderAdd = "/home/appParkingSpaceOrder/add";
	public static final String pathGetParkUserId = "/home/getParkUserID";
	public static final String pathGetBillInfo = "/home/getBillInfo";
	public static final String pathGetQrCodeByUrl = "/home/getQRCodeByUrl";
	public static final String pathAuthVisitorParkList = "/home/authVisitorParkList";
	public static final String pathParkingSpacePointPackage = "/home/parkingspacepoint/package";
	public static final String pathParkingSpacePointSearchFeature = "/home/parkingspacepoint/searchfeature";
	public static final String pathParkingSpacePointSearchMapPoint = "/home/parkingspacepoint/searchmappoint";
	public static final String pathParkingSpacePointList = "/home/parkingspacepoint/pointlist";
	public static final String pathGetMyCars = "/home/getMyCars";
	public static final String pathTelBind = "/home/telBind";
	public static final String pathUpdateExtraState = "/home/updateExtraState";
	public static final String pathCheckOldTel = "/home/checkOldTel";
	public static final String pathGetCarParkInfo = "/home/v3api/getCarParkInfo";
	public static final String pathGetMyStockCars = "/home/getMyStockCars";
	public static final String pathRentInfo = "/home/rent/rentinfo";
	public static final String pathPublishRentInfo = "/home/rent/publishrentinfo";
	public static final String pathStopRent = "/home/rent/stoprent";
	public static final String pathRemindTenant = "/home/rent/remindtenant";
	public static final String pathGetUserBalance = "/home/getuserbalance";
	public static final String pathGetChangeList = "/home/getchangelist";
	public static final String pathExchangeCash = "/home/exchangecash";
	public static final String pathSetPaymentFlag = "/home/setpaymentflag";
	public static final String pathParkingSpaces = "/home/parkingSpaces";
	public static final String pathPublicParkService = "/public/park/service";
	public static final String pathGetParkInfoAlt = "/public/getParkInfo";
	public static final String pathUserAuthApply = "/home/userAuthApply";
	public static final String pathUserAuthApplyV3 = "/home/v3api/userAuthApply";
	public static final String pathGetUserAuthType = "/home/v3api/getUserAuthType";
	public static final String pathGetParkSpaceAuthInfo = "/home/getParkSpaceAuthInfo";
	public static final String pathGetParkAuthType = "/home/getParkAuthType";
	public static final String pathGetUserAuth = "/home/getUserAuth";
	public static final String pathGetUserAuthFuncs = "/home/getUserAuthFuncs";
	public static final String pathGetBindPlates = "/home/getBindPlates";
	public static final String pathGetBindPlateByPark = "/home/getBindPlateByPark";
	public static final String pathUpdatePlate = "/home/updatePlate";
	public static final String pathAddPlate = "/home/addPlate";
	public static final String pathRemovePlate = "/home/removePlate";
	public static final String pathGetCarState = "/home/getCarState";
	/**
	 * pathGetVisitorHistory and pathVisitorGetHistory below have similar names but are different
	 * paths: one is directly under /home/ and the other under /home/visitor/. The same split
	 * applies to the record and cancel visitor paths.
	 */
	public static final String pathGetVisitorHistory = "/home/getvisitorhistory";
	public static final String pathRecordVisitor = "/home/recordvisitor";
	public static final String pathCancelVisitor = "/home/cancelvisitor";
	public static final String pathVisitorGetConfig = "/home/visitor/getvisitorconfig";
	public static final String pathVisitorCheck = "/home/visitor/checkvisitor";
	public static final String pathVisitorGetHistory = "/home/visitor/getvisitorhistory";
	public static final String pathVisitorCancel = "/home/visitor/cancelvisitor";
	public static final String pathSendParkDiscount = "/home/sendParkDiscount";
	public static final String pathBindDiscountCode = "/home/binddiscountcode";
	public static final String pathParkingSpaceAuthQuery = "/home/parkingSpaceAuth/query";
	public static final String pathGetParkSpaceInfo = "/home/getParkSpaceInfo";
	
	public static final String broadcastLogoutForAll = "cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_ALL";
	/**
	 * From here on, most constants are plain key names. Lookups by String equality are
	 * case-sensitive, so a value stored under staticDeviceToken is not found under
	 * StaticDeviceToken. Several keys differ from their field names in capitals or in the words
	 * used, so the constant has to be referenced directly.
	 */
	public static final String deviceTokenKey = "deviceToken";
	public static final String staticDeviceTokenKey = "staticDeviceToken";
	public static final String plateFormTypeKey = "plateFormType";
	public static final String sysVersionNumKey = "sysVersionNum";
	public static final String lastMsgIdKey = "lastMsgID";
	/**
	 * flagOne and flagZero are one-character strings, while codeOne and codeZero further down are
	 * ints. "1".equals(1) compares a String with a boxed Integer and is false, so a flag read as
	 * text must be compared with these strings and not with the int codes.
	 */
	public static final String flagOne = "1";
	public static final String flagZero = "0";
	public static final String cardKey = "card";
	public static final String cardTypeKey = "cardType";
	public static final String cardListKey = "cardList";
	public static final String userCardListKey = "userCardList";
	public static final String parkListKey = "parkList";
	public static final String appMemberCardIdKey = "appMemberCardID";
	public static final String deductionTypeKey = "deductionType";
	public static final String ruleTypeKey = "ruleType";
	public static final String memberCardKey = "memberCard";
	public static final String ruleListKey = "ruleList";
	public static final String ruleIdKey = "ruleID";
	public static final String ruleDescKey = "ruleDesc";
	public static final String memberPointsKey = "memberPoints";
	public static final String cardLogListKey = "cardLogList";
	public static final String softDescKey = "softDesc";
	/**
	 * coordinateXKey, coordXKey, userXKey and keyCoordX are four different strings. A coordinate
	 * written under one is never returned by a lookup under another. The same holds for the
	 * matching Y keys.
	 */
	public static final String coordinateXKey = "coordinateX";
	public static final String coordinateYKey = "coordinateY";
	public static final String memberCardJsonRuleKey = "memberCardJsonRule";
	public static final String userMemberCardsKey = "userMemberCards";
	public static final String pathPublicSearchNearParks = "/public/searchNearParks";
	public static final String pathParkingSpacePointParkingSpace = "/home/parkingspacepoint/parkingspace";
	public static final String pathChangePlateParks = "/home/changeplateparks";
	public static final String pathPublicCheckVersion = "/public/checkVersion";
	public static final String pathRentLongRentFee = "/home/rent/longrentfee";
	public static final String pathLongRentOrderAdd = "/home/longRentOrder/add";
	public static final String pathRoadsideUnpayOrderAdd = "/home/roadsideUnpayOrder/add";
	public static final String pathRoadsideUnpayOrderState = "/home/roadsideUnpayOrder/state";
	public static final String pathRentTime = "/home/rent/renttime";
	public static final String pathGetAuthInfo = "/home/getAuthInfo";
	
	/**
	 * These keys are plain words, apart from the two regular-expression keys at the end. Several
	 * of them, such as success, message and data, are short enough that a different key elsewhere
	 * may reuse the same text. Entries in one map would then overwrite each other.
	 */
	public static final String successKey = "success";
	public static final String loginKey = "login";
	public static final String messageKey = "message";
	public static final String dataKey = "data";
	public static final String authorizedKey = "authorized";
	public static final String loginForFuncKey = "loginForFunc";
	public static final String nameKey = "name";
	public static final String usernameKey = "username";
	public static final String pwdKey = "pwd";
	public static final String newPswKey = "newPsw";
	public static final String loginTypeKey = "loginType";
	public static final String isAutoLoginKey = "isAutoLogin";
	public static final String telNumberRegExpKey = "telNumberRegExp";
	public static final String plateNumberRegExpKey = "plateNumberRegExp";
	
	/**
	 * codeZero and codeZeroInt further down are both 0. Either can be used in a comparison, but
	 * both cannot appear as case labels in one switch, because duplicate int case labels do not
	 * compile.
	 */
	public static final int codeZero = 0;
	public static final int codeOne = 1;
	
	public static final String broadcastLogoutForPasswordChange = "cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE";
	public static final String finishPayKey = "finishPay";
	public static final String billKey = "bill";
	public static final String otherKey = "other";
	public static final String billTypeKey = "billType";
	public static final String billListKey = "billList";
	public static final String unpayRecordListKey = "unpayRecordList";
	public static final String unpayRecordIdsKey = "unpayRecordIDs";
	public static final String hasUnpayKey = "hasUnpay";
	public static final String unpayAmountKey = "unpayAmount";
	public static final String unpayListKey = "unpayList";
	public static final String unpayTotalKey = "unpayTotal";
	public static final String invoiceBillListKey = "invoiceBillList";
	/**
	 * invoiceBillTotalKey and invoiceBillIdsKey end in upper-case letters, unlike the camel-case
	 * invoice keys around them. A lookup that lowercases or camel-cases the name will not match.
	 */
	public static final String invoiceBillTotalKey = "invoiceBillTOTAL";
	public static final String invoiceBillIdsKey = "invoiceBillIDS";
	public static final String invoiceBillTypeKey = "invoiceBillType";
	public static final String invoiceAddressKey = "invoiceAddress";
	public static final String invoiceRegTelKey = "invoiceRegTel";
	public static final String invoiceBankKey = "invoiceBank";
	public static final String invoiceBankCountKey = "invoiceBankCount";
	public static final String parkListsKey = "parkLists";
	public static final String roadsideRecordKey = "roadsideRecord";
	public static final String appBillKey = "appBill";
	public static final String recordIdKey = "recordID";
	public static final String orderCodeKey = "orderCode";
	public static final String payTypeKey = "payType";
	/**
	 * This key uses underscores and lower case, unlike the camel-case keys around it. It has to be
	 * sent and read exactly as spbill_create_ip, and a camel-case form would be a different key.
	 */
	public static final String spbillCreateIpKey = "spbill_create_ip";
	public static final String memberFreeMoneyKey = "memberFreeMoney";
	public static final String shouldPayKey = "shouldPay";
	public static final String memberCardsKey = "memberCards";
	public static final String usedDiscountsKey = "usedDiscounts";
	public static final String msgKey = "msg";
	public static final String hasDoFromMsgKey = "hasDoFromMsg";
	public static final String parkKey = "park";
	public static final String searchParkKey = "searchPark";
	public static final String entranceIndexKey = "entranceIndex";
	public static final String parkNameKey = "parkName";
	public static final String isRoadsideKey = "isRoadside";
	public static final String platesKey = "plates";
	public static final String uniqueKey = "unique";
	public static final String outParkUidKey = "outParkUID";
	public static final String oldPlateKey = "oldPlate";
	public static final String newPlateKey = "newPlate";
	public static final String plateKey = "plate";
	public static final String carIdKey = "carID";
	public static final String phoneKey = "phone";
	public static final String idCodeKey = "idCode";
	public static final String couponKey = "coupon";
	public static final String typeKey = "type";
	public static final String couponLogKey = "couponLog";
	public static final String orderKey = "order";
	public static final String orderStateKey = "orderState";
	public static final String reservationKey = "reservation";
	public static final String broadcastLogin = "cn.com.pelrara.mobilepark.BROADCAST_LOGIN";
	public static final String distanceKey = "distance";
	public static final String remindTimeKey = "remindTime";
	public static final String noNoticeTimeKey = "noNoticeTime";
	public static final String rentTimeKey = "rentTime";
	public static final String reservationIdKey = "reservationID";
	public static final String parkIdKey = "parkID";
	/**
	 * parkNameAltKey holds the same text as parkNameKey. Equal literals are interned, so the two
	 * fields share one object and address the same map entry. The later Alt keys for couponList,
	 * discountList, errorType, type, reservation, parkSpaceAuthList and reservedParkingSpaceList
	 * each repeat an earlier key in the same way.
	 */
	public static final String parkNameAltKey = "parkName";
	public static final String carBrandKey = "carBrand";
	public static final String carModelKey = "carModel";
	public static final String parkUserIdKey = "parkUserID";
	public static final String parkingSpaceIdKey = "parkingSpaceID";
	public static final String parkingSpaceKey = "parkingSpace";
	public static final String parkingSpaceCodeKey = "parkingSpaceCode";
	public static final String visitorIdKey = "visitorID";
	public static final String isVisitedKey = "isVisited";
	public static final String searchTextKey = "searchText";
	public static final String userXKey = "userX";
	public static final String userYKey = "userY";
	public static final String pathKey = "path";
	public static final String rowsKey = "rows";
	public static final String offsetKey = "offset";
	public static final String curPageKey = "curPage";
	public static final String issueIdKey = "issueID";
	public static final String appVisitorKey = "appVisitor";
	public static final String isAppFinishKey = "isAppFinish";
	public static final String ownerKey = "owner";
	public static final String totalPriceKey = "totalPrice";
	public static final String orderStatusKey = "orderStatus";
	public static final String createTimeKey = "createTime";
	public static final String amountPayableKey = "amountPayable";
	public static final String paymentTypeKey = "paymentType";
	public static final String amountValidTimeKey = "amountValidTime";
	public static final String inTimeKey = "inTime";
	public static final String parkPointsKey = "parkPoints";
	public static final String codeUrlKey = "codeUrl";
	public static final String selectCouponTypeKey = "selectCouponType";
	public static final String canGiveKey = "canGive";
	/**
	 * The key text is all lower case, so a lookup with lockFlag, as the field name suggests, finds
	 * nothing. smsCodeKey and smsCodeTypeKey below are likewise lower case throughout.
	 */
	public static final String lockFlagKey = "lockflag";
	public static final String plateOperationTypeKey = "plateOperationType";
	public static final String telNoKey = "telNo";
	public static final String smsCodeKey = "smscode";
	public static final String smsCodeTypeKey = "smscodetype";
	public static final String provinceKey = "province";
	public static final String cityKey = "city";
	public static final String lastCityKey = "lastCity";
	public static final String districtKey = "district";
	public static final String lastDistrictKey = "lastDistrict";
	public static final String addressKey = "address";
	public static final String isFavoriteKey = "isFavorite";
	public static final String userIdKey = "userID";
	public static final String coordXKey = "coordX";
	public static final String coordYKey = "coordY";
	public static final String broadcastThirdLogin = "cn.com.pelrara.mobilepark.BROADCAST_THIRD_LOGIN";
	public static final String weatherInfoKey = "weatherinfo";
	public static final String imgKey = "img";
	public static final String imgUrlsKey = "imgUrls";
	public static final String imgUrlKey = "imgUrl";
	public static final String carViewBoKey = "carViewBo";
	/**
	 * This key and several others, such as StatDiscountList, CarCertificateData, AppMyCarParkInfo,
	 * AppVersionList and AppUserList, begin with a capital letter. A lookup written in the
	 * camel-case style of most keys here misses them.
	 */
	public static final String dicItemListKey = "DicItemList";
	public static final String couponListKey = "couponList";
	public static final String selectedCouponListKey = "selectedCouponList";
	public static final String discountListKey = "discountList";
	public static final String statDiscountListKey = "StatDiscountList";
	public static final String couponListAltKey = "couponList";
	public static final String orderListKey = "orderList";
	public static final String plateBindedKey = "plateBinded";
	public static final String discountCodeKey = "discountCode";
	public static final String parkEleDiscountListKey = "parkEleDiscountList";
	public static final String autoSelectDiscountKey = "autoSelectDiscount";
	public static final String canUsedDiscountKey = "canUsedDiscount";
	public static final String clientVersionKey = "clientVersion";
	public static final String searchTypeKey = "searchType";
	public static final String drivingRouteResultKey = "drivingRouteResult";
	public static final String poiKey = "poi";
	/**
	 * carCertificateDataKey and keyCarCertificate further down share words but differ in text and
	 * case. The first is CarCertificateData and the second is KEY_CAR_CERTIFICATE, so they address
	 * separate entries.
	 */
	public static final String carCertificateDataKey = "CarCertificateData";
	public static final String appMyCarParkInfoKey = "AppMyCarParkInfo";
	public static final String appCarsWithShareKey = "appCarsWithShare";
	public static final String carShareInfoKey = "carShareInfo";
	public static final String carDetailKey = "carDetail";
	public static final String rentableParkingSpaceListKey = "rentableParkingSpaceList";
	public static final String parkSpaceAuthListKey = "parkSpaceAuthList";
	public static final String listKey = "list";
	public static final String myStockCarsKey = "myStockCars";
	public static final String parkspaceListKey = "parkspaceList";
	public static final String delayRuleListKey = "delayRuleList";
	public static final String parkspaceMapKey = "parkspaceMap";
	public static final String parkspaceOccupyMapKey = "parkspaceOccupyMap";
	public static final String parkSpaceOrderListKey = "parkSpaceOrderList";
	public static final String parkSpaceAuthListAltKey = "parkSpaceAuthList";
	public static final String reservedParkingSpaceListKey = "reservedParkingSpaceList";
	public static final String routeListKey = "routeList";
	public static final String appVersionListKey = "AppVersionList";
	public static final String appUserListKey = "AppUserList";
	public static final String appUserKey = "appUser";
	public static final String appUserIdKey = "appUserID";
	public static final String shareUserIdKey = "shareUserID";
	public static final String toAppUserIdKey = "toAppUserID";
	public static final String authTypeIdKey = "authTypeID";
	public static final String userInfoKey = "userInfo";
	public static final String cityNoKey = "cityNo";
	public static final String cityNameKey = "cityName";
	public static final String resultAltKey = "result";
	public static final String isControlCityKey = "isControlCity";
	public static final String rule1Key = "rule1";
	public static final String rule2Key = "rule2";
	
	public static final String broadcastUpdateOperateTime = "cn.com.pelrara.mobilepark.BROADCAST_UPDATE_OPERATE_TIME";
	public static final String rentParkingSpaceKey = "rentParkingSpace";
	public static final String reservationAltKey = "reservation";
	public static final String parkReservationMapKey = "parkReservationMap";
	public static final String appCarsKey = "appCars";
	public static final String carRecordKey = "carRecord";
	public static final String plateAddLimitKey = "plateAddLimit";
	public static final String funcListKey = "funcList";
	public static final String lockCarMsgKey = "lockCarMsg";
	public static final String parkUserAuthMsgKey = "parkUserAuthMsg";
	public static final String parkingSpaceMsgKey = "parkingSpaceMsg";
	public static final String discountReceiveMsgKey = "discountReceiveMsg";
	/**
	 * Keys in the KEY_ upper-case style coexist with camel-case keys, and the two styles never
	 * produce equal strings. For example, keyFromMsg is KEY_FROM_MSG, while msgKey is msg and
	 * hasDoFromMsgKey is hasDoFromMsg.
	 */
	public static final String keyParkingSpaceRentReceiveMsg = "KEY_PARKINGSPACE_RENT_RECIEVE_MSG";
	public static final String keyParkingSpaceManualPublishReceiveMsg = "KEY_PARKINGSPACE_MANUAL_PUBLISH_RECIEVE_MSG";
	public static final String msgListKey = "msgList";
	public static final String requestListKey = "requestList";
	public static final String publishedParkingSpaceListKey = "publishedParkingSpaceList";
	public static final String reservedParkingSpaceListAltKey = "reservedParkingSpaceList";
	public static final String keyFromRouteToMain = "KEY_FROM_ROUTE_TO_MAIN";
	public static final String typeAltKey = "type";
	public static final String keySuggestFeedbackType = "KEY_SUGGEST_FEEDBACK_TYPE";
	public static final String keyFromMsg = "KEY_FROM_MSG";
	public static final String appCarKey = "appCar";
	public static final String keyIsFromHome = "KEY_IS_FROM_HOME";
	public static final String valueKey = "value";
	/**
	 * Constants whose names end in Name hold upper-case SP_ names: SP_CACHE, SP_SYSCONFIG and the
	 * later SP_ values. Each one names a separate store, so a key written into SP_CACHE is not
	 * visible when reading from SP_SYSCONFIG, even under the same key.
	 */
	public static final String spCacheName = "SP_CACHE";
	public static final String spSysConfigName = "SP_SYSCONFIG";
	public static final String carParkInfoKey = "carParkInfo";
	public static final String statusKey = "status";
	public static final String latitudeKey = "latitude";
	public static final String longitudeKey = "longitude";
	public static final String accuracyKey = "accuracy";
	public static final String directionKey = "direction";
	public static final String scanSpanKey = "scanSpan";
	public static final String isRequestLocationKey = "isRequestLocation";
	/**
	 * The value mixes cases as isFROMMAIN. Only that exact text matches, so isFromMain written by
	 * another part of the code would be a separate entry. isInParkKey below likewise begins with a
	 * capital I.
	 */
	public static final String isFromMainKey = "isFROMMAIN";
	public static final String lastSearchParkNumKey = "last_search_park_num";
	public static final String unReadMsgNoticeKey = "unReadMsgNotice";
	public static final String updateVersionKey = "updateVersion";
	public static final String freePasswordTypeKey = "freePasswordType";
	public static final String showTypeKey = "showType";
	public static final String rentTypeKey = "rentType";
	public static final String isInParkKey = "IsInPark";
	public static final String visitorCarMsgKey = "visitorCarMsg";
	public static final String visitorMsgKey = "visitorMsg";
	public static final String userOwnerListKey = "userOwnerList";
	public static final String userOwnerStateKey = "userOwnerState";
	/**
	 * The value is copied from this constant and not rebuilt from the field name; its letters do
	 * not follow the name in order. contentTitleKey and localShowVisitorRegistrationKey further
	 * down are in the same position.
	 */
	public static final String parkAuthTypeListKey = "parkAuthTpyeList";
	public static final String userAuthParamsKey = "userAuthParams";
	public static final String userAuthFuncsKey = "userAuthFuncs";
	public static final String rentableParkingSpaceKey = "rentableParkingSpace";
	public static final String longRentableParkingSpaceKey = "longRentableParkingSpace";
	public static final String systemTimeKey = "systemTime";
	public static final String broadcastGetModuleForCenter = "cn.com.pelrara.mobilepark.BROADCAST_GET_MODULE_FORCENTER";
	public static final String plateNumberRegKey = "plateNumberReg";
	public static final String keyMyFuncModule = "KEY_MY_FUNC_MODULE";
	public static final String keyMyFuncModuleVersion = "KEY_MY_FUNC_MODULE_VERSION";
	public static final String keyCarItemNum = "KEY_CAR_ITEM_NUM";
	public static final String keyCarContent = "KEY_CAR_CONTENT";
	public static final String limitNumKey = "limitNum";
	public static final String spaceCountKey = "spaceCount";
	/**
	 * These two keys begin with capitals, as AppUserAuth and ParkAuthType. They are different
	 * strings from userAuthListKey and parkAuthTypeListKey, which are camel case and end in List.
	 */
	public static final String appUserAuthKey = "AppUserAuth";
	public static final String parkAuthTypeKey = "ParkAuthType";
	public static final String appParkSpaceInfoKey = "appParkSpaceInfo";
	public static final String parkReservationInfoKey = "parkReservationInfo";
	public static final String userAuthListKey = "userAuthList";
	public static final String authTypeListKey = "authTypeList";
	public static final String parkspaceAuthMapKey = "parkspaceAuthMap";
	public static final String userAuthOneParkKey = "userAuthOnePark";
	public static final String userHasAuthOneParkKey = "userHasAuthOnePark";
	public static final String weatherResultKey = "weatherResult";
	public static final String invoiceKey = "invoice";
	public static final String recordListKey = "recordList";
	public static final String parksKey = "parks";
	public static final String keyWxErrCode = "KEY_WX_ERRCODE";
	public static final String keyWxCode = "KEY_WX_CODE";
	public static final String keyServiceItemNum = "KEY_SERVICE_ITEM_NUM";
	public static final String keyServiceContent = "KEY_SERVICE_CONTENT";
	public static final String keyServiceMsgId = "KEY_SERVICE_MSGID";
	public static final String plateListKey = "plateList";
	public static final String keyCoordX = "KEY_COORDX";
	public static final String keyCoordY = "KEY_COORDY";
	public static final String keyCurWeather = "KEY_CURWEARHER";
	public static final String keyTrafficControlsRule = "KEY_TRAFFICCONTROLSRULE";
	public static final String parkingSpacePointKey = "parkingSpacePoint";
	public static final String parkEntrancePointKey = "parkEntrancePoint";
	public static final String isPresenceKey = "isPresence";
	public static final String isFirstOpenKey = "isFirstOpen";
	public static final String isFirstOpenHomeKey = "isFirstOpenHome";
	public static final String wxAppIdKey = "wxAppID";
	public static final String homeWeatherInitKey = "homeWeatherInit";
	public static final String homeCarInitKey = "homeCarInit";
	public static final String homeNearInitKey = "homeNearInit";
	public static final String homeInitKey = "homeInit";
	/**
	 * The SP_ names here add stores beside SP_CACHE and SP_SYSCONFIG. spServiceInfoIndexName and
	 * spServiceInfoName are different stores, and the KEY_SERVICE_INFO_INDEX keys below belong
	 * with the index store by name only; nothing in this class ties them together.
	 */
	public static final String spLocateCityName = "SP_LOCATE_CITY";
	public static final String spApkName = "SP_APK";
	public static final String spUserInfoName = "SP_USER_INFO";
	public static final String spNotificateName = "SP_NOTIFICATE";
	public static final String spServiceInfoIndexName = "SP_SERVICE_INFO_INDEX";
	public static final String keyServiceInfoIndexNum = "KEY_SERVICE_INFO_INDEX_NUM";
	public static final String keyServiceInfoIndexContent = "KEY_SERVICE_INFO_INDEX_CONTENT";
	public static final String spServiceInfoName = "SP_SERVICE_INFO";
	public static final String spParkInfoName = "SP_PARK_INFO";
	public static final String spCarInfoName = "SP_CAR_INFO";
	public static final String regInfoKey = "regInfo";
	public static final String phoneNumberRegKey = "phoneNumberReg";
	public static final String broadcastUpdateDevice = "cn.com.pelrara.mobilepark.BROADCAST_UPDATE_DEVICE";
	public static final String lockParkingSpaceKey = "lockParkingSpace";
	public static final String operatorIdKey = "operatorID";
	public static final String carUnitKey = "carUnit";
	public static final String remarkKey = "remark";
	public static final String wxPayKey = "wxPay";
	public static final String pageInfoKey = "pageInfo";
	public static final String totalNumKey = "totalNum";
	public static final String totalCountKey = "totalCount";
	public static final String countKey = "count";
	public static final String errorTypeKey = "errorType";
	public static final String discountListAltKey = "discountList";
	public static final String discountIdKey = "discountID";
	public static final String appParkEleDiscontListKey = "AppParkeleDiscontList";
	public static final String errorTypeAltKey = "errorType";
	public static final String qrCodeKey = "qrCode";
	public static final String userQrCodeKey = "userQRCode";
	/**
	 * twoDCodeValue is a value, not a key. It is the lowercase text 2dcode, and equality is
	 * case-sensitive, so 2DCODE would not match it.
	 */
	public static final String twoDCodeValue = "2dcode";
	public static final String spFindCarName = "SP_FINDCAR";
	public static final String keyFindCarInfo = "KEY_FINDCAR_INFO";
	public static final String keyFindCarParkId = "KEY_FINDCAR_PARKID";
	/**
	 * Each Prefix constant ends in an underscore and is meant to be followed by a suffix. With a
	 * suffix of 12, keyFindCarCurrentMapVersionPrefix gives KEY_FINDCAR_CURRENT_MAP_VERSION_12.
	 * None of the prefixes here or further down is the leading part of another: the plain version
	 * prefix and the data version prefix already differ after KEY_FINDCAR_CURRENT_MAP_. A
	 * startsWith scan for one prefix therefore does not pick up keys made from another.
	 */
	public static final String keyFindCarCurrentMapVersionPrefix = "KEY_FINDCAR_CURRENT_MAP_VERSION_";
	public static final String keyFindCarCurrentMapDataVersionPrefix = "KEY_FINDCAR_CURRENT_MAP_DATA_VERSION_";
	public static final String keyFindCarCurrentMap2DCodeVersionPrefix = "KEY_FINDCAR_CURRENT_MAP_2DCODE_VERSION_";
	public static final String keyFindCarCurrentMapFeatureVersionPrefix = "KEY_FINDCAR_CURRENT_MAP_FEATURE_VERSION_";
	public static final String keyFindCarCurrentMapPointVersionPrefix = "KEY_FINDCAR_CURRENT_MAP_POINT_VERSION_";
	/**
	 * keyFindCarMapDownOkPrefix and keyFindCarMapDataDownOkPrefix further down differ right after
	 * KEY_FINDCAR_MAP_, one going on with DOWN and the other with DATA. Keys made from them never
	 * collide, and neither prefix matches the other's keys.
	 */
	public static final String keyFindCarMapDownOkPrefix = "KEY_FINDCAR_MAP_DOWN_OK_";
	public static final String keyParkItemNum = "KEY_PARK_ITEM_NUM";
	public static final String keyParkContent = "KEY_PARK_CONTENT";
	public static final String parkServiceListKey = "parkServiceList";
	public static final String parkIdsKey = "parkIDs";
	public static final String keyVisitPlate = "KEY_VISIT_PLATE";
	public static final String keyPlanNode = "KEY_PLAN_NODE";
	public static final String discountDescKey = "discountDesc";
	public static final String requestIdKey = "requestID";
	public static final String isRequestedKey = "isRequested";
	public static final String appVisitorsKey = "appVisitors";
	public static final String visitorPlateKey = "visitorPlate";
	public static final String visitorTimeKey = "visitorTime";
	public static final String visitTimeKey = "visitTime";
	public static final String visitStartTimeKey = "visitstarttime";
	public static final String visitEndTimeKey = "visitendtime";
	public static final String visitorNameKey = "visitorName";
	public static final String visitTimeTypeKey = "visitTimeType";
	public static final String visitorTypeKey = "visitorType";
	public static final String visitorPhoneKey = "visitorPhone";
	public static final String visitorSexKey = "visitorsex";
	public static final String userPhoneKey = "userPhone";
	public static final String visitConfigKey = "visitConfig";
	public static final String visitQrCodeKey = "visitQRCode";
	public static final String visitIdKey = "visitID";
	public static final String visitCarKey = "visitCar";
	public static final String hasCarFlagKey = "hasCarFlag";
	public static final String broadcastLoginSuccess = "cn.com.pelrara.mobilepark.BROADCAST_LOGIN_SUCCESS";
	public static final String changeListKey = "changeList";
	public static final String changeDetailKey = "changeDetail";
	/**
	 * serverUrlKey is SERVER_URL, and keyServerUrl further down is KEY_SERVER_URL, so the two
	 * address different entries. keyRsServerUrl is a third key, and a value saved under any one of
	 * them is not returned under the others.
	 */
	public static final String serverUrlKey = "SERVER_URL";
	public static final String md5Value = "MD5";
	/**
	 * This holds the name under which a minimum length is looked up, not the length itself. It is
	 * a String, so it cannot be compared with a number directly.
	 */
	public static final String passwordMinLengthKey = "PASSWORD_MIN_LENGTH";
	public static final String longRentKey = "longRent";
	public static final String appSignUrlKey = "appSignUrl";
	public static final String appFreePasswordKey = "appFreePassword";
	public static final String billInTimeKey = "billInTime";
	public static final String appTokenKey = "appToken";
	public static final String localShowVisitorRegistrationKey = "localShowVistorRegistration";
	public static final String canAppPayKey = "canAppPay";
	
	
	/**
	 * These upper-case keys go with the USER and WEATHER names below them. USER and WEATHER lack
	 * the SP_ start that the other store names carry, so USER and SP_USER_INFO are different
	 * stores.
	 */
	public static final String lastUsedVerCodeKey = "LAST_USED_VERCODE";
	public static final String userPrefName = "USER";
	public static final String weatherPrefName = "WEATHER";
	public static final String userIdPrefKey = "USER_ID";
	public static final String appTokenPrefKey = "APP_TOKEN";
	public static final String userPasswordPrefKey = "USER_PASSWORD";
	public static final String isAutoLoginPrefKey = "IS_AUTO_LOGIN";
	public static final String isRequestDengjiPrefKey = "IS_REQUEST_DENGJI";
	public static final String isRememberPasswordPrefKey = "IS_REMEMBER_PASSWORD";
	public static final String isLoginPrefKey = "IS_LOGIN";
	public static final String isThirdLoginPrefKey = "IS_THIRD_LOGIN";
	public static final String keyServerUrl = "KEY_SERVER_URL";
	public static final String keyRsServerUrl = "KEY_RS_SERVER_URL";
	public static final String isQuitPrefKey = "IS_QUIT";
	
	/**
	 * These prefixes continue the find-car set above and also end in underscores.
	 * KEY_FINDCAR_MAP_FEATURE_ and KEY_FINDCAR_MAP_POINT_ differ from the CURRENT_MAP prefixes
	 * from the segment after KEY_FINDCAR_ onward, so the two groups of keys never overlap.
	 */
	public static final String keyFindCarMapDataDownOkPrefix = "KEY_FINDCAR_MAP_DATA_DOWN_OK_";
	public static final String keyFindCarNewMapVersionPrefix = "KEY_FINDCAR_NEW_MAP_VERSION_";
	public static final String keyFindCarMapFeaturePrefix = "KEY_FINDCAR_MAP_FEATURE_";
	public static final String keyFindCarMapPointPrefix = "KEY_FINDCAR_MAP_POINT_";
	public static final String keyFindCar2DCodePointPrefix = "KEY_FINDCAR_2DCODE_POINT_";
	public static final String keyFindCarPhotoPath = "KEY_FINDCAR_PHOTO_PATH";
	
	/**
	 * The car-certificate keys hold separate entries for the vehicle path, the driving path and
	 * the certificate itself. keyCarCertificate is the leading part of the two path keys, so only
	 * exact lookups keep the three apart.
	 */
	public static final String spCarCertificateName = "SP_CAR_CERTIFICATE";
	public static final String keyCarCertificateVehiclePath = "KEY_CAR_CERTIFICATE_VEHICLE_PATH";
	public static final String keyCarCertificateDrivingPath = "KEY_CAR_CERTIFICATE_DRIVING_PATH";
	public static final String keyCarCertificate = "KEY_CAR_CERTIFICATE";
	
	public static final String contentTitleKey = "contentTittle";
	public static final String contentUrlKey = "contentUrl";
	public static final String pageTypeKey = "pageType";
	public static final String amountKey = "amount";
	public static final String accountKey = "account";
	public static final String rentInfoKey = "rentInfo";
	public static final String rentRepeatKey = "rentRepeat";
	public static final String rentRepeatStrKey = "rentRepeatStr";
	public static final String unitFeeKey = "unitFee";
	public static final String startTimeKey = "startTime";
	public static final String endTimeKey = "endTime";
	public static final String timePeriodKey = "timePeriod";
	public static final String rentIdKey = "rentID";
	public static final String chooseModeKey = "chooseMode";
	public static final String balanceKey = "balance";
	public static final String paymentFlagKey = "paymentFlag";
	
	/**
	 * urlSina and urlWeixin below are full web addresses with a scheme and host, unlike the path
	 * constants, which have neither. Joining either one onto a base address would give a malformed
	 * address, so they are used as they stand.
	 */
	public static final String broadcastGotoMap = "cn.com.pelrara.mobilepark.BROADCAST_GOTO_MAP";
	public static final String urlSina = "http://www.sina.com";
	/**
	 * The scope list is built from adjacent literals and is a compile-time constant. Each piece
	 * except the last ends in a comma, so the result is eight scopes separated by commas with no
	 * spaces. A scope added later needs a comma at the end of the piece before it, or two scope
	 * names would run together into one.
	 */
	public static final String weiboScopes = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	public static final String urlWeixin = "http://weixin.qq.com";
	/**
	 * These two keys are upper case, MAP_CENTER_LAT and MAP_CENTER_LON. They are distinct from
	 * latitudeKey and longitudeKey, which are lowercase words, so each pair addresses its own
	 * entries.
	 */
	public static final String mapCenterLat = "MAP_CENTER_LAT";
	public static final String mapCenterLon = "MAP_CENTER_LON";
	
	/**
	 * Each value matches the number in its field name: 0, then 2 through 21. There is no
	 * codeOneInt, and codeOne above supplies 1. codeZeroInt equals codeZero, and codeSixAltInt
	 * below equals codeSixInt, so neither pair can share one switch statement as case labels.
	 */
	public static final int codeZeroInt = 0;
	public static final int codeTwoInt = 2;
	public static final int codeThreeInt = 3;
	public static final int codeFourInt = 4;
	public static final int codeFiveInt = 5;
	public static final int codeSixInt = 6;
	public static final int codeSevenInt = 7;
	public static final int codeEightInt = 8;
	public static final int codeNineInt = 9;
	public static final int codeTenInt = 10;
	public static final int codeElevenInt = 11;
	public static final int codeTwelveInt = 12;
	public static final int codeThirteenInt = 13;
	public static final int codeFourteenInt = 14;
	public static final int codeFifteenInt = 15;
	public static final int codeSixteenInt = 16;
	public static final int codeSeventeenInt = 17;
	public static final int codeEighteenInt = 18;
	public static final int codeNineteenInt = 19;
	public static final int codeTwentyInt = 20;
	public static final int codeTwentyOneInt = 21;
	
	/**
	 * This is a second name for 6. A comparison against codeSixAltInt behaves exactly like one
	 * against codeSixInt, but both cannot be case labels in the same switch.
	 */
	public static final int codeSixAltInt = 6;
	
	/**
	 * The value is a Java package name held as plain text. The compiler checks it against no class
	 * or package, so a mismatch shows up only at run time in whatever code reads the string.
	 */
	public static final String umengSharePackage = "com.umeng.share";
	/**
	 * The field holds the upper-case text shown, written like the other lookup names in this
	 * class. Code reading it gets that name, not any identifier the name might be used to fetch.
	 */
	public static final String weiboAppId = "WEIBO_APP_KEY";
}
