package cn.com.pelrara.zhengzhoupark;

import android.view.View;

/**
 * 基础视图
 */

public interface BaseView {


    /**
     * 用户界面是否处于活动状态.
     *
     * @return boolean
     */
    public boolean isActive();


    /**
     * 显示一个消息
     *
     * @param message 显示一个消息
     */
    public void showMessage(String message);

    /**
     * 设置是否显示遮挡
     *
     * @param isShow true  显示遮挡，false：隐藏遮挡
     */
    public void showCover(boolean isShow);


    /**
     * 隐藏正在刷新，隐藏刷新时的进度条<br>
     */
    public void hideRefresh();
    
    /**
     * Takes the clicked View. Which views route clicks here is left to each implementation.
     */
    public void onBaseClick(View v);
}
