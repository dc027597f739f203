/*
 * Shows a borderless full-screen image viewer: a Close button strip above an embedded browser that
 * gets its page from setFilePath. open() must run first, on the UI thread, because createShell is
 * what creates the browser that setFilePath loads into. The browser's window listeners are wired
 * so that pop-ups are suppressed, and hide, show and close requests from the page act on this
 * dialog's own shell. Each completed load registers callSWTScript with null services. The Close
 * button first runs the page's lastIndexCallBack script and only then clears ParamContext and
 * disposes the shell.
 */
package com.brametix.web.dialog;

import com.brametix.resource.AMImages;
import com.brametix.ui.AMColor;
import com.brametix.core.web.WebURL;
import com.brametix.web.util.ParamContext;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.VisibilityWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ImageViewWebDialog {
	
	private Shell shell;
	Display display;
	Browser browser;
	
	
	/**
	 * Open the shell.
	 */
	public void open() {
		display = Display.getCurrent();
		shell = createShell();
		shell.open();
	}
	
	public void close() {
		ParamContext.getInstance().clear();
		// The null check covers close() being called before open(). Shell.close normally disposes
		// the shell, so dispose runs only when the shell is still alive.
		if(shell != null) {
			shell.close();
			if(!shell.isDisposed()) {
				shell.dispose();				
			}
		}
	}
	
	private Shell createShell() {
		Shell shell = new Shell(SWT.NO_TRIM | SWT.TOOL);
		shell.setFullScreen(true);
		
		GridLayoutFactory.fillDefaults().margins(0, 0).spacing(0, 0) //remove grid space
		.numColumns(1).applyTo(shell);
		
		Composite comp = new Composite(shell, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(1).applyTo(comp);
		GridData gData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gData.heightHint = 23;
		comp.setLayoutData(gData);
		Button closeBtn = new Button(comp, SWT.NONE);
		closeBtn.setImage(AMImages.Exit.getImage());
		closeBtn.setText("Close");
		closeBtn.setForeground(AMColor.COLOR_BLUE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(closeBtn);
		closeBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// The page script runs before close() clears ParamContext, so anything it
					// reports through callSWTScript can still find its parameters. Any failure,
					// such as the function missing from the page, is printed and closing goes on.
					browser.evaluate("lastIndexCallBack();");
				} catch (Exception ex) {
					ex.printStackTrace();;
				}
				close();
			}
		});
		
		
		browser = new Browser(shell, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(browser);
		// JavaScript must be on for both lastIndexCallBack and callSWTScript to work.
		browser.setJavascriptEnabled(true);
		browser.addProgressListener(new ProgressAdapter() {
			@Override
			public void completed(ProgressEvent event) {
				new SWTScriptFunction(browser, null, null);
			}
		});
		shell.setMaximized(true);
		
		initialize(Display.getDefault(), browser);

		
		return shell;
	}
	
	/**
	 * Works only after open(), since the browser field is null until createShell has run.
	 */
	public void setFilePath(String filePath) {
		String url = WebURL.getImageGalleryViewUrl(filePath);
		browser.setUrl(url);
	}
	
	/**
	 * Routes the page's window requests to the shell that contains the browser.
	 */
	static void initialize (Display display, Browser browser) {
		// The open event is left without a browser, so pop-up windows are not created.
		browser.addOpenWindowListener (new OpenWindowListener () {
			@Override
			public void open(WindowEvent event) {
				// no browser is supplied, so pop-up windows are not opened
			}
		});
		browser.addVisibilityWindowListener (new VisibilityWindowListener () {
			@Override
			public void hide(WindowEvent event) {
				Browser browser = (Browser)event.widget;
				Shell parent = browser.getShell();
				parent.setVisible(false);
			}
			@Override
			public void show(WindowEvent event) {
				Browser browser = (Browser)event.widget;
				Shell parent = browser.getShell();
				// Location and size are optional in the event, and each one is applied only when
				// present.
				if (event.location != null) parent.setLocation (event.location);
				if (event.size != null) {
					Point size = event.size;
					// computeSize turns the requested content size into an outer shell size.
					parent.setSize (parent.computeSize (size.x, size.y));
				}
				parent.open ();
			}
		});
		browser.addCloseWindowListener (new CloseWindowListener () {
			@Override
			public void close(WindowEvent event) {
				Browser browser = (Browser)event.widget;
				Shell parent = browser.getShell();
				parent.close();
			}
		});
	}
}
