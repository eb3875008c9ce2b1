/*
 * Runtime field annotation read by ViewInjector: id is used whenever it is set, otherwise value,
 * and with neither set the lookup uses View.NO_ID.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注控件id的字段，由ViewInjector.inject赋值；id与value两种写法都可用，id优先
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {

	int id() default View.NO_ID;

	int value() default View.NO_ID;
}
