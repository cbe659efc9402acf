/*
 * Package-private holder for one TextView reference.
 */
package com.obvaza.utils;

import android.widget.TextView;

/**
* Cache data
*/
class ViewHolder {
	TextView textview;
}
