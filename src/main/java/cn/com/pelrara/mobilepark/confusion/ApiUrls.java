/*
 * Builds the absolute URLs of the server endpoints the app calls. Each one appends a fixed path to
 * AppConfig.getServerUrl(), which is read on every call, so nothing is cached here and a changed
 * server address shows up in the next URL built. Most methods return the bare path. A few also
 * attach a query string and pass each text value through encodeQueryValue so that reserved
 * characters survive. getSignedUrl instead hands the joined URL to UrlUtils.encodeParam. Several
 * methods return identical strings under different names.
 */
package cn.com.pelrara.mobilepark.confusion;

import cn.com.pelrara.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * API接口URL集合，均以服务器地址为前缀拼接
 */
public class ApiUrls {

    // ======================== 用户与停车场API ========================

    public static String getSmsCodeUrl() { return AppConfig.getServerUrl() + "/public/v3api/smscode"; }

    /**
     * Like every getter here, this joins base and path with no separator, so the path carries the
     * leading slash and a base that already ends in a slash would produce a doubled slash before
     * home.
     */
    public static String getTelBindUrl() { return AppConfig.getServerUrl() + "/home/telBind"; }

    public static String getUpdateExtraStateUrl() { return AppConfig.getServerUrl() + "/home/updateExtraState"; }

    /**
     * Has no query string; getLoginUrlWithCredentials builds this same path with the credentials
     * appended.
     */
    public static String getLoginUrl() { return AppConfig.getServerUrl() + "/public/login"; }

    public static String getLogoutUrl() { return AppConfig.getServerUrl() + "/public/logout"; }

    /**
     * Path segments keep their exact letter case, for example the all-lower-case getregexpinfo
     * among camelCase neighbours, and the case is part of the returned path.
     */
    public static String getRegexpInfoUrl() { return AppConfig.getServerUrl() + "/app/common/getregexpinfo"; }

    /**
     * A separate endpoint from getMyCarsWithShareUrl and getMyCarsByParkIdUrl, which use different
     * paths.
     */
    public static String getMyCarsUrl() { return AppConfig.getServerUrl() + "/home/getMyCars"; }

    /**
     * Returns the same string as getBindPlateAltUrl; getBindPlatesUrl, with the trailing s, is a
     * different path.
     */
    public static String getBindPlateUrl() { return AppConfig.getServerUrl() + "/home/bindPlate"; }

    public static String getLockCarUrl() { return AppConfig.getServerUrl() + "/home/lockCar"; }

    /**
     * Same path that getCarCertificateByPlateUrl extends with a plate parameter, and different
     * from getCarCertificateInfoUrl, whose path has no get prefix.
     */
    public static String getCarCertificateUrl() { return AppConfig.getServerUrl() + "/home/getCarCertificate"; }

    /**
     * Bare path; the two parameterised thirdPartyLogin methods below append loginType, accessToken
     * and openID to it.
     */
    public static String getThirdPartyLoginUrl() { return AppConfig.getServerUrl() + "/public/thirdPartyLogin"; }

    /**
     * Returns exactly the same string as getLoginUrl.
     */
    public static String getLoginUrlAlt() { return AppConfig.getServerUrl() + "/public/login"; }

    /**
     * Same path as getUpdateUserInfoWithIdUrl, without its username and userID query.
     */
    public static String getUpdateUserInfoUrl() { return AppConfig.getServerUrl() + "/home/updateUserInfo"; }

    /**
     * Returns the same string as getParkInfoAltUrl.
     */
    public static String getParkInfoUrl() { return AppConfig.getServerUrl() + "/public/getParkInfo"; }

    public static String getUserAuthApplyUrl() { return AppConfig.getServerUrl() + "/home/userAuthApply"; }

    /**
     * Differs from getUserAuthApplyUrl only by the v3api segment inserted after /home.
     */
    public static String getUserAuthApplyV3Url() { return AppConfig.getServerUrl() + "/home/v3api/userAuthApply"; }

    /**
     * The path ends in upper-case ID, as do getCouponByIssueIdUrl and getMyCarsByParkIdUrl, even
     * though the method names use Id.
     */
    public static String getParkUserIdUrl() { return AppConfig.getServerUrl() + "/home/getParkUserID"; }

    /**
     * Returns the same string as getFavoriteParkUpdateUrl.
     */
    public static String getUpdateFavoriteParkUrl() { return AppConfig.getServerUrl() + "/home/updateFavoritePark"; }

