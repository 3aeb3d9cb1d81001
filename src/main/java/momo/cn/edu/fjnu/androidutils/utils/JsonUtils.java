package momo.cn.edu.fjnu.androidutils.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Conversions use reflection over the fields declared on the object's own class. Inherited fields
 * are not included.
 */
public class JsonUtils {
    public static final String TAG = "JsonUtils";


    /**
     * 将一个 List<JavaBean> 类型的数据转化为 JSONArray
     */
    public static JSONArray listToJsonArray(List<?> list) {
        JSONArray jsonArray = new JSONArray();
        for (Object object: list) {
            JSONObject jsonObject = new JSONObject();
            // Static fields declared on the class are also written. A field that fails to read is
            // skipped, and the rest still go into the object.
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field: fields) {
                try {
                    field.setAccessible(true);
                    // On Android, putting a null value removes the key, so null fields are left
                    // out of the JSON.
                    jsonObject.put(field.getName(), field.get(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }


    /**
     * 把一个 javabean 转换成 JSONObject
     * @param object
     * @return
     */
    public static JSONObject objectToJson(Object object){
        JSONObject jsonObject = new JSONObject();
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field: fields){
            try {
                field.setAccessible(true);
                jsonObject.put(field.getName(), field.get(object));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }


    /**
     * 把一个 JSONObject 转换成 JavaBean
     * @param cls
     * @param jsonObject
     * @return
     */
    public static Object jsonToObject(Class<?> cls, JSONObject jsonObject){
        Object object = null;
        try {
            // This needs a no-argument constructor. If construction fails, the method returns
            // null.
            object = cls.newInstance();
            Iterator iterator = jsonObject.keys();
            String key;
            Field field;
            while(iterator.hasNext()) {
                key = (String) iterator.next();
                try {
                    // A key with no field of the same name throws and is skipped. The remaining
                    // keys are still set.
                    field = cls.getDeclaredField(key);
                    field.setAccessible(true);
                    // The JSON value must be assignable to the field's type, or this throws and
                    // the key is skipped the same way.
                    field.set(object, jsonObject.get(key));
                } catch (Exception e) {
                    Log.i(TAG, e+"");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.i(TAG, e+"");
            e.printStackTrace();
        }
        return object;
    }


    /**
     * 把 JSONArray 转换为 List<JavaBean>
     */
    public static List<?> arrayToList(Class<?> cls, JSONArray jsonArray){
        List<Object> list = new ArrayList<>();
        for (int i = 0; i != jsonArray.length(); ++i){
            try {
                // Elements that are not JSON objects are skipped. A failed conversion still adds a
                // null entry.
                list.add(jsonToObject(cls, jsonArray.getJSONObject(i)));
            } catch (Exception e){
            }
        }
        return list;
    }
}
