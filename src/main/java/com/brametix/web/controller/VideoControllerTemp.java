/*
 * Streams a stored movie file by running FFmpeg as a child process that transcodes it live to MPEG
 * transport stream (H.264 video, AAC audio). The process's standard output becomes the response
 * body. The file is found by its UUID in the movie file database.
 */
package com.brametix.web.controller;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.javacv.ffmpeg.FFMpegInstance;

import java.io.InputStream;

import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class VideoControllerTemp {


    @GetMapping("/streamxxxxx")
    public ResponseEntity<InputStreamResource> streamVideo(
    		@RequestParam("fileId") String fileId
    		) {
    	
    	MovieFileEntity fileEntity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);
    	// An unknown UUID gives 404 before any process starts.
    	if(fileEntity == null) return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
        try {
        	String ffmpegPath = FFMpegInstance.getFFMpegPath();
            // Run FFmpeg to transcode the file into an MPEG-TS stream on stdout
            ProcessBuilder processBuilder = new ProcessBuilder(
            		ffmpegPath
                    , "-i", fileEntity.getFilePath()
                    , "-f", "mpegts"
                    , "-codec:v", "libx264"
                    , "-codec:a", "aac"
                    , "-"
            );

            // Stderr is discarded so FFmpeg's log cannot fill its pipe and stall the process while
            // only stdout is read.
            processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
            Process process = processBuilder.start();

            // Spring copies this stream to the client as FFmpeg writes it, so the response begins
            // before transcoding ends.
            InputStream inputStream = process.getInputStream();

            // Return the input stream as HTTP response
            return ResponseEntity.ok()
                    .header("Content-Type", "video/mp2t")
                    .body(new InputStreamResource(inputStream));

        } catch (Exception e) {
            e.printStackTrace();
            // Only failures up to process start land here, such as a bad executable path; errors
            // during transcoding come after the response has begun.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    	
    }

}
