/*
 * Pages through vehicle photos in a view pager: each position pairs a prebuilt page view from one
 * list with a CarViewBO record from another. instantiateItem finds the page's image view, asks the
 * shared ImageLoader to fetch that record's image from one of two server bases into a local cache
 * path, then attaches the page to the container. The width and height setters must be called
 * before pages are created, since both the load size and the canceler's layout read them. Image
 * taps go to the registered OnUserClickListener with action code 15.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.util.ImageLoader;
import cn.com.pelrara.util.camera.PhotoUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.CarViewBO;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import java.util.List;

/**
 * 图片ViewPager适配器类
 */
public class CarViewPagerAdapter extends PagerAdapter {

    private List<View> pageViews;
    private List<CarViewBO> carViews;
    private OnUserClickListener clickListener;
    /**
     * Local cache root; each image's cache path is this directory followed by the record's image
     * URL.
     */
    final String cacheDir = PhotoUtils.getPicDir();

    /**
     * Stays zero until setImageWidth is called; it is used both as the requested load size and in
     * the canceler's layout params.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * 图片单击监听器
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onUserClick(v, 15);
            }
        }
    };

    public CarViewPagerAdapter(List<View> listViews, List<CarViewBO> carViews) {
        this.pageViews = listViews;
        this.carViews = carViews;
    }

    public void setImageWidth(int width) {
        this.imageWidth = width;
    }

    public void setImageHeight(int height) {
        this.imageHeight = height;
    }

    /**
     * 设置用户单击事件监听器
     *
     * @param userClickListener
     */
    public void setClickListener(OnUserClickListener userClickListener) {
        this.clickListener = userClickListener;
    }

    /**
     * 释放图片加载器
     */
    public void clearImageCache() {
        ImageLoader.release();
    }

    @Override
    public int getCount() {
        // Counts records, not page views, so pageViews must hold at least as many entries as
        // carViews or instantiateItem will index past its end.
        return carViews == null ? 0 : carViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Works because instantiateItem returns the page view itself as the key object.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if ((carViews == null) || (carViews.get(position) == null)) {
            // No page is added for a missing record, so the pager gets a null key for this
            // position.
            return null;
        }
        final ImageView imageView = (ImageView) pageViews.get(position).findViewById(R.id.iv_car);
        ImageLoader.Cancelable canceler = new ImageLoader.Cancelable() {
            public void cancel() {
                // 按设定尺寸居中铺满显示
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                lp.gravity = Gravity.CENTER;
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        };
        // The canceler is kept in the view's default tag, separate from the record stored under
        // R.id.tag_first below.
        imageView.setTag(canceler);
        // An isRoadside of 1 loads from the roadside server base and 0 from the general base; any
        // other value skips loading but still wires the click and adds the page.
        if (carViews.get(position).getIsRoadside() == 1) {
            ImageLoader.getInstance().loadImageWithSize(imageView, R.drawable.img_loading, AppConfig.getRsServerUrl() + carViews.get(position).getImgUrl(),
                    cacheDir + carViews.get(position).getImgUrl(), imageWidth, imageHeight, true);
        } else if (carViews.get(position).getIsRoadside() == 0) {
            ImageLoader.getInstance().loadImageWithSize(imageView, R.drawable.img_loading, AppConfig.getServerUrl() + carViews.get(position).getImgUrl(),
                    cacheDir + carViews.get(position).getImgUrl(), imageWidth, imageHeight, true);
        }
        imageView.setTag(R.id.tag_first, carViews.get(position));
        imageView.setOnClickListener(imageClickListener);
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }
}
