/*
 * Extracts resultStatus from a raw payment result string; it stays empty when the input is null or
 * has no such part.
 */
package cn.com.pelrara.zhengzhoupark.order;

/**
 * 支付宝支付结果：resultStatus={9000};memo={...};result={...}，9000 为支付成功
 */
public class AlipayResult
{
	private String resultStatus = "";

	public AlipayResult(String rawResult)
	{
		if (rawResult == null)
			return;
		// Splits on semicolons and checks each part. For "resultStatus={9000};memo={}" the first
		// part gives 9000; if several parts match, the last one wins.
		for (String part : rawResult.split(";"))
		{
			if (part.startsWith("resultStatus={") && part.endsWith("}"))
			{
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus()
	{
		return resultStatus;
	}
}
