/*
 * Parses a decimal string to Long, returning null instead of throwing on bad or null input.
 */
package kd.ai.cbp.util;

public class NumberUtil {

	
	/**
	 * 转换为Long，无法转换时返回null
	 * @param origin
	 * @return
	 */
	public static Long isLong(String origin) {
		
		try {
			return Long.parseLong(origin);
		}catch(Exception e) {
			return null;
		}		
	}	
	
}
