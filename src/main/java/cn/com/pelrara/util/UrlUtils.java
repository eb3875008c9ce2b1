/*
 * Percent-encodes a single URL parameter one character at a time. Characters up to '~' go through
 * the switch, and all others, including DEL, are UTF-8 encoded by URLEncoder, so 'é' becomes
 * "%C3%A9".
 */
package cn.com.pelrara.util;

import java.net.URLEncoder;

public class UrlUtils
{

	public static boolean isAscii(char c)
	{
		return c <= '~';
	}

	/**
	 * URL中对参数的转换，不是对整个URL的转换。
	 * 
	 * @param param
	 *            URL中的参数。
	 * @return 转换后的参数。
	 */
	public static String encodeParam(String param)
	{
		if (param == null)
			return "";
		StringBuffer uri = new StringBuffer();

		for (int i = 0; i < param.length(); i++)
		{
			char ch = param.charAt(i);
			if (isAscii(ch))
			{
				switch (ch)
				{
				// Each character listed here with an empty append is dropped and the other listed
				// ones are percent-encoded; every character not listed, control characters
				// included, is copied unchanged.
				case '<':
					uri.append("");
					break;
				case '>':
					uri.append("");
					break;
				case '"':
					uri.append("%22");
					break;
				case '%':
					uri.append("%25");
					break;
				case '{':
					uri.append("");
					break;
				case '}':
					uri.append("");
					break;
				case '|':
					uri.append("");
					break;
				case '^':
					uri.append("");
					break;
				case '[':
					uri.append("");
					break;
				case ']':
					uri.append("");
					break;
				case '`':
					uri.append("%60");
					break;
				case ' ':
					uri.append("%20");
					break;
				default:
					uri.append(ch);
					break;

				}

			}
			else
			{
				try
				{
					uri.append(URLEncoder.encode(Character.toString(ch), "UTF-8"));

				}
				catch (Exception e)
				{
					uri.append(ch);

				}

			}

		}

		return uri.toString();
	}

}
