/*
 * Treats a null list the same as one with no elements, returning true for both.
 */
package com.bradavo.magicphotos.utils;

import java.util.List;

public class CollectionsUtils {
	
	public static boolean listIsEmpty(List list){
		if(null == list || list.size() <= 0){
			return true;
		}
		return false;
	}

}
