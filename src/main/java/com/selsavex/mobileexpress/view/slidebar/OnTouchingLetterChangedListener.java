/*
 * Callback receiving the letter a SlideBarView touch has just moved onto.
 */
package com.selsavex.mobileexpress.view.slidebar;

public interface OnTouchingLetterChangedListener {
	void onTouchingLetterChanged(String s);
}
