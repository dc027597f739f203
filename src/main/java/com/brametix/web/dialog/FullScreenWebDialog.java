/*
 * Shows a borderless full-screen shell with a Close button strip above an embedded browser, which
 * loads an image gallery or a movie cover gallery chosen by the type string. open() takes
 * Display.getCurrent(), so it must run on the UI thread, and createShell builds the widgets and
 * starts the page load. After every completed load a callSWTScript function is registered with
 * null services, so page calls that end in showPart neither open a part nor post an event. close()
 * clears the shared ParamContext and then hands closing and disposing of the shell to
 * GUIHelper.asyncExec.
 */
package com.brametix.web.dialog;

import com.brametix.entity.ActorEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.resource.AMImages;
import com.brametix.ui.AMColor;
import com.brametix.ui.GUIHelper;
import com.brametix.util.Utils;
import com.brametix.core.web.WebURL;
import com.brametix.web.util.ParamContext;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class FullScreenWebDialog {
	
	
	private Shell shell;
	Display display;
	Browser browser;
	
	/**
	 * Holds a simple entity class name, or any other key, which is passed to the movie cover
	 * gallery URL.
	 */
	String type = "";
	String partNo = "";
	
	public FullScreenWebDialog(String type) {
		this.type = type;
	}
	
	public FullScreenWebDialog(String type, String partNo) {
		this.type = type;
		this.partNo = partNo;
	}
	
	
	/**
	 * Open the shell.
	 */
	public void open() {
		// Display.getCurrent returns null off the UI thread.
		display = Display.getCurrent();
		shell = createShell();
		shell.open();
	}
	
	public void close() {
		// The shared ParamContext is cleared at once, while the shell is closed and disposed later
		// through GUIHelper.asyncExec, so close() returns before the shell is gone.
		ParamContext.getInstance().clear();
		GUIHelper.asyncExec(()->{
			shell.close();
			shell.dispose();
		});
	}
	
	private Shell createShell() {
		Shell shell = new Shell(SWT.NO_TRIM | SWT.TOOL);
		shell.setFullScreen(true);
		
		GridLayoutFactory.fillDefaults().margins(0, 0).spacing(0, 0) //remove grid space
		.numColumns(1).applyTo(shell);
		
		Composite comp = new Composite(shell, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(1).applyTo(comp);
		// The fixed height hint and horizontal-only grab keep the button strip thin, so the
		// browser takes all remaining vertical space.
		GridData gData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gData.heightHint = 27;
		comp.setLayoutData(gData);
		Button closeBtn = new Button(comp, SWT.NONE);
		closeBtn.setImage(AMImages.Exit.getImage());
		closeBtn.setText("Close");
		closeBtn.setForeground(AMColor.COLOR_BLUE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(closeBtn);
		closeBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				close();
			}
		});
		
		
		browser = new Browser(shell, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(browser);
		browser.addProgressListener(new ProgressAdapter() {
			@Override
			public void completed(ProgressEvent event) {
				// Each completed page load registers the callSWTScript function again on the new
				// page.
				new SWTScriptFunction(browser, null, null);
			}
		});
		shell.setMaximized(true);
		
		// An ImageFileEntity type loads the image gallery only when partNo is non-empty, an
		// ActorEntity type loads nothing, and any other type is used as the movie cover gallery
		// key. For example, type "ImageFileEntity" with partNo "" leaves the browser blank.
		if(type.equals(ImageFileEntity.class.getSimpleName())) {
			if(Utils.isNotEmpty(partNo)) {
				browser.setUrl(WebURL.getImageGalleryUrl(partNo));
			}
		} else if(type.equals(ActorEntity.class.getSimpleName())) {
		} else {
			browser.setUrl(WebURL.getMovieCoverGalleryUrl(type));
		}

		
		return shell;
	}
	
}
