/*
 * Checks the whole string against Android's EMAIL_ADDRESS pattern; a partial match fails.
 */
package com.obvenix.Utility;

import android.content.Context;
import android.util.Patterns;

public class ValidEmailPatteren {

	public static boolean isEmailValid(Context context, String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
