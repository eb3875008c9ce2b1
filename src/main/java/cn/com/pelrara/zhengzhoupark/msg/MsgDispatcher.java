/*
 * Turns pushed server messages about parks, cars, visitors, bills and parking-space rentals into
 * stored service-notification items, optional system notifications and local broadcasts that
 * refresh open screens. processMsg takes a whole AppMsg and, when its local show type is 0, builds
 * the item from the message's own title, content and detail list, then passes the message to
 * dispatchBroadcast. processMsgByType takes a type string and a JSON payload and routes it to one
 * on* handler, which parses the payload into a type-specific class, stores an item and broadcasts.
 * Before that, the message id is reported to the server through markMessagesRead and saved as the
 * last id: always on the second path, and only for show type 0 on the first. All state lives
 * outside the class, in UserConfig (login, user and cars, last id), MsgStorage (items) and the
 * application singleton (message time and count).
 */
package cn.com.pelrara.zhengzhoupark.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.bo.AppAuthMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppCarAuthMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppCarShareMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppDisCountMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppExchangeScoreMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppMsgDetail;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpaceManualPublishMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpaceMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpaceRentMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppVisitorMsg;
import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.CheckVisitorMsg;
import cn.com.pelrara.zhengzhoupark.bo.LockCarMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkInfoBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkUserAuthMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceNoticeMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationMsg;
import cn.com.pelrara.zhengzhoupark.bo.PatrolProblemMsg;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpaceMsg;
import cn.com.pelrara.zhengzhoupark.bo.ReplyHelpMsg;
import cn.com.pelrara.zhengzhoupark.bo.RoadsideUnpayMsg;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemBO;
import cn.com.pelrara.zhengzhoupark.bo.SimpleLuLuMsg;
import cn.com.pelrara.zhengzhoupark.bo.SimpleMsg;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.bo.VisitorCarMsg;
import cn.com.pelrara.zhengzhoupark.bo.WithDrawMsg;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance fields. Every method reads and writes state through UserConfig, MsgStorage and
 * the application singleton, so separate instances behave the same and share one store. The two
 * public static methods at the end build items without an instance and without the server report.
 */
public class MsgDispatcher {

    /**
     * These strings are the wire values of a message's type. toMsgTypeCode and dispatchBroadcast
     * match them exactly, case included, while processMsgByType compares them with
     * equalsIgnoreCase. A type that differs only in case is therefore routed on the second path
     * but gets code 0 and no broadcast on the first. Changing a value here changes what all three
     * accept at once.
     */
    public static final String parkingSpaceFinishedType = "parkingSpaceFinished";

    public static final String reservationFinishedType = "reservationFinished";

    public static final String parkingSpaceNearOverTimeType = "parkingSpaceNearOverTime";

    public static final String parkingSpaceAlreadyOverTimeType = "parkingSpaceAlreadyOverTime";

    public static final String reservationRemindType = "reservationRemind";

    public static final String parkingSpaceManualPublishType = "parkingSpaceManualPublish";

    public static final String reservationNearOverTimeType = "reservationNearOverTime";

    public static final String reservationAlreadyOverTimeType = "reservationAlreadyOverTime";

    public static final String replyHelpType = "replyHelp";

    public static final String patrolProblemType = "patrolProblem";

    public static final String reservationRenewalType = "reservationRenewal";

    public static final String roadsideTenMinutesType = "roadsideTenMinutes";

    public static final String roadsideFifteenMinutesType = "roadsideFifteenMinutes";

    public static final String roadsideUnpayType = "roadsideUnpay";

    public static final String carAuthMsgType = "carAuthMsg";

    public static final String normalMsgType = "normalMsg";

    public static final String roadsideNoticeType = "roadsideNotice";

    public static final String checkVisitorType = "checkVisitor";

    public static final String settingsPath = "client/MobilePark/settings/";

    public static final String appName = "MobilePark";

    public static final String usableCouponsType = "usableCoupons";

    /**
     * On the first path this type is mapped to 0 by toMsgTypeCode and falls to default in
     * dispatchBroadcast, so only the server report, the saved last id and a stored item with type
     * 0 result.
     */
    public static final String clientVersionType = "clientVersion";

    public static final String finishOrderType = "finishOrder";

    public static final String carMsgType = "carMsg";

    public static final String visitorMsgType = "visitorMsg";

    public static final String visitorCarMsgType = "visitorCarMsg";

    public static final String parkMsgType = "parkMsg";

    public static final String authMsgType = "authMsg";

    public static final String lockCarMsgType = "lockCarMsg";

    /**
     * Has no handler of its own on either path. Its one effect is the logout run from the success
     * callback of the request sent by markMessagesRead, so it depends on that request being sent
     * and answered.
     */
    public static final String exitMsgType = "exitMsg";

    public static final String parkUserAuthMsgType = "parkUserAuthMsg";

    public static final String parkingSpaceType = "parkingSpace";

    public static final String parkingSpaceNoticeType = "parkingSpaceNotice";

    public static final String discountRecvMsgType = "discountRecvMsg";

    public static final String exitLockedCarType = "exitLockedCar";

    public static final String memberCardType = "memberCard";

    public static final String carShareMsgType = "carShareMsg";

    public static final String withDrawMsgType = "withDrawMsg";

    public static final String parkingSpacePublishingType = "parkingSpacePublishing";

    public static final String parkingSpaceReservedType = "parkingSpaceReserved";

    public static final String reservationSucceedType = "reservationSucceed";

    public static final String parkingSpaceEnteredType = "parkingSpaceEntered";

    public static final String parkingSpaceReservationCanceledType = "parkingSpaceReservationCanceled";

    /**
     * Its code, 21, is the last case in toMsgTypeCode, away from the other reservation types, but
     * it equals the literal that onReservationCanceled stores.
     */
    public static final String reservationCanceledType = "reservationCanceled";

    /**
     * Tag used by the two catch blocks that log and swallow processing errors.
     */
    private static final String tag = MsgDispatcher.class.getSimpleName();

    /**
     * Maps a wire type to the numeric msgType that processMsg stores on its item. Each code equals
     * the literal the matching on* handler sets, so an item of one type carries the same number
     * whichever path built it; both places must change together when a type is added. The match is
     * exact: "carMsg" gives 5, while "CarMsg" reaches default and gives 0. A null argument throws
     * from the string switch, which processMsg's catch turns into false.
     */
    private int toMsgTypeCode(String msgTypeStr) {
        // 0 is the result for every string without a case below, including any type constant that
        // has no entry here.
        int msgType = 0;
        switch (msgTypeStr) {
            case parkMsgType:
                msgType = 2;
                break;
            case carMsgType:
                msgType = 5;
                break;
            case visitorCarMsgType:
                msgType = 7;
                break;
            case parkingSpaceType:
                msgType = 11;
                break;
            case visitorMsgType:
                msgType = 6;
                break;
            case authMsgType:
                msgType = 3;
                break;
            case finishOrderType:
                msgType = 10;
                break;

            case parkUserAuthMsgType:
                msgType = 9;
                break;

            case lockCarMsgType:
                msgType = 12;
                break;
            case parkingSpaceNoticeType:
                msgType = 15;
                break;
            case discountRecvMsgType:
                msgType = 16;
                break;
            case exitLockedCarType:
                msgType = 17;
                break;
            case memberCardType:
                msgType = 18;
                break;
            case carShareMsgType:
                msgType = 19;
                break;
            case parkingSpacePublishingType:
                msgType = 20;
                break;
            case parkingSpaceReservedType:
                msgType = 26;
                break;
            case parkingSpaceEnteredType:
                msgType = 28;
                break;
            case reservationSucceedType:
                msgType = 27;
                break;
            case parkingSpaceFinishedType:
                msgType = 30;
                break;
            case reservationFinishedType:
                msgType = 31;
                break;
            case parkingSpaceNearOverTimeType:
                msgType = 22;
                break;
            case parkingSpaceAlreadyOverTimeType:
                msgType = 23;
                break;
            case reservationRemindType:
                msgType = 24;
                break;
            case parkingSpaceManualPublishType:
                msgType = 25;
                break;
            case withDrawMsgType:
                msgType = 32;
                break;
            case parkingSpaceReservationCanceledType:
                msgType = 29;
                break;
            case reservationNearOverTimeType:
                msgType = 33;
                break;
            case reservationAlreadyOverTimeType:
                msgType = 34;
                break;
            case replyHelpType:
                msgType = 35;
                break;
            case patrolProblemType:
                msgType = 36;
                break;
            case reservationRenewalType:
                msgType = 37;
                break;
            case reservationCanceledType:
                msgType = 21;
                break;
            case roadsideTenMinutesType:
                msgType = 38;
                break;
            case roadsideFifteenMinutesType:
                msgType = 39;
                break;
            case roadsideUnpayType:
                msgType = 40;
                break;
            case carAuthMsgType:
                msgType = 41;
                break;
            case normalMsgType:
                msgType = 42;
                break;
            case roadsideNoticeType:
                msgType = 43;
                break;
            case checkVisitorType:
                msgType = 44;
                break;
            // exitMsg and clientVersion share the default branch and so keep the initial 0, the
            // same as an unknown type.
            case exitMsgType:
            case clientVersionType:
            default:
                break;

        }
        return msgType;
    }

