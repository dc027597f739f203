/*
 * Builds the gallery page: a list of images taken from a ZIP archive, from a directory, or from
 * the folder that holds a given image, each with cover and thumbnail URLs pointing at /localimg.
 * imgFileIndex is an instance field shared by gallery and dirFileImageList; gallery resets it on
 * every request and sets it to the position of the last-viewed ZIP entry or the requested image.
 * gallery is synchronized so that concurrent requests on the one controller instance do not
 * interleave writes to that field.
 */
package com.brametix.web.controller;

import com.brametix.web.util.ParamContext;
import com.brametix.web.servlet.entity.SimpleMediaFile;
import com.brametix.dbs.AMDB;
import com.brametix.entity.ImageFileEntity;
import com.brametix.model.sort.FileNameSorter;
import com.brametix.util.file.FileUtil;
import com.brametix.web.AMView;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("image")
public class ImageModuleController {

	private final static Logger logger = LoggerFactory.getLogger(ImageModuleController.class);

	/**
	 * Index within the returned list of the image to open first; -1 means nothing matched.
	 */
	int imgFileIndex = -1;

	@GetMapping("/gallery")
	protected synchronized ModelAndView gallery(HttpServletRequest request) {
		ModelAndView mv = new ModelAndView();
		mv.setViewName(AMView.Image_Gallery.getName());

		String filePath = ParamUtils.getParam(request, "filePath");
		ZipFile zipFile = null;
		imgFileIndex = -1;

		try {
			filePath = URLDecoder.decode(filePath, "UTF-8");
			List<SimpleMediaFile> retList = new ArrayList<SimpleMediaFile>();

			if (!AMWebUtil.isLibraryPath(request, filePath)) {
				mv.addObject("message", "라이브러리 폴더 밖의 파일입니다.");
				mv.setViewName(AMView.Error_BadRequest.getName());

				return mv;
			}

			File file = new File(filePath);
			if (!file.exists()) {
				mv.addObject("message", "파일이 존재하지 않습니다.");
				mv.setViewName(AMView.Error_BadRequest.getName());

				return mv;
			}

			String thumbUrl = "";

			if(FileUtil.isZipFile(filePath)) {
				// The stored record supplies the last-viewed entry name and the file path copied
				// onto each list item; with no record, both stay empty or unset.
				ImageFileEntity imgFileEntity = AMDB.getImageFileDB().getImageFile(filePath);

				String lastViewPath = "";
				if(imgFileEntity != null) {
					lastViewPath = imgFileEntity.getLastViewPath();
				}

				zipFile = new ZipFile(file, "EUC-KR");
				List<ZipArchiveEntry> entries = Collections.list(zipFile.getEntries());
				// Sorted by the raw name string, so "10.jpg" comes before "2.jpg".
				entries.sort(Comparator.comparing(ZipArchiveEntry::getName));

				// Encoded once for every cover URL below; from here on filePath no longer holds
				// the plain path.
				filePath = URLEncoder.encode(filePath, "UTF-8");

				// Counts every entry, images or not; above 300 all thumbnails use the shared blank
				// image instead of per-entry URLs.
				if(entries.size() > 300) {
					thumbUrl = "/static/images/thumb_blank.jpg";
				}

				int imageIndex = 0;
				for(ZipArchiveEntry entry : entries) {
					SimpleMediaFile entity = new SimpleMediaFile();
					if(imgFileEntity != null) {
						entity.setFilePath(imgFileEntity.getFilePath());
					}

					String fileName = entry.getName();

					// Checked before the image filter, and imageIndex counts only images; if the
					// last-viewed entry is not an image, the index points to the next image
					// listed, e.g. after images 0 and 1 it becomes 2.
					if(fileName.equals(lastViewPath)) {
						imgFileIndex = imageIndex;
					}

					if(FileUtil.isImageFile(fileName)) {
						entity.setFileName(fileName);
						fileName = URLEncoder.encode(fileName, "UTF-8");

						String coverUrl = "/localimg?filePath=" + filePath + "&fileName=" + fileName;
						entity.setCoverUrl(coverUrl);
						if("".equals(thumbUrl)) {
							entity.setThumbUrl(coverUrl);
						}
						else {
							entity.setThumbUrl(thumbUrl);
						}

						retList.add(entity);

						// Each listed image is also registered in ParamContext under its index as
						// a string, such as "0" and "1".
						ParamContext.getInstance().addParamHash(String.valueOf(imageIndex), entity);

						imageIndex += 1;
					}
				}
			}
			else if(file.isDirectory()) {
				retList = dirFileImageList(file, "");
			}
			else if(FileUtil.isImageFile(filePath)) {
				String fileName = file.getName();
				retList = dirFileImageList(file.getParentFile(), fileName);
			}

			// Index and list go to the view as request attributes, not as model objects.
			request.setAttribute("index", imgFileIndex);
			request.setAttribute("list", retList);
		} catch (Exception e) {
			e.printStackTrace();
			mv.addObject("message", "파일을 읽을 수 없습니다.");
			mv.setViewName(AMView.Error_BadRequest.getName());
		}
		finally {
			if(zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return mv;
	}

	/**
	 * Lists the images in dirFile in FileNameSorter order and sets imgFileIndex when a name equals
	 * imgFileName; an empty imgFileName matches nothing. Returns an empty list when the folder
	 * cannot be listed or holds no entries.
	 */
	private List<SimpleMediaFile> dirFileImageList(File dirFile, String imgFileName) {
		List<SimpleMediaFile> retList = new ArrayList<SimpleMediaFile>();

		try {
			File filesList[] = dirFile.listFiles();

			if(filesList == null || filesList.length < 1) {
				return retList;
			}

			FileNameSorter.sort(filesList);

			String thumbUrl = "";

			// The 220 threshold counts all entries, including subdirectories and non-images.
			if(filesList.length > 220) {
				thumbUrl = "/static/images/thumb_blank.jpg";
			}

			int imageIndex = 0;
			for(File sub : filesList) {
				if(FileUtil.isImageFile(sub.getName())) {

					String fileName = sub.getName();

					if(imgFileName.equals(fileName)) {
						imgFileIndex = imageIndex;
					}

					SimpleMediaFile entity = new SimpleMediaFile();
					entity.setFileName(fileName);

					String imgFilePath = sub.getAbsolutePath();
					imgFilePath = URLEncoder.encode(imgFilePath, "UTF-8");

					// Only filePath is sent, carrying the absolute path, so localimgView serves it
					// through its loose-file branch.
					String coverUrl = "/localimg?filePath=" + imgFilePath;
					entity.setCoverUrl(coverUrl);
					if("".equals(thumbUrl)) {
						entity.setThumbUrl(coverUrl);
					}
					else {
						entity.setThumbUrl(thumbUrl);
					}

					retList.add(entity);

					imageIndex += 1;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retList;
	}
}
