/*
 * Turns a scanned QR string into a parking action: a cached find-car point, a discount code bound
 * to a park, a WeChat code resolved by the server, or an encrypted coupon claimed for one of the
 * user's plates. handleClick stores the activity and root view, and it must run before
 * handleScanResult, because every dialog, FindCarHelper call and NetUtil request here uses that
 * activity. handleScanResult picks a branch by the content's prefix. The coupon branches fill the
 * shared plateNumbers array from the logged-in user's cars and, when there are several cars, let
 * the user pick a plate in a dialog before the claim request goes out. Outcomes are reported
 * through baseView.showMessage.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DesUtils;
import cn.com.pelrara.zhengzhoupark.BaseView;
import cn.com.pelrara.zhengzhoupark.ClickHandler;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.CouponQrCodeInfo;
import cn.com.pelrara.zhengzhoupark.bo.QRCodeWX;
import cn.com.pelrara.zhengzhoupark.bo.QRCodeWXData;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCouponPresent implements ClickHandler{

    /**
     * Set by handleClick and null until then; every request, helper call and dialog below depends
     * on it.
     */
    private Activity activity;
    private View rootView;
    private BaseView baseView;
    /**
     * Coupon decoded from the last encrypted scan; handleCoupon passes it on to handleCouponInfo.
     */
    private CouponQrCodeInfo couponInfo = null;
    /**
     * Plates of the user's cars, rebuilt by handleCoupon and handleWeixinCoupon. The plate dialogs
     * read this field when an item is clicked, so they see whatever the latest fill put there.
     */
    private String[] plateNumbers = null;

    public HomeCouponPresent(BaseView baseView){
        this.baseView = baseView;
    }
    /**
     * Only records the view and activity; position is ignored.
     */
    @Override
    public void handleClick(View rootView, Activity activity, int position) {
        this.rootView = rootView;
        this.activity = activity;
    }

    public void handleScanResult(String content){
        if(content == null || content.equals("")){
            baseView.showMessage("扫面的二维码无信息!");
            return ;
        }

        // A code that FindCarHelper recognises as a cached find-car point is handled there, and
        // the scan ends here.
        if(FindCarHelper.tryOpenCachedQrPoint(activity, content, "", "")){
            return ;
        }
        Gson gson = new Gson();
        // Order matters: the PID and WeChat prefixes are tested first, and anything else falls
        // through to be treated as DES-encrypted coupon JSON.
        if(content.startsWith("PID")){
            handleParkingPayCode(content);

        }else if(content.startsWith("http://weixin.qq.com")) { // 微信二维码
            handleWeixinCode(content);

        }else{
            try {
                // A decryption or JSON failure lands in the catch and shows the invalid-code
                // message. couponInfo then keeps its previous value, but the return stops it from
                // being used.
                couponInfo = gson.fromJson(DesUtils.decrypt(content, DesUtils.getDefaultKey()), CouponQrCodeInfo.class);
            } catch(Exception e) {
                baseView.showMessage("无效的二维码信息!");
                Log.e("HomeCouponPresent", e.getMessage());
                return;
            }

            // A null result from Gson or a coupon ID of zero or less counts as invalid.
            if (couponInfo != null && couponInfo.getCouponID() > 0) {
                handleCoupon();
            } else {
                baseView.showMessage("无效的二维码信息!");
            }
        }

    }

    /**
     * Requires a logged-in user with at least one car. Copies every plate into plateNumbers in
     * list order, then hands off to handleCouponInfo, which chooses between a direct claim and the
     * plate dialog.
     */
    private void handleCoupon(){
        UserBO userBO = UserConfig.getUser();
        if(!UserConfig.isLogin()){//没有登录
            baseView.showMessage("请登录后再领券!");
            return;
        }else if(userBO.getCars() != null&& userBO.getCars().size()>0){//登录了  但是有车辆
            plateNumbers = new String[userBO.getCars().size()];
            for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
                AppCar appcar = UserConfig.getUser().getCars().get(i);
                plateNumbers[i] = appcar.getPlateNo();
            }

            handleCouponInfo(couponInfo);

        } else {
            baseView.showMessage("");
        }
    }

    /**
     * Binds a scanned discount code to a park for the current user, using the first car's plate.
     * Returns without a message when there is no user object.
     */
    private void handleParkingPayCode(String content) {
        UserBO userBO = UserConfig.getUser();
        if (userBO == null) {
            return;
        }
        String plate = "";
        List<AppCar> cars = userBO.getCars();
        if(cars != null && cars.size() > 0){
            plate = cars.get(0).getPlateNo();
        }
        int parkId;
        try {
            // The park ID is the text between PID and the first comma: for PID12,AB7 the substring
            // runs from index 3 to index 5, giving 12. With no comma, indexOf returns -1 and
            // substring throws; non-digits make parseInt throw. Both cases show the invalid-code
            // message.
            parkId = Integer.parseInt(content.substring(content.indexOf("PID") + 3,content.indexOf(',')));
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            baseView.showMessage("无效的二维码信息!");
            return;
        }

        // Everything after the first comma is the discount code, AB7 in the example above.
        String discountCode = content.substring(content.indexOf(",") + 1);
        Map<String, String> request = new HashMap<>();
        request.put("userID", "" + UserConfig.getUserId());
        request.put("parkID", "" + parkId);
        request.put("discountCode", discountCode);
        request.put("plate", plate);

        // An unsuccessful result shows the server's message when it has one.
        NetUtil.sendRequest(activity, NetUtil.METHOD_GET, ApiUrls.getBindDiscountCodeUrl(), request,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {

                        if (result != null && result.isSuccess()) {
                            baseView.showMessage("");

                        } else {
                            baseView.showMessage(result == null || result.getMessage() == null
                                    || result.getMessage().isEmpty() ? "" : result.getMessage());
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String message) {
                        baseView.showMessage("");
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {

                    }
                });

    }
    /**
     * Sends the scanned WeChat URL to the server, which answers with a qrCode entry saying what
     * the code means.
     */
    private  void handleWeixinCode(String content){
        Map<String, String> request = new HashMap<>();
        request.put("codeUrl", content);
        NetUtil.sendRequest(activity, NetUtil.METHOD_GET, ApiUrls.getQrCodeUrl(), request,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(final ResultInfo result) {
                        if (result != null && result.isSuccess()) {

                            if(result.getData().containsKey("qrCode")){
                                QRCodeWX qrCodeWX = (QRCodeWX) result.getData().get("qrCode");
                                // Data type 0 is a coupon claimed through handleWeixinCoupon, and
                                // type 1 is passed to FindCarHelper. Any other type, or a response
                                // without qrCode, does nothing.
                                if(qrCodeWX.getDataType()==0){
                                    handleWeixinCoupon(qrCodeWX);
                                }else if(qrCodeWX.getDataType()==1){
                                    FindCarHelper.handleScanResult(activity, qrCodeWX, 0);
                                }
                            }
                        } else {
                            baseView.showMessage(result == null || result.getMessage() == null
                                    || result.getMessage().isEmpty() ? "" : result.getMessage());
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String message) {
                        baseView.showMessage("");
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {

                    }
                });

    }
    /**
     * Needs at least one car. The code's data field is a JSON string parsed into QRCodeWXData,
     * whose user, park and discount IDs go into the claim together with the code's ticket.
     */
    private  void handleWeixinCoupon(QRCodeWX qrCodeWX){
        if(qrCodeWX==null){
            return;
        }
        if(UserConfig.getUser().getCars() == null || UserConfig.getUser().getCars().size() < 1){
            baseView.showMessage("你还没有车辆,请先绑定车辆再领取!");
            return;
        }
        String qrCodeData = qrCodeWX.getData();
        // Every double-quote character is removed before the string is parsed with
        // JsonParser2.gson.
        qrCodeData = qrCodeData.replace("\"","");
        final QRCodeWXData data = JsonParser2.gson.fromJson(qrCodeData, QRCodeWXData.class);
        plateNumbers = new String[UserConfig.getUser().getCars().size()];
        for(int i = 0; i < UserConfig.getUser().getCars().size(); i++) {

            AppCar appcar = UserConfig.getUser().getCars().get(i);
            plateNumbers[i] = appcar.getPlateNo();
        }

        // With one car, the claim goes out at once with its plate. With more cars, a single-choice
        // dialog opens with the first plate preselected, and tapping any plate claims for it and
        // closes the dialog.
        if (UserConfig.getUser().getCars().size() == 1) {
            claimWeixinCoupon(plateNumbers[0], data.getAppUserID(),data.getParkID(),data.getDiscountID(),qrCodeWX.getTicket());

        } else {
            new AlertDialog.Builder(activity, R.style.AlertDialog)
                    .setTitle("请选择要领取的车牌")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setSingleChoiceItems(plateNumbers, 0,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String plate = plateNumbers[which];
                                    claimWeixinCoupon(plate, data.getAppUserID(),data.getParkID(),data.getDiscountID(),qrCodeWX.getTicket());

                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("", null).show();
        }
    }

    /**
     * toAppUserID is the current user and appUserID is the user taken from the code. The ticket
     * travels as discountCode, and authTypeID is fixed at -1. This uses the same endpoint as
     * claimCouponInfo.
     */
    private void claimWeixinCoupon(String plate, int appUserID, int parkId, int discountID, String discountCode) {
        Map<String, String> request = new HashMap<>();
        request.put("toAppUserID", "" + UserConfig.getUserId());
        request.put("parkID", "" + parkId);
        request.put("discountID", "" + discountID);
        request.put("plate", plate);

        request.put("unique", "");
        request.put("appUserID", "" + appUserID);
        request.put("authTypeID", "-1");
        request.put("discountCode", discountCode);

        NetUtil.sendRequest(activity, NetUtil.METHOD_GET, ApiUrls.getSendParkDiscountUrl(), request,
                new NetUtil.ResultCallback() {

                    @Override
                    public void onResult(ResultInfo result) {
                        if (result != null && result.isSuccess()) {
                            baseView.showMessage("");

                        } else {
                            baseView.showMessage(result == null || result.getMessage() == null
                                    || result.getMessage().isEmpty() ? "" : result.getMessage());
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String message) {
                        baseView.showMessage("");
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Expects plateNumbers to be filled already by handleCoupon. With no plates it asks the user
     * to bind a car, with one plate it claims directly, and otherwise the user picks a plate in a
     * dialog.
     */
    private void handleCouponInfo(final CouponQrCodeInfo couponInfo){
        if(couponInfo == null){
            return;
        }

        if (plateNumbers == null || plateNumbers.length == 0) {

            baseView.showMessage("你还没有车辆,请先绑定车辆再领取!");
            return;
        }else if(plateNumbers.length == 1) {
            claimCouponInfo(plateNumbers[0], couponInfo);
        } else {

            new AlertDialog.Builder(activity, R.style.AlertDialog)
                    .setTitle("请选择要领取的车牌")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setSingleChoiceItems(plateNumbers, 0,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    String plate = plateNumbers[which];
                                    claimCouponInfo(plate, couponInfo);

                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("", null).show();
        }
    }

    /**
     * Same endpoint and fields as claimWeixinCoupon, but the park, coupon and issuing user come
     * from the decrypted coupon, unique is sent (empty when null), and no discountCode is added.
     */
    private void claimCouponInfo(String plate, CouponQrCodeInfo couponInfo) {
        Map<String, String> request = new HashMap<>();
        request.put("toAppUserID", "" + UserConfig.getUserId());
        request.put("parkID", "" + couponInfo.getParkID());
        request.put("discountID", "" + couponInfo.getCouponID());
        request.put("plate", plate);
        request.put("unique", couponInfo.getUnique() == null ? "" :couponInfo.getUnique());
        request.put("appUserID", "" + couponInfo.getAppUserID());
        request.put("authTypeID", "-1");

        NetUtil.sendRequest(activity, NetUtil.METHOD_GET, ApiUrls.getSendParkDiscountUrl(), request,
                new NetUtil.ResultCallback() {

                    @Override
                    public void onResult(ResultInfo result) {

                        if (result != null && result.isSuccess()) {
                            baseView.showMessage("");

                        } else {
                            baseView.showMessage(result == null || result.getMessage() == null
                                    || result.getMessage().isEmpty() ? "" : result.getMessage());
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String message) {
                        baseView.showMessage("");

                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Every click goes to baseView.onBaseClick, since the switch has only a default case.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                default:
                    baseView.onBaseClick(view);
                    break;
            }
        }
    };
}
