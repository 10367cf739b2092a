/*
 * Declares an empty utility class with no fields or methods.
 */
package com.norsalia.jy.base.utils;

public class CommonUtils {
}
