/*
 * Joins items with commas and no quoting; booleans are written as true and false.
 */
package org.welteza.genome;

public class ListUtils {
	public static String excelLine(String items[]){
		return(String.join(",", items));
	}
	
	public static String excelLine(boolean items[]){
		StringBuffer out = new StringBuffer();
		for (int i=0; i<items.length; i++){
			if (i > 0) out.append(',');
			out.append(items[i]);
		}
		return(out.toString());
	}
}
