/*
 * Null-safe emptiness test: true for null or zero length, while whitespace counts as content.
 */
package com.almevik.pads.utils;

public class StringUtils {

    public static boolean isEmpty(String string){
        return (string==null|| string.length()==0);
    }
}
