package cn.com.pelrara.zhengzhoupark.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = HomeFragment.class.getSimpleName();
    private List<FrameLayout> pageFrames;
    private Handler handler;
    private View rootView;

    private int nearParkNumAltTargetX;
    private int nearParkNumAltTargetY;
    private int nearParkNumTargetX;
    private int nearParkNumTargetY;
    private int shouldPayAltTargetX;
    private int minSwipeDistance;
    private int pageWidth;
    private int pageHeight;
    private int frameIndex;
    private int endX;
    private int endY;
    private int bannerWidth = 428;
    private int cardTopDp = 316;
    private int[] locationOnScreen = new int[2];
    private boolean hasCurrentCar;
    Intent intent;

    @Bind(R.id.ll_main)
    LinearLayout llMain;
    @Bind(R.id.ll_baidu_map)
    LinearLayout llBaiduMap;
    @Bind(R.id.ll_stay_time)
    LinearLayout llStayTime;
    @Bind(R.id.iv_park_info)
    ImageView ivParkInfo;
    @Bind(R.id.tv_near_park_num)
    TextView tvNearParkNum;
    @Bind(R.id.ll_should_pay)
    LinearLayout llShouldPay;
    @Bind(R.id.ll_no_park_order)
    LinearLayout llNoParkOrder;

    private AnimatorSet animatorSet;

    /**
     * 停车状态（为 0 时显示无订单卡片）
     */
    private int parkState;

    private int lastTouchY;
    private int lastTouchX;

    private boolean animating;

    private boolean isFirstShow;

    /**
     * Polls every 60 s while refreshRunning is set and HomeActivity is on top. The sleep comes
     * first, so the first query happens only after 60 s. An interrupt ends the loop.
     */
    public class RefreshThread extends  Thread{

        @Override
        public void run() {

            while (refreshRunning && PelraraApplication.isTopActivity(activity, HomeActivity.class.getName())) {
                try {
                    Thread.sleep(60000);
                    // Called on this background thread, not the UI thread.
                    queryPlateStatus(currentPlate);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * 异步加载图片
     */
    private class DrawableLoadTask extends AsyncTask<String, Integer, Drawable> {

        @Override
        protected Drawable doInBackground(String... params) {
            return loadDrawable(params);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            showDrawable(result);
        }

        /**
         * Only the first parameter is used.
         */
        protected Drawable loadDrawable(String... params){
            return loadMapDrawable(params[0]);
        }

        /**
         * 展示图片到界面
         */
        protected void showDrawable(Drawable drawable ) {

            // onPostExecute can arrive after the view is gone, so it returns without drawing in
            // that case.
            if(activity == null  || HomeFragment.this == null || rootView == null) return;

            // A null drawable leaves the current map as it is.
            if(drawable != null){
                composeMapMask(drawable);
                composeMapBitmap();
            }

        }

    }

    // 表示当前正在展开的状态页
    private int billStatus;

    private int requestCode = 204;

    private boolean autoRotate;

    /**
     * 生成导航页面的展示动画，页面展开的动画
     */
    public void startRotateAnim(){
        final int width = pageFrames.get(1).getWidth();
        final int descWidth = bannerWidth - requestCode;
        // The frame grows by 1..descWidth on top of its starting width. With the defaults, 428 -
        // 204 = 224, so it ends at width + 224. Height is set to the same value, which keeps the
        // frame square.
        ValueAnimator rotateAnim = ValueAnimator.ofInt(1 , descWidth);
        rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                pageFrames.get(1).getLayoutParams().width = width + value;
                pageFrames.get(1).getLayoutParams().height = width + value;
                pageFrames.get(1).requestLayout();
            }
        });
        // The shift takes llMain from its recorded on-screen position to grid cell 1.
        final int dx = cellGrid[1][0] - locationOnScreen[0];
        final int dy = cellGrid[1][1] - locationOnScreen[1];
        ObjectAnimator animX = ObjectAnimator.ofFloat(llMain, "X", new float[]{llMain.getX(), llMain.getX() + dx});
        ObjectAnimator animY = ObjectAnimator.ofFloat(llMain, "Y", new float[]{llMain.getY(), llMain.getY() + dy});

        expandAnimSet = new AnimatorSet();
        // The "znbc" name only gives the animator a target. Its 0→1 value drives the map's alpha
        // and scale through the listener below. The set's setDuration(1000) later replaces this
        // 2000 ms duration.
        ObjectAnimator mapAnim = ObjectAnimator.ofFloat(rootView, "znbc", new float[]{0, 1f}).setDuration(2000);
        llBaiduMap.setPivotX(llBaiduMap.getWidth() / 2.0f);
        // Pivot at the top centre, so the map grows down and outward from its top edge.
        llBaiduMap.setPivotY(0);
        mapAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                llBaiduMap.setAlpha(f);
                llBaiduMap.setScaleX(f);
                llBaiduMap.setScaleY(f);
                ivParkInfo.setScaleX((float) (f * 0.75));
                ivParkInfo.setScaleY((float) (f * 0.762));

            }
        });
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("X", ivParkInfo.getX(), endX);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("Y", ivParkInfo.getY(), endY);
        ObjectAnimator parkInfoAnim5 = ObjectAnimator.ofPropertyValuesHolder(ivParkInfo, x, y);

        PropertyValuesHolder x6 = PropertyValuesHolder.ofFloat("X", tvNearParkNum.getX(), nearParkNumTargetX);
        PropertyValuesHolder y7 = PropertyValuesHolder.ofFloat("Y", tvNearParkNum.getY(), nearParkNumTargetY);
        ObjectAnimator parkNumAnim7 = ObjectAnimator.ofPropertyValuesHolder(tvNearParkNum, x6, y7);

        // All six animators start together.
        expandAnimSet.play(animX).with(animY).with(rotateAnim).with(mapAnim).with(parkInfoAnim5).with(parkNumAnim7);
        expandAnimSet.setDuration(1000);
        expandAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                billStatus = 1;
                llBaiduMap.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                animating = false;
                autoRotate = true;

                billStatus = 1;
                Log.e("Home", "centerX:" + llMain.getX());
                // Posted so the snap runs after the animation has fully finished. If the last
                // update did not land on bannerWidth, everything is forced to the final state that
                // mapAnim reaches at f = 1.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // These snap values must match the end of the expand animation: map at 1,
                        // park info at 0.75 by 0.762.
                        if(pageFrames.get(1).getLayoutParams().width != bannerWidth){
                            llMain.setPivotX(llMain.getX() + dx);
                            llMain.setPivotY(llMain.getY() + dy);
                            llMain.requestLayout();
                            pageFrames.get(1).getLayoutParams().width = bannerWidth;
                            pageFrames.get(1).getLayoutParams().height = bannerWidth;
                            pageFrames.get(1).requestLayout();
                            llBaiduMap.setPivotX(llBaiduMap.getWidth() / 2.0f);
                            llBaiduMap.setPivotY(0);
                            llBaiduMap.setAlpha(1f);
                            llBaiduMap.setScaleX(1f);
                            llBaiduMap.setScaleY(1f);
                            ivParkInfo.setScaleX((float) (0.75));
                            ivParkInfo.setScaleY((float) (0.762));
                        }

                        // Runs after any snap so the car animation starts from the final layout.
                        rotateCar();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        expandAnimSet.start();
    }

    /**
     * 导航页展开动画
     */
    private AnimatorSet expandAnimSet;

    /**
     * 停车地图切换动画
     */
    private void animateMapToggle(int type, ObjectAnimator anim) {

        // Without an anchor animator there is nothing to attach to, so no animation is added.
        if(anim == null) return;

        ObjectAnimator mapAnim = null;
        // Type 0 fades the map in and type 1 fades it out. Any other type builds nothing and adds
        // nothing to the set.
        if(type == 0){
            mapAnim = ObjectAnimator.ofFloat(rootView, "znbc", new float[]{0, 1f}).setDuration(2000);
        }else if(type == 1){
            mapAnim = ObjectAnimator.ofFloat(rootView, "znbc", new float[]{1f, 0}).setDuration(2000);
        }

        llBaiduMap.setPivotX(llBaiduMap.getWidth() / 2.0f);
        llBaiduMap.setPivotY(0);

        if(mapAnim != null){
            mapAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (Float) animation.getAnimatedValue();
                    llBaiduMap.setAlpha(f);
                    llBaiduMap.setScaleX(f);
                    llBaiduMap.setScaleY(f);
                    if(type == 0){
                        ivParkInfo.setScaleX((float) (f * 0.75));
                        ivParkInfo.setScaleY((float) (f * 0.762));
                    }
                    else{
                        // For type 1, f runs from 1 to 0, so the park info scale runs from 0 up to
                        // 1.
                        ivParkInfo.setScaleX(1 - f);
                        ivParkInfo.setScaleY(1 - f);
                    }

                }
            });

            PropertyValuesHolder x5=null ,y5 = null,x6 = null ,y7 = null ;
            ObjectAnimator parkInfoAnim5 = null;
            ObjectAnimator parkNumAnim7 = null;
            if(type == 0){
                x5 = PropertyValuesHolder.ofFloat("X", ivParkInfo.getX(), endX);
                y5 = PropertyValuesHolder.ofFloat("Y", ivParkInfo.getY(), endY);
                parkInfoAnim5 = ObjectAnimator.ofPropertyValuesHolder(ivParkInfo, x5, y5);
            }
            else{
                x5 = PropertyValuesHolder.ofFloat("X", ivParkInfo.getX(), animOffsetW);
                y5 = PropertyValuesHolder.ofFloat("Y", ivParkInfo.getY(), animOffsetX);
                parkInfoAnim5 = ObjectAnimator.ofPropertyValuesHolder(ivParkInfo, x5, y5);
            }

            if(type == 0){
                x6 = PropertyValuesHolder.ofFloat("X", tvNearParkNum.getX(), nearParkNumTargetX);
                y7 = PropertyValuesHolder.ofFloat("Y", tvNearParkNum.getY(), nearParkNumTargetY);
                parkNumAnim7 = ObjectAnimator.ofPropertyValuesHolder(tvNearParkNum, x6, y7);
            }
            else{
                x6 = PropertyValuesHolder.ofFloat("X", tvNearParkNum.getX(), nearParkNumAltTargetX);
                y7 = PropertyValuesHolder.ofFloat("Y", tvNearParkNum.getY(), nearParkNumAltTargetY);
                parkNumAnim7 = ObjectAnimator.ofPropertyValuesHolder(tvNearParkNum, x6, y7);
            }

            // Plays alongside anim inside the set already built by the caller. Nothing here starts
            // it.
            animatorSet.play(anim).with(mapAnim).with(parkInfoAnim5).with(parkNumAnim7);
        }

    }

    private int[][] cellGrid;

    private int animOffsetW;

    private int animOffsetX;

    private String currentPlate;

    /**
     * 页面切换时动画播放
     * @param preIndex  上个页导航页面索引
     * @param currIndex 当前导航页面索引
     */
    public void translateAnimRun(final int preIndex, final int currIndex) {

        // Widths are read once, before any animation. The listeners below compute every size from
        // these fixed starting values.
        final int preWidth = pageFrames.get(preIndex).getWidth();
        final int currWidth = pageFrames.get(currIndex).getWidth();
        // 首次显示时，起始分页未展开则不做动画切换
        if(isFirstShow){
            isFirstShow = false;
            if(preWidth != bannerWidth){
                animating = false;
                return;
            }
        }

        // 起始分页的长宽不大于目标分页的长宽时不执行动画
        if(preWidth <= currWidth){
            animating = false;
            return;
        }

        // With the defaults, 428 - 204 = 224 px of growth. Index 3 uses 316 - 204 = 112 instead.
        int descWidth = bannerWidth - requestCode;
        if(currIndex == 3){
            descWidth = cardTopDp - requestCode;
        }
        ValueAnimator scaleAnim = ValueAnimator.ofInt(1 , descWidth);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                pageFrames.get(currIndex).getLayoutParams().width = currWidth + value;
                pageFrames.get(currIndex).getLayoutParams().height = currWidth + value;
                pageFrames.get(currIndex).requestLayout();
            }
        });

        int descSmallWidth = bannerWidth - requestCode;
        if(preIndex == 3){
            descSmallWidth = cardTopDp - requestCode;
        }
        ValueAnimator scaleSmallAnim = ValueAnimator.ofInt(1 , descSmallWidth);
        scaleSmallAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                pageFrames.get(preIndex).getLayoutParams().width = preWidth - value;
                pageFrames.get(preIndex).getLayoutParams().height = preWidth - value;
                pageFrames.get(preIndex).requestLayout();
            }
        });

        // llMain is moved by the offset between the two grid cells, which brings the target cell
        // into the old one's place.
        final int dx = cellGrid[currIndex][0] - cellGrid[preIndex][0];
        final int dy = cellGrid[currIndex][1] - cellGrid[preIndex][1];
        float tranX = llMain.getX() + dx;
        float tranY = llMain.getY() + dy;
        final ObjectAnimator animX = ObjectAnimator.ofFloat(llMain, "X", new float[]{llMain.getX(), tranX});
        final ObjectAnimator animY = ObjectAnimator.ofFloat(llMain, "Y", new float[]{llMain.getY() , tranY});
        // Must be created before animateMapToggle runs, because that method adds its animators to
        // this field with play(anim).with(...).
        animatorSet = new AnimatorSet();

        // Only page indexes 1, 2 and 3 are handled. For any other currIndex nothing is added and
        // the set plays empty. Each helper call is passed animX so its animators play together
        // with the move.
        if(currIndex == 1){
            if(preIndex == 2){
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animateClimatePanel(1, animX);
                animateMapToggle(0, animX);
            }
            else if(preIndex == 3){
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animatePlateAndTime(1, animX);
                animateMapToggle(0, animX);
            }
            else{
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
            }
        }
        else if(currIndex == 2){
            if(preIndex == 1){
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animateClimatePanel(0, animX);
                animateMapToggle(1, animX);
            }
            else if(preIndex == 3){
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animatePlateAndTime(1, animX);
                animateClimatePanel(0, animX);
            }
            else{
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animateClimatePanel(0, animX);
            }
        }
        else if(currIndex == 3){
            if(preIndex == 1){
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animateMapToggle(1, animX);
                animatePlateAndTime(0, animX);
            }
            else if(preIndex == 2){
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animatePlateAndTime(0, animX);
                animateClimatePanel(1, animX);
            }
            else{
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animatePlateAndTime(0, animX);
            }
        }

        // Set after every child is added, so all of them, including the 2000 ms map fade, run for
        // 1000 ms.
        animatorSet.setDuration(1000);

        final int desWidthFinal = descWidth;
        final int desSmallWidthFinal = descSmallWidth;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                animating = true;
                // 动画开始时，显示对应的内容视图
                switch(preIndex){
                    case 1:
                        break;
                    case 2:
                        applyStateLayout(1);
                        break;
                    case 3:
                        updateOrderPanels(1);
                        break;
                }

                if(currIndex == 1){
                    llBaiduMap.setVisibility(View.VISIBLE);
                }
                else if(currIndex == 2){
                    applyStateLayout(0);
                }
                else if(currIndex == 3){
                    updateOrderPanels(0);
                }

                // Set at start, so during the animation billStatus already names the target page.
                billStatus = currIndex;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                animating = false;
                // The last animation tick may not hit the exact end sizes. If so, both frames are
                // snapped to preWidth - descSmallWidth and currWidth + descWidth.
                if(pageFrames.get(preIndex).getLayoutParams().width != preWidth - desSmallWidthFinal){
                    pageFrames.get(preIndex).getLayoutParams().width = preWidth - desSmallWidthFinal;
                    pageFrames.get(preIndex).getLayoutParams().height = preWidth - desSmallWidthFinal;
                    pageFrames.get(preIndex).requestLayout();
                    pageFrames.get(currIndex).getLayoutParams().width = currWidth + desWidthFinal;
                    pageFrames.get(currIndex).getLayoutParams().height = currWidth + desWidthFinal;
                    pageFrames.get(currIndex).requestLayout();
                }

                // 有待处理的查询时，查询当前车辆的最新账单
                if(hasCurrentCar){
                    hasCurrentCar = false;
                    queryParkOrder(currentPlate);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();

    }

    private int scrollDistance;

    private int frameSize;

    private int frameCount;

    private int animDuration;

    private int stayTimeTargetY;

    /**
     * 订单信息卡片的平移动画（只组装动画，不启动）
     * @param direction 0/1 对应两组目标位置
     */
    private void animateInfoCards(int direction) {
        ObjectAnimator stayTimeAnim = null;
        ObjectAnimator noParkOrderAnim=null;
        ObjectAnimator shouldPayAnim=null;

        animatorSet = new AnimatorSet();

        if(direction == 0){
            if(parkState == 1||parkState==3){
                PropertyValuesHolder x = PropertyValuesHolder.ofFloat("X", llStayTime.getX(), lastTouchX);
                PropertyValuesHolder y = PropertyValuesHolder.ofFloat("Y", llStayTime.getY(), lastTouchY);
                stayTimeAnim = ObjectAnimator.ofPropertyValuesHolder(llStayTime, x, y);

                PropertyValuesHolder x2 = PropertyValuesHolder.ofFloat("X", llShouldPay.getX(), pageWidth);
                PropertyValuesHolder y3 = PropertyValuesHolder.ofFloat("Y", llShouldPay.getY(), pageHeight);
                shouldPayAnim = ObjectAnimator.ofPropertyValuesHolder(llShouldPay, x2, y3);
            }
            else if(parkState==0){
                PropertyValuesHolder x2 = PropertyValuesHolder.ofFloat("X", llNoParkOrder.getX(), frameIndex);
                PropertyValuesHolder y3 = PropertyValuesHolder.ofFloat("Y", llNoParkOrder.getY(), frameSize);
                noParkOrderAnim = ObjectAnimator.ofPropertyValuesHolder(llNoParkOrder, x2, y3);
            }

        }else if(direction == 1){
            if(parkState == 1||parkState==3){
                PropertyValuesHolder x = PropertyValuesHolder.ofFloat("X", llStayTime.getX(), scrollDistance);
                PropertyValuesHolder y = PropertyValuesHolder.ofFloat("Y", llStayTime.getY(), stayTimeTargetY);
                stayTimeAnim = ObjectAnimator.ofPropertyValuesHolder(llStayTime, x, y);

                PropertyValuesHolder x2 = PropertyValuesHolder.ofFloat("X", llShouldPay.getX(), shouldPayAltTargetX);
                PropertyValuesHolder y3 = PropertyValuesHolder.ofFloat("Y", llShouldPay.getY(), minSwipeDistance);
                shouldPayAnim = ObjectAnimator.ofPropertyValuesHolder(llShouldPay, x2, y3);

            }
            else if(parkState==0){
                PropertyValuesHolder x2 = PropertyValuesHolder.ofFloat("X", llNoParkOrder.getX(), animDuration );
                PropertyValuesHolder y3 = PropertyValuesHolder.ofFloat("Y", llNoParkOrder.getY(), frameCount);
                noParkOrderAnim = ObjectAnimator.ofPropertyValuesHolder(llNoParkOrder, x2, y3);
            }
        }

        if(parkState==1||parkState==3)
        {
            if(stayTimeAnim!=null){
                animatorSet.play(stayTimeAnim);
            }
            if(shouldPayAnim!=null){
                // Reuses the node added just above, so both cards move together.
                animatorSet.play(stayTimeAnim).with(shouldPayAnim);
            }
        }
        else if(parkState==0)
        {
            if(noParkOrderAnim!=null)
            {
                animatorSet.play(noParkOrderAnim);
            }
        }

    }

    class ParkPagerAdapter extends PagerAdapter {

        private  List<View> views;

        private  List<ParkBO> parkList;

        public ParkPagerAdapter( List<View> views,List<ParkBO> parkList)
        {
            this.views = views;
            this.parkList = parkList;
        }

        @Override
        public int getCount() {
            // A null list shows no pages.
            return parkList==null?0:parkList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only detaches the view. It stays in views for the next instantiateItem.
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view=null;
            // A null entry makes this return null. views must be index-aligned with parkList and
            // at least as long.
            if(parkList != null && parkList.get(position)!=null)
            {
                view = views.get(position);
                ((TextView)view.findViewById(R.id.tv_change_plate_state)).setText(parkList.get(position).getParkName()+",点击图标更换车辆");
                // Inserted at child index 0.
                container.addView(view, 0);
            }
            return view;
        }
    }

}
