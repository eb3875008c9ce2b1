/*
 * Loads pictures into ImageViews through a per-file disk cache, downloading over plain HTTP when
 * the file is missing. The loadImage methods either show a cached file on the calling thread, or
 * show a default resource, push a BitmapTask onto the shared taskStack and wake the dispatcher.
 * The TaskDispatcher thread pops the newest task, clears its ready flag and executes it. The task
 * decodes in the background, and its showBitmap sets ready again, so stacked tasks run one after
 * another. DownloadBmpTask, started directly by loadBitmapAsync, keeps its result in lastBitmap
 * for getBitmap, and release stops the dispatcher and recycles that bitmap.
 */
package cn.com.pelrara.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import cn.com.pelrara.zhengzhoupark.PelraraApplication;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ImageLoader {
    /**
     * Trimming threshold base: once the stack holds more than capacity + 10 = 42 tasks, the 10
     * oldest are dropped.
     */
    private static final int capacity = 32;
    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance
     * builds a new loader with a fresh dispatcher thread.
     */
    private static ImageLoader instance;
    /**
     * Last bitmap produced by loadBitmapAsync or a DownloadBmpTask; release recycles it, so a
     * bitmap taken from getBitmap must not be drawn after that.
     */
    private Bitmap lastBitmap;
    /**
     * Shared between the calling threads that push and the dispatcher that pops; every access
     * below locks on the stack itself. Pushing and popping at the top means the most recent
     * request is served first.
     */
    private Stack<BitmapTask> taskStack = new Stack<BitmapTask>();
    /**
     * Only this thread pops tasks, and it lives as long as this loader instance.
     */
    private TaskDispatcher dispatcher = new TaskDispatcher();
    private static final String logTag = "[ImageLoader]";

    private ImageLoader() {
        // 启动图片加载调度器
        dispatcher.start();
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }

        return instance;
    }

    /**
     * Tasks already executing are not stopped here; they still finish and call setReady on the
     * stopped dispatcher, which has no effect once run has returned.
     */
    public static void release() {
        if (instance != null) {
            // 停止图片加载调度器
            instance.dispatcher.shutdown();

            // 释放位图
            if (instance.lastBitmap != null) {
                instance.lastBitmap.recycle();
            }
            // 释放任务
            if (instance.taskStack != null) {
                instance.taskStack.clear();
            }

            instance = null;
        }
    }

    /**
     * Returns true only when time equals today's date rendered as yyyy-MM-dd in the default time
     * zone, so the string from the caller must use exactly that form; null or empty gives false.
     */
    public boolean isToday(String time) {
        boolean isToday = false;
        if (time != null && !"".equals(time)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String day = format.format(new Date());
            if (time.equals(day)) {
                isToday = true;
            }
        }
        return isToday;
    }

    /**
     * A cached file counts only if FileInfo reports it modified today; an older file is deleted
     * first, so cached images last until the day changes. The cached path decodes on the calling
     * thread at the view's current size, which decodeBitmap replaces with the screen size while it
     * is still zero before layout.
     */
    public synchronized void loadImage(ImageView imgView, int defaultImgId, String imageUrl, String filePath) {
        File file = new File(filePath);
        Boolean isToday = isToday(FileInfo.getModifiedDate(filePath));
        if (file.exists() && isToday) {
            // Lets the Cancelable held in the view's tag cancel itself before the cached image is
            // set.
            if (imgView.getTag() != null && imgView.getTag() instanceof Cancelable) {
                ((Cancelable) imgView.getTag()).cancel();
            }

            // 显示缓存图片
            imgView.setImageBitmap(decodeBitmap(filePath, imgView.getWidth(), imgView.getHeight()));
        } else {
            if (file.exists() && !isToday) {
                file.delete();
                Log.i(logTag, "删除" + filePath);
            }
            // 显示默认图片
            imgView.setImageResource(defaultImgId);

            // 加入图片加载任务队列
            synchronized (taskStack) {
                // Locked on the stack because the dispatcher pops under the same lock. Earlier
                // tasks for the same view are not looked for, so repeated calls for one view queue
                // several tasks.
                taskStack.add(new BitmapTask(imgView, imageUrl, filePath));

                // 限制图片加载任务个数
                if (taskStack.size() > capacity + 10) {
                    // Index 0 is the bottom of the stack, the oldest entries. Example: the 43rd
                    // push removes ten of them, leaving 33, and those views keep the default
                    // image.
                    int removeCount = 10;
                    while (removeCount-- > 0) {
                        taskStack.remove(0);
                    }
                }
            }
            // 唤醒调度器
            dispatcher.wakeUp();
        }
    }

    /**
     * With needScale true the image is fitted to width by height through decodeBitmapScaled, both
     * for the cached file and in the queued task; with needScale false, width and height are
     * ignored and the view's size is used.
     */
    public synchronized void loadImageWithSize(ImageView imgView, int defaultImgId, String imageUrl, String filePath, int width, int height, boolean needScale) {
        File file = new File(filePath);
        Boolean isToday = isToday(FileInfo.getModifiedDate(filePath));
        if (file.exists() && isToday) {
            if (imgView.getTag() != null && imgView.getTag() instanceof Cancelable) {
                ((Cancelable) imgView.getTag()).cancel();
            }

            // 显示缓存图片
            imgView.setImageBitmap(needScale ? decodeBitmapScaled(filePath, width, height, needScale) : decodeBitmap(filePath, imgView.getWidth(), imgView.getHeight()));
        } else {
            if (file.exists() && !isToday) {
                file.delete();
                Log.i(logTag, "删除" + filePath);
            }
            // 显示默认图片
            imgView.setImageResource(defaultImgId);

            // 加入图片加载任务队列
            synchronized (taskStack) {
                taskStack.add(new BitmapTask(imgView, imageUrl, filePath,width,height,needScale));

                // 限制图片加载任务个数
                if (taskStack.size() > capacity + 10) {
                    for (int i = 0; i < 10; i++) {
                        taskStack.remove(0);
                    }
                }
            }
            // 唤醒调度器
            dispatcher.wakeUp();
        }
    }

    /**
     * Any existing file is used whatever its age and is never deleted. default_sourceid goes into
     * the task as its placeholder, shown instead of defaultImgId when the download or decode
     * yields no bitmap.
     */
    public synchronized void loadImageWithDefault(ImageView imgView, int defaultImgId, String imageUrl, String filePath, int default_sourceid) {
        File file = new File(filePath);
        if (file.exists()) {
            // 显示缓存图片
            imgView.setImageBitmap(decodeBitmap(filePath, imgView.getWidth(), imgView.getHeight()));

            if (imgView.getTag() != null && imgView.getTag() instanceof Cancelable) {
                ((Cancelable) imgView.getTag()).cancel();
            }
        } else {
            // 显示默认图片
            imgView.setImageResource(defaultImgId);

            // 加入图片加载任务队列
            synchronized (taskStack) {
                taskStack.add(new BitmapTask(imgView, imageUrl, filePath,default_sourceid));

                // 限制图片加载任务个数
                if (taskStack.size() > capacity + 10) {
                    for (int i = 0; i < 10; i++) {
                        taskStack.remove(0);
                    }
                }
            }
            // 唤醒调度器
            dispatcher.wakeUp();
        }
    }

    /**
     * Contract for objects kept in an ImageView's tag: the loader calls cancel on it whenever it
     * sets a real bitmap on that view.
     */
    public interface Cancelable {
        public void cancel();
    }

    /**
     * run holds this thread object's monitor except while waiting, so shutdown, setReady and
     * wakeUp, which also lock it, take effect only while the loop waits.
     */
    class TaskDispatcher extends Thread {
        /**
         * Cleared by run as each task is dispatched and set again by that task's showBitmap; while
         * false, no further task is popped.
         */
        private volatile boolean ready = true;
        private volatile boolean stopped = false;

        public synchronized void shutdown() {
            stopped = true;
            this.notify();
        }

        // 控制任务平滑执行
        public synchronized void setReady(boolean ready) {
            this.ready = ready;
            if (ready) {
                // Only setting ready to true needs a wake-up; clearing it just makes the next loop
                // wait.
                this.notify();
            }
        }

        // 唤醒调度器
        public synchronized void wakeUp() {
            // Can only take the monitor while run waits or has not yet entered its loop; either
            // way run re-checks the stack before sleeping, so a push is not missed.
            this.notify();
        }

        // 调度图片加载任务
        public synchronized void run() {
            while (true) {
                // 休眠条件：未就绪或无任务
                while ((!ready || taskStack.isEmpty()) && !stopped) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop keeps waiting, so interrupting
                        // the thread does not stop it.
                        e.printStackTrace();
                    }
                }

                // Checked after waiting, so tasks still on the stack are left unrun once shutdown
                // is called.
                if (stopped) {
                    return;
                }

                // Cleared before the pop so the next iteration waits until this task's showBitmap
                // calls setReady(true); every task must end in showBitmap, or dispatching stops.
                ready = false;
                synchronized (taskStack) {
                    BitmapTask t = taskStack.pop();
                    // 执行图片加载任务
                    t.execute();
                }
            }
        }
    }

    /**
     * Loads one image: loadBitmap reads the cache file, or downloads it first, on the worker
     * thread, and showBitmap sets the result on imageView and re-arms the dispatcher.
     */
    class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private static final String TAG = "ImageLoader";

        private ImageView imageView;
        protected String url;
        protected String filePath ;
        /**
         * Zero unless the sized constructor is used; read only when scaled is true.
         */
        private int reqWidth = 0;
        private int reqHeight = 0;
        private boolean scaled = false;
        /**
         * Zero means none: on a failed load, showBitmap then leaves the view as it was.
         */
        private int placeholderRes;

        /**
         * Leaves imageView null; DownloadBmpTask uses it, and its overrides never touch the view.
         */
        public BitmapTask() {

        }

        public BitmapTask(ImageView imgView, String url, String filePath) {
            this.imageView = imgView;
            this.url = url;
            this.filePath = filePath;
        }

        public BitmapTask(ImageView imgView, String url, String filePath,int placerHolder) {
            this.imageView = imgView;
            this.url = url;
            this.filePath = filePath;
            this.placeholderRes = placerHolder;
        }

        public BitmapTask(ImageView imgView, String url, String filePath,int width,int height,boolean scaled) {
            this.imageView = imgView;
            this.reqWidth = width;
            this.reqHeight = height;
            this.url = url;
            this.filePath = filePath;
            this.scaled = scaled;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // 显示图片
            showBitmap(result);
        }

        /**
         * A file that appears after queuing, such as one written by another task for the same
         * path, is decoded without downloading; otherwise a failed download returns null. A zero
         * width or height from an unlaid-out view makes decodeBitmap use the screen size.
         */
        protected Bitmap loadBitmap(Void... urls) {
            File file = new File(filePath);
            if (file.exists()) {
                if(scaled){
                    return decodeBitmapScaled(filePath, reqWidth, reqHeight,scaled);
                }else{
                    return decodeBitmap(filePath, imageView.getWidth(), imageView.getHeight());
                }
            } else {
                if (downloadFromUrl()) {
                    if(scaled){
                        return decodeBitmapScaled(filePath, reqWidth, reqHeight,scaled);
                    }else{
                        return decodeBitmap(filePath, imageView.getWidth(), imageView.getHeight());
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread via onPostExecute. setReady(true) must stay after both branches,
         * or the dispatcher waits forever and no queued image loads again.
         */
        protected void showBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                // 取消上次加载任务
                if (imageView.getTag() != null && imageView.getTag() instanceof Cancelable) {
                    ((Cancelable) imageView.getTag()).cancel();
                }

                // 显示图片
                imageView.setImageBitmap(bitmap);
            } else {
                // With no placeholder, the view keeps what it shows, normally the default image
                // set when the task was queued.
                if(placeholderRes > 0){
                    // 显示默认封面图片
                    imageView.setImageResource(placeholderRes);
                }
            }
            // 继续调度执行后续图片加载任务
            dispatcher.setReady(true);
        }

        protected boolean downloadFromUrl() {
            if (url != null && !"".equals(url)) {
                if (url.startsWith("http://")) {
                    try {
                        // 标识
                        String userAgent = "image_downloader";

                        // 创建请求客户端
                        HttpClient client = AndroidHttpClient.newInstance(userAgent);

                        // 构造远程请求
                        HttpGet request = new HttpGet(url);

                        // 保存Cookie
                        CookieStore cookieStore = new BasicCookieStore();

                        // 创建请求上下文
                        HttpContext httpContext = new BasicHttpContext();
                        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

                        try {
                            // 发请求
                            HttpResponse response = client.execute(request, httpContext);

                            // 响应码判断
                            int successCode = 200;
                            int stateCode = response.getStatusLine().getStatusCode();
                            if (stateCode != successCode) {
                                Log.w(TAG, "Wrong Status: " + url);
                                return false;
                            }

                            HttpEntity entity = response.getEntity();
                            if (entity != null) {
                                InputStream inputStream = null;
                                try {
                                    // 远程数据
                                    inputStream = entity.getContent();

                                    // 保存到本地
                                    FileUtils.saveToFile(inputStream, filePath);
                                    // The finally below still runs; if closing the stream or
                                    // consumeContent throws an IOException, that replaces this
                                    // result and the catch further down logs it, so the method
                                    // returns false although the file was written.
                                    return true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {

                                    if (inputStream != null) {
                                        inputStream.close();
                                    }

                                    // Drains what is left of the body so the connection can be
                                    // released.
                                    entity.consumeContent();
                                }
                            }
                        } catch (IOException e) {
                            Log.w(TAG, "I/O error while retrieving bitmap from " + url, e);
                        } catch (IllegalStateException e) {
                            Log.w(TAG, "Incorrect URL: " + url);
                        } catch (Exception e) {
                            Log.w(TAG, "Error while retrieving bitmap from " + url, e);
                        } finally {
                            if (request != null) {
                                request.abort();
                            }

                            // Each call creates its own client, so it is shut down here after
                            // every request.
                            if (client instanceof AndroidHttpClient) {
                                ((AndroidHttpClient) client).close();
                            }
                        }
                    } catch (Exception e) {
                        // Failures outside the request handling, such as creating or closing the
                        // client, are reported through MobclickAgent with the URL, and the method
                        // returns false.
                        MobclickAgent.reportError(
                                PelraraApplication.getInstance(),
                                logTag + ":" + url);
                    }
                }
            }
            return false;
        }

    }

    /**
     * Loads a bitmap with no ImageView, for loadBitmapAsync and preloadBitmap; the result goes to
     * lastBitmap instead of a view.
     */
    class DownloadBmpTask extends BitmapTask {
        private final static String tag = "ImageLoader[DownloadBmpTask]";
        private Bitmap bitmap = null;
        /**
         * These hide BitmapTask's fields of the same name; loadBitmap here reads these, and zeros
         * make decodeBitmap fall back to the screen size.
         */
        private int reqWidth;
        private int reqHeight;

        @Override
        protected Bitmap loadBitmap(Void... urls) {
            // 加载网络图片
            File file = new File(filePath);
            if (file.exists()) {
                return decodeBitmap(filePath, reqWidth, reqHeight);
            } else {
                if (downloadFromUrl()) {
                    return decodeBitmap(filePath, reqWidth, reqHeight);
                }
            }
            return null;
        }

        /**
         * A null result leaves lastBitmap unchanged.
         */
        @Override
        protected void showBitmap(Bitmap bitmap) {
            // 保存加载到的位图
            if (bitmap != null) {
                this.bitmap = bitmap;
                ImageLoader.this.lastBitmap = bitmap;
            }

            // 继续调度执行后续图片加载任务
            dispatcher.setReady(true);
        }

        public DownloadBmpTask(String url, String filePath, int reqWidth, int reqHeight, Bitmap bitmap) {
            this.url = url;
            this.filePath= filePath;
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
            this.bitmap = bitmap;
        }
    }

    public Bitmap getBitmap() {
        return lastBitmap;
    }

    /**
     * A cached file is decoded synchronously and replaces lastBitmap at once. Otherwise the
     * download runs as an AsyncTask and lastBitmap changes only when it finishes, so getBitmap
     * called straight after returns the previous bitmap, or null if there was none.
     */
    public synchronized void loadBitmapAsync(String url, String filePath, int reqWidth, int reqHeight) {
        File file = new File(filePath);
        if (file.exists()) {
            lastBitmap = decodeBitmap(filePath, reqWidth, reqHeight);
        } else {
            DownloadBmpTask task = new DownloadBmpTask(url, filePath, reqWidth, reqHeight, lastBitmap);
            task.execute();
        }
    }

    /**
     * Downloads on the calling thread and blocks until the request ends, without decoding and
     * without checking for an existing file; the zero sizes are never read by downloadFromUrl.
     */
    public synchronized void preloadBitmap(String url, String filePath) {
        if (url != null && !"".equals(url) && filePath != null && !"".equals(filePath)) {
            DownloadBmpTask task = new DownloadBmpTask(url, filePath, 0, 0, lastBitmap);
            task.downloadFromUrl();
        }
    }

    /**
     * Zero sizes become the main activity's display size, then 640 by 480 if that lookup failed; a
     * lookup failure whose message is null makes Log.e throw, and the method returns null.
     */
    public Bitmap decodeBitmap(String filePath, int reqWidth, int reqHeight) {
        try {
            if (reqWidth == 0) {
                reqWidth = PelraraApplication.getInstance().mainActivity.getWindowManager().getDefaultDisplay().getWidth();
            }

            reqHeight = (reqHeight == 0) ? PelraraApplication.getInstance().mainActivity.getWindowManager().getDefaultDisplay().getHeight() : reqHeight;

        } catch (Exception e) {
            try {
                Log.e(logTag, e.getMessage());
            } catch (Exception logError) {
                // 异常信息为空时日志输出失败
                logError.printStackTrace();
                return null;
            }
        }

        // 默认使用VGA尺寸
        reqWidth = reqWidth == 0 ? 640 : reqWidth;
        reqHeight = reqHeight == 0 ? 480 : reqHeight;

        try {
            // 获取原图大小
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            // Non-positive bounds mean the header could not be read; the plain decodeFile below
            // then decodes at full size or returns null.
            if (options.outHeight > 0 && options.outWidth > 0) {
                // 获取缩放比例
                int scale = Math.round(Math.max(1.0f * options.outHeight / reqHeight, 1.0f * options.outWidth / reqWidth));
                // Images smaller than the request round to 0; sample size 1 decodes them unscaled.
                scale = scale < 1 ? 1 : scale;

                // 按比例缩放图片
                BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
                scaleOptions.inSampleSize = scale;
                return BitmapFactory.decodeFile(filePath, scaleOptions);
            } else {
                return BitmapFactory.decodeFile(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when needScale is false; both callers pass true. Otherwise it subsamples by the
     * larger ceiling ratio, and if the result still exceeds the request in either dimension,
     * stretches it to exactly reqWidth by reqHeight without keeping the aspect ratio. Example:
     * 800x200 into 300x300 gives ratioX 3 and ratioY 1, so no subsampling, and 800x200 is then
     * scaled to 300x300.
     */
    public Bitmap decodeBitmapScaled(String filePath, int reqWidth, int reqHeight,boolean needScale) {
        Bitmap mBitmap = null;
        try {
            if(needScale){
                if (reqWidth == 0) {
                    reqWidth = PelraraApplication.getInstance().mainActivity.getWindowManager().getDefaultDisplay().getWidth();
                }
                if (reqHeight == 0) {
                    reqHeight = PelraraApplication.getInstance().mainActivity.getWindowManager().getDefaultDisplay().getHeight();
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                int ratioX = (int)Math.ceil((float)options.outWidth / reqWidth);
                int ratioY = (int)Math.ceil((float)options.outHeight / reqHeight);
                // Subsampling applies only when both sides exceed the request; one oversized side
                // alone is left to createScaledBitmap below.
                if(ratioX > 1 && ratioY > 1){
                    if(ratioX > ratioY){
                        options.inSampleSize = ratioX;
                    } else {
                        options.inSampleSize = ratioY;
                    }
                }
                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeFile(filePath, options);
                // A missing or unreadable file makes decodeFile return null; the
                // NullPointerException here is caught below and gives null.
                if (mBitmap.getWidth() > reqWidth || mBitmap.getHeight() > reqHeight){
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, reqWidth,reqHeight, true);
                    // The subsampled original is freed at once; only the scaled copy is returned.
                    mBitmap.recycle();
                    mBitmap = scaledBitmap;
                }

            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            mBitmap = null;
        }
        return mBitmap;
    }
}
