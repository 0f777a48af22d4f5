/*
 * The concrete main activity, which RadioApp returns as its activity class.
 */
package com.mirefen.radio;

import com.mirefen.core.ui.activities.MainActivity;

public class RadioActivity extends MainActivity {
}
