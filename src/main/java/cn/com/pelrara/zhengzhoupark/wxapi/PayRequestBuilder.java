/*
 * Copies payment fields from a server-provided WeiXinPayBO into a WeChat PayReq. buildPayReq
 * returns null when the bo or its prepay id is null.
 */
package cn.com.pelrara.zhengzhoupark.wxapi;

import cn.com.pelrara.util.PasswordEncryptor;
import cn.com.pelrara.zhengzhoupark.bo.WeiXinPayBO;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.Random;

public class PayRequestBuilder {
	
	/*插入你从商家服务器获得的数据*/
	public static PayReq buildPayReq(WeiXinPayBO bo)
	{
		PayReq result = null;		
		if(bo != null && bo.getPrepayID() != null)
		{
			result = new PayReq();
			result.appId = bo.getAppID(); //appid
			result.partnerId = bo.getMachineID(); //商户号
			result.prepayId = bo.getPrepayID();; //预支付交易会话ID
			result.packageValue = bo.getPackageValue();//扩展字段
			result.nonceStr = bo.getNonceStr();
			result.timeStamp = bo.getTimeStamp();//时间戳
			result.sign = bo.getSign();//签名
		}		
		return result;
	}
	
	private static String createNonceStr() {
		Random rnd = new Random();
		// Takes the MD5 of the decimal string of a random integer from 0 to 9999.
		return  PasswordEncryptor.md5(String.valueOf(rnd.nextInt(10000)).getBytes()); 
	}
	
	private static long currentTimeSeconds() {
		// Integer division truncates the result; for example, 1500 ms gives 1 second.
		return (System.currentTimeMillis() / 1000);
	}

}
