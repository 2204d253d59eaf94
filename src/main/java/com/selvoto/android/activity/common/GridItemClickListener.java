/*
 * Forwards a tap on a grid cell to FaceExpressionPanel.onGridItemSelected, passing the tapped
 * position with the owner's faceIds3 and faceNames3 read at tap time.
 */
package com.selvoto.android.activity.common;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {

	final FaceExpressionPanel owner;

	GridItemClickListener(FaceExpressionPanel faceExpressionPanel) {
		owner = faceExpressionPanel;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.onGridItemSelected(position, owner.faceIds3,
				owner.faceNames3);
	}
}
