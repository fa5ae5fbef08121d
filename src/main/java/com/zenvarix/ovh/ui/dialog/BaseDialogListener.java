/*
 * Callbacks a dialog fires for its confirm, cancel, close and item-selection actions.
 */
package com.zenvarix.ovh.ui.dialog;

public interface BaseDialogListener {
	
	void clickOk();
	void clickCancel();
	void close();

	void clickItem(int index);
	void clickItem(String data);

}
