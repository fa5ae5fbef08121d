/*
 * A configurable tips dialog. Its setters only store a title, body text, button labels, visibility
 * flags and prefilled name and code values in fields. onCreate applies them when the dialog's view
 * is first built, so they take effect only if set before the dialog is first shown. Clicks on the
 * confirm button, cancel button and close icon are forwarded to the listener, which must dismiss
 * the dialog itself. getName and getCode read back the two edit fields when the real-name section
 * was turned on.
 */
package com.zenvarix.ovh.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevan.switcher.R;

public class BaseTipsDialog extends Dialog {

	private String content;
	private String titleContent;
	private String butContent;
	private String nameContent;
	private String codeContent;
	/**
	 * All the optional parts default to off: cancel button, close icon and real-name section.
	 */
	private boolean showCancle = false;
	private boolean showClose = false;
	private boolean showRealNameEdit = false;
	private boolean contentViewGravityCenter;
	private String cancleContent;
	private BaseDialogListener listener;
	private Context mContext;
	private EditText nameEdit;
	private EditText codeEdit;

	public BaseTipsDialog(Context context) {
		super(context, R.style.utils_dialog_protocol_theme);
		mContext = context;
	}

	/**
	 * Passing false stops both the back key and a touch outside the dialog from dismissing it.
	 */
	public BaseTipsDialog(Context context,boolean isTouch) {
		super(context, R.style.utils_dialog_protocol_theme);
		mContext = context;
		setCancelable(isTouch);
		setCanceledOnTouchOutside(isTouch);
	}
	
	/**
	 * A String argument picks this overload over Dialog's setTitle(CharSequence). The text goes to
	 * the title view in the layout, not to the window title, which onCreate removes.
	 */
	public void setTitle(String title){
		titleContent = title;
	}

	public void setContent(String title){
		content = title;
	}

	public void setSureContent(String title ){
		butContent = title;
	}

	public void setCancleVisible(boolean cancleVisible ){
		showCancle = cancleVisible;
	}

	public void setCancleContent(String content ){
		cancleContent = content;
	}

	public void setRealNameEditVisible(boolean realNameEditVisible ){
		showRealNameEdit = realNameEditVisible;
	}

	public void setNameContent(String content ){
		nameContent = content;
	}

	public void setCodeContent(String title ){
		codeContent = title;
	}

	public void setCloseVisible(boolean closeVisible ){
		showClose = closeVisible;
	}

	public void setListener(BaseDialogListener listener ){
		this.listener = listener;
	}

	/**
	 * Does the same as the two-argument constructor, for use after construction.
	 */
	public void setCancelableAndTouchOutside(boolean isTouch){
		setCancelable(isTouch);
		setCanceledOnTouchOutside(isTouch);
	}

	public void setContentViewGravityCenter(boolean contentViewGravityCenter) {
		this.contentViewGravityCenter = contentViewGravityCenter;
	}

	@Override
	public void cancel() {
		super.cancel();
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.utils_hfzsy_realname_tipsdialog);
		TextView title = findViewById(R.id.utils_hfzsy_realname_tipsdialog_title);
		// A title that was never set is null, which TextView shows as empty text.
		title.setText(titleContent);

		TextView contentTv = findViewById(R.id.utils_hfzsy_realname_tipsdialog_content);
		contentTv.setText(content);
		contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		// LinkMovementMethod makes links in the content text respond to taps.
		contentTv.setMovementMethod(LinkMovementMethod.getInstance());

		if (contentViewGravityCenter) {
			contentTv.setGravity(Gravity.CENTER);
		}

		Button okBtn = findViewById(R.id.utils_hfzsy_realname_tipsdialog_okBtn);
		// A null or empty label keeps the text the layout gives the button.
		if (butContent != null && !butContent.isEmpty()) {
			okBtn.setText(butContent);
		}

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no listener, the click does nothing. None of these handlers dismiss the
				// dialog themselves.
				if(listener != null)listener.clickOk();
			}
		});
		// The cancel button is found and made visible only when requested. Otherwise it keeps the
		// visibility the layout gives it.
		if (showCancle) {
			Button  cancleBtn = findViewById(R.id.utils_hfzsy_realname_tipsdialog_cancleBtn);
			if (cancleContent != null && !cancleContent.isEmpty()) {
				cancleBtn.setText(cancleContent);
			}
			cancleBtn.setVisibility(View.VISIBLE);
			cancleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(listener != null)listener.clickCancel();
				}
			});
		}
		if (showClose) {
			ImageView close = findViewById(R.id.utils_hfzsy_realname_tipsdialog_close);
			close.setVisibility(View.VISIBLE);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)listener.close();
				}
			});
		}
		// The edit fields are looked up only here. When the section is off they stay null, and
		// getName and getCode return null.
		if (showRealNameEdit) {
			LinearLayout linearLayout = findViewById(R.id.utils_hfzsy_realname_tipsdialog_layout);
			linearLayout.setVisibility(View.VISIBLE);
			nameEdit = findViewById(R.id.utils_hfzsy_realname_tipsdialog_name);
			codeEdit = findViewById(R.id.utils_hfzsy_realname_tipsdialog_code);

			if (nameContent != null && !nameContent.isEmpty()) {
				nameEdit.setText(nameContent);
			}
			if (codeContent != null && !codeContent.isEmpty()) {
				codeEdit.setText(codeContent);
			}
		}

	}

	/**
	 * Returns null before onCreate has run, or when the real-name section is off. Otherwise it
	 * returns the text the user has typed.
	 */
	public String getName(){
		if (nameEdit == null){
			return null;
		}else {
			Editable editable = nameEdit.getText();
			return editable != null ? editable.toString() : null;
		}
	}

	public String getCode(){
		if (codeEdit == null){
			return null;
		}else {
			Editable editable = codeEdit.getText();
			return editable != null ? editable.toString() : null;
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

}
