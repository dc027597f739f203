/*
 * Turns servlet request parameters into a SearchEntity, and converts search results into
 * SimpleMediaFile view objects for listing pages. getSearchEntitySetRequest either spreads one
 * term across several fields together with an "or" entry, or adds each non-empty field parameter
 * on its own, and puts the values back on the request as attributes. Both converters walk a list
 * of MovieFileEntity or MovieEntity objects, skip other types and any type hidden by the request's
 * adult or image settings, then choose display text, an image source and a duration string for
 * each item. They differ mainly in the file branch: convertSimpleMedia sets a local flag, a
 * formatted duration and a human file size and URL-encodes the cover URL, while
 * swt_convertSimpleMedia builds an openFile or download click script and picks a resolution icon
 * from the X screen size.
 */
package com.brametix.web.servlet.helper;

import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.SearchEntity;
import com.brametix.model.beans.BeansHelper;
import com.brametix.model.rule.PartNoManager;
import com.brametix.model.type.MediaType;
import com.brametix.web.servlet.entity.SimpleMediaFile;
import com.brametix.util.ImageUtil;
import com.brametix.util.TimeUtils;
import com.brametix.util.Utils;
import com.brametix.util.file.FileUtil;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;
import com.brametix.web.util.WebDisplayUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class WebHelper {

    public static SearchEntity getSearchEntitySetRequest(HttpServletRequest request) {

        SearchEntity sEntity = new SearchEntity();

        // A non-empty term takes over completely: the individual field parameters are then neither
        // read nor echoed back.
        String term = ParamUtils.getParam(request, "term");

        if ( Utils.isNotEmpty(term) ) {

            // The "or" entry is added along with six field entries that all carry the same term.
            sEntity.addSearch("or", "yes");
            sEntity.addSearch("partNoLike", term);
            sEntity.addSearch("entName", term);
            sEntity.addSearch("maker", term);
            sEntity.addSearch("title", term);
            sEntity.addSearch("category", term);
            sEntity.addSearch("fileName", term);
            
            request.setAttribute("term", term);

        } else {

            String partNo      = ParamUtils.getParam(request, "partNo");
            String entName     = ParamUtils.getParam(request, "entName");
            String mediaGroup  = ParamUtils.getParam(request, "mediaGroup");
            String maker       = ParamUtils.getParam(request, "maker");
            String title       = ParamUtils.getParam(request, "title");
            String year        = ParamUtils.getParam(request, "year");
            String region      = ParamUtils.getParam(request, "region");
            String category    = ParamUtils.getParam(request, "category");

            if ( Utils.isNotEmpty(partNo) ) sEntity.addSearch("partNoLike", partNo);
            if ( Utils.isNotEmpty(entName) ) sEntity.addSearch("entName", entName);
            if ( Utils.isNotEmpty(mediaGroup) ) sEntity.addSearch("mediaGroup", mediaGroup);
            if ( Utils.isNotEmpty(maker) ) sEntity.addSearch("maker", maker);
            if ( Utils.isNotEmpty(title) ) sEntity.addSearch("title", title);
            if ( Utils.isNotEmpty(year) ) sEntity.addSearch("year", year);
            if ( Utils.isNotEmpty(category) ) sEntity.addSearch("category", category);
            if ( Utils.isNotEmpty(region) ) sEntity.addSearch("region", region);

            // Attributes are set even for empty parameters, unlike the search entries above, so
            // the page sees every field.
            request.setAttribute("partNo", partNo);
            request.setAttribute("entName", entName);
            request.setAttribute("mediaGroup", mediaGroup);
            request.setAttribute("maker", maker);
            request.setAttribute("title", title);
            request.setAttribute("year", year);
            request.setAttribute("region", region);
            request.setAttribute("category", category);
        }

        return sEntity;
    }

    /**
     * Items come back in input order, minus skipped ones; because the try wraps the whole loop, an
     * exception on any item ends the conversion and the list built so far is returned.
     */
    public static List<SimpleMediaFile> convertSimpleMedia(HttpServletRequest request, List<? extends Object> objList, boolean canCoverView) {

        boolean hideAdult   = AMWebUtil.hideAdult(request);   // adult 영상 제외
        boolean hideImage   = AMWebUtil.hideImage(request);   // 이미지 영상 제외
        boolean isLocal     = AMWebUtil.isLocalClient(request); // 로컬 클라이언트 여부

        List<SimpleMediaFile> retList = new ArrayList<>();

        try {

            for ( Object obj : objList ) {

                MovieFileEntity entity = null;

                if ( obj instanceof MovieFileEntity ) {
                    entity = (MovieFileEntity)obj;
                } else if ( obj instanceof MovieEntity ) {
                    // 검색 결과를 web용 entity로 변환
                    entity = new MovieFileEntity();
                    // A MovieEntity is copied into a fresh MovieFileEntity so the rest of the loop
                    // reads a single type; later branches still test obj, not entity, to tell the
                    // two apart.
                    BeansHelper.setMovieInfo(entity, (IMovieEntity) obj, true);
                } else {
                    continue;
                }

                SimpleMediaFile sEntity = new SimpleMediaFile(entity.getMediaType());

                // Adult items are dropped only when hideAdult is set and Image items only when
                // hideImage is set; the leading (hideAdult || hideImage) test just skips the type
                // checks when neither is set.
                if ( (hideAdult || hideImage)
                        && ((hideAdult && MediaType.Adult.name().equals(entity.getMediaType())) || (hideImage && MediaType.Image.name().equals(entity.getMediaType()))) )
                {
                    // adult, image 타입은 제외
                    continue;
                }

                // 타이틀 25자 제한
                String title = entity.getTitle();
                // A 30-character title becomes its first 24 characters plus "...", 27 in all; one
                // of exactly 25 is kept whole.
                if ( title.length() > 25 ) {
                    title = title.substring(0, 24) + "...";
                }

                String coverUrl = entity.getCoverUrl();

                // Only a non-empty URL is swapped for the protected image, so items with no URL
                // still reach the nocover fallback below.
                if ( Utils.isNotEmpty(coverUrl) && !canCoverView ) {
                    // view 권한 없는 경우 보호중 이미지
                    coverUrl = "/views/images/protect.jpg";
                }

                String filePath = "";
                if ( Utils.isNotEmpty(entity.getFilePath()) ) {
                    // The path is URL-encoded as UTF-8, so a space becomes "+" and non-ASCII bytes
                    // become %XX escapes.
                    filePath = URLEncoder.encode(entity.getFilePath(), "UTF-8");
                }

                String coverBase64 = "";
                String fileName = "";
                String cdNoStr = "";

                // Tested on obj, so converted MovieEntity results always take the else branch and
                // keep an empty fileName and cdNoStr.
                if ( obj instanceof MovieFileEntity ) {
                    // 파일로 검색된 결과

                    fileName = entity.getFileName();

                    // 이름 25자 제한
                    if ( fileName.length() > 25 ) {
                        fileName = fileName.substring(0, 24) + "...";
                    }

                    // The CD number string is taken from the full file name, not the truncated
                    // one.
                    cdNoStr = PartNoManager.getCDNoStr(entity.getFileName());

                    String clickScript = "";
                    sEntity.setLocal(isLocal);

                    byte[] cover = entity.getCover();
                    byte[] thumb = entity.getThumb();

                    // An embedded cover wins over the thumbnail; only the cover is swapped for the
                    // unauthorised image without view rights, while a thumbnail is encoded as it
                    // is.
                    if ( cover != null ) {

                        if ( canCoverView ) {
                            coverBase64 = Base64.getEncoder().encodeToString(cover);
                        } else {
                            // view 권한 없는 경우 보호중 이미지
                            byte[] imageInByte = ImageUtil.getUnAuthImage(cover);
                            coverBase64 = Base64.getEncoder().encodeToString(imageInByte);
                        }

                    } else if ( thumb != null ) {

                        coverBase64 = Base64.getEncoder().encodeToString(thumb);
                    }

                    // meta 기반 해상도 아이콘
                    String hdImage = WebDisplayUtil.getScreenIconUrl(entity.getMetaScreenSize());

                    // 비디오 시간 형식 지원 로직 (초 -> 시간형식으로 변환)
                    int videoLength = entity.getVideoLengthFile();
                    // Seconds are turned into a time string by TimeUtils instead of the minute and
                    // second text used for web results.
                    String timeStr = TimeUtils.secondToFormatTime(videoLength);

                    sEntity.setVideoLength(timeStr);
                    sEntity.setFilePath(filePath);
                    sEntity.setFileName(fileName);
                    sEntity.setFileDate(entity.getFileDate());
                    // The raw byte count is turned into a human-readable size for display.
                    sEntity.setFileSize(FileUtil.getHumanSize(entity.getFileSize()));
                    sEntity.setHdImage(hdImage);
                    sEntity.setClickScript(clickScript);

                } else {
                    // web 콘텐츠로 검색된 결과

                    int videoLength = entity.getVideoLength();
                    // Seconds become whole minutes: 45 gives "45초", 130 gives "2분", and 0 or less
                    // leaves the length unset.
                    if ( videoLength > 0 ) {
                        videoLength = videoLength / 60;

                        if (videoLength == 0) {
                            String videoLengthStr = entity.getVideoLength() + "초";
                            sEntity.setVideoLength(videoLengthStr);
                        } else {
                            String videoLengthStr = videoLength + "분";
                            sEntity.setVideoLength(videoLengthStr);
                        }
                    }
                }

                // set Cover by cover, thumb, cover_url, no_cover
                String imgSrc = "";

                // Image source order is inline bytes, then the cover URL (the protected image
                // without view rights), then the nocover image.
                if (!Utils.isEmpty(coverBase64)) {
                    imgSrc = "data:image/jpg;base64," + coverBase64;
                } else if (Utils.isNotEmpty(entity.getCoverUrl())) {
                    imgSrc = coverUrl;
                } else {
                    // 기본 "nocover" 이미지
                    imgSrc = "/views/images/nocover.webp";
                }
                
                // entName set
                String entName = entity.getEntNameDisplay();
                sEntity.setReleasedDate(entity.getReleasedDate());

                sEntity.setPartNo(entity.getPartNo());
                sEntity.setTitle(title);

                // Encoded only after imgSrc has taken the plain value, so the image source stays
                // unencoded while the stored coverUrl is encoded.
                coverUrl = URLEncoder.encode(coverUrl, "UTF-8");
                sEntity.setCoverUrl(coverUrl);

                // 화면출력용 설정
                String display1 = "";
                String display2 = "";
                String display3 = "";

                // Non-Adult items show title, release date and entity name, falling back to the
                // file name; for converted web results fileName and cdNoStr are empty, so an
                // untitled item's first line is a single space.
                if (!MediaType.Adult.name().equals(entity.getMediaType())) {
                    // 일반 콘텐츠 화면출력용 설정
                    if (Utils.isNotEmpty(title)) {
                        display1 = title + " " + cdNoStr;
                        
                        if (Utils.isNotEmpty(sEntity.getReleasedDate())) {
                            display2 = sEntity.getReleasedDate();
                        }
                        display3 = entName;
                    } else { // Movie Title이 없으면 fileName
                        display1 = fileName + " " + cdNoStr;
                    }

                } else {
                    // Adult 콘텐츠 화면출력용 설정
                    if (Utils.isNotEmpty(entity.getPartNo())) {
                        // part No가 있는경우
                        display1 = entity.getPartNo() + " " + cdNoStr;
                        // Adult items with a part number show it with the maker and entity name,
                        // otherwise the file name.
                        display2 = entity.getMaker();
                        display3 = entName;
                    } else {  // part No가 없는 경우
                        display1 = fileName + " " + cdNoStr;    // fileName
                    }
                }

                sEntity.setDisplay1(display1);
                sEntity.setDisplay2(display2);
                sEntity.setDisplay3(display3);
                sEntity.setImgSrc(imgSrc);
                sEntity.setEntName(entName);
                sEntity.setMyRate(entity.getMyRate());
                retList.add(sEntity);
            }

        } catch (Exception e) {
            // The error is only printed; callers get the partial list and no signal that it was
            // cut short.
            e.printStackTrace();
        }

        return retList;
    }

    /**
     * Same filtering, truncation, image source and display rules as convertSimpleMedia; the file
     * branch differs, and here the cover URL is stored without URL encoding.
     */
    public static List<SimpleMediaFile> swt_convertSimpleMedia(HttpServletRequest request, List<? extends Object> objList, boolean canCoverView) {

        boolean hideAdult   = AMWebUtil.hideAdult(request);   // adult 영상 제외
        boolean hideImage   = AMWebUtil.hideImage(request);   // 이미지 영상 제외
        boolean isLocal     = AMWebUtil.isLocalClient(request); // 로컬 클라이언트 여부

        List<SimpleMediaFile> retList = new ArrayList<>();

        try {

            for ( Object obj : objList ) {

                MovieFileEntity entity = null;

                if ( obj instanceof MovieFileEntity ) {
                    entity = (MovieFileEntity)obj;
                } else if ( obj instanceof MovieEntity ) {
                    // 검색 결과를 web용 entity로 변환
                    entity = new MovieFileEntity();
                    BeansHelper.setMovieInfo(entity, (IMovieEntity) obj, true);
                } else {
                    continue;
                }

                SimpleMediaFile sEntity = new SimpleMediaFile(entity.getMediaType());

                if ( (hideAdult || hideImage)
                        && ((hideAdult && MediaType.Adult.name().equals(entity.getMediaType())) || (hideImage && MediaType.Image.name().equals(entity.getMediaType()))) )
                {
                    // adult, image 타입은 제외
                    continue;
                }

                // 타이틀 25자 제한
                String title = entity.getTitle();
                if ( title.length() > 25 ) {
                    title = title.substring(0, 24) + "...";
                }

                String coverUrl = entity.getCoverUrl();

                if ( Utils.isNotEmpty(coverUrl) && !canCoverView ) {
                    // view 권한 없는 경우 보호중 이미지
                    coverUrl = "/views/images/protect.jpg";
                }

                String filePath = "";
                if ( Utils.isNotEmpty(entity.getFilePath()) ) {
                    filePath = URLEncoder.encode(entity.getFilePath(), "UTF-8");
                }

                String coverBase64 = "";
                String fileName = "";
                String cdNoStr = "";

                if ( obj instanceof MovieFileEntity ) {
                    // 파일로 검색된 결과

                    fileName = entity.getFileName();

                    // 이름 25자 제한
                    if ( fileName.length() > 25 ) {
                        fileName = fileName.substring(0, 24) + "...";
                    }

                    cdNoStr = PartNoManager.getCDNoStr(entity.getFileName());

                    String clickScript = "";

                    if ( isLocal ) {
                        // The already URL-encoded path goes inside the quoted script argument;
                        // local clients get openFile and all others get download.
                        clickScript = "javascript:openFile('"+filePath+"');";
                    } else {
                        clickScript = "javascript:download('"+filePath+"');";
                    }

                    byte[] cover = entity.getCover();
                    byte[] thumb = entity.getThumb();

                    if ( cover != null ) {

                        if ( canCoverView ) {
                            coverBase64 = Base64.getEncoder().encodeToString(cover);
                        } else {
                            // view 권한 없는 경우 보호중 이미지
                            byte[] imageInByte = ImageUtil.getUnAuthImage(cover);
                            coverBase64 = Base64.getEncoder().encodeToString(imageInByte);
                        }

                    } else if ( thumb != null ) {

                        coverBase64 = Base64.getEncoder().encodeToString(thumb);
                    }

                    String hdImage = "";
                    // Width 1920 or more gives the 1080 icon, 1280 to 1919 the 720 icon, and
                    // anything narrower no icon.
                    if ( entity.getXScreen() >= 1920 ) {
                        hdImage = "/views/images/icon-1080ps.png";
                    } else if (entity.getXScreen() >= 1280 ) {
                        hdImage = "/views/images/icon-720ps.png";
                    }


                    // 비디오 시간 형식 지원 로직
                    int videoLength = entity.getVideoLengthFile();
                    // File length in seconds becomes whole minutes: 3700 gives "61분", 50 gives
                    // "50초", and 0 or less leaves the length unset.
                    if ( videoLength > 0 ) {
                        videoLength = videoLength / 60;

                        if (videoLength == 0) {
                            String videoLengthStr = entity.getVideoLengthFile() + "초";
                            sEntity.setVideoLength(videoLengthStr);
                        } else {
                            String videoLengthStr = videoLength + "분";
                            sEntity.setVideoLength(videoLengthStr);
                        }
                    }

                    sEntity.setFilePath(filePath);
                    sEntity.setFileName(fileName);
                    sEntity.setFileDate(entity.getFileDate());
                    sEntity.setHdImage(hdImage);
                    sEntity.setClickScript(clickScript);

                } else {
                    // web 콘텐츠로 검색된 결과

                    int videoLength = entity.getVideoLength();
                    if ( videoLength > 0 ) {
                        videoLength = videoLength / 60;

                        if (videoLength == 0) {
                            String videoLengthStr = entity.getVideoLength() + "초";
                            sEntity.setVideoLength(videoLengthStr);
                        } else {
                            String videoLengthStr = videoLength + "분";
                            sEntity.setVideoLength(videoLengthStr);
                        }
                    }
                }

                // set Cover by cover, thumb, cover_url, no_cover
                String imgSrc = "";

                if (!Utils.isEmpty(coverBase64)) {
                    imgSrc = "data:image/jpg;base64," + coverBase64;
                } else if (Utils.isNotEmpty(entity.getCoverUrl())) {
                    imgSrc = coverUrl;
                } else {
                    // 기본 "nocover" 이미지
                    imgSrc = "/views/images/nocover.webp";
                }
                
                // entName set
                String entName = entity.getEntNameDisplay();
                sEntity.setReleasedDate(entity.getReleasedDate());

                sEntity.setPartNo(entity.getPartNo());
                sEntity.setTitle(title);
                // Stored as chosen above, either the entity's URL or the protected image path,
                // without encoding.
                sEntity.setCoverUrl(coverUrl);

                // 화면출력용 설정
                String display1 = "";
                String display2 = "";
                String display3 = "";

                if (!MediaType.Adult.name().equals(entity.getMediaType())) {
                    // 일반 컨텐츠 화면출력용 설정
                    if (Utils.isNotEmpty(title)) {
                        display1 = title + " " + cdNoStr;
                        
                        if (Utils.isNotEmpty(sEntity.getReleasedDate())) {
                            display2 = sEntity.getReleasedDate();
                        }
                        display3 = entName;
                    } else { // Movie Title이 없으면 fileName
                        display1 = fileName + " " + cdNoStr;
                    }

                } else {
                    // Adult 컨텐츠 화면출력용 설정
                    if (Utils.isNotEmpty(entity.getPartNo())) {
                        // part No가 있는경우
                        display1 = entity.getPartNo() + " " + cdNoStr;
                        display2 = entity.getMaker();
                        display3 = entName;

                    } else {  // part No가 없는 경우
                        // With no part number the file name is shown, which is empty for converted
                        // web results.
                        display1 = fileName + " " + cdNoStr;    // fileName
                    }
                }

                sEntity.setDisplay1(display1);
                sEntity.setDisplay2(display2);
                sEntity.setDisplay3(display3);
                sEntity.setImgSrc(imgSrc);
                sEntity.setEntName(entName);
                sEntity.setMyRate(entity.getMyRate());
                retList.add(sEntity);
            }

        } catch (Exception e) {
            // As in convertSimpleMedia, the failure is only printed and the list built so far is
            // returned.
            e.printStackTrace();
        }

        return retList;
    }
}
