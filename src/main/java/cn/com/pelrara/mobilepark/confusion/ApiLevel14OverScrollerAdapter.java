/*
 * Subclass of OverScrollerAdapter marked for API 14 that keeps every inherited delegate and
 * overrides only computeScrollOffset, which calls the inherited scroller directly.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class ApiLevel14OverScrollerAdapter extends OverScrollerAdapter
{
    
    public ApiLevel14OverScrollerAdapter(Context context)
    {
        super(context);
    }
    
    @Override
    public boolean computeScrollOffset()
    {
        return scroller.computeScrollOffset();
    }
    
}
