/*
 * Serves image bytes to the browser from several sources: actor portraits and movie thumbnails
 * stored in the database, single files or ZIP entries inside the library folder, and remote URLs
 * that are either proxied through the server or redirected. imageview picks a source from the type
 * parameter; its default branch calls getImageInputStream to open a local or HTTP stream, then
 * either copies it out unchanged or, for WebP, passes it to webpWriteStream to re-encode as JPEG.
 * localimgView reads one file or ZIP entry and hands it to outputStreamImage, which decodes and
 * re-encodes it as JPEG. CACHE_MAP is static and shared by every request; previewimage only builds
 * a view model.
 */
package com.brametix.web.controller;

import com.brametix.core.web.WebURL;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.resource.AMImages;
import com.brametix.util.ImageUtil;
import com.brametix.util.NetworkUtil;
import com.brametix.util.Utils;
import com.brametix.util.file.FileUtil;
import com.brametix.web.AMView;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;
import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 이미지 즉시 출력함
 */
@Controller
public class ImageController {
    /**
     * Actor images keyed by decoded actor name; at most 300 names are kept, and each entry expires
     * ten minutes after it was put, however often it is read (CREATED policy).
     */
    private static Map<String, byte[]> CACHE_MAP = ExpiringMap.builder()
        .maxSize(300)
        .expirationPolicy(ExpirationPolicy.CREATED)
        .expiration(10, TimeUnit.MINUTES).build();

