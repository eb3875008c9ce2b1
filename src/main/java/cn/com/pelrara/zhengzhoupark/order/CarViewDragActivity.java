/*
 * Shows one car picture full screen with zoom and closes on any tap. onCreate reads the CarViewBO
 * and pager size sent by CarViewActivity and starts loading into ivCar. It then attaches
 * PhotoViewAttacher, whose tap listener finishes the activity whether the tap lands on the picture
 * or around it.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.util.ImageLoader;
import cn.com.pelrara.util.camera.PhotoUtils;
import cn.com.pelrara.util.view.photoview.PhotoViewAttacher;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.CarViewBO;

import com.umeng.analytics.MobclickAgent;

public class CarViewDragActivity extends BaseActivity {

    private static final String pageTag = CarViewActivity.class.getSimpleName();
    @Bind(R.id.iv_car)
    ImageView ivCar;
    /**
     * Read once when the activity object is constructed, before onCreate runs.
     */
    final String cacheDir = PhotoUtils.getPicDir();
    private CarViewBO carViewBo;
    private int viewWidth = 0;
    private int viewHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_view_drag);
        ButterKnife.bind(this);
        // Binding must precede both calls, since each uses ivCar.
        loadImage();
        initViews();
    }

    private void initViews() {
        // The attacher takes over touch handling on ivCar, which is why taps are received through
        // its listener rather than a plain click listener.
        PhotoViewAttacher pa = new PhotoViewAttacher(ivCar);
        pa.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }

            @Override
            public void onOutsidePhotoTap() {
                finish();
            }
        });
    }

    /**
     * Without a carViewBo extra nothing is loaded. Width and height default to 0 when absent. The
     * image is fetched from the roadside server (roadside pictures) or the main server plus the
     * relative URL, and the cache path appends the same relative URL to cacheDir.
     */
    private void loadImage() {
        carViewBo = (CarViewBO) getIntent().getSerializableExtra("carViewBo");
        viewWidth = getIntent().getIntExtra("width", 0);
        viewHeight = getIntent().getIntExtra("height", 0);
        if (carViewBo != null) {
            ImageLoader.getInstance().loadImageWithSize(
                    ivCar,
                    R.drawable.img_loading,
                    (carViewBo.getIsRoadside() == 1 ? AppConfig.getRsServerUrl() : AppConfig.getServerUrl()) + carViewBo.getImgUrl(),
                    cacheDir + carViewBo.getImgUrl(),
                    viewWidth,
                    viewHeight,
                    true
            );
        }
    }

    @Override
    public void onDestroy() {
        // Releases the image loader as CarViewActivity does and asks for a collection before the
        // superclass teardown.
        ImageLoader.release();
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closes the analytics page span opened in onResume.
        MobclickAgent.onPageEnd(pageTag);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page span under pageTag.
        MobclickAgent.onPageStart(pageTag);
        MobclickAgent.onResume(this);
    }
}
