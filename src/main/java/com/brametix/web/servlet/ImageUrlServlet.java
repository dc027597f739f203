/*
 * Serves image bytes for three kinds of request, chosen by the "type" parameter. The first is an
 * actor image looked up by name, the second a stored thumbnail for a movie file path, and the
 * third an image given by a URL or a local path. Actor images are held in a shared in-memory map.
 * For the URL kind, local paths need a logged-in session and a path inside the library. WebP
 * sources are decoded and re-encoded as JPEG. Local files and a fixed set of remote hosts are
 * streamed through the server, and any other remote URL gets a redirect. getImageInputStream opens
 * the source and follows redirects recursively.
 */
package com.brametix.web.servlet;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.core.web.WebURL;
import com.brametix.resource.AMImages;
import com.brametix.util.ImageUtil;
import com.brametix.util.NetworkUtil;
import com.brametix.util.Utils;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;
import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

public class ImageUrlServlet extends HttpServlet {
	
	/**
	 * Holds at most 300 entries. Each entry expires 10 minutes after it was put, whether or not it
	 * was read since.
	 */
	private static Map<String, byte[]> CACHE_MAP = ExpiringMap.builder()
            .maxSize(300)
            .expirationPolicy(ExpirationPolicy.CREATED)
            .expiration(10, TimeUnit.MINUTES)
            .build();
	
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