    public static String getBindPlatesUrl() { return AppConfig.getServerUrl() + "/home/getBindPlates"; }

    public static String getBindPlateByParkUrl() { return AppConfig.getServerUrl() + "/home/getBindPlateByPark"; }

    /**
     * Returns the same string as getSearchNearParksAltUrl.
     */
    public static String getSearchNearParksUrl() { return AppConfig.getServerUrl() + "/public/searchNearParks"; }

    public static String getUserAuthTypeUrl() { return AppConfig.getServerUrl() + "/home/v3api/getUserAuthType"; }

    public static String getParkSpaceAuthInfoUrl() { return AppConfig.getServerUrl() + "/home/getParkSpaceAuthInfo"; }

    public static String getFavoriteParksUrl() { return AppConfig.getServerUrl() + "/home/getFavoriteParks"; }

    // ======================== 会员卡API ========================

    public static String getMemberCardParkListUrl() { return AppConfig.getServerUrl() + "/home/membercard/parklist"; }

    /**
     * All member-card getters share the /home/membercard/ prefix followed by an all-lower-case
     * endpoint name.
     */
    public static String getMemberCardParkCardListUrl() { return AppConfig.getServerUrl() + "/home/membercard/parkcardlist"; }

    public static String getMemberCardBindUrl() { return AppConfig.getServerUrl() + "/home/membercard/bind"; }

    public static String getMemberCardRemoveUrl() { return AppConfig.getServerUrl() + "/home/membercard/remove"; }

    public static String getMemberCardDisableUrl() { return AppConfig.getServerUrl() + "/home/membercard/disable"; }

    /**
     * Ends in cardlist, whereas getMemberCardParkCardListUrl ends in parkcardlist, so the two are
     * separate endpoints.
     */
    public static String getMemberCardListUrl() { return AppConfig.getServerUrl() + "/home/membercard/cardlist"; }

    public static String getMemberCardExchangeInfoUrl() { return AppConfig.getServerUrl() + "/home/membercard/exchangeinfo"; }

    public static String getMemberCardExchangeDiscountUrl() { return AppConfig.getServerUrl() + "/home/membercard/exchangediscount"; }

    public static String getMemberCardParkSoftDescUrl() { return AppConfig.getServerUrl() + "/home/membercard/parksoftdesc"; }

    public static String getMemberCardLogUrl() { return AppConfig.getServerUrl() + "/home/membercard/cardlog"; }

    // ======================== 停车服务API ========================

    public static String getSelectCouponsUrl() { return AppConfig.getServerUrl() + "/home/selectCoupons"; }

    public static String getSendParkDiscountUrl() { return AppConfig.getServerUrl() + "/home/sendParkDiscount"; }

    /**
     * Lower-case binddiscountcode, unlike the camelCase names around it; the case is part of the
     * path.
     */
    public static String getBindDiscountCodeUrl() { return AppConfig.getServerUrl() + "/home/binddiscountcode"; }

    public static String getQrCodeUrl() { return AppConfig.getServerUrl() + "/home/getQRCodeByUrl"; }

    public static String getCouponCarStateUrl() { return AppConfig.getServerUrl() + "/home/getCouponCarState"; }

    public static String getChangeCouponsUrl() { return AppConfig.getServerUrl() + "/home/changeCoupons"; }

    public static String getLimitDiscountUrl() { return AppConfig.getServerUrl() + "/home/limitDiscount"; }

    public static String getShareCarUrl() { return AppConfig.getServerUrl() + "/home/shareCar"; }

    public static String getDeleteShareCarUrl() { return AppConfig.getServerUrl() + "/home/deleteShareCar"; }

    /**
     * Path /home/getvisitorhistory, distinct from getVisitorHistoryV2Url, which adds a /visitor
     * segment before the same name.
     */
    public static String getVisitorHistoryUrl() { return AppConfig.getServerUrl() + "/home/getvisitorhistory"; }

    /**
     * Likewise distinct from getCancelVisitorV2Url, which also adds a /visitor segment.
     */
    public static String getCancelVisitorUrl() { return AppConfig.getServerUrl() + "/home/cancelvisitor"; }

    public static String getRecordVisitorUrl() { return AppConfig.getServerUrl() + "/home/recordvisitor"; }