    /**
     * Three modes: type "entName" answers from the actor table, "thumb" from the movie-file table,
     * and any other value, including none, treats the url parameter as a path or an http(s) URL.
     * Every failure is printed and swallowed, so the client gets an empty or partial body rather
     * than an error status.
     */
    @GetMapping("/imgurl")
    protected void imageview(HttpServletRequest request, HttpServletResponse response) {
        String type = ParamUtils.getParam(request, "type");

        try {
            if ("entName".equalsIgnoreCase(type)) {
                String entName = ParamUtils.getParam(request, "entName");
                entName = URLDecoder.decode(entName, "UTF-8");

                byte[] imgData = CACHE_MAP.get(entName);

                // For a non-empty name the database is always consulted and a non-null image
                // refreshes the cache entry; when the actor or its image is missing, whatever was
                // read from the cache above is kept.
                if(Utils.isNotEmpty(entName)) {
                    ActorEntity entity = AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);
                    if(entity != null) {
                        imgData = entity.getEntImage();
                        if(imgData != null) {
                            CACHE_MAP.put(entName, imgData);
                        }
                    }
                }
                // Falls back to the bundled placeholder actor picture, so this branch always has
                // bytes to send.
                if (imgData == null) {
                    URL url = AMImages.getImageResourceUrl(AMImages.Actor_None);
                    imgData = ImageUtil.getImageByte(url);
                }

                try {
                    ServletOutputStream out = response.getOutputStream();
                    response.setContentType("image/jpg");
                    // Copies the in-memory bytes to the response in 1024-byte chunks.
                    byte buffer[] = new byte[1024];
                    BufferedInputStream bin = new BufferedInputStream(new ByteArrayInputStream(imgData));
                    int n = 0;

                    while ((n = bin.read(buffer, 0, 1024)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    bin.close();

                    out.flush();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            } else if ("thumb".equalsIgnoreCase(type)) {
                // filePath is used exactly as received; only the url fallback is URL-decoded.
                String filePath = ParamUtils.getParam(request, "filePath");
                if(Utils.isEmpty(filePath)) {
                    filePath = ParamUtils.getParam(request, "url");
                    filePath = URLDecoder.decode(filePath, "UTF-8");
                }

                if(Utils.isEmpty(filePath)) {
                    return;
                }

                // The movie record is looked up by the exact path string; with no record, or with
                // neither thumb nor cover, the method returns without writing a body.
                MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(filePath);
                if (entity == null) {
                    return;
                }

                // The thumbnail is preferred and the full cover is used only when no thumbnail is
                // stored.
                byte[] imgData = entity.getThumb();

                if (imgData == null) {
                    imgData = entity.getCover();
                    if(imgData == null) {
                        return;
                    }
                }

                try (ServletOutputStream out = response.getOutputStream()) {
                    response.setContentType("image/jpg");
                    byte buffer[] = new byte[1024];
                    try (BufferedInputStream bin = new BufferedInputStream(new ByteArrayInputStream(imgData))) {
                        int n = 0;
                        while ((n = bin.read(buffer, 0, 1024)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            String imgUrl = ParamUtils.getParam(request, "url");
            if(Utils.isEmpty(imgUrl)) {
                return;
            }

            try {
                imgUrl = URLDecoder.decode(imgUrl, "UTF-8");

                // A remote URL is recognised only by a leading "http" or "HTTP" (https matches
                // too); anything else is treated as a local file path and must pass the library
                // check below.
                boolean isFile = !imgUrl.startsWith("http") && !imgUrl.startsWith("HTTP");
                // WebP is detected by ".webp" anywhere in the lowercased string, so a match inside
                // a query string also counts.
                boolean isWebP = imgUrl.toLowerCase().indexOf(".webp") != -1;

                // 원격 클라이언트는 라이브러리 폴더 안의 파일만 받는다
                if(isFile && !AMWebUtil.isLibraryPath(request, imgUrl)) {
                    return;
                }

                if(isWebP) {
                    // 서버가 받아오는 URL은 내부망 주소가 아니어야 한다
                    if(!isFile && NetworkUtil.isInternalUrl(imgUrl)) {
                        return;
                    }
                    // WebP sources, local or remote, are decoded and re-encoded to JPEG rather
                    // than copied.
                    webpWriteStream(response, imgUrl, isFile);
                }
                else {
                    String lowerUrl = imgUrl.toLowerCase();
                    // Local files and URLs containing any of three fixed host substrings are
                    // fetched by the server and streamed back; getImageInputStream adds a Referer
                    // header for one of those hosts. Every other remote URL gets a redirect, so
                    // the browser fetches it itself.
                    if(lowerUrl.indexOf("pornimg.xyz") != -1 || lowerUrl.indexOf("javbus") != -1 || lowerUrl.indexOf("missav") != -1 || isFile) {
                        if(!isFile && NetworkUtil.isInternalUrl(imgUrl)) {
                            return;
                        }
                        ServletOutputStream out = response.getOutputStream();
                        response.setContentType("image/jpg");

                        byte buffer[] = new byte[1024];
                        try (InputStream in = getImageInputStream(imgUrl, isFile)) {
                            // A null stream (failed fetch or a redirect that was refused) leaves
                            // the body empty, but the output is still flushed.
                            if(in != null) {
                                BufferedInputStream bin = new BufferedInputStream(in);
                                int n = 0;
                                while ((n = bin.read(buffer, 0, 1024)) != -1) {
                                    out.write(buffer, 0, n);
                                }
                                bin.close();
                            }
                        }
                        out.flush();
                    }
                    else {
                        response.sendRedirect(imgUrl);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a stream for a remote URL or a local path and returns null when opening fails; the
     * caller owns and must close the result. A missing local file is replaced by the server's own
     * "do-not-exist" image, fetched over HTTP from the URL that WebURL.getLocalUrl builds.
     */
    private InputStream getImageInputStream(String imgUrl, boolean isFile) {
        InputStream inputStream = null;
        HttpURLConnection conn = null;

        if(!isFile) {
            try {
                // Setting http.agent changes the default agent for every later HttpURLConnection
                // in the JVM, not only this request.
                System.setProperty("http.agent", NetworkUtil.USER_AGENT);

                URL url = new URL(imgUrl);

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", NetworkUtil.USER_AGENT);

                if (imgUrl.indexOf("pornimg.xyz") != -1) {
                    conn.addRequestProperty("Referer", "https://hpjav.tv/");
                }

                conn.connect();
                int status = conn.getResponseCode();

                // Only 301, 302 and 303 are followed, each by a fresh recursive call with the
                // Location value; other non-200 codes go to the else branch, where getInputStream
                // throws for error statuses and triggers the retry.
                if (status != HttpURLConnection.HTTP_OK && (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER)) {
                    String newUrl = conn.getHeaderField("Location");
                    conn.getInputStream().close();
                    conn.disconnect();
                    // 리다이렉트 대상도 내부망 주소면 따라가지 않는다
                    if (NetworkUtil.isInternalUrl(newUrl)) {
                        return null;
                    }
                    return getImageInputStream(newUrl, isFile);
                } else {
                    try {
                        inputStream = conn.getInputStream();
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (inputStream != null) {
                            inputStream.close();
                        }

                        String referDomain = imgUrl;
                        referDomain = referDomain.replace("http://", "").replace("https://", "");
                        referDomain = referDomain.split("/")[0];

                        if ("pornimg.xyz".equals(referDomain)) {
                            referDomain = "http://hpjav.tv";
                        }

                        referDomain = "https://" + referDomain;

                        // If this second connection also fails, the exception reaches the outer
                        // catch, which prints it and returns null.
                        conn = (HttpURLConnection) new URL(imgUrl).openConnection();
                        conn.setRequestProperty("User-Agent", NetworkUtil.USER_AGENT);
                        conn.addRequestProperty("Referer", referDomain);
                        conn.connect();

                        inputStream = conn.getInputStream();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                File file = new File(imgUrl);
                if(!file.exists()) {
                    String fileNotExistUrl = WebURL.getLocalUrl("/web/v2/images/brametix/do-not-exist.jpg");
                    return getImageInputStream(fileNotExistUrl, false);
                }
                // A file that vanishes between the exists check and the open is caught below, and
                // null is returned.
                inputStream = new BufferedInputStream(new FileInputStream(imgUrl));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * Decodes the whole image with ImageIO and writes it back as JPEG at its original width and
     * height with quality 1.0, so only the format changes. A null stream or a format ImageIO
     * cannot read ends in the catch, which logs the URL; the response output stream is closed
     * here.
     */
    private void webpWriteStream(HttpServletResponse response, String imgUrl, boolean isFile) {
        try (InputStream in = getImageInputStream(imgUrl, isFile)) {
            BufferedImage originalImage = ImageIO.read(in);
            ServletOutputStream out = response.getOutputStream();
            Thumbnails.of(originalImage)
                .size(originalImage.getWidth(), originalImage.getHeight())
                .outputFormat("jpg")
                .outputQuality(1f)
                .toOutputStream(out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("ImageUrlServlet Image Error : " + imgUrl + " => " + e.getMessage());
        }
    }

    /**
     * Serves one image, either a loose file or a named entry inside a ZIP archive, always
     * re-encoded as JPEG by outputStreamImage. Rejected paths, missing files and unreadable input
     * all end with an empty response.
     */
    @GetMapping("/localimg")
    protected void localimgView(HttpServletRequest request, HttpServletResponse response) {
        String _filePath = ParamUtils.getParam(request, "filePath");
        String _fileName = ParamUtils.getParam(request, "fileName");

        try {
            String filePath = URLDecoder.decode(_filePath, "UTF-8");
            String fileName = URLDecoder.decode(_fileName, "UTF-8");

            // 원격 클라이언트는 라이브러리 폴더 안의 파일만 받는다
            if (!AMWebUtil.isLibraryPath(request, filePath)) {
                return;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                System.err.println("LocalImageServlet : 파일이 존재하지 않습니다.");
                return;
            }

            try {
                if (FileUtil.isZipFile(filePath)) {
                    if(Utils.isEmpty(fileName)) {
                        System.err.println("LocalImageServlet : 파일명이 존재하지 않습니다.");
                        return;
                    }

                    // Entry names are read with the EUC-KR charset, so fileName must equal an
                    // entry name as decoded that way; only the first matching entry is served.
                    try (ZipFile zipFile = new ZipFile(file, "EUC-KR")) {
                        Iterable<ZipArchiveEntry> entryIt = zipFile.getEntries(fileName);
                        if(entryIt != null) {
                            Iterator<ZipArchiveEntry> it = entryIt.iterator();
                            if(it.hasNext()) {
                                ZipArchiveEntry zipEntry = it.next();
                                InputStream inputStream = zipFile.getInputStream(zipEntry);
                                outputStreamImage(response, inputStream, zipEntry.getName());
                            }
                        }
                    }
                }
                else if (file.isFile() && FileUtil.isImageFile(file.getName())) {
                    try (InputStream in = new FileInputStream(file)) {
                        outputStreamImage(response, in, file.getName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes the stream with ImageIO and writes it as JPEG, so the client always receives JPEG
     * whatever the source format. When ImageIO cannot decode the data it returns null and nothing
     * is written, though the stream is still flushed. The caller keeps ownership of in and closes
     * it.
     */
    public void outputStreamImage(HttpServletResponse response, InputStream in, String fileName) throws IOException {
        ServletOutputStream out = response.getOutputStream();

        response.setContentType("image/jpg");

        BufferedImage image = ImageIO.read(in);
        if (image != null) {
            // JPEG에는 알파 채널이 없으므로 투명한 이미지는 흰 바탕에 그려서 쓴다
            if (image.getColorModel().hasAlpha()) {
                BufferedImage rgbImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                rgbImage.createGraphics().drawImage(image, 0, 0, Color.WHITE, null);
                image = rgbImage;
            }
            ImageIO.write(image, "jpg", out);
        }
        out.flush();
    }

    /**
     * Builds the preview page model with the type, the fixed flag and the source. The source is
     * URL-encoded with UTF-8 before going into the model, so "a/b c" becomes "a%2Fb+c".
     */
    @RequestMapping("/previewimage")
    protected ModelAndView previewimage(HttpServletRequest request, HttpServletResponse response) {
        String type = ParamUtils.getParam(request, "type");
        String imgSrc = ParamUtils.getParam(request, "src");

        try {
            imgSrc = URLEncoder.encode(imgSrc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        boolean isFix = ParamUtils.getBooleanParam(request, "fixed");
        ModelAndView mv = new ModelAndView();
        mv.setViewName(AMView.Preview_Image.getName());
        mv.addObject("imgSrc", imgSrc);
        mv.addObject("type", type);
        mv.addObject("fixed", isFix);

        return mv;
    }

}
