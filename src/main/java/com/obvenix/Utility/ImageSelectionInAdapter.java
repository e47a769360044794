/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package com.obvenix.Utility;

public interface ImageSelectionInAdapter {
	public void onImageSelect();
}