    /**
     * Returns the same string as getAuthVisitorParkListAltUrl.
     */
    public static String getAuthVisitorParkListUrl() { return AppConfig.getServerUrl() + "/home/authVisitorParkList"; }

    /**
     * addPlate, removePlate and updatePlate share the /home prefix and differ only in the leading
     * verb.
     */
    public static String getAddPlateUrl() { return AppConfig.getServerUrl() + "/home/addPlate"; }

    /**
     * Returns the same string as getUpdateFavoriteParkUrl.
     */
    public static String getFavoriteParkUpdateUrl() { return AppConfig.getServerUrl() + "/home/updateFavoritePark"; }

    public static String getParkAuthTypeUrl() { return AppConfig.getServerUrl() + "/home/getParkAuthType"; }

    public static String getParkServiceUrl() { return AppConfig.getServerUrl() + "/public/park/service"; }

    public static String getUserAuthFuncsUrl() { return AppConfig.getServerUrl() + "/home/getUserAuthFuncs"; }

    public static String getUserAuthUrl() { return AppConfig.getServerUrl() + "/home/getUserAuth"; }

    public static String getSelectOrdersUrl() { return AppConfig.getServerUrl() + "/home/selectOrders"; }

    public static String getAskOrderUrl() { return AppConfig.getServerUrl() + "/home/askOrder"; }

    public static String getBuildOrderUrl() { return AppConfig.getServerUrl() + "/home/buildOrder"; }

    public static String getMyCarsWithShareUrl() { return AppConfig.getServerUrl() + "/home/myCarsWithShare"; }

    public static String getCarDetailUrl() { return AppConfig.getServerUrl() + "/home/carDetail"; }

    public static String getParksCountUrl() { return AppConfig.getServerUrl() + "/public/getParksCount"; }

    /**
     * Returns the same string as getAuthVisitorParkListUrl.
     */
    public static String getAuthVisitorParkListAltUrl() { return AppConfig.getServerUrl() + "/home/authVisitorParkList"; }

    public static String getLimitCarUrl() { return AppConfig.getServerUrl() + "/public/getLimitCar"; }

    // ======================== 车位API ========================

    public static String getParkingSpaceAuthQueryUrl() { return AppConfig.getServerUrl() + "/home/parkingSpaceAuth/query"; }

    /**
     * One of two /home/appParkingSpaceOrder/ paths; getAddAppParkingSpaceOrderUrl ends in add
     * instead of query.
     */
    public static String getAppParkingSpaceOrderQueryUrl() { return AppConfig.getServerUrl() + "/home/appParkingSpaceOrder/query"; }

    public static String getBillInfoUrl() { return AppConfig.getServerUrl() + "/home/getBillInfo"; }

    /**
     * The capital M in changePayMent is part of the path and is returned exactly as written.
     */
    public static String getChangePayMentUrl() { return AppConfig.getServerUrl() + "/home/changePayMent"; }

    public static String getCancelOrderUrl() { return AppConfig.getServerUrl() + "/home/cancelOrder"; }

    /**
     * Returns the same string as getBindPlateUrl.
     */
    public static String getBindPlateAltUrl() { return AppConfig.getServerUrl() + "/home/bindPlate"; }

    /**
     * Uses the v3api segment after /home, like getCarParkInfoUrl and getUserAuthTypeUrl.
     */
    public static String getCanUseDiscountUrl() { return AppConfig.getServerUrl() + "/home/v3api/getCanUseDiscount"; }

    public static String getAskAmountUrl() { return AppConfig.getServerUrl() + "/home/askAmount"; }

    public static String getSearchPlateUrl() { return AppConfig.getServerUrl() + "/home/searchPlate"; }

    public static String getCouponByIssueIdUrl() { return AppConfig.getServerUrl() + "/home/getCouponByIssueID"; }

    /**
     * A separate endpoint from getCouponCarStateUrl, whose path has a Coupon prefix.
     */
    public static String getCarStateUrl() { return AppConfig.getServerUrl() + "/home/getCarState"; }

    public static String getRemovePlateUrl() { return AppConfig.getServerUrl() + "/home/removePlate"; }

    public static String getUpdatePlateUrl() { return AppConfig.getServerUrl() + "/home/updatePlate"; }

    public static String getCarParkInfoUrl() { return AppConfig.getServerUrl() + "/home/v3api/getCarParkInfo"; }

    public static String getMyStockCarsUrl() { return AppConfig.getServerUrl() + "/home/getMyStockCars"; }

