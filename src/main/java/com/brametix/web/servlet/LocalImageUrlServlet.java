/*
 * Streams one image, re-encoded as JPEG, from a local file or from an entry inside a zip archive.
 * A client that is not logged in is redirected to the login page. filePath must pass the library
 * path check and must exist. For a zip file, fileName selects the entry. Otherwise the file is
 * read directly, but only when its name marks it as an image.
 */
package com.brametix.web.servlet;

import com.brametix.util.Utils;
import com.brametix.util.file.FileUtil;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Iterator;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

@Deprecated
public class LocalImageUrlServlet extends HttpServlet {
	
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) {
		this.doRequest(request, "POST", response);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {
		this.doRequest(request, "GET", response);
	}

	@Override
	protected void doPut(HttpServletRequest request, HttpServletResponse response) {
		this.doRequest(request, "PUT", response);
	}
	
	/**
	 * Lets the IOException from sendRedirect leave the method without a throws clause.
	 */
	@SneakyThrows
	private void doRequest(HttpServletRequest request, String method, HttpServletResponse response) {
		if(!AMWebUtil.isLogin(request)) {
			response.sendRedirect("/views/login.jsp");
			return;
		}

		String _filePath = ParamUtils.getParam(request, "filePath");
		String _fileName = ParamUtils.getParam(request, "fileName");

		String encoding = "UTF-8";
		try {
			// Both parameters are decoded before any check. A missing parameter makes decode
			// throw, which the catch below only logs.
			String filePath = URLDecoder.decode(_filePath, encoding);
			String fileName = URLDecoder.decode(_fileName, encoding);
			File file = new File(filePath);
			if(!AMWebUtil.isLibraryPath(request, filePath)) return;
			if(!file.exists()) {
				System.err.println("LocalImageServlet : 파일이 존재하지 않습니다.");
				return;
			}

			if(FileUtil.isZipFile(filePath)) {
				if(Utils.isEmpty(fileName)) {
					System.err.println("LocalImageServlet : 파일명이 존재하지 않습니다.");
					return;
				}

				// Entry names in the archive are read as EUC-KR. getEntries returns every entry
				// with that exact name, and only the first one is served.
				try (ZipFile zipFile = new ZipFile(file, "EUC-KR")) {
					Iterable<ZipArchiveEntry> entryIt = zipFile.getEntries(fileName);
					if(entryIt != null) {
						Iterator<ZipArchiveEntry> it = entryIt.iterator();
						if(it.hasNext()) {
							ZipArchiveEntry zipEntry = it.next();
							InputStream inputStream = zipFile.getInputStream(zipEntry);
							this.outputStreamImage(response, inputStream, zipEntry.getName());
						}
					}
				}
			} else {
				// Directories and names that are not image names end with an empty response.
				if( file.isFile() && FileUtil.isImageFile(file.getName()) ) {
					try (InputStream in = new FileInputStream(file)) {
						this.outputStreamImage(response, in, file.getName());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always labels the output image/jpg and re-encodes it with ImageIO, whatever the source
	 * format. If ImageIO cannot decode the stream, the content type is set but nothing is written.
	 */
	public void outputStreamImage(HttpServletResponse response, InputStream in, String fileName) throws IOException {
		ServletOutputStream out = response.getOutputStream();

		String imgType = "jpg";
		String contentType = "image/" + imgType;
		response.setContentType( contentType );

		BufferedImage image = ImageIO.read(in);
		if(image != null) {
			ImageIO.write(image, imgType, out);
		}
		out.flush();
	}
}
