/*
 * Declares an empty utility class with no fields or methods.
 */
package com.obvotra.glib.utils;

public class StringUtils {

}