    /**
     * The rent getters share /home/rent/, and the reservation endpoints nest one level deeper
     * under /home/rent/parkingspace/.
     */
    public static String getRentInfoUrl() { return AppConfig.getServerUrl() + "/home/rent/rentinfo"; }

    public static String getPublishRentInfoUrl() { return AppConfig.getServerUrl() + "/home/rent/publishrentinfo"; }

    public static String getStopRentUrl() { return AppConfig.getServerUrl() + "/home/rent/stoprent"; }

    public static String getExchangeCashUrl() { return AppConfig.getServerUrl() + "/home/exchangecash"; }

    public static String getUserBalanceUrl() { return AppConfig.getServerUrl() + "/home/getuserbalance"; }

    public static String getChangeListUrl() { return AppConfig.getServerUrl() + "/home/getchangelist"; }

    // ======================== 带参数的URL ========================

    /** 账号密码登录 */
    public static String getLoginUrlWithCredentials(String phoneNO, String password, String loginType) {
        // Each text value is form-encoded before it is placed after its name, so a password such
        // as a&b=c becomes a%26b%3Dc and cannot split into extra parameters. isAutoLogin is always
        // 0. A null argument comes back null from encodeQueryValue, and string concatenation then
        // writes the text null into the query.
        return AppConfig.getServerUrl() + "/public/login" + "?username=" + encodeQueryValue(phoneNO) + "&pwd=" + encodeQueryValue(password) + "&loginType=" + encodeQueryValue(loginType) + "&isAutoLogin=0";
    }

    /**
     * Form-encodes a query value as UTF-8. Letters, digits and . - * _ stay unchanged, a space
     * becomes +, and any other character becomes %XX bytes, so a b/c gives a+b%2Fc.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            // Null is passed through rather than encoded, so the caller's concatenation decides
            // how it appears.
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch, which returns the raw value,
            // is not expected to run.
            return value;
        }
    }

    /** 更新用户信息 */
    public static String getUpdateUserInfoWithIdUrl(String userName, int userID) {
        // userID is an int and is appended unencoded, since only digits and a possible leading
        // minus sign can appear; only the name needs encoding.
        return AppConfig.getServerUrl() + "/home/updateUserInfo" + "?username=" + encodeQueryValue(userName) + "&userID=" + userID;
    }

    /** 第三方登录(accessToken+openID) */
    public static String getThirdPartyLoginWithTokenUrl(String logKey, String accessToken, String openId) {
        // The logKey argument is sent as loginType. For the same three arguments this returns
        // exactly what getThirdPartyLoginParamsUrl returns.
        return AppConfig.getServerUrl() + "/public/thirdPartyLogin" + "?loginType=" + encodeQueryValue(logKey) + "&accessToken=" + encodeQueryValue(accessToken) + "&openID=" + encodeQueryValue(openId);
    }

    /** 第三方登录 */
    public static String getThirdPartyLoginParamsUrl(String loginType, String accessToken, String openId) {
        return AppConfig.getServerUrl() + "/public/thirdPartyLogin" + "?loginType=" + encodeQueryValue(loginType) + "&accessToken=" + encodeQueryValue(accessToken) + "&openID=" + encodeQueryValue(openId);
    }

    /** 获取车证 */
    public static String getCarCertificateByPlateUrl(String tingCheBianHau) {
        // The plate is encoded as UTF-8 bytes, so a non-ASCII character becomes two to four %XX
        // groups, for example three for most CJK characters.
        return AppConfig.getServerUrl() + "/home/getCarCertificate" + "?plate=" + encodeQueryValue(tingCheBianHau);
    }

    /**
     * Path /home/carCertificate, with no get prefix and no query, unlike getCarCertificateUrl.
     */
    public static String getCarCertificateInfoUrl() {
        return AppConfig.getServerUrl() + "/home/carCertificate";
    }

    /** 服务器地址拼接相对路径后交由UrlUtils处理 */
    public static String getSignedUrl(String url) {
        // Joins the server address and url with no separator, so url must be a path in the same
        // form as the constants here, starting with a slash. UrlUtils.encodeParam receives the
        // complete URL, not just the path.
        return UrlUtils.encodeParam(AppConfig.getServerUrl() + url);
    }

    public static String getCheckOldTelUrl() {
        return AppConfig.getServerUrl() + "/home/checkOldTel";
    }

    // ======================== 新搜索和停车场API ========================

