/*
 * Implements every BaseDialogListener callback as a no-op, so callers can subclass it and override
 * only the events they need.
 */
package com.zenvarix.ovh.ui.dialog;

public class BaseDialogListenerImplClass implements BaseDialogListener {

	@Override
	public void clickOk() {
		
	}

	@Override
	public void clickCancel() {
	}

	@Override
	public void close() {
		
	}

	@Override
	public void clickItem(int index) {

	}

	@Override
	public void clickItem(String data) { }
}