	private void doRequest(HttpServletRequest request, String method, HttpServletResponse response) {

		String type = ParamUtils.getParam(request, "type");

		try {
			if( "entName".equalsIgnoreCase(type) ) {
				String entName = ParamUtils.getParam(request, "entName");
				entName = URLDecoder.decode(entName, "UTF-8");
				
				byte[] imgData = CACHE_MAP.get(entName);
								
				// The database lookup still runs after a cache hit. The cached bytes are kept only
				// when no actor matches the name; a matching actor with no image sets imgData to
				// null.
				if(Utils.isNotEmpty(entName)) {
					ActorEntity entity = AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);
					if(entity != null) {
						imgData = entity.getEntImage();
						if(imgData != null) {
							CACHE_MAP.put(entName, imgData);
						}
					}
				}
				
				// The bundled placeholder is used when neither the cache nor the database gave any
				// bytes.
				if(imgData == null) {
					URL url = AMImages.getImageResourceUrl(AMImages.Actor_None);
					imgData = ImageUtil.getImageByte(url);
				}
				
				try {
					ServletOutputStream out = response.getOutputStream();
					response.setContentType("image/jpg");

					// Copies the byte array to the response in chunks of 1024 bytes.
					byte buffer[] = new byte[1024];
					BufferedInputStream bin = new BufferedInputStream(new ByteArrayInputStream(imgData));
					int n=0;
					while ((n=bin.read(buffer, 0, 1024)) != -1)		out.write(buffer, 0, n);
					bin.close();

					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if( "thumb".equalsIgnoreCase(type) ) {
				String filePath = ParamUtils.getParam(request, "filePath");
				
				// The "filePath" parameter is used as it is. Only the "url" fallback is
				// URL-decoded.
				if(Utils.isEmpty(filePath)) {
					filePath = ParamUtils.getParam(request, "url");
					filePath = URLDecoder.decode(filePath, "UTF-8");
				}
								
				// Each of the three early returns sends an empty body with no image content type.
				if( Utils.isEmpty(filePath) ) return;
				
				MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(filePath);
				if( entity == null ) return;
				
				byte[] imgData = entity.getThumb();
				if( imgData == null ) return;
				
				try {
					ServletOutputStream out = response.getOutputStream();
					response.setContentType("image/jpg");

					byte buffer[] = new byte[1024];
					BufferedInputStream bin = new BufferedInputStream(new ByteArrayInputStream(imgData));
					int n=0;
					while ((n=bin.read(buffer, 0, 1024)) != -1)		out.write(buffer, 0, n);
					bin.close();

					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String imgUrl = ParamUtils.getParam(request, "url");

				if(Utils.isEmpty(imgUrl)) return;

				try {
					imgUrl = URLDecoder.decode(imgUrl, "UTF-8");
					// Anything not starting with "http" or "HTTP" counts as a local path, so a
					// prefix such as "Http" is treated as a file.
					boolean isFile = !imgUrl.startsWith("http") && !imgUrl.startsWith("HTTP");
					if(isFile && (!AMWebUtil.isLogin(request) || !AMWebUtil.isLibraryPath(request, imgUrl))) return;

					// The match is a substring test anywhere in the URL, so "a.webp?x=1" takes the
					// WebP path.
					boolean isWebP = imgUrl.toLowerCase().indexOf(".webp") != -1;
					if( isWebP ) {
						// Remote URLs that NetworkUtil.isInternalUrl flags are refused with no
						// output.
						if(!isFile && NetworkUtil.isInternalUrl(imgUrl)) return;
						this.webpWriteStream(response, imgUrl, isFile);
					} else {
						String lowerUrl = imgUrl.toLowerCase();
						// Local files and the listed remote hosts are proxied. Every other remote
						// URL reaches the redirect below, so the browser fetches it directly.
						if(lowerUrl.indexOf("pornimg.xyz") != -1 || lowerUrl.indexOf("javbus") != -1 || lowerUrl.indexOf("missav") != -1 || isFile) {
							if(!isFile && NetworkUtil.isInternalUrl(imgUrl)) return;
							ServletOutputStream out = response.getOutputStream();
							response.setContentType("image/jpg");
							
							byte buffer[] = new byte[1024];
							try (InputStream in = getImageInputStream(imgUrl, isFile)) {
								// When the stream could not be opened, the content type is already
								// set but the body stays empty.
								if(in != null) {
									
									BufferedInputStream bin = new BufferedInputStream(in);
									int n=0;
									while ((n=bin.read(buffer, 0, 1024)) != -1)		out.write(buffer, 0, n);
									bin.close();
								}
							}
							
							out.flush();
						} else {
							response.sendRedirect(imgUrl);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the remote fetch or the file open fails; errors are logged, not thrown.
	 * Closing a returned stream is the caller's job.
	 */
	private InputStream getImageInputStream(String imgUrl, boolean isFile) {
		InputStream inputStream = null;
		
		if(!isFile) {
			try {
				// Setting http.agent changes the default User-Agent for every later URL connection
				// in this JVM, not just this one.
				System.setProperty("http.agent", NetworkUtil.USER_AGENT);
				URL url = new URL(imgUrl);
				
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("User-Agent", NetworkUtil.USER_AGENT);
				if(imgUrl.indexOf("pornimg.xyz") != -1) {
					conn.addRequestProperty("Referer", "https://hpjav.tv/");
				}
				conn.connect();
				
				int status = conn.getResponseCode();
				// Any status other than 301, 302 or 303 goes to the read path. For 404, for
				// example, getInputStream throws, which triggers the Referer retry below.
				if (status == HttpURLConnection.HTTP_OK || ( status != HttpURLConnection.HTTP_MOVED_TEMP && status != HttpURLConnection.HTTP_MOVED_PERM && status != HttpURLConnection.HTTP_SEE_OTHER ) ) {
					try {
						inputStream = conn.getInputStream();	
					} catch (Exception e) {
						e.printStackTrace();
						
						if(inputStream != null) inputStream.close();
						
						// Retry with the image's own host as Referer
						String referDomain = imgUrl;
						referDomain = referDomain.replace("http://", "").replace("https://", "");
						referDomain = referDomain.split("/")[0];
						
						// One listed host is given a fixed, different Referer host instead of its
						// own.
						if("pornimg.xyz".equals(referDomain)) {
							referDomain = "hpjav.tv";
						}
						
						referDomain = "https://" + referDomain;
						
						conn = (HttpURLConnection) new URL(imgUrl).openConnection();
						conn.setRequestProperty("User-Agent", NetworkUtil.USER_AGENT);
						conn.addRequestProperty("Referer", referDomain);
						conn.connect();
						inputStream = conn.getInputStream();
					}
						
				} else {
					// Redirection (Location HEADER에서 새로운 URL을 받아온다)
					String newUrl = conn.getHeaderField("Location");

					conn.getInputStream().close();
					conn.disconnect();
					
					// The Location target is followed only when it is not internal. Otherwise null
					// is returned.
					if(!NetworkUtil.isInternalUrl(newUrl)) inputStream = getImageInputStream(newUrl, isFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			try {
				File file = new File(imgUrl);
				// A missing local file is swapped for a placeholder served from the application's
				// own local URL. It is fetched over HTTP, since isFile is false.
				if(!file.exists()) {
					String fileNotExistUrl = WebURL.getLocalUrl("/web/v2/images/brametix/do-not-exist.jpg");
					return getImageInputStream(fileNotExistUrl, false);
				}
				
				inputStream = new BufferedInputStream(new FileInputStream(imgUrl));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return inputStream;
	}
	
	/**
	 * Decodes the source, whatever its format, and writes it out as JPEG. Any failure, such as a
	 * null or unreadable stream, is logged and nothing more is written.
	 */
	private void webpWriteStream(HttpServletResponse response, String imgUrl, boolean isFile) {
		try (InputStream in = getImageInputStream(imgUrl, isFile)) {
			
			BufferedImage originalImage = ImageIO.read(in);
			ServletOutputStream out = response.getOutputStream();

			// The target size equals the original size and the quality is 1.0, so only the
			// encoding changes, not the pixel dimensions.
			Thumbnails.of(originalImage).size(originalImage.getWidth(), originalImage.getHeight()).outputFormat("jpg").outputQuality(1.0f).toOutputStream(out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("ImageUrlServlet Image Error : " + imgUrl + " => " + e.getMessage());

		}
	}
}
