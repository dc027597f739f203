/*
 * Adds view helpers to a movie file entity: an image source picked from cover data, thumbnail data
 * or a default image path, a URL-encoded cover URL, and a settable row class string.
 */
package com.brametix.web.entity;

import com.brametix.entity.MovieFileEntity;
import com.brametix.util.Utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WebMovieFile extends MovieFileEntity {

    /**
     * Starts as an empty string rather than null.
     */
    String rowClass = "";

    /**
     * Cover data wins over thumbnail data, and both are wrapped as JPEG data URIs.
     */
    public String getImgSrc() {
        if(Utils.isNotEmpty(this.getCoverBase64())) {
            return new StringBuilder("data:image/jpg;base64,").append(this.getCoverBase64()).toString();
        } else if (Utils.isNotEmpty(this.getThumbBase64())) {
            return new StringBuilder("data:image/jpg;base64,").append(this.getThumbBase64()).toString();
        }
        else {
            return "/static/images/nocover.png";
        }
    }

    public String getEncodeCoverUrl() {
        if (Utils.isNotEmpty(this.getCoverUrl())) {
            // Encodes as form data in UTF-8, so a space becomes a plus sign and a slash becomes
            // %2F.
            return URLEncoder.encode(this.getCoverUrl(), StandardCharsets.UTF_8);
        }
        return "";
    }

    public String getRowClass() {
        return rowClass;
    }

    public void setRowClass(String rowClass) {
        this.rowClass = rowClass;
    }
}
