/*
 * Declares an empty class with no fields or methods.
 */
package com.norvino.Bean;

public class MyAdapter {
}
