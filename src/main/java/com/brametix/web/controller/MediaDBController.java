/*
 * Adds a catalogued movie to the file library as a virtual entry: a part number selects the movie,
 * its details are copied into a new MovieFileEntity whose path is "Virtual:" plus the part number,
 * and that record is inserted.
 */
package com.brametix.web.controller;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.beans.BeansHelper;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MediaDBController {

    @ResponseBody
    @RequestMapping("/addtocart")
    protected ResponseEntity<String> addCart(HttpServletRequest request) {
        String partNo = ParamUtils.getParam(request, "partNo");
        if(Utils.isEmpty(partNo)) {
            return ResponseEntity.badRequest().build();
        }

        MovieFileEntity file = AMDB.getMovieFileDB().getMovieFileFromPartNo(partNo);
        // A file already recorded for this part number also answers 404, the same status as an
        // unknown movie.
        if(file != null) {
            return ResponseEntity.notFound().build();
        }

        file = new MovieFileEntity();
        MovieEntity movie = AMDB.getMediaDB().getMovie(partNo);
        if(movie == null) {
            return ResponseEntity.notFound().build();
        }

        BeansHelper.setMovieInfo(file, movie, false);

        // For part number X the stored path is "Virtual:X", which keeps it apart from real file
        // paths.
        file.setFilePath("Virtual:" + movie.getPartNo());

        // Success answers 200 with an empty body.
        AMDB.getMediaFileDB().insertMediaFile(file);

        return ResponseEntity.ok().build();
    }
}
