/*
 * Empty class with no fields or methods.
 */
package com.obvenix.Utility;

public class UtilityMethods {
}
