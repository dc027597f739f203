package com.brametix.ui;

import org.eclipse.swt.widgets.Display;

public class GUIHelper {

	public static void asyncExec(Runnable runnable) {
		Display.getDefault().asyncExec(runnable);
	}
}
