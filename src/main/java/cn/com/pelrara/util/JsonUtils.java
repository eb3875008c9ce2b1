/*
 * Reads typed values out of a map whose values are Gson JsonElements, returning a fallback rather
 * than throwing when a key is missing, JSON null or of the wrong kind.
 */
package cn.com.pelrara.util;

import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * json数值处理
 */
public class JsonUtils {

    /**
     * 获取字符串值
     */
    public static String getString(Map<String, Object> map,String key){
        String result = "";
        // The cast is outside the try, so a map value that is not a JsonElement throws
        // ClassCastException to the caller.
        JsonElement element = (JsonElement)map.get(key);
        if(element != null && !element.isJsonNull()){
            try {
                // A JSON object, or an array not holding exactly one element, throws here and
                // leaves the empty string.
                result = element.getAsString();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取数值
     */
    public static int getInt(Map<String, Object> map,String key){
        // -1 is returned for absent, null or non-numeric values, so it cannot be told apart from a
        // stored -1.
        int result = -1;
        JsonElement element = (JsonElement)map.get(key);
        if(element != null && !element.isJsonNull()){
            try {
                result = element.getAsInt();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取列表数据
     */
    public static <T> List<T> getList(Map<String, Object> map,String key,Type type){
        // Returns an empty list when the key is absent or JSON null; otherwise whatever JsonParser2
        // returns.
        List<T> list = new ArrayList<T>();

        JsonElement element = (JsonElement)map.get(key);
        if(element != null && !element.isJsonNull()){
            // toString re-serializes the element as JSON text for JsonParser2 to parse into type.
            list= JsonParser2.fromJson(element.toString(),type);
        }
        return list;
    }
}
