/*
 * Loads equalizer data bundled as JSON assets and serves preset band lists by index. getBandInfo
 * fills a static cache from the preset asset on first use. For an index past the last preset, it
 * falls back to a custom list kept in shared preferences, seeded from preset 0 the first time. The
 * other helpers read an asset into a string or JSON object and return null when reading or parsing
 * fails.
 */
package net.zalrofen.solink.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.zalrofen.usb.utils.AppUtils;
import net.zalrofen.usb.view.eq.BandInfo;

import org.json.JSONObject;

public class EqInfoUtils {

    public static String readAssetFile(Context context, String fileName){
        StringBuilder sb = new StringBuilder();
        try{
            //获得assets资源管理器
            AssetManager assetManager = context.getAssets();
            //使用IO流读取文件内容
            BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = br.readLine()) != null) {
                // Each line gets a newline, so the result ends with one even if the file did not.
                sb.append(line);
                sb.append("\n");
            }
            br.close();
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    public static JSONObject getJsonFromAsset(Context context, String fileName) {

        // A failed read yields null here. Any exception while parsing leaves the returned object
        // null.
        String jsonData = readAssetFile(context,fileName);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);

        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static List<String> getEqInfoFromAssets(Context context) {
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    context.getResources().getAssets().open("eqinfo.json"), "utf-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder Result = new StringBuilder();
            // Lines are joined with no separator before parsing.
            while ((line = bufReader.readLine()) != null)
                Result.append(line);

            inputReader.close();
            // The raw ArrayList type gives Gson no element type, so the elements come back as
            // Gson's default types.
            Type type = new TypeToken<ArrayList>() {
            }.getType();

            return new Gson().fromJson(Result.toString(), type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the cached presets shared by all callers. getBandInfo reloads them whenever this is
     * null or empty.
     */
    private static List<List<BandInfo>> bandInfos;

    private static List<List<BandInfo>> getBandInfos(Context context) {
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    context.getResources().getAssets().open("pre-bandinfo.json"), "utf-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                Result.append(line);
            inputReader.close();
            Type type = new TypeToken<ArrayList<List<BandInfo>>>() {
            }.getType();
            return new Gson().fromJson(Result.toString(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<BandInfo> getBandInfo(Context context, int position) {
        if (bandInfos == null || bandInfos.isEmpty()) {
            bandInfos = EqInfoUtils.getBandInfos(context);
        }
        // An index at or past the preset count selects the custom curve. With 5 presets, position
        // 5 and position 9 both return it.
        if (bandInfos != null && position >= bandInfos.size()) {
            SharedPreferences sharedPreferences = AppUtils.getApplicationByReflect().getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
            String  customBandInfo = sharedPreferences.getString("share_usb_pre_filter_custom",null);
            Gson gson = new Gson();
            if(customBandInfo == null) {
                // On first use a copy of preset 0 is stored, so the custom curve starts equal to
                // it.
                customBandInfo = gson.toJson(bandInfos.get(0));
                sharedPreferences.edit().putString("share_usb_pre_filter_custom",customBandInfo).apply();
            }

            // The custom list is parsed fresh on each call. Presets below are returned as the
            // cached list itself, so a caller that changes one changes the cache.
            return gson.fromJson(customBandInfo,new TypeToken<ArrayList<BandInfo>>(){}.getType());
        }
        return bandInfos.get(position);
    }
}