    /**
     * 发送系统广播，更新UI
     */
    private void dispatchBroadcast(AppMsg msg) {
        // UI-only step. Nothing is stored or notified here; each case only broadcasts (locally, also
        // while MainActivity is not alive). A null message does nothing, and a null type throws on
        // the switch below.
        if (msg != null) {
            // Case-sensitive match on the raw type: a type that differs only in case, or one not
            // listed, reaches default and broadcasts nothing. The action strings and extra keys in
            // each case are the same ones the on* handlers send, so a receiver cannot tell which
            // path produced an intent and must accept both.
            switch (msg.getMsgType()) {
                case finishOrderType:
                    // A null parse result skips the broadcast. The bill goes out as a direct extra
                    // under "bill", the key the bill receivers read on both paths.
                    AppBill appBill = JsonParser2.fromJson(msg.getMsgData(), AppBill.class);
                    if (appBill != null && PelraraApplication.getInstance() != null) {
                        if (PelraraApplication.getInstance() != null) {
                            Intent intent = new Intent(
                                    "cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH");
                            intent.putExtra("bill", appBill);
                            LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                        }
                    }
                    break;
                case carMsgType:
                    // This case does more than broadcast: it also replaces the matching car in the
                    // saved user, the same update onCarMsg performs, so a car's saved state
                    // follows these messages on either path.
                    CarMsg carMsg = JsonParser2.fromJson(msg.getMsgData(), CarMsg.class);
                    if (carMsg != null) {
                        Intent intent = new Intent(
                                "cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("carMsg", carMsg);
                        intent.putExtras(bundle);
                        // The user from UserConfig is used without a null check, so this case
                        // needs a saved user; a null user would throw into processMsg's catch
                        // before the broadcast.
                        UserBO user = UserConfig.getUser();
                        if (user.getCars() != null) {
                            // Linear scan of the saved cars; only the first car whose plate equals
                            // the message plate, ignoring case, is replaced, and the loop stops
                            // there. A null plate in the message throws on equalsIgnoreCase.
                            for (int i = 0; i < user.getCars().size(); i++) {
                                if (carMsg.getPlate().equalsIgnoreCase(
                                        user.getCars().get(i).getPlateNo())) {
                                    // A fresh AppCar replaces the list entry rather than editing
                                    // it. Brand, model and lock flag are copied from the stored
                                    // car and the rest comes from the message, so any AppCar field
                                    // not set in these lines takes its default value.
                                    AppCar car = new AppCar();
                                    car.setPlateNo(carMsg.getPlate());
                                    car.setCarBrand(user.getCars().get(i).getCarBrand());
                                    car.setCarModel(user.getCars().get(i).getCarModel());
                                    car.setCarID(carMsg.getCarID());
                                    car.setIsLock(user.getCars().get(i).getIsLock());
                                    // Park id is kept only when the message type is 1, the value
                                    // onCarMsg words as entering; any other type stores 0.
                                    // Example: type 1 with park 8 stores 8, type 2 with park 8
                                    // stores 0.
                                    car.setParkID(carMsg.getType() == 1 ? carMsg.getParkID() : 0);
                                    car.setCarState(carMsg.getCarState());
                                    car.setInRoadSidePark(carMsg.getMessageSourceType());
                                    car.setParkName(carMsg.getParkName());
                                    user.getCars().set(i, car);
                                    // The whole user is written back once, inside the loop, just
                                    // before break; when no plate matches, nothing is written.
                                    UserConfig.setUser(user);
                                    break;
                                }
                            }
                        }
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case visitorMsgType:
                    AppVisitorMsg visitorMsg = JsonParser2.fromJson(msg.getMsgData(),
                            AppVisitorMsg.class);
                    if (visitorMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG");
                                Bundle bundle = new Bundle();
                                // Sent as a Serializable inside a Bundle under "visitorMsg", so
                                // receivers read it from the extras bundle, the same way
                                // onVisitorMsg sends it.
                                bundle.putSerializable("visitorMsg", visitorMsg);
                                intent.putExtras(bundle);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case visitorCarMsgType:
                    VisitorCarMsg visitorCarMsg = JsonParser2.fromJson(msg.getMsgData(),
                            VisitorCarMsg.class);

                    if (visitorCarMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG");
                                Bundle bundle = new Bundle();
                                // Bundle key "visitorCarMsg", shared with onVisitorCarMsg on the
                                // other path.
                                bundle.putSerializable("visitorCarMsg", visitorCarMsg);
                                intent.putExtras(bundle);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case parkMsgType:
                    // The parsed ParkMsg only decides whether to broadcast; the intent carries no
                    // extra, so receivers get no data with it.
                    ParkMsg parkMsg = JsonParser2.fromJson(msg.getMsgData(), ParkMsg.class);
                    if (parkMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG");
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case authMsgType:
                    AppAuthMsg authMsg = JsonParser2.fromJson(msg.getMsgData(), AppAuthMsg.class);
                    if (authMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG");
                                Bundle bundle = new Bundle();
                                // Key "authMsg" in a Bundle, the same as onAuthMsg.
                                bundle.putSerializable("authMsg", authMsg);
                                intent.putExtras(bundle);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case lockCarMsgType:
                    LockCarMsg lockCarMsg = JsonParser2.fromJson(msg.getMsgData(),
                            LockCarMsg.class);
                    if (lockCarMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG");
                                Bundle bundle = new Bundle();
                                // Key "lockCarMsg"; the exitLockedCar case below parses the same
                                // class but uses its own action and key.
                                bundle.putSerializable("lockCarMsg", lockCarMsg);
                                intent.putExtras(bundle);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case parkUserAuthMsgType:
                    ParkUserAuthMsg parkUserAuthMsg = JsonParser2.fromJson(msg.getMsgData(),
                            ParkUserAuthMsg.class);
                    if (parkUserAuthMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG");
                                // Put directly on the intent rather than through a Bundle, which
                                // reaches the same extras map; receivers read "parkUserAuthMsg".
                                intent.putExtra("parkUserAuthMsg", parkUserAuthMsg);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case parkingSpaceType:
                    AppParkingSpaceMsg parkingSpaceMsg = JsonParser2.fromJson(msg.getMsgData(),
                            AppParkingSpaceMsg.class);
                    if (parkingSpaceMsg != null) {

                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG");
                                // Key "parkingSpaceMsg" holds an AppParkingSpaceMsg here, while
                                // the notice case below puts a ParkingSpaceNoticeMsg under the
                                // same key; only the action tells a receiver which class to read.
                                intent.putExtra("parkingSpaceMsg", parkingSpaceMsg);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case parkingSpaceNoticeType:
                    ParkingSpaceNoticeMsg parkingSpaceNoticeMsg = JsonParser2.fromJson(
                            msg.getMsgData(), ParkingSpaceNoticeMsg.class);
                    if (parkingSpaceNoticeMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG");
                                // Notice messages use the ..._PARKING_SPACE_FULL_MSG action with
                                // the shared "parkingSpaceMsg" key.
                                intent.putExtra("parkingSpaceMsg",
                                        parkingSpaceNoticeMsg);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case discountRecvMsgType:
                    AppDisCountMsg discountReceiveMsg = JsonParser2.fromJson(msg.getMsgData(),
                            AppDisCountMsg.class);
                    if (discountReceiveMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG");
                                // Key "discountReceiveMsg", identical to onDiscountReceive.
                                intent.putExtra("discountReceiveMsg",
                                        discountReceiveMsg);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case exitLockedCarType:
                    // Reuses LockCarMsg, the payload class of lockCarMsg, but sends the
                    // ..._LOCKED_CAR_EXIT_MSG action with the key "lockedCarMsg".
                    LockCarMsg lockedCarMsg = JsonParser2.fromJson(msg.getMsgData(),
                            LockCarMsg.class);
                    if (lockedCarMsg != null) {

                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_LOCKED_CAR_EXIT_MSG");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("lockedCarMsg", lockedCarMsg);
                                intent.putExtras(bundle);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case memberCardType:
                    // The parsed exchange message only gates the broadcast; nothing is attached to
                    // the intent.
                    AppExchangeScoreMsg memberCardMsg = JsonParser2.fromJson(msg.getMsgData(),
                            AppExchangeScoreMsg.class);
                    if (memberCardMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_EXCHANGE_SCORE_SUCCESS");
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case carShareMsgType:
                    // As with memberCard, the parse result only gates an intent with no extras.
                    AppCarShareMsg carShareMsg = JsonParser2.fromJson(msg.getMsgData(),
                            AppCarShareMsg.class);
                    if (carShareMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG");
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case withDrawMsgType:
                    // Parse result used only as a gate; the withdraw intent carries no data.
                    WithDrawMsg withDrawMsg = JsonParser2.fromJson(msg.getMsgData(),
                            WithDrawMsg.class);
                    if (withDrawMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_WITHDRAW_MSG");
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case parkingSpacePublishingType:
                    AppParkingSpaceRentMsg parkingSpacePublishing = JsonParser2.fromJson(
                            msg.getMsgData(), AppParkingSpaceRentMsg.class);
                    if (parkingSpacePublishing != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG");
                                // "KEY_PARKINGSPACE_RENT_RECIEVE_MSG", spelled as here, carries an
                                // AppParkingSpaceRentMsg in five cases; receivers tell them apart
                                // by action only.
                                intent.putExtra("KEY_PARKINGSPACE_RENT_RECIEVE_MSG",
                                        parkingSpacePublishing);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case parkingSpaceReservedType:
                    // RentableParkingSpaceMsg is parsed only to decide whether to send; this case
                    // and the reservation-succeeded, space-finished and reservation-finished cases
                    // send bare actions.
                    RentableParkingSpaceMsg rentableParkingSpaceMsg2 = JsonParser2.fromJson(
                            msg.getMsgData(), RentableParkingSpaceMsg.class);
                    if (rentableParkingSpaceMsg2 != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG");
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case reservationSucceedType:
                    RentableParkingSpaceMsg rentableParkingSpaceMsg3 = JsonParser2.fromJson(
                            msg.getMsgData(), RentableParkingSpaceMsg.class);
                    if (rentableParkingSpaceMsg3 != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG");
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case parkingSpaceEnteredType:
                    // ParkingSpaceReservationMsg goes out under the key "msgData", the same key
                    // onParkingSpaceEntered uses.
                    ParkingSpaceReservationMsg parkingSpaceEnteredMsg = JsonParser2.fromJson(
                            msg.getMsgData(), ParkingSpaceReservationMsg.class);
                    if (parkingSpaceEnteredMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG");
                                intent.putExtra("msgData", parkingSpaceEnteredMsg);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case parkingSpaceReservationCanceledType:
                    // Parsed only as a gate; the cancel intent has no extras, unlike the
                    // reservationCanceled case below, which carries its message.
                    ParkingSpaceReservationMsg parkingSpaceReservationCanceledMsg = JsonParser2
                            .fromJson(msg.getMsgData(),
                                    ParkingSpaceReservationMsg.class);
                    if (parkingSpaceReservationCanceledMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG");
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case reservationCanceledType:
                    // Same class and key as the publishing case, with the
                    // ..._PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG action.
                    AppParkingSpaceRentMsg reservationCanceledMsg = JsonParser2.fromJson(
                            msg.getMsgData(), AppParkingSpaceRentMsg.class);
                    if (reservationCanceledMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG");
                                intent.putExtra("KEY_PARKINGSPACE_RENT_RECIEVE_MSG",
                                        reservationCanceledMsg);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case parkingSpaceFinishedType:
                    RentableParkingSpaceMsg rentableParkingSpaceMsg7 = JsonParser2.fromJson(
                            msg.getMsgData(), RentableParkingSpaceMsg.class);
                    if (rentableParkingSpaceMsg7 != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG");
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case reservationFinishedType:
                    RentableParkingSpaceMsg rentableParkingSpaceMs8 = JsonParser2.fromJson(
                            msg.getMsgData(), RentableParkingSpaceMsg.class);
                    if (rentableParkingSpaceMs8 != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                // The action has two underscores between RESERVATION and FINISH; a
                                // receiver must register that exact string, as
                                // onReservationFinished sends it too.
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG");
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case parkingSpaceNearOverTimeType:
                    // Near-overtime, already-overtime and remind cases all send the rent message
                    // under the shared rent key, each with its own action.
                    AppParkingSpaceRentMsg parkingSpaceNearOverTimeMsg = JsonParser2.fromJson(
                            msg.getMsgData(), AppParkingSpaceRentMsg.class);
                    if (parkingSpaceNearOverTimeMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG");
                                intent.putExtra("KEY_PARKINGSPACE_RENT_RECIEVE_MSG",
                                        parkingSpaceNearOverTimeMsg);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case parkingSpaceAlreadyOverTimeType:
                    AppParkingSpaceRentMsg parkingspaceAlreadyyOverTimeMsg = JsonParser2
                            .fromJson(msg.getMsgData(),
                                    AppParkingSpaceRentMsg.class);
                    if (parkingspaceAlreadyyOverTimeMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG");
                                intent.putExtra("KEY_PARKINGSPACE_RENT_RECIEVE_MSG",
                                        parkingspaceAlreadyyOverTimeMsg);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case reservationRemindType:
                    AppParkingSpaceRentMsg reservationRemindMsg = JsonParser2.fromJson(
                            msg.getMsgData(), AppParkingSpaceRentMsg.class);
                    if (reservationRemindMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG");
                                intent.putExtra("KEY_PARKINGSPACE_RENT_RECIEVE_MSG",
                                        reservationRemindMsg);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case parkingSpaceManualPublishType:
                    // Manual publish uses its own class and its own key,
                    // "KEY_PARKINGSPACE_MANUAL_PUBLISH_RECIEVE_MSG", not the shared rent key.
                    AppParkingSpaceManualPublishMsg parkingspaceManualPublishMsg = JsonParser2
                            .fromJson(msg.getMsgData(),
                                    AppParkingSpaceManualPublishMsg.class);
                    if (parkingspaceManualPublishMsg != null) {
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG");
                                intent.putExtra(
                                        "KEY_PARKINGSPACE_MANUAL_PUBLISH_RECIEVE_MSG",
                                        parkingspaceManualPublishMsg);
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                // No payload is parsed in this case or in the next four: the bare action is sent
                // whenever the application instance exists, even for empty or malformed msgData.
                // Actions containing REVERSATION must be matched with that spelling.
                case reservationNearOverTimeType:
                    if (PelraraApplication.getInstance() != null) {
                        if (PelraraApplication.getInstance() != null) {
                            Intent intent = new Intent(
                                    "cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG");
                            LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                        }
                    }
                    break;
                case reservationAlreadyOverTimeType:
                    if (PelraraApplication.getInstance() != null) {
                        if (PelraraApplication.getInstance() != null) {
                            Intent intent = new Intent(
                                    "cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG");
                            LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                        }
                    }
                    break;
                case replyHelpType:
                    if (PelraraApplication.getInstance() != null) {
                        if (PelraraApplication.getInstance() != null) {
                            Intent intent = new Intent(
                                    "cn.com.pelrara.mobilepark.BROADCAST_REPLY_HELP");
                            LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                        }
                    }
                    break;
                case patrolProblemType:
                    if (PelraraApplication.getInstance() != null) {
                        if (PelraraApplication.getInstance() != null) {
                            Intent intent = new Intent(
                                    "cn.com.pelrara.mobilepark.BROADCAST_PATROL_PROBLEM");
                            LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                        }
                    }
                    break;
                // Same ..._LONG_RENT_XU action that onReservationRenewal sends.
                case reservationRenewalType:
                    if (PelraraApplication.getInstance() != null) {
                        if (PelraraApplication.getInstance() != null) {
                            Intent intent = new Intent(
                                    "cn.com.pelrara.mobilepark.BROADCAST_LONG_RENT_XU");
                            LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                        }
                    }
                    break;
                case roadsideTenMinutesType:
                    // Parses the roadside message as a CarMsg under the same "carMsg" key as the
                    // car case, but with its own action, and unlike the car case it does not touch
                    // the saved cars.
                    CarMsg roadsideTenMsg = JsonParser2.fromJson(msg.getMsgData(), CarMsg.class);
                    if (roadsideTenMsg != null) {
                        Intent intent = new Intent(
                                "cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("carMsg", roadsideTenMsg);
                        intent.putExtras(bundle);
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case roadsideFifteenMinutesType:
                    // Differs from the ten-minute case only in its action,
                    // ..._ROADSIDE_FIFTEEN_MSG.
                    CarMsg roadsideFifteenMsg = JsonParser2.fromJson(msg.getMsgData(),
                            CarMsg.class);
                    if (roadsideFifteenMsg != null) {
                        Intent intent = new Intent(
                                "cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("carMsg", roadsideFifteenMsg);
                        intent.putExtras(bundle);
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case roadsideUnpayType:
                    // Bundle key "roadsideUnpayMsg", shared with onRoadsideUnpay.
                    RoadsideUnpayMsg roadsideUnpayMsg = JsonParser2.fromJson(msg.getMsgData(),
                            RoadsideUnpayMsg.class);
                    if (roadsideUnpayMsg != null) {
                        Intent intent = new Intent(
                                "cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("roadsideUnpayMsg", roadsideUnpayMsg);
                        intent.putExtras(bundle);
                        if (PelraraApplication.getInstance() != null) {
                            if (PelraraApplication.getInstance() != null) {
                                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case carAuthMsgType:
                    // Unlike the cases around it, this one broadcasts without checking the parse
                    // result, so a payload that parses to null still sends the action with a null
                    // "appCarAuthMsg" extra.
                    AppCarAuthMsg appCarAuthMsg = JsonParser2.fromJson(msg.getMsgData(),
                            AppCarAuthMsg.class);
                    if (PelraraApplication.getInstance() != null) {
                        if (PelraraApplication.getInstance() != null) {
                            Intent intent = new Intent(
                                    "cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("appCarAuthMsg", appCarAuthMsg);
                            intent.putExtras(bundle);
                            LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                        }
                    }
                    break;
                // Like the reservation reminders above, normalMsg, roadsideNotice and checkVisitor
                // parse nothing and send a bare action.
                case normalMsgType:
                    if (PelraraApplication.getInstance() != null) {
                        if (PelraraApplication.getInstance() != null) {
                            Intent intent = new Intent(
                                    "cn.com.pelrara.mobilepark.BROADCAST_NORMAL_MSG");
                            LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                        }
                    }
                    break;
                case roadsideNoticeType:
                    if (PelraraApplication.getInstance() != null) {
                        if (PelraraApplication.getInstance() != null) {
                            Intent intent = new Intent(
                                    "cn.com.pelrara.mobilepark.BROADCAST_LULU_NORMAL_MSG");
                            LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                        }
                    }
                    break;
                case checkVisitorType:
                    if (PelraraApplication.getInstance() != null) {
                        if (PelraraApplication.getInstance() != null) {
                            Intent intent = new Intent(
                                    "cn.com.pelrara.mobilepark.BROADCAST_CHECK_VISITOR");
                            LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                        }
                    }
                    break;
                // exitMsg and clientVersion broadcast nothing here; the logout for exitMsg comes
                // only from markMessagesRead's callback.
                case exitMsgType:
                case clientVersionType:
                default:
                    break;
            }
        }
    }

    /**
     * 向服务器上报已收到的消息ID区间；exitMsg 在请求成功后执行登出
     */
    private void markMessagesRead(final String msgType, final String msgData, final int minID,
                                  final int maxID) {
        // The token is read from UserConfig and used as is when non-empty.
        String clientID = UserConfig.getDeviceToken().isEmpty() ? "" : UserConfig.getDeviceToken();
        // An empty device token falls back to the registration id held by the application's push
        // agent.
        if (clientID.isEmpty()) {
            clientID = PelraraApplication.getInstance().pushAgent.getRegistrationId();
        }
        // Login and a non-empty id are both required. Otherwise nothing is sent and no callback
        // runs, so an exitMsg received while logged out produces no logout broadcast.
        if (!UserConfig.isLogin() || clientID == null || clientID.isEmpty()) {
            return;
        }
        // Every caller passes the same id as both ends, so the range covers one message: id 57
        // sends minID=57 and maxID=57. The ints become strings by concatenation, and platform is
        // always the fixed "1".
        Map<String, String> params = new HashMap<>();
        params.put("deviceToken", clientID);
        params.put("minID", minID + "");
        params.put("maxID", maxID + "");
        params.put("platform", "1");
        // A GET to the URL from ApiUrls.getUpdateIosMsgByUserUrl. Results come back only through
        // the two callbacks and this method returns nothing, so callers go on storing and
        // broadcasting without waiting on the outcome.
        NetUtil.requestString(NetUtil.METHOD_GET, ApiUrls.getUpdateIosMsgByUserUrl(),
                params, new NetUtil.StringCallback() {

                    @Override
                    public void onString(String result) {
                        // Only the success callback looks at the type, compared ignoring case; for
                        // any other type the response text is not read.
                        if (msgType.equalsIgnoreCase(exitMsgType)) {
                            onLogoutForAll(msgData);
                        }
                    }
                }, new NetUtil.ErrorCallback() {

                    // Failures are dropped with no log and no retry, and an exit message whose
                    // request fails does not log out.
                    @Override
                    public void onError(String errorMsg) {

                    }
                });
    }

    /**
     * 处理透传消息
     */
    public boolean processMsg(AppMsg msg, boolean isAlert) {
        // false comes back only for a null message or a caught exception. true means the steps
        // ran, not that an item was stored, since a non-zero show type skips storage.
        boolean processResult = false;
        try {
            if (msg == null)
                return processResult;

            int msgID = msg.getMsgID();
            String msgType = msg.getMsgType();

            // Show type 0 is the only value that reports the id, saves it, stores an item, counts
            // it and may notify; any other value goes straight to the broadcast.
            if (msg.getLocalShowType() == 0) {
                // msgData is passed as an empty string; onLogoutForAll does not read its argument,
                // so an exitMsg still logs out here once the report succeeds.
                markMessagesRead(msgType, "", msgID, msgID);

                // Saved whether or not markMessagesRead sent anything, so a logged-out user's last
                // id still advances.
                UserConfig.setLastMsgId(msgID);
                PelraraApplication.getInstance().recordMsgTime();

                // 添加到服务通知中
                ServiceItemBO serviceItem = new ServiceItemBO();
                serviceItem.setMsgTitle(msg.getMsgTitle());
                // A message without a time is stamped with the current time; the on* handlers copy
                // the payload's time as is with no such fallback.
                serviceItem.setMsgTime(msg.getMsgTime() == null ? new Date() : msg.getMsgTime());
                serviceItem.setMsgContent(msg.getMsgContent());
                serviceItem.setMsgObject(msg.getMsgData());
                serviceItem.setMsgID(msg.getMsgID());
                // Only this path sets a version, 1; items built by the on* handlers keep whatever
                // default ServiceItemBO has.
                serviceItem.setVersion(1);
                serviceItem.setImgUrl(msg.getImgUrls());
                // Detail contents are a JSON array of AppMsgDetail; the TypeToken keeps the
                // element type for the generic list. Null or empty text leaves the details unset,
                // and a parse that throws jumps to the catch before the item is stored.
                if (msg.getDetailContents() != null && !msg.getDetailContents().isEmpty()) {
                    serviceItem.setMsgDetails((List<AppMsgDetail>) JsonParser2.fromJson(
                            msg.getDetailContents(),
                            new TypeToken<List<AppMsgDetail>>() {
                            }.getType()));
                }
                // Numeric type from the string; a type without a code, or one differing only in
                // case, stores 0.
                serviceItem.setMsgType(toMsgTypeCode(msg.getMsgType()));
                serviceItem.setMsgTypeFlag(msg.getMsgTypeFlag());
                // The item is stored before the count is bumped and before any notification, so
                // the notification refers to an item already in storage.
                MsgStorage.addServiceItem(serviceItem);
                // The count changes only on this branch; a broadcast on its own never changes it.
                PelraraApplication.getInstance().incrementMsgCount();

                // 发送通知
                if (isAlert) {
                    // isAlert adds only the system notification; storage and counting above happen
                    // either way.
                    NotifyHelper.notifyServiceItem(serviceItem);
                }
            }
            // Runs whatever the show type is. An exception inside it, such as a null type in its
            // switch, is caught below and returns false even though the item may already be
            // stored.
            dispatchBroadcast(msg);
            processResult = true;
        } catch (Exception e) {
            // Catches every Exception, logs it under the class tag and returns false; steps
            // already done, such as the server report, the saved id and a stored item, are not
            // undone.
            Log.e(tag, "[process]error", e);
        }
        return processResult;
    }

    /**
     * Second entry point, for a type string and raw JSON. The order is fixed: report the id, save
     * it, then route by type ignoring case. An unknown type does nothing more and still returns
     * true. A null type passes the report step, because markMessagesRead reads it only in a
     * callback, then throws at the first comparison, after the id was saved, and returns false.
     */
    public boolean processMsgByType(String msgType, String msgData, int msgID, boolean isAlert) {
        boolean processResult = false;
        try {
            // Sent with the real payload, unlike processMsg; for exitMsg the logout happens only
            // if this request is sent and succeeds.
            markMessagesRead(msgType, msgData, msgID, msgID);

            // Saved before routing, so the id counts as seen even when the payload fails to parse
            // or the handler throws.
            UserConfig.setLastMsgId(msgID);

            if (msgType.equalsIgnoreCase(clientVersionType)) {
                onClientVersion(msgData);
            } else if (msgType.equalsIgnoreCase(finishOrderType)) {
                onFinishOrder(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(carMsgType)) {
                onCarMsg(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(parkMsgType)) {
                onParkMsg(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(authMsgType)) {
                onAuthMsg(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(lockCarMsgType)) {
                onLockCarMsg(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(visitorMsgType)) {
                onVisitorMsg(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(visitorCarMsgType)) {
                onVisitorCarMsg(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(exitMsgType)) {
                // 登出在 markMessagesRead 的请求成功回调中处理
            } else if (msgType.equalsIgnoreCase(parkUserAuthMsgType)) {
                onParkUserAuthMsg(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(parkingSpaceType)) {
                onParkingSpaceMsg(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(parkingSpaceNoticeType)) {
                onParkingSpaceNotice(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(discountRecvMsgType)) {
                onDiscountReceive(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(exitLockedCarType)) {
                onExitLockedCar(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(memberCardType)) {
                onMemberCard(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(carShareMsgType)) {
                onCarShareMsg(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(parkingSpacePublishingType)) {
                onParkingSpacePublishing(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(reservationCanceledType)) {
                // 取消预约的车位
                onReservationCanceled(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(parkingSpaceNearOverTimeType)) {
                // 即将过期
                onParkingSpaceNearOverTime(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(parkingSpaceAlreadyOverTimeType)) {
                // 已经过期
                onParkingSpaceAlreadyOverTime(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(reservationRemindType)) {
                // 预约车位提醒
                onReservationRemind(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(parkingSpaceManualPublishType)) {
                // 手动发布车位
                onParkingSpaceManualPublish(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(parkingSpaceReservedType)) {
                // 有人预约了你发布的车位
                onParkingSpaceReserved(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(reservationSucceedType)) {
                // 预约成功
                onReservationSucceed(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(parkingSpaceEnteredType)) {
                // 进入该车位
                onParkingSpaceEntered(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(parkingSpaceReservationCanceledType)) {
                // 该车位预约已取消
                onParkingSpaceReservationCanceled(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(parkingSpaceFinishedType)) {
                // 车位发布结束
                onParkingSpaceFinished(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(reservationFinishedType)) {
                // 预约结束
                onReservationFinished(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(withDrawMsgType)) {
                onWithDrawMsg(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(reservationNearOverTimeType)) {
                onReservationNearOverTime(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(reservationAlreadyOverTimeType)) {
                onReservationAlreadyOverTime(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(replyHelpType)) {
                onReplyHelp(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(patrolProblemType)) {
                onPatrolProblem(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(reservationRenewalType)) {
                onReservationRenewal(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(roadsideTenMinutesType)) {
                onRoadsideTenMinutes(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(roadsideFifteenMinutesType)) {
                onRoadsideFifteenMinutes(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(roadsideUnpayType)) {
                onRoadsideUnpay(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(carAuthMsgType)) {
                onCarAuthMsg(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(normalMsgType)) {
                onNormalMsg(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(roadsideNoticeType)) {
                onRoadsideNotice(msgData, isAlert, msgID);
            } else if (msgType.equalsIgnoreCase(checkVisitorType)) {
                onCheckVisitor(msgData, isAlert, msgID);
            }
            // Set after any branch, including no match; only an exception leaves it false.
            processResult = true;
        } catch (Exception e) {
            // Same log-and-swallow as processMsg. A handler that throws midway may leave its item
            // stored and notified but not broadcast, and the caller sees only false.
            Log.e(tag, "[process]error", e);
        }
        return processResult;
    }

    /**
     * Code 20, the same number toMsgTypeCode gives parkingSpacePublishing. The item takes title,
     * time and the msg field from the AppParkingSpaceRentMsg, and the parsed object rides the
     * broadcast under the shared rent key.
     */
    private void onParkingSpacePublishing(String msgData, boolean isAlert, int msgID) {
        // Pattern shared by the on* handlers. A payload that parses to null is dropped: no item,
        // no notification and no broadcast, although the caller has already marked the id read.
        // Otherwise the item is stored and counted whether or not isAlert is set, and isAlert only
        // adds the system notification. The broadcast (local, so screens open without MainActivity
        // get it too) is sent last.
        AppParkingSpaceRentMsg appParkingSpaceRentMsg = JsonParser2.fromJson(msgData,
                AppParkingSpaceRentMsg.class);
        if (appParkingSpaceRentMsg != null) {
            // The message time is recorded as soon as the payload parses, before the item exists.
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            // Style 2 is what nearly every handler sets; onParkMsg may set 1, onPatrolProblem sets
            // 3 and onFinishOrder sets none.
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(20);
            serviceItem.setMsgTitle(appParkingSpaceRentMsg.getMsgTitle());
            // Copied as is; a payload without a time leaves the item's time null, with no fallback
            // to now.
            serviceItem.setMsgTime(appParkingSpaceRentMsg.getMsgTime());
            serviceItem.setMsgContent(appParkingSpaceRentMsg.getMsg());
            // The raw JSON is kept on the item beside the fields extracted from it.
            serviceItem.setMsgObject(msgData);
            // Ties the stored item to the id just reported and saved by processMsgByType.
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG");
                    intent.putExtra("KEY_PARKINGSPACE_RENT_RECIEVE_MSG",
                            appParkingSpaceRentMsg);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }

    }

    /**
     * 取消预约的车位
     */
    private void onReservationCanceled(String msgData, boolean isAlert, int msgID) {
        // Code 21. Same class, fields and key as the publishing handler, with the
        // ..._RESERVATION_CANCELED_RECEIVE_MSG action.
        AppParkingSpaceRentMsg appParkingSpaceRentMsg = JsonParser2.fromJson(msgData,
                AppParkingSpaceRentMsg.class);
        if (appParkingSpaceRentMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(21);
            serviceItem.setMsgTitle(appParkingSpaceRentMsg.getMsgTitle());
            serviceItem.setMsgTime(appParkingSpaceRentMsg.getMsgTime());
            serviceItem.setMsgContent(appParkingSpaceRentMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG");
                    intent.putExtra("KEY_PARKINGSPACE_RENT_RECIEVE_MSG",
                            appParkingSpaceRentMsg);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 即将过期
     */
    private void onParkingSpaceNearOverTime(String msgData, boolean isAlert, int msgID) {
        // Code 22. The parsed rent message is attached to the ..._NEAR_OVERTIME_RECEIVE_MSG
        // broadcast under the shared rent key.
        AppParkingSpaceRentMsg appParkingSpaceRentMsg = JsonParser2.fromJson(msgData,
                AppParkingSpaceRentMsg.class);
        if (appParkingSpaceRentMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(22);
            serviceItem.setMsgTitle(appParkingSpaceRentMsg.getMsgTitle());
            serviceItem.setMsgTime(appParkingSpaceRentMsg.getMsgTime());
            serviceItem.setMsgContent(appParkingSpaceRentMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG");
                    intent.putExtra("KEY_PARKINGSPACE_RENT_RECIEVE_MSG",
                            appParkingSpaceRentMsg);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 已经过期
     */
    private void onParkingSpaceAlreadyOverTime(String msgData, boolean isAlert, int msgID) {
        // Code 23, otherwise built like the near-overtime handler, with the
        // ..._ALREADY_OVERTIME_RECEIVE_MSG action.
        AppParkingSpaceRentMsg appParkingSpaceRentMsg = JsonParser2.fromJson(msgData,
                AppParkingSpaceRentMsg.class);
        if (appParkingSpaceRentMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(23);
            serviceItem.setMsgTitle(appParkingSpaceRentMsg.getMsgTitle());
            serviceItem.setMsgTime(appParkingSpaceRentMsg.getMsgTime());
            serviceItem.setMsgContent(appParkingSpaceRentMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG");
                    intent.putExtra("KEY_PARKINGSPACE_RENT_RECIEVE_MSG",
                            appParkingSpaceRentMsg);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 预约提醒
     */
    private void onReservationRemind(String msgData, boolean isAlert, int msgID) {
        // Code 24; the broadcast action is spelled ..._RESERVATION_MIND_RECEIVE_MSG and receivers
        // must match it exactly.
        AppParkingSpaceRentMsg appParkingSpaceRentMsg = JsonParser2.fromJson(msgData,
                AppParkingSpaceRentMsg.class);
        if (appParkingSpaceRentMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(24);
            serviceItem.setMsgTitle(appParkingSpaceRentMsg.getMsgTitle());
            serviceItem.setMsgTime(appParkingSpaceRentMsg.getMsgTime());
            serviceItem.setMsgContent(appParkingSpaceRentMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG");
                    intent.putExtra("KEY_PARKINGSPACE_RENT_RECIEVE_MSG",
                            appParkingSpaceRentMsg);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 车位发布
     */
    private void onParkingSpaceManualPublish(String msgData, boolean isAlert, int msgID) {
        // Code 25. Uses AppParkingSpaceManualPublishMsg, and the broadcast uses the manual-publish
        // key rather than the shared rent key.
        AppParkingSpaceManualPublishMsg appParkingSpaceManualPublishMsg = JsonParser2.fromJson(
                msgData, AppParkingSpaceManualPublishMsg.class);
        if (appParkingSpaceManualPublishMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(25);
            serviceItem.setMsgTitle(appParkingSpaceManualPublishMsg.getMsgTitle());
            serviceItem.setMsgTime(appParkingSpaceManualPublishMsg.getMsgTime());
            serviceItem.setMsgContent(appParkingSpaceManualPublishMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG");
                    intent.putExtra("KEY_PARKINGSPACE_MANUAL_PUBLISH_RECIEVE_MSG",
                            appParkingSpaceManualPublishMsg);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Code 16. Title, time and msg come from the AppDisCountMsg, which goes out under
     * "discountReceiveMsg".
     */
    private void onDiscountReceive(String msgData, boolean isAlert, int msgID) {
        AppDisCountMsg discountReceiveMsg = JsonParser2.fromJson(msgData, AppDisCountMsg.class);
        if (discountReceiveMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(16);
            serviceItem.setMsgTitle(discountReceiveMsg.getMsgTitle());
            serviceItem.setMsgTime(discountReceiveMsg.getMsgTime());
            serviceItem.setMsgContent(discountReceiveMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG");
                    intent.putExtra("discountReceiveMsg",
                            discountReceiveMsg);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 车位通知
     */
    private void onParkingSpaceNotice(String msgData, boolean isAlert, int msgID) {
        // Code 15. The notice is sent on the ..._PARKING_SPACE_FULL_MSG action under
        // "parkingSpaceMsg", the key the renewal handler also uses for a different class.
        ParkingSpaceNoticeMsg parkingSpaceNoticeMsg = JsonParser2.fromJson(msgData,
                ParkingSpaceNoticeMsg.class);
        if (parkingSpaceNoticeMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(15);
            serviceItem.setMsgTitle(parkingSpaceNoticeMsg.getMsgTitle());
            serviceItem.setMsgTime(parkingSpaceNoticeMsg.getMsgTime());
            serviceItem.setMsgContent(parkingSpaceNoticeMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG");
                    intent.putExtra("parkingSpaceMsg", parkingSpaceNoticeMsg);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 退出登录
     */
    private void onLogoutForAll(String msgData) {
        // Runs only from markMessagesRead's success callback. The login flag is cleared before the
        // broadcast, so a receiver that reads UserConfig already sees the user as logged out. No
        // item, count or notification is produced.
        UserConfig.setLogin(false);
        if (PelraraApplication.getInstance() != null) {
            if (PelraraApplication.getInstance() != null) {
                Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_ALL");
                LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
            }
        }
    }

    /**
     * 访客消息
     */
    private void onVisitorMsg(String msgData, boolean isAlert, int msgID) {
        // Code 6. The AppVisitorMsg supplies title, time and msg and is broadcast in a Bundle
        // under "visitorMsg".
        AppVisitorMsg visitorMsg = JsonParser2.fromJson(msgData, AppVisitorMsg.class);
        if (visitorMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();

            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(6);
            serviceItem.setMsgTitle(visitorMsg.getMsgTitle());
            serviceItem.setMsgTime(visitorMsg.getMsgTime());
            serviceItem.setMsgContent(visitorMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("visitorMsg", visitorMsg);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 订单完成
     */
    private void onFinishOrder(String msgData, boolean isAlert, int msgID) {
        // Only the bill code is read from the payload: title and wording are fixed here, time is
        // when processing ran, and no style is set. Example: bill code "B88" gives content
        // "您的账单B88已经支付完成".
        AppBill bill = JsonParser2.fromJson(msgData, AppBill.class);
        if (bill != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgType(10);
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgTitle("账单通知");
            serviceItem.setMsgContent("您的账单" + bill.getAppBillCode() + "已经支付完成");
            // Current time rather than a time from the payload, so it reflects when the message
            // was processed.
            serviceItem.setMsgTime(new Date());
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();

            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH");
                    // The parsed bill goes out directly under "bill", as in dispatchBroadcast.
                    intent.putExtra("bill", bill);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 客户端版本通知
     */
    private void onClientVersion(String msgData) {
    }

    /**
     * 停车场消息
     */
    private void onParkMsg(String msgData, boolean isAlert, int msgID) {
        // Code 2. Style, content and image are derived from the ParkMsg; the broadcast carries no
        // extras.
        ParkMsg parkMsg = JsonParser2.fromJson(msgData, ParkMsg.class);
        if (parkMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            // Style 1 when imgUrl is non-empty, else 2; a null and an empty URL both give 2. The
            // image stored on the item comes from getParkImageUrl below, a different field.
            if (parkMsg.getImgUrl() != null && !"".equalsIgnoreCase(parkMsg.getImgUrl()))
                serviceItem.setMsgStyle(1);
            else
                serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(2);
            serviceItem.setMsgTitle(parkMsg.getMsgTitle());
            serviceItem.setMsgTime(parkMsg.getMsgTime());
            // Park name in 【】 followed by the message: park "North" with msg "Full" gives
            // "【North】Full". Java concatenation prints a null name as "null".
            serviceItem.setMsgContent("【" + parkMsg.getParkName() + "】" + parkMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setImgUrl(parkMsg.getParkImageUrl());
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 进出场消息
     */
    private void onCarMsg(String msgData, boolean isAlert, int msgID) {
        // Code 5. Chooses the content text, builds an image URL, stores and notifies, then updates
        // the saved car before broadcasting.
        CarMsg carMsg = JsonParser2.fromJson(msgData, CarMsg.class);
        if (carMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgTitle(carMsg.getMsgTitle());
            serviceItem.setMsgType(5);

            serviceItem.setMsgTime(carMsg.getMsgTime());

            // 消息自带内容时优先显示
            if (carMsg.getContent() != null && !"".equalsIgnoreCase(carMsg.getContent())) {
                serviceItem.setMsgContent(carMsg.getContent());
            } else if (BitUtils.getBit(carMsg.getCarState(), 1) == 1
                    || BitUtils.getBit(carMsg.getCarState(), 2) == 1) {
                // A new SimpleDateFormat per call, in the device's default time zone. A null
                // record time makes format throw, caught by processMsgByType before the item is
                // stored.
                serviceItem.setMsgContent("您的车辆"
                        + carMsg.getPlate()
                        + "于"
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(carMsg
                        .getRecordTime()) + (carMsg.getType() == 1 ? "进入" : "离开")
                        + carMsg.getParkName());
            } else
                serviceItem.setMsgContent("您的车辆"
                        + carMsg.getPlate()
                        + "于"
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(carMsg
                        .getRecordTime()) + (carMsg.getType() == 1 ? "进入" : "离开")
                        + "***停车场");
            // The sub type keeps the raw type, the value that picks the entering or leaving word.
            serviceItem.setMsgSubType(carMsg.getType());
            serviceItem.setMsgStyle(2);
            // Image URL from the record id and park id through DateTimeUtils.buildRecordUrl.
            String imgUrl = DateTimeUtils.buildRecordUrl(
                    carMsg.getRecordID(), carMsg.getParkID());
            serviceItem.setImgUrl(imgUrl);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // The intent is built before the car update but holds the parsed message, not the
            // user, so the update does not change what receivers get.
            Intent intent = new Intent(
                    "cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG");
            Bundle bundle = new Bundle();
            bundle.putSerializable("carMsg", carMsg);
            intent.putExtras(bundle);
            // Same car replacement as the carMsg case in dispatchBroadcast. The item is already
            // stored and notified here, so a throw in this block, such as a null plate, loses only
            // the car update and the broadcast.
            UserBO user = UserConfig.getUser();
            if (user.getCars() != null) {
                for (int i = 0; i < user.getCars().size(); i++) {
                    if (carMsg.getPlate().equalsIgnoreCase(
                            user.getCars().get(i).getPlateNo())) {
                        AppCar car = new AppCar();
                        car.setPlateNo(carMsg.getPlate());
                        car.setCarBrand(user.getCars().get(i).getCarBrand());
                        car.setCarModel(user.getCars().get(i).getCarModel());
                        car.setCarID(carMsg.getCarID());
                        car.setIsLock(user.getCars().get(i).getIsLock());
                        car.setParkID(carMsg.getType() == 1 ? carMsg.getParkID() : 0);
                        car.setCarState(carMsg.getCarState());
                        car.setInRoadSidePark(carMsg.getMessageSourceType());
                        car.setParkName(carMsg.getParkName());
                        user.getCars().set(i, car);
                        UserConfig.setUser(user);
                        break;
                    }
                }
            }

            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 车辆出场未解锁
     */
    private void onExitLockedCar(String msgData, boolean isAlert, int msgID) {
        // Code 17 with the fixed title "车辆出场未解锁"; content comes from the LockCarMsg's msg and the
        // broadcast uses the "lockedCarMsg" key.
        LockCarMsg lockedCarMsg = JsonParser2.fromJson(msgData, LockCarMsg.class);
        if (lockedCarMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgTitle("车辆出场未解锁");
            serviceItem.setMsgType(17);
            serviceItem.setMsgTime(lockedCarMsg.getMsgTime());
            serviceItem.setMsgContent(lockedCarMsg.getMsg());
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_LOCKED_CAR_EXIT_MSG");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("lockedCarMsg", lockedCarMsg);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 访客车辆消息
     */
    private void onVisitorCarMsg(String msgData, boolean isAlert, int msgID) {
        // Code 7. Unlike its siblings, this item gets no raw payload in msgObject, only title,
        // time and msg.
        VisitorCarMsg visitorCarMsg = JsonParser2.fromJson(msgData, VisitorCarMsg.class);
        if (visitorCarMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(7);
            serviceItem.setMsgTime(visitorCarMsg.getMsgTime());
            serviceItem.setMsgTitle(visitorCarMsg.getMsgTitle());
            serviceItem.setMsgContent(visitorCarMsg.getMsg());
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("visitorCarMsg",
                            visitorCarMsg);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 授权消息
     */
    private void onAuthMsg(String msgData, boolean isAlert, int msgID) {
        // Code 3. The item's title is the park name from the AppAuthMsg rather than a message
        // title.
        AppAuthMsg authMsg = JsonParser2.fromJson(msgData, AppAuthMsg.class);
        if (authMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();

            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(3);
            serviceItem.setMsgTitle(authMsg.getParkName());
            serviceItem.setMsgTime(authMsg.getMsgTime());
            serviceItem.setMsgContent(authMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            // Here the count is bumped before the item is stored, the reverse of most handlers;
            // nothing between the two steps reads either value.
            PelraraApplication.getInstance().incrementMsgCount();
            MsgStorage.addServiceItem(serviceItem);

            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("authMsg", authMsg);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 锁车消息
     */
    private void onLockCarMsg(String msgData, boolean isAlert, int msgID) {
        // Code 12. The LockCarMsg is stored and broadcast in a Bundle under "lockCarMsg".
        LockCarMsg lockCarMsg = JsonParser2.fromJson(msgData, LockCarMsg.class);
        if (lockCarMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(12);
            serviceItem.setMsgTitle(lockCarMsg.getMsgTitle());
            serviceItem.setMsgTime(lockCarMsg.getMsgTime());
            serviceItem.setMsgContent(lockCarMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("lockCarMsg", lockCarMsg);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }

        }
    }

    /**
     * 关注的停车场消息
     */
    public static void dispatchParkInfo(ParkInfoBO bo) {
        // Not called by either entry point in this class: no server report, no last id and no
        // msgID on the item. Every call with a non-null item notifies, since there is no isAlert.
        if (bo != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            // Type -1, outside the range toMsgTypeCode and the handlers use, keeps these items
            // apart from pushed ones.
            serviceItem.setMsgType(-1);
            serviceItem.setMsgTime(bo.getMsgTime());
            serviceItem.setMsgTitle(bo.getParkName());
            serviceItem.setMsgContent(bo.getMsg());
            serviceItem.setExtendType(bo.getDataType());
            // The extend value holds the park id as text when data type is 0, otherwise the park
            // UID. Example: data type 0 and park id 12 give "12"; any other data type gives
            // getParkUID().
            serviceItem
                    .setExtendValue1(bo.getDataType() == 0 ? String
                            .valueOf(bo.getParkID()) : bo.getParkUID());
            PelraraApplication.getInstance().incrementMsgCount();
            MsgStorage.addServiceItem(serviceItem);
            // Notifies unconditionally, unlike the handlers that honour isAlert.
            NotifyHelper.notifyServiceItem(serviceItem);
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 绑定车牌消息
     */
    public static void dispatchPlateBound(CarMsg msg) {
        // Type -2 with sub type -1; content is the CarMsg's own content with no generated
        // sentence. No msgID or raw payload is kept, and every call with a non-null message
        // notifies.
        if (msg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgType(-2);
            serviceItem.setMsgContent(msg.getContent());
            serviceItem.setMsgSubType(-1);
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgTitle(msg.getMsgTitle());
            serviceItem.setMsgTime(msg.getMsgTime());
            PelraraApplication.getInstance().incrementMsgCount();
            MsgStorage.addServiceItem(serviceItem);
            NotifyHelper.notifyServiceItem(serviceItem);
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Code 9. The ParkUserAuthMsg is broadcast as a direct extra under "parkUserAuthMsg".
     */
    private void onParkUserAuthMsg(String msgData, boolean isAlert, int msgID) {
        ParkUserAuthMsg parkUserAuthMsg = JsonParser2.fromJson(msgData, ParkUserAuthMsg.class);
        if (parkUserAuthMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(9);
            serviceItem.setMsgTitle(parkUserAuthMsg.getMsgTitle());
            serviceItem.setMsgTime(parkUserAuthMsg.getMsgTime());
            serviceItem.setMsgContent(parkUserAuthMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG");
                    intent.putExtra("parkUserAuthMsg", parkUserAuthMsg);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 车位续费通知类型
     */
    private void onParkingSpaceMsg(String msgData, boolean isAlert, int msgID) {
        // Code 11. The title is the park name plus a fixed suffix: park "West" gives "West
        // 车位续费通知".
        AppParkingSpaceMsg parkingSpaceMsg = JsonParser2.fromJson(msgData, AppParkingSpaceMsg.class);
        if (parkingSpaceMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(11);
            serviceItem.setMsgTitle(parkingSpaceMsg.getParkName() + " 车位续费通知");
            serviceItem.setMsgTime(parkingSpaceMsg.getMsgTime());
            serviceItem.setMsgContent(parkingSpaceMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG");
                    intent.putExtra("parkingSpaceMsg", parkingSpaceMsg);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 会员卡积分兑换通知
     */
    private void onMemberCard(String msgData, boolean isAlert, int msgID) {
        // Code 18. The title is the member card name, and the content is built from three payload
        // fields.
        AppExchangeScoreMsg memberCardMsg = JsonParser2.fromJson(msgData, AppExchangeScoreMsg.class);
        if (memberCardMsg != null) {
            // Minute precision, unlike the seconds in onCarMsg's content.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(18);
            serviceItem.setMsgTitle(memberCardMsg.getMemberCardName());
            serviceItem.setMsgTime(memberCardMsg.getMsgTime());
            // Three lines: msg, then coupon code, then exchange time. Example: msg "OK" and code
            // "D1" give "OK\n停车券编号:D1\n兑换时间:<yyyy-MM-dd HH:mm>". A null time makes format throw
            // before the item is stored.
            StringBuffer content = new StringBuffer(memberCardMsg.getMsg() + "\n");
            content.append("停车券编号:").append(
                    memberCardMsg.getDiscountCode() + "\n");
            content.append("兑换时间:").append(
                    dateFormat.format(memberCardMsg.getMsgTime()));
            serviceItem.setMsgContent(content.toString());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_EXCHANGE_SCORE_SUCCESS");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Code 19. Content comes from getMsgContent, not getMsg as in most handlers, and the broadcast
     * has no extras.
     */
    private void onCarShareMsg(String msgData, boolean isAlert, int msgID) {
        AppCarShareMsg carShareMsg = JsonParser2.fromJson(msgData, AppCarShareMsg.class);
        if (carShareMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(19);
            serviceItem.setMsgTitle(carShareMsg.getMsgTitle());
            serviceItem.setMsgTime(carShareMsg.getMsgTime());
            serviceItem.setMsgContent(carShareMsg.getMsgContent());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();

            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 发布的车位已被预约
     */
    private void onParkingSpaceReserved(String msgData, boolean isAlert, int msgID) {
        // Code 26, from a RentableParkingSpaceMsg; the ..._SPACE_RESERVED_MSG broadcast has no
        // extras.
        RentableParkingSpaceMsg rentableParkingSpaceMsg = JsonParser2.fromJson(msgData,
                RentableParkingSpaceMsg.class);
        if (rentableParkingSpaceMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(26);
            serviceItem.setMsgTitle(rentableParkingSpaceMsg.getMsgTitle());
            serviceItem.setMsgTime(rentableParkingSpaceMsg.getMsgTime());
            serviceItem.setMsgContent(rentableParkingSpaceMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 预约成功
     */
    private void onReservationSucceed(String msgData, boolean isAlert, int msgID) {
        // Code 27, built the same way; receivers get only the ..._RESERVATION_SUCCESS_MSG action.
        RentableParkingSpaceMsg rentableParkingSpaceMsg = JsonParser2.fromJson(msgData,
                RentableParkingSpaceMsg.class);
        if (rentableParkingSpaceMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(27);
            serviceItem.setMsgTitle(rentableParkingSpaceMsg.getMsgTitle());
            serviceItem.setMsgTime(rentableParkingSpaceMsg.getMsgTime());
            serviceItem.setMsgContent(rentableParkingSpaceMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 进入该车位
     */
    private void onParkingSpaceEntered(String msgData, boolean isAlert, int msgID) {
        // Code 28. The parsed ParkingSpaceReservationMsg is broadcast under "msgData", the same
        // key as in dispatchBroadcast.
        ParkingSpaceReservationMsg parkingSpaceEnteredMsg = JsonParser2.fromJson(msgData,
                ParkingSpaceReservationMsg.class);
        if (parkingSpaceEnteredMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(28);
            serviceItem.setMsgTitle(parkingSpaceEnteredMsg.getMsgTitle());
            serviceItem.setMsgTime(parkingSpaceEnteredMsg.getMsgTime());
            serviceItem.setMsgContent(parkingSpaceEnteredMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG");
                    intent.putExtra("msgData", parkingSpaceEnteredMsg);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 该车位预约已取消
     */
    private void onParkingSpaceReservationCanceled(String msgData, boolean isAlert, int msgID) {
        // Code 29. The reservation-cancel intent carries no extras, even though the message was
        // parsed.
        ParkingSpaceReservationMsg parkingSpaceReservationCanceledMsg = JsonParser2.fromJson(
                msgData, ParkingSpaceReservationMsg.class);
        if (parkingSpaceReservationCanceledMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(29);
            serviceItem.setMsgTitle(parkingSpaceReservationCanceledMsg.getMsgTitle());
            serviceItem.setMsgTime(parkingSpaceReservationCanceledMsg.getMsgTime());
            serviceItem.setMsgContent(parkingSpaceReservationCanceledMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 车位发布结束
     */
    private void onParkingSpaceFinished(String msgData, boolean isAlert, int msgID) {
        // Code 30; only the ..._PARKINGSPACE_FINISH_MSG action is sent.
        RentableParkingSpaceMsg rentableParkingSpaceMsg = JsonParser2.fromJson(msgData,
                RentableParkingSpaceMsg.class);
        if (rentableParkingSpaceMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(30);
            serviceItem.setMsgTitle(rentableParkingSpaceMsg.getMsgTitle());
            serviceItem.setMsgTime(rentableParkingSpaceMsg.getMsgTime());
            serviceItem.setMsgContent(rentableParkingSpaceMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 预约结束
     */
    private void onReservationFinished(String msgData, boolean isAlert, int msgID) {
        // Code 31. The action keeps the double underscore of dispatchBroadcast's copy, so
        // receivers match one string for both paths.
        RentableParkingSpaceMsg rentableParkingSpaceMsg = JsonParser2.fromJson(msgData,
                RentableParkingSpaceMsg.class);
        if (rentableParkingSpaceMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(31);
            serviceItem.setMsgTitle(rentableParkingSpaceMsg.getMsgTitle());
            serviceItem.setMsgTime(rentableParkingSpaceMsg.getMsgTime());
            serviceItem.setMsgContent(rentableParkingSpaceMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Code 32. Standard fields from the WithDrawMsg, and a bare ..._WITHDRAW_MSG broadcast.
     */
    private void onWithDrawMsg(String msgData, boolean isAlert, int msgID) {
        WithDrawMsg withDrawMsg = JsonParser2.fromJson(msgData, WithDrawMsg.class);
        if (withDrawMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(32);
            serviceItem.setMsgTitle(withDrawMsg.getMsgTitle());
            serviceItem.setMsgTime(withDrawMsg.getMsgTime());
            serviceItem.setMsgContent(withDrawMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();

            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }

            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_WITHDRAW_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 该预约车位即将到期
     */
    private void onReservationNearOverTime(String msgData, boolean isAlert, int msgID) {
        // Code 33. Parses an AppParkingSpaceRentMsg but, unlike the parking-space near-overtime
        // handler, sends the broadcast without it.
        AppParkingSpaceRentMsg appParkingSpaceRentMsg = JsonParser2.fromJson(msgData,
                AppParkingSpaceRentMsg.class);
        if (appParkingSpaceRentMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(33);
            serviceItem.setMsgTitle(appParkingSpaceRentMsg.getMsgTitle());
            serviceItem.setMsgTime(appParkingSpaceRentMsg.getMsgTime());
            serviceItem.setMsgContent(appParkingSpaceRentMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 该预约车位已经过期
     */
    private void onReservationAlreadyOverTime(String msgData, boolean isAlert, int msgID) {
        // Code 34, otherwise identical to the reservation near-overtime handler.
        AppParkingSpaceRentMsg appParkingSpaceRentMsg = JsonParser2.fromJson(msgData,
                AppParkingSpaceRentMsg.class);
        if (appParkingSpaceRentMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(34);
            serviceItem.setMsgTitle(appParkingSpaceRentMsg.getMsgTitle());
            serviceItem.setMsgTime(appParkingSpaceRentMsg.getMsgTime());
            serviceItem.setMsgContent(appParkingSpaceRentMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Code 35 from a ReplyHelpMsg; the ..._REPLY_HELP action is sent bare.
     */
    private void onReplyHelp(String msgData, boolean isAlert, int msgID) {
        ReplyHelpMsg replyHelpMsg = JsonParser2.fromJson(
                msgData, ReplyHelpMsg.class);
        if (replyHelpMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(35);
            serviceItem.setMsgTitle(replyHelpMsg.getMsgTitle());
            serviceItem.setMsgTime(replyHelpMsg.getMsgTime());
            serviceItem.setMsgContent(replyHelpMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_REPLY_HELP");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Code 36. The only handler that sets style 3.
     */
    private void onPatrolProblem(String msgData, boolean isAlert, int msgID) {
        PatrolProblemMsg patrolProblemMsg = JsonParser2.fromJson(
                msgData, PatrolProblemMsg.class);
        if (patrolProblemMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(3);
            serviceItem.setMsgType(36);
            serviceItem.setMsgTitle(patrolProblemMsg.getMsgTitle());
            serviceItem.setMsgTime(patrolProblemMsg.getMsgTime());
            serviceItem.setMsgContent(patrolProblemMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_PATROL_PROBLEM");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 预约续租
     */
    private void onReservationRenewal(String msgData, boolean isAlert, int msgID) {
        // Code 37 from a ParkingSpaceReservationMsg, with the ..._LONG_RENT_XU action.
        ParkingSpaceReservationMsg lonRentMsg = JsonParser2.fromJson(msgData,
                ParkingSpaceReservationMsg.class);
        if (lonRentMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(37);
            serviceItem.setMsgTitle(lonRentMsg.getMsgTitle());
            serviceItem.setMsgTime(lonRentMsg.getMsgTime());
            serviceItem.setMsgContent(lonRentMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_LONG_RENT_XU");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 缴费成功车辆未离场提醒
     */
    private void onRoadsideTenMinutes(String msgData, boolean isAlert, int msgID) {
        // Code 38 with a fixed title. Content is the CarMsg's content as is, with no generated
        // sentence, and the saved cars are not updated.
        CarMsg roadSideMsgTenMinutes = JsonParser2.fromJson(msgData, CarMsg.class);
        if (roadSideMsgTenMinutes != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgTitle("缴费成功车辆未离场提醒");
            serviceItem.setMsgType(38);
            serviceItem.setMsgTime(roadSideMsgTenMinutes.getMsgTime());
            serviceItem.setMsgContent(roadSideMsgTenMinutes.getContent());
            // Keeps the raw type as sub type, as onCarMsg does.
            serviceItem.setMsgSubType(roadSideMsgTenMinutes.getType());
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }

            Intent intent = new Intent(
                    "cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG");
            Bundle bundle = new Bundle();
            bundle.putSerializable("carMsg",
                    roadSideMsgTenMinutes);
            intent.putExtras(bundle);

            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }

    }

    /**
     * 缴费成功车辆未离场提醒
     */
    private void onRoadsideFifteenMinutes(String msgData, boolean isAlert, int msgID) {
        // Same title, fields and "carMsg" key as the ten-minute handler; only code 39 and the
        // action differ.
        CarMsg roadSideMsgFifteenMinutes = JsonParser2.fromJson(msgData, CarMsg.class);
        if (roadSideMsgFifteenMinutes != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgTitle("缴费成功车辆未离场提醒");
            serviceItem.setMsgType(39);
            serviceItem.setMsgTime(roadSideMsgFifteenMinutes.getMsgTime());
            serviceItem.setMsgContent(roadSideMsgFifteenMinutes.getContent());
            serviceItem.setMsgSubType(roadSideMsgFifteenMinutes.getType());
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }

            Intent intent = new Intent(
                    "cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG");
            Bundle bundle = new Bundle();
            bundle.putSerializable("carMsg", roadSideMsgFifteenMinutes);
            intent.putExtras(bundle);
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Code 40 with a fixed title. The RoadsideUnpayMsg goes out in a Bundle under
     * "roadsideUnpayMsg".
     */
    private void onRoadsideUnpay(String msgData, boolean isAlert, int msgID) {
        RoadsideUnpayMsg roadsideUnpayMsg = JsonParser2.fromJson(msgData, RoadsideUnpayMsg.class);
        if (roadsideUnpayMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgTitle("车辆欠费提醒");
            serviceItem.setMsgType(40);
            serviceItem.setMsgTime(roadsideUnpayMsg.getMsgTime());
            serviceItem.setMsgContent(roadsideUnpayMsg.getContent());
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgID(msgID);
            MsgStorage.addServiceItem(serviceItem);
            PelraraApplication.getInstance().incrementMsgCount();
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }

            Intent intent = new Intent(
                    "cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG");
            Bundle bundle = new Bundle();
            bundle.putSerializable("roadsideUnpayMsg", roadsideUnpayMsg);
            intent.putExtras(bundle);
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Code 41. Here a payload that parses to null produces nothing, whereas dispatchBroadcast's
     * carAuthMsg case broadcasts even then.
     */
    private void onCarAuthMsg(String msgData, boolean isAlert, int msgID) {
        AppCarAuthMsg appCarAuthMsg = JsonParser2.fromJson(msgData, AppCarAuthMsg.class);
        if (appCarAuthMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(41);
            serviceItem.setMsgTitle(appCarAuthMsg.getMsgTitle());
            serviceItem.setMsgTime(appCarAuthMsg.getMsgTime());
            serviceItem.setMsgContent(appCarAuthMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            PelraraApplication.getInstance().incrementMsgCount();
            MsgStorage.addServiceItem(serviceItem);
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("appCarAuthMsg", appCarAuthMsg);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Code 42. SimpleMsg provides title and content through getTitle and getContent rather than
     * getMsgTitle and getMsg.
     */
    private void onNormalMsg(String msgData, boolean isAlert, int msgID) {
        SimpleMsg simpleMsg = JsonParser2.fromJson(msgData, SimpleMsg.class);
        if (simpleMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(42);
            serviceItem.setMsgTitle(simpleMsg.getTitle());
            serviceItem.setMsgTime(simpleMsg.getMsgTime());
            serviceItem.setMsgContent(simpleMsg.getContent());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            PelraraApplication.getInstance().incrementMsgCount();
            MsgStorage.addServiceItem(serviceItem);
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_NORMAL_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Code 43 from a SimpleLuLuMsg with the same title and content getters, and the
     * ..._LULU_NORMAL_MSG action.
     */
    private void onRoadsideNotice(String msgData, boolean isAlert, int msgID) {
        SimpleLuLuMsg simpleLuLuMsg = JsonParser2.fromJson(msgData, SimpleLuLuMsg.class);
        if (simpleLuLuMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(43);
            serviceItem.setMsgTitle(simpleLuLuMsg.getTitle());
            serviceItem.setMsgTime(simpleLuLuMsg.getMsgTime());
            serviceItem.setMsgContent(simpleLuLuMsg.getContent());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            PelraraApplication.getInstance().incrementMsgCount();
            MsgStorage.addServiceItem(serviceItem);
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_LULU_NORMAL_MSG");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Code 44, the highest code toMsgTypeCode knows. Title, time and msg come from the
     * CheckVisitorMsg, and the broadcast carries no extras.
     */
    private void onCheckVisitor(String msgData, boolean isAlert, int msgID) {
        CheckVisitorMsg checkVisitorMsg = JsonParser2.fromJson(msgData, CheckVisitorMsg.class);
        if (checkVisitorMsg != null) {
            PelraraApplication.getInstance().recordMsgTime();
            // 添加到服务通知中
            ServiceItemBO serviceItem = new ServiceItemBO();
            serviceItem.setMsgStyle(2);
            serviceItem.setMsgType(44);
            serviceItem.setMsgTitle(checkVisitorMsg.getMsgTitle());
            serviceItem.setMsgTime(checkVisitorMsg.getMsgTime());
            serviceItem.setMsgContent(checkVisitorMsg.getMsg());
            serviceItem.setMsgObject(msgData);
            serviceItem.setMsgID(msgID);
            // Count before storage, as in the auth, car-auth, normal and roadside-notice handlers.
            PelraraApplication.getInstance().incrementMsgCount();
            MsgStorage.addServiceItem(serviceItem);
            // 发送通知
            if (isAlert) {
                NotifyHelper.notifyServiceItem(serviceItem);
            }
            // 发送广播，更新UI
            if (PelraraApplication.getInstance() != null) {
                if (PelraraApplication.getInstance() != null) {
                    Intent intent = new Intent(
                            "cn.com.pelrara.mobilepark.BROADCAST_CHECK_VISITOR");
                    LocalBroadcastManager.getInstance(PelraraApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }
}
