/*
 * Adapts android.widget.OverScroller to the FlingScroller contract by forwarding each call
 * unchanged to one OverScroller built in the constructor. Unlike the plain Scroller adapter, fling
 * passes the overX and overY over-scroll distances through. The scroller field is protected so
 * that a subclass can call it directly.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * TargetApi only tells lint that the OverScroller calls are intended for API 9 and above; it does
 * not stop the class from loading on older systems.
 */
@TargetApi(9)
public class OverScrollerAdapter extends FlingScroller
{
    
    /**
     * Final and created once per adapter, so every call acts on the same animation state.
     */
    protected final OverScroller scroller;
    
    public OverScrollerAdapter(Context context)
    {
        scroller = new OverScroller(context);
    }
    
    @Override
    public boolean computeScrollOffset()
    {
        return scroller.computeScrollOffset();
    }
    
    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
        int minY, int maxY, int overX, int overY)
    {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }
    
    @Override
    public void forceFinished(boolean finished)
    {
        scroller.forceFinished(finished);
    }
    
    @Override
    public boolean isFinished()
    {
        return scroller.isFinished();
    }
    
    @Override
    public int getCurrX()
    {
        return scroller.getCurrX();
    }
    
    @Override
    public int getCurrY()
    {
        return scroller.getCurrY();
    }
    
}
