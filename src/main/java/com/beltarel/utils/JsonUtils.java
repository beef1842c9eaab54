/*
 * Posts form data through HttpHelper and turns the response text into a string, a list, an object
 * or an entity. Single objects are parsed with Gson and arrays with fastjson. Each method posts
 * once and maps the "connect_fail" response to null. Empty or error-bearing responses become an
 * empty list or a default instance in some methods and null in others.
 */
package com.beltarel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.beltarel.entity.shop.CommonJson4List;
import com.beltarel.net.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Creates a new Gson on each call. A null or empty message gives null, and malformed JSON
     * throws JsonSyntaxException.
     */
    public static <T> T fromJson2(String msg,Class<T> clazz){
        Gson gson = new Gson();
            return gson.fromJson(msg,clazz);
    }

    /**
     * 获得 服务器返回 的 String 字符串
     *
     * @param context
     * @param httpHelper
     * @param items
     * @return 连接失败时返回 null
     */
    public static String requestString(Context context, HttpHelper httpHelper, String[] items) {
        String jsonStr = httpHelper.postFormTimed(items);
        if (jsonStr.equals("connect_fail")) {
            jsonStr = null;
        }else if(jsonStr.contains("null")){
            jsonStr = FormatUtils.replaceNullWithEmpty(jsonStr);
        }
        return jsonStr;
    }

    /**
     * @param context
     * @param httpHelper
     * @param items
     * @param clazz
     * @return List<T> 默认为List
     */
    public static List requestList(Context context,HttpHelper httpHelper, String[] items, Class clazz){
        List list = null;
        String jsonStr= httpHelper.postFormTimed(items);
        // This check runs first, so a response containing "errorCode" anywhere gives an empty list
        // even if it also holds rows.
        if(jsonStr.contains("errorCode")){
            list = new ArrayList<>();
        }else {
            try {
                if (jsonStr.equals("connect_fail")) {
                    list =  null;
                } else if (!TextUtils.isEmpty(jsonStr)&&!jsonStr.equals("[]")){
                    JSONObject obj = new JSONObject(jsonStr);
                    // getString returns the array's JSON text, which fastjson then parses into
                    // clazz instances. A missing "rows" member, or text that is not an object,
                    // lands in the JSONException catch and gives an empty list.
                    jsonStr= obj.getString("rows");
                    list= JsonUtils.parseArray(jsonStr, clazz);
                }else {
                    list = new ArrayList<>();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list = new ArrayList<>();
            }
        }
        return list;
    }

    /**
     * Expects the whole response to be a bare JSON array. A null or "connect_fail" response gives
     * null. Text shorter than five characters, such as "[]" or "null", or text containing
     * "errorCode" gives an empty list.
     */
    public static List requestListSafe(Context context,HttpHelper httpHelper, String[] items, Class clazz){
        List list = null;
        String jsonStr= httpHelper.postFormTimed(items);
        if(jsonStr!=null&&!jsonStr.equals("connect_fail")) {
            if(jsonStr.length()<5)
                list = new ArrayList<>();
            else if(TextUtils.isEmpty(jsonStr))
                list = new ArrayList<>();
            else if(jsonStr.contains("errorCode")){
                list = new ArrayList<>();
            } else {
                return JsonUtils.parseArray(jsonStr, clazz);
            }
        }
        return list;
    }

    public static <T> List<T> parseArray(String jsonString,Class<T> clazz){
        return JSON.parseArray(jsonString,clazz);
    }

    /**
     * A null or "connect_fail" response gives null. Empty text, or text containing "errorCode",
     * gives a new instance from the no-argument constructor. If that constructor can't be used,
     * the error is printed and the same text is parsed anyway, so empty text then gives null.
     */
    public static <T> T requestObject(Context context, HttpHelper httpHelper, String[] items, Class<T> clazz) {
        T object=null;
        String jsonStr = httpHelper.postFormTimed(items);
        if(jsonStr!=null&&!jsonStr.equals("connect_fail")){
            if (TextUtils.isEmpty(jsonStr) || jsonStr.contains("errorCode")){
                try {
                    return  clazz.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            object=fromJson2(jsonStr,clazz);
        }
        return object;
    }

    /**
     * Only null and "connect_fail" responses are filtered here, giving null; all other parsing is
     * left to CommonJson4List.fromJson.
     */
    public static CommonJson4List requestCommonList(Context context, HttpHelper httpHelper,String[] items,Class clazz ) {
        CommonJson4List commonJson4List=null;
        String jsonStr = httpHelper.postFormTimed(items);
        if(jsonStr!=null&&!jsonStr.equals("connect_fail")) {
            commonJson4List=CommonJson4List.fromJson(jsonStr,clazz);
        }
        return commonJson4List;
    }

    /**
     * Posts with postForm. The labeled block lets a null, empty or "connect_fail" response skip
     * parsing and return null. The cast to T is unchecked, so a type mismatch surfaces at the
     * caller's assignment.
     */
    public static <T> T requestEntity(Context context, HttpHelper httpHelper,String[] items,Class clazz){
        T t=null;string:{
            String jsonStr=httpHelper.postForm(items);
            if(jsonStr==null||TextUtils.isEmpty(jsonStr)||jsonStr.equals("connect_fail")) break string;
            t = (T) fromJson2(jsonStr,clazz);
        }
        return t;
    }

    /**
     * Works like requestEntity but posts through postFormSync.
     */
    public static <T> T requestEntityAlt(Context context, HttpHelper httpHelper,String[] items,Class clazz){
        T t=null;string:{
            String jsonStr=httpHelper.postFormSync(items);
            if(jsonStr==null||TextUtils.isEmpty(jsonStr)||jsonStr.equals("connect_fail")) break string;
            t = (T) fromJson2(jsonStr,clazz);
        }
        return t;
    }

}
