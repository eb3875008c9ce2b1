/*
 * Downloads a URL to a local file on a background thread unless the file already exists, then
 * reports the outcome on the UI thread to optional listeners. execute takes the URL first and the
 * destination path second. onPreExecute calls TaskListener.onStart; after the download,
 * notifyResult calls the success or failure listener and then TaskListener.onFinish. downloadFile
 * can also be used on its own, and it returns false instead of throwing when an Exception occurs.
 */
package cn.com.pelrara.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class FileDownloadTask extends AsyncTask<String, Void, Boolean>
{
	private static final String TAG = FileDownloadTask.class.getSimpleName();

	ProgressDialog progressDialog;
	private SuccessListener successListener;
	private FailureListener failureListener;
	private TaskListener taskListener;
	private Context context;
	private View view;

	@Override
	protected Boolean doInBackground(String... params)
	{
		return downloadIfMissing(params);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		notifyResult(result);
	}
	
	public FileDownloadTask(Context ctx, View view)
	{
		this.context = ctx;
		this.view = view;
	}

	@Override
	protected void onPreExecute()
	{
		if (taskListener != null)
			taskListener.onStart();
	}

	protected Boolean downloadIfMissing(String... params)
	{
		// An existing file counts as success without any check of its size or content; params[1]
		// is the destination path and params[0] the URL.
		if (new File(params[1]).exists())
		{			
			return true;
		}
		else
		{			
			return downloadFile(params[0], params[1]);
		}
	}

	protected void notifyResult(Boolean result)
	{
		if (result)
		{
			if (successListener != null)
			{
				successListener.onSuccess(view);
			}
			else
			{
				// With no success listener, a long toast is shown instead.
				Toast.makeText(context, "", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			if (failureListener != null)
			{
				failureListener.onFailure(view);
			}
		}

		// onFinish runs after the success or failure callback, with the same result.
		if (taskListener != null)
			taskListener.onFinish(result);
	}

	public void setSuccessListener(SuccessListener successListener)
	{
		this.successListener = successListener;
	}
	
	public void setFailureListener(FailureListener failureListener)
	{
		this.failureListener = failureListener;
	}

	public void setTaskListener(TaskListener taskListener)
	{
		this.taskListener = taskListener;
	}


	public static boolean downloadFile(String url, String destination)
	{
		if (url == null || "".equals(url))
		{
			return false;
		}
		else
		{
			if (!url.startsWith("http://") && !url.startsWith("https://"))
			{
				return false;
			}
		}

		try
		{
			HttpClient client = AndroidHttpClient.newInstance("media_downloader");
			HttpGet getRequest = new HttpGet(url);

			// attach a cookie store to the request context
			BasicCookieStore cookieStore = new BasicCookieStore();

			// A fresh cookie store is made for each call, so no cookies carry over between
			// downloads.
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			try
			{
				HttpResponse getResponse = client.execute(getRequest, localContext);

				final int statusCode = getResponse.getStatusLine().getStatusCode();

				// Any status other than 200 OK returns false without reading the body.
				if (statusCode != HttpStatus.SC_OK)
				{
					Log.w(TAG, "Wrong Status: " + url);

					return false;
				}

				HttpEntity entity = getResponse.getEntity();
				if (entity != null)
				{
					InputStream inputStream = null;
					try
					{
						inputStream = entity.getContent();
						FileUtils.saveToFile(inputStream, destination);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return false;
					}
					finally
					{
						// Runs before the return below; if closing the stream or consuming the
						// entity throws IOException, the middle catch logs it and the method
						// returns false.
						if (inputStream != null)
						{
							inputStream.close();
						}
						entity.consumeContent();
					}
					return true;
				}
			}
			catch (IOException e)
			{
				Log.w(TAG, "I/O error while retrieving bitmap from " + url, e);
			}
			catch (IllegalStateException e)
			{
				Log.w(TAG, "Incorrect URL: " + url);
			}
			catch (Exception e)
			{
				Log.w(TAG, "Error while retrieving bitmap from " + url, e);
			}
			finally
			{
				// Runs on every exit from the inner try, including the true return, so the request
				// is aborted and the client closed each time.
				getRequest.abort();
				if (client instanceof AndroidHttpClient)
				{
					((AndroidHttpClient) client).close();
				}
			}
		}
		catch (Exception e)
		{
		}
		// Reached on a null entity and after any caught exception. This includes failures while
		// building the client or request, which the outer catch swallows.
		return false;
	}

	public interface TaskListener
	{
		void onStart();

		void onFinish(boolean result);
	}
	
	public interface SuccessListener
	{
		void onSuccess(View view);
	}
	
	public interface FailureListener
	{
		void onFailure(View view);
	}
}
