package com.brametix.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/** Images shipped with the program (classpath com/brametix/resource/). */
public enum AMImages {
	Actor_None("actor_none.png"), Exit("exit.png");

	private final String fileName;
	private Image image;

	private AMImages(String fileName) {
		this.fileName = fileName;
	}

	public static URL getImageResourceUrl(AMImages amImage) {
		return AMImages.class.getResource(amImage.fileName);
	}

	/** The SWT image, made once on the display thread's display. */
	public synchronized Image getImage() {
		if (image == null || image.isDisposed()) {
			try (InputStream in = AMImages.class.getResourceAsStream(fileName)) {
				image = new Image(Display.getDefault(), in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}
}
