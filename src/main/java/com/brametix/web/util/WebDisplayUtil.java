/*
 * Builds HTML fragments for showing media file details: an icon path chosen from a screen
 * resolution, and labelled field values with a search term highlighted. Each field getter reads
 * one entity property and passes it to getDisplayFieldValue. That method escapes the text, wraps
 * every case-insensitive match of the term in a highlight tag and prefixes a label span.
 * escapeHtml and getTermHighlight do the escaping and the tagging.
 */
package com.brametix.web.util;

import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MusicFileEntity;
import com.brametix.util.PatternUtil;
import com.brametix.util.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Display
 *
 */
public class WebDisplayUtil {

    /**
     * Get screen_size icon
     * @param _screenSize
     * @return
     */
    public static String getScreenIconUrl(String _screenSize) {
        try {
            // A null _screenSize, a non-numeric width or any other exception is caught below and
            // yields an empty string.
            Matcher m = PatternUtil.SCREEN_PTN.matcher(_screenSize);
            if(m.find()==false) return "";

            String screenSize = m.group().toUpperCase();
            // Traced example: a match of "1920x1080" becomes "1920X1080", splits into "1920" and
            // "1080", and width 1920 selects icon-1080ps.png.
            List<String> splitList = StringUtils.split(screenSize, "X");
            if(splitList.isEmpty()) return "";

            String xSize = splitList.get(0);
            if(xSize==null) return "";

            int x = Integer.parseInt(xSize);
            // Only the width is compared, from the largest threshold down; widths under 1280 get
            // no icon.
            if(x>=6720) {
                return "/static/images/screen/icon-8k_ps.png";
            }
            else if(x>=5760) {
                return "/static/images/screen/icon-6k_ps.png";
            }
            else if(x>=4800) {
                return "/static/images/screen/icon-5k_ps.png";
            }
            else if(x>=3800) {
                return "/static/images/screen/icon-uhd.png";
            }
            else if(x>=1920) {
                return "/static/images/screen/icon-1080ps.png";
            }
            else if(x>=1280) {
                return "/static/images/screen/icon-720ps.png";
            }
            else if(x>=1280) {
                return "";
            }

            return "";
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 파일의 路徑
     * @param entity
     * @param term
     * @return
     */
    public static String getDirPathField(MediaFileEntity entity, String term) {
    	String value = entity.getDirPath();
    	// Backslashes become forward slashes before matching, so a term containing backslashes
    	// never matches the path.
    	value = value.replace("\\", "/");
        return getDisplayFieldValue(value, term, "폴  더");        
    }
    
    /**
     * 파일 이름
     * @param entity
     * @param term
     * @return
     */
    public static String getFileNameField(MediaFileEntity entity, String term) {
    	String value = entity.getFileName();
        return getDisplayFieldValue(value, term, "파일명");
    }
    
    public static String getTitleField(MediaFileEntity entity, String term) {
        String title = entity.getTitle();
        return getDisplayFieldValue(title, term, "타이틀");
    }
    
    /**
     * 품번
     * @param entity
     * @param term
     * @return
     */
    public static String getPartNoField(MediaFileEntity entity, String term) {
    	String value = entity.getPartNo();
        // The part number and the highlighted term are upper-cased, not the HTML markup around them.
        return getDisplayFieldValue(value.toUpperCase(), term.toUpperCase(), "품  번");
    
    }
    
    /**
     * 배우명
     * @param entity
     * @param term
     * @return
     */
    public static String getEntNameField(MediaFileEntity entity, String term) {
        String value = entity.getEntNameDisplay();
        // The label depends on the runtime type: MusicFileEntity gets a label separate from other
        // entities.
        String field = entity instanceof MusicFileEntity ? "가수명" : "배우명";
        return StringUtils.capitalize(getDisplayFieldValue(value, term, field));
    
    }
    
    /**
     * 분류명
     * @param entity
     * @param term
     * @return
     */
    public static String getCategoryField(MediaFileEntity entity, String term) {
        String value = entity.getCategoryDisplay();
        return StringUtils.capitalize(getDisplayFieldValue(value, term, "분류명"));
    
    }
    
    /**
     * 메이커
     * @param entity
     * @param term
     * @return
     */
    public static String getMakerField(MediaFileEntity entity, String term) {
    	String value = entity.getMaker();
        return StringUtils.capitalize(getDisplayFieldValue(value, term, "제  작"));
    
    }

    /**
     * Requires a non-null value and term; a null throws NullPointerException to the caller. When
     * the term is absent, only the file-name and folder labels still return the escaped value;
     * other fields return an empty string.
     */
    private static String getDisplayFieldValue(String value, String term, String fieldName) {
        if(value.toLowerCase().indexOf(term.toLowerCase())!=-1) {
        	// Truncation happens before highlighting, so a term found only after the 80th
        	// character passes the check above but gets no highlight, leaving just the label and
        	// plain text.
        	if(value.length()>80)
        		value = value.substring(0, 80)+"...";
            // term is matched literally, not as a regex
            Matcher m = Pattern.compile("(?i)("+Pattern.quote(term)+")").matcher(value);
            StringBuilder sb = new StringBuilder();
            int last = 0;
            while(m.find()) {
                sb.append(escapeHtml(value.substring(last, m.start())));
                // Each match is replaced by the term as given, not by the matched text, so with
                // term "abc" a value "Abc" is displayed as a highlighted "abc". An empty term
                // matches at every position and inserts empty highlight tags around each
                // character.
                sb.append(getTermHighlight(term));
                last = m.end();
            }
            sb.append(escapeHtml(value.substring(last)));
            return "<span class=\"field\">"+fieldName+": </span>"+sb.toString();
        }
        else {
            if(fieldName.equals("파일명") || fieldName.equals("폴  더"))
                return "<span class=\"field\">"+fieldName+": </span>"+escapeHtml(value);
        }
        
        return "";        
    }

    private static String getTermHighlight(String term) {
        return "<font class=term>"+escapeHtml(term)+"</font>";
    }

    /**
     * Replaces the five HTML-special characters (&, <, >, double quote and single quote) with
     * entities; all other characters are copied unchanged.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch(c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
