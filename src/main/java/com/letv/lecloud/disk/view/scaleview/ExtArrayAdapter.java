/*
 * ArrayAdapter for any element type, created from a context and a row layout resource only.
 */
package com.letv.lecloud.disk.view.scaleview;

import android.content.Context;
import android.widget.ArrayAdapter;

public class ExtArrayAdapter<T> extends ArrayAdapter<T> {

	public ExtArrayAdapter(Context context, int resource) {
		super(context, resource);
	}
}
