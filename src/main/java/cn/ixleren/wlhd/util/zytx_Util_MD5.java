/*
 * Builds a request sign: it adds the app key under "key", joins all entries as k=v with &,
 * lowercases the whole string, hashes it with MD5, then removes "key" again.
 */
package cn.ixleren.wlhd.util;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class zytx_Util_MD5 {
    public static final String getMD5SignData(Map<String,String>map,String mappkey)
    {
        map.put("key", mappkey);
        String sign="";
        StringBuilder signDate = new StringBuilder();
        // Pairs follow the map's iteration order, so only a sorted map gives a stable sign; for
        // example, TreeMap {state=S1, account=X} with key K signs "account=x&key=k&state=s1".
        Set<String> keys =map.keySet();
        Iterator<String> iterator =keys.iterator();
        while (iterator.hasNext()) {
            String _key = iterator.next();
            signDate.append(_key+"=").append(map.get(_key)+"&");
        }
        // Drops the trailing &; the string is never empty here because "key" was just added.
        signDate.deleteCharAt(signDate.length()-1);
        sign =signDate.toString().toLowerCase();
        sign=zytx_MD5Helper.getMD5(sign).trim();
        Log.i("anysdk","zytx_Util_MD5|getMD5SignData"+sign);
        // Restores the caller's map, but also drops any "key" entry the caller had put before.
        map.remove("key");
        return sign;
    }
}
