/*
 * Binds views by reflection: walks from the activity's class up to, but not including, Activity,
 * and sets each @ViewId field to the result of findViewById.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 按@ViewId查找控件并赋给activity的字段，须在setContentView之后调用
 */
public class ViewInjector {

	public static void inject(Activity activity) {
		// Fields declared in intermediate base activities are injected too; an id that is not in
		// the layout leaves the field null.
		for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewId viewId = field.getAnnotation(ViewId.class);
				if (viewId == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(activity, activity.findViewById(viewId.id() != View.NO_ID ? viewId.id() : viewId.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
