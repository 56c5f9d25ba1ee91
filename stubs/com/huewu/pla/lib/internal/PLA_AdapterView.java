// Stand-in for PLA_AdapterView of the PinterestLikeAdapterView library: only its item-click
// listener type, which XListView.setOnItemClickListener takes.
package com.huewu.pla.lib.internal;

import android.view.View;
import android.widget.Adapter;

public abstract class PLA_AdapterView<T extends Adapter> {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
