/*
 * Shows a full-screen popup built from a given view at the bottom of another view's window, and
 * closes it when the popup's cancel text is clicked. The popup is held in a static field, so
 * dismiss closes whichever popup any instance showed last.
 */
package com.dramedor.wantake.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramedor.wantake.R;

public class PopupWindowuitl implements View.OnClickListener {
	private static PopupWindow popupWindow;
	private TextView  cancle;
	public void showPupopWindow(View view,View layout) {
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// The content view must contain a view with this id, since findViewById returns null
		// otherwise.
		cancle=(TextView)view.findViewById(R.id.teaching_environment_popup_cancel);
		cancle.setOnClickListener(this);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.AppTheme);
		popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
	}
	public void dismiss(){
		popupWindow.dismiss();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teaching_environment_popup_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}
}
