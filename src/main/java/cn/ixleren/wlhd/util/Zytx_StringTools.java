/*
 * Treats null and the empty string alike as having no content, returning true for either.
 */
package cn.ixleren.wlhd.util;

public class Zytx_StringTools {
   public static boolean StringisNull(String content){
	   if(content==null||content.equals(""))
		   return true;
	   return false;
   }
}
