/*
 * Callback that receives an activity result's request code, result code and returned Intent.
 */
package com.beltarel.utils;

import android.content.Intent;

public interface ActivityResultListener {
	
	public void onActivityResult2(int requestCode, int resultCode, Intent data);

}
