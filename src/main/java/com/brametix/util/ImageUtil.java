package com.brametix.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;

import javax.imageio.ImageIO;

public class ImageUtil {

	public static byte[] getImageByte(URL url) throws IOException {
		URLConnection conn = url.openConnection();
		conn.setRequestProperty("User-Agent", NetworkUtil.USER_AGENT);
		try (InputStream in = conn.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** A blurred and darkened copy of the image, shown instead of a cover the licence does not allow. */
	public static byte[] getUnAuthImage(byte[] imageData) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(imageData));
			if (src == null) src = new BufferedImage(160, 240, BufferedImage.TYPE_INT_RGB);
			int w = src.getWidth(), h = src.getHeight();
			int sw = Math.max(1, w / 16), sh = Math.max(1, h / 16);
			BufferedImage small = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.drawImage(src, 0, 0, sw, sh, null);
			g.dispose();
			BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			g = out.createGraphics();
			g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(small, 0, 0, w, h, null);
			g.setColor(new Color(0, 0, 0, 150));
			g.fillRect(0, 0, w, h);
			g.dispose();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(out, "jpg", bos);
			return bos.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
