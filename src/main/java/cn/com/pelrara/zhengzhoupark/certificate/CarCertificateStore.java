/*
 * Stores certificate photo paths per vehicle in the SP_CAR_CERTIFICATE preference group, keyed by
 * plate number, and gives each plate a directory under the app's external data folder.
 */
package cn.com.pelrara.zhengzhoupark.certificate;

import cn.com.pelrara.mobilepark.confusion.AppBroadcastConstants;
import cn.com.pelrara.mobilepark.confusion.PrefsHelper;
import cn.com.pelrara.util.FileInfo;

import java.io.File;

public class CarCertificateStore {
    private static final String TAG = CarCertificateStore.class.getSimpleName();

    /**
     * 获取车主某辆车的信息的本地文件目录
     */
    public static String getCarOwnerDir(String plateNumber){
        String dataDir = AppBroadcastConstants.externalMobileParkDir + "/carowner/" + plateNumber;
        File dir = new File(dataDir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dataDir;
    }

    public static void saveCertificate(String plateNumber, String path){
        PrefsHelper.putStringPref("SP_CAR_CERTIFICATE", plateNumber, path);
    }

    public static void deleteCertificate(String plateNumber){
        // The file is deleted before its key is removed, because afterwards its path could no
        // longer be looked up; an empty or absent path skips file deletion.
        String path = loadCertificate(plateNumber);
        if(path != null && path.length() > 0){
            FileInfo.deleteFile(path);
        }

        PrefsHelper.removePref("SP_CAR_CERTIFICATE", plateNumber);
    }

    public static String loadCertificate(String plateNumber){
        // Null is passed as the default for plates with no saved path.
        return PrefsHelper.getStringPref("SP_CAR_CERTIFICATE", plateNumber, (String)null);
    }
}
