/*
 * Reads and writes typed values in one named, private SharedPreferences file. It also keeps a
 * comma-joined list of product ids under the "hisId" key. A single Editor is created up front and
 * reused, and each put commits synchronously.
 */
package com.beltarel.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
	public PrefsHelper(Context context,String sharedPreferenceName) {
		prefs=context.getSharedPreferences(sharedPreferenceName,Context.MODE_PRIVATE);
        editor=prefs.edit();
	}
    /**
     * Supports only Integer, String, Boolean and Long, and returns null for any other type.
     * Missing keys give 0, null, false and -1 respectively.
     */
    public Object get(String key,Class<?> type){
        Object o=null;
        if(type== Integer.class){
            o=prefs.getInt(key,0);
        }else if(type==String.class){
            o=prefs.getString(key,null);
        }else if(type==Boolean.class){
            o=prefs.getBoolean(key,false);
        }else if(type==Long.class){
            o=prefs.getLong(key,-1);
        }
        return o;
    }

    /**
     * Appends the id unless it is already present, keeping insertion order, with no length limit.
     * For example, stored "a,b" plus "c" gives "a,b,c", while adding "a" leaves it unchanged. With
     * nothing stored, the split yields one empty element, so hisId stays "" and the result is just
     * the new id.
     */
    public void addHistoryId(String productId){
        String[] hisIds=getHistoryIds();
        String hisId="";
        for (int i=0;i<hisIds.length;i++){
            if(productId.equals(hisIds[i]))
                return;

            if(i==0){
                hisId=hisIds[i];
            }else {
                hisId=hisId+","+hisIds[i];
            }
        }
        if("".equals(hisId))
            hisId=productId;
        else
            hisId=hisId+","+productId;
        put("hisId", hisId);
    }

    /**
     * Values of any other type, and null, write nothing.
     */
    public void put(String key,Object o){
        if(o instanceof Integer){
            editor.putInt(key, (Integer) o).commit();
        }else if(o instanceof String){
            editor.putString(key, (String) o).commit();
        }else if(o instanceof Boolean){
            editor.putBoolean(key, (Boolean) o).commit();
        }else if(o instanceof Long){
            editor.putLong(key,(Long) o).commit();
        }
    }

    /**
     * An empty store returns a one-element array holding "", not an empty array.
     */
    public String[] getHistoryIds(){
        return prefs.getString("hisId","").split(",");
    }
}