    public static String getNewSearchParksUrl() { return AppConfig.getServerUrl() + "/public/newSearchParks"; }

    /**
     * Uses the apiV3 segment, spelled differently from the v3api used elsewhere; the two spellings
     * are separate paths and must stay as written.
     */
    public static String getRentParkingSpacesUrl() { return AppConfig.getServerUrl() + "/public/apiV3/getRentParkingspaces"; }

    /**
     * Returns the same string as getParkInfoUrl.
     */
    public static String getParkInfoAltUrl() { return AppConfig.getServerUrl() + "/public/getParkInfo"; }

    /**
     * Reservation and cancellation share /home/rent/parkingspace/ and differ only in the last
     * segment.
     */
    public static String getReservationUrl() { return AppConfig.getServerUrl() + "/home/rent/parkingspace/reservation"; }

    public static String getCancelReservationUrl() { return AppConfig.getServerUrl() + "/home/rent/parkingspace/cancelreservation"; }

    public static String getMyCarsByParkIdUrl() { return AppConfig.getServerUrl() + "/home/getMyCarsByParkID"; }

    public static String getUnreservedBindPlateByParkUrl() { return AppConfig.getServerUrl() + "/home/getUnreservedBindPlateByPark"; }

    public static String getRequestHelpUrl() { return AppConfig.getServerUrl() + "/public/requesthelp"; }

    public static String getReplyListUrl() { return AppConfig.getServerUrl() + "/home/replylist"; }

    public static String getRemindTenantUrl() { return AppConfig.getServerUrl() + "/home/rent/remindtenant"; }

    public static String getSetPaymentFlagUrl() { return AppConfig.getServerUrl() + "/home/setpaymentflag"; }

    public static String getParkingSpacesUrl() { return AppConfig.getServerUrl() + "/home/parkingSpaces"; }

    /**
     * Returns the same string as getSearchNearParksUrl.
     */
    public static String getSearchNearParksAltUrl() { return AppConfig.getServerUrl() + "/public/searchNearParks"; }

    public static String getParkingSpacePointUrl() { return AppConfig.getServerUrl() + "/home/parkingspacepoint/parkingspace"; }

    public static String getChangePlateParksUrl() { return AppConfig.getServerUrl() + "/home/changeplateparks"; }

    public static String getCheckVersionUrl() { return AppConfig.getServerUrl() + "/public/checkVersion"; }

    public static String getLongRentFeeUrl() { return AppConfig.getServerUrl() + "/home/rent/longrentfee"; }

    /**
     * Resource-then-action form, /home/longRentOrder/add, unlike the verb-first names used by most
     * endpoints; getAddLongRentRenewalUrl follows the same form.
     */
    public static String getAddLongRentOrderUrl() { return AppConfig.getServerUrl() + "/home/longRentOrder/add"; }

    public static String getSystemTimeUrl() { return AppConfig.getServerUrl() + "/public/systemtime"; }

    public static String getRenewalUrl() { return AppConfig.getServerUrl() + "/home/rent/renewal"; }

    public static String getAddLongRentRenewalUrl() { return AppConfig.getServerUrl() + "/home/longRentRenewal/add"; }

    public static String getRentTimeUrl() { return AppConfig.getServerUrl() + "/home/rent/renttime"; }

    public static String getHasUnpayUrl() { return AppConfig.getServerUrl() + "/home/hasunpay"; }

    public static String getUnpayListUrl() { return AppConfig.getServerUrl() + "/home/unpaylist"; }

    public static String getAddRoadsideUnpayOrderUrl() { return AppConfig.getServerUrl() + "/home/roadsideUnpayOrder/add"; }

    /**
     * Shares /home/roadsideUnpayOrder/ with getAddRoadsideUnpayOrderUrl and differs only in the
     * final state or add segment.
     */
    public static String getRoadsideUnpayOrderStateUrl() { return AppConfig.getServerUrl() + "/home/roadsideUnpayOrder/state"; }

    public static String getAuthInfoUrl() { return AppConfig.getServerUrl() + "/home/getAuthInfo"; }

    public static String getVisitorConfigUrl() { return AppConfig.getServerUrl() + "/home/visitor/getvisitorconfig"; }

    public static String getCheckVisitorUrl() { return AppConfig.getServerUrl() + "/home/visitor/checkvisitor"; }

