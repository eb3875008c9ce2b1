/*
 * Holds fixed build constants for this app: a release build of the xiaomi flavor, with debugging
 * switched off.
 */
package cn.com.pelrara.zhengzhoupark;

public final class AppConfig {

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.pelrara.zhengzhoupark";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
}