    /**
     * The newer visitor paths nest under /home/visitor/, while getVisitorHistoryUrl and
     * getCancelVisitorUrl use the flat form.
     */
    public static String getVisitorHistoryV2Url() { return AppConfig.getServerUrl() + "/home/visitor/getvisitorhistory"; }

    public static String getCancelVisitorV2Url() { return AppConfig.getServerUrl() + "/home/visitor/cancelvisitor"; }

    public static String getUpdateIosMsgByUserUrl() { return AppConfig.getServerUrl() + "/home/updateIosMsgByUser"; }

    public static String getIosMsgByUserUrl() { return AppConfig.getServerUrl() + "/home/getIosMsgByUser"; }

    public static String getRoadsideApplyLeaveUrl() { return AppConfig.getServerUrl() + "/home/roadside/applyleave"; }

    public static String getSupportFreePasswordUrl() { return AppConfig.getServerUrl() + "/home/getSupportFreePassword"; }

    public static String getAppSignPageUrl() { return AppConfig.getServerUrl() + "/home/getAppSignUrl"; }

    public static String getChangeFreeSignStateUrl() { return AppConfig.getServerUrl() + "/home/changeFreeSignState"; }

    public static String getFreePasswordUnSignUrl() { return AppConfig.getServerUrl() + "/home/freePasswordUnSign"; }

    public static String getUnPayBillsUrl() { return AppConfig.getServerUrl() + "/home/getUnPayBills"; }

    public static String getParkingSpacePointMenuUrl() { return AppConfig.getServerUrl() + "/home/parkingspacepoint/getmenu"; }

    public static String getIsRequestedUrl() { return AppConfig.getServerUrl() + "/public/isrequested"; }

    public static String getDeleteBillUrl() { return AppConfig.getServerUrl() + "/home/deleteBill"; }

    public static String getAddAppParkingSpaceOrderUrl() { return AppConfig.getServerUrl() + "/home/appParkingSpaceOrder/add"; }

    public static String getParkSpaceInfoUrl() { return AppConfig.getServerUrl() + "/home/getParkSpaceInfo"; }

    public static String getAskVisitorAmountUrl() { return AppConfig.getServerUrl() + "/home/askVisitorAmount"; }

    public static String getUpdateDeviceInfoUrl() { return AppConfig.getServerUrl() + "/home/updateDeviceInfo"; }

    public static String getUpdatePayFreeTypeUrl() { return AppConfig.getServerUrl() + "/home/updatePayFreeType"; }

    public static String getChangeHeadPicUrl() { return AppConfig.getServerUrl() + "/home/changeHeadPic"; }

    public static String getLocationInfoUrl() { return AppConfig.getServerUrl() + "/public/v3api/getLocationInfo"; }

    /**
     * Same endpoint name as getParkSpaceInfoUrl, but under /home/apiV3/, so the two return
     * different URLs.
     */
    public static String getParkSpaceInfoV3Url() { return AppConfig.getServerUrl() + "/home/apiV3/getParkSpaceInfo"; }

    public static String getLongRentBillInfoUrl() { return AppConfig.getServerUrl() + "/home/apiV3/getLongRentBillInfo"; }

    /**
     * Built the same way as getLocationInfoUrl under /public/v3api/; only the final name differs.
     */
    public static String getWeatherInfoUrl() { return AppConfig.getServerUrl() + "/public/v3api/getWeatherInfo"; }

    public static String getInvoiceBillsUrl() { return AppConfig.getServerUrl() + "/home/invoice/bills"; }

    public static String getInvoiceIssueUrl() { return AppConfig.getServerUrl() + "/home/invoice/issue"; }

    public static String getInvoiceHistoryUrl() { return AppConfig.getServerUrl() + "/home/invoice/history"; }

    public static String getInvoiceDetailsUrl() { return AppConfig.getServerUrl() + "/home/invoice/details"; }

    public static String getInvoiceTempBillUrl() { return AppConfig.getServerUrl() + "/home/invoice/getTempBill"; }

    /**
     * Invoice endpoints mostly sit under /home/invoice/, but this one is
     * /home/v3api/getInvoiceParks.
     */
    public static String getInvoiceParksUrl() { return AppConfig.getServerUrl() + "/home/v3api/getInvoiceParks"; }

    /**
     * Like the other invoice paths, this is returned without a query string.
     */
    public static String getInvoiceRecordListUrl() { return AppConfig.getServerUrl() + "/home/invoice/invoiceRecordList"; }
}
