/*
 * Serves the /play endpoints: it builds the play-list and player pages from movie-file records
 * looked up by UUID, asks the local player to start by posting events, and streams video bytes to
 * browsers. Two streaming handlers exist. /stream returns a ResponseEntity whose body wraps a
 * RandomAccessFile limited to the requested byte range, or an ffmpeg pipe for AVI files. /stream2
 * writes the range straight to the servlet output stream. Both player pages point their video
 * source at /stream2, and getMimeType sets the content type for both streaming handlers.
 */
package com.brametix.web.controller;

import com.brametix.core.e4.EventBrokerUtil;
import com.brametix.core.e4.MessageDispatcher;
import com.brametix.core.web.PlayListService;
import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.indexer.service.TimelineIndexer;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.javacv.ffmpeg.FFMpegInstance;
import com.brametix.util.Utils;
import com.brametix.util.file.FileUtil;
import com.brametix.web.AMView;
import com.brametix.web.entity.WebConfEntity;
import com.brametix.web.entity.WebMovieFileEntity;
import com.brametix.web.helper.WebHelper;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRange;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/play")
public class PlayController {

	private static final Logger logger = LoggerFactory.getLogger(PlayController.class);

	@RequestMapping("/list")
	protected ModelAndView playList(HttpServletRequest request) {
		
		String type = ParamUtils.getParam(request, "type");
		String fileId = ParamUtils.getParam(request, "fileId");

		ModelAndView mv = new ModelAndView();

		List<MovieFileEntity> playList = PlayListService.getInstance().getPlayList();
		List<WebMovieFileEntity> webMovieList = new LinkedList<>();
		for (AMEntity amEntity : playList) {
			WebMovieFileEntity webMovieFile = null;
			if (amEntity instanceof MovieFileEntity myFile) {
				webMovieFile = WebHelper.convertWebMovieEntity(myFile);
			} else if (amEntity instanceof TimelineEntity timelineEntity) {
				MovieFileEntity playMovieFile = AMDB.getMovieFileDB()
						.getMovieFileOneFromUUID(timelineEntity.getMediaId());
				webMovieFile = WebHelper.convertWebMovieEntity(playMovieFile);
			}
			
			// A null result, such as an entry that is neither a movie file nor a timeline, is left
			// out of the list.
			if(webMovieFile==null) continue;

			// The row whose UUID matches the fileId parameter gets the extra "selected" class, so
			// the view can highlight the item being played.
			if(fileId.equals(webMovieFile.getFileUUID())) {
				webMovieFile.setRowClass("custom-row selected");
			}else {
				webMovieFile.setRowClass("custom-row");
			}
			
			webMovieList.add(webMovieFile);
		}
		
		mv.addObject("type", type);
		mv.addObject("fileId", fileId);
		mv.addObject("list", webMovieList);

		mv.setViewName(AMView.Player_List.getName());
		return mv;
	}

	@ResponseBody
	@RequestMapping("/changeItem")
	protected ResponseEntity<String> chageItem(HttpServletRequest request) {
		String fileId = ParamUtils.getParam(request, "fileId");

		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);
		if (entity != null) {
			PlayListService.PlayItem playItem = PlayListService.getInstance().makePlayItem(entity);
			EventBrokerUtil.postEvent("TOPIC_BRAMETIX/Player/PLAY_ITEM_CHANGED_FROM_PLAYLIST", playItem);
		}

		return ResponseEntity.ok().body("플레이 미디어 변경");
	}

	@ResponseBody
	@RequestMapping("/local")
	protected ResponseEntity<String> localPlay(HttpServletRequest request,
			@SessionAttribute("webConfig") WebConfEntity webConfig) {

		String fileId = ParamUtils.getParam(request, "fileId");
		String timelineId = ParamUtils.getParam(request, "timelineId");
		String partNo = ParamUtils.getParam(request, "partNo");

		try {

			MessageDispatcher disp = MessageDispatcher.getInstance();

			// MovieFile에서 플레이어 실행
			if (Utils.isNotEmpty(fileId)) {
				MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);
				if (entity == null) {
					return ResponseEntity.notFound().build();
				}

				// The local-client check comes after the lookup here, so an unknown fileId answers
				// 404 even for a non-local client.
				if (!webConfig.isLocalClient()) {
					return ResponseEntity.status(HttpStatus.FORBIDDEN).body("외부환경에서는 내플레이어를 실행할수 없습니다.");
				}

				disp.postEvent("TOPIC_BRAMETIX/PLAYER_RUN", entity.getFilePath());

				// TimelineId에서 플레이어 실행
			} else if (Utils.isNotEmpty(timelineId)) {
				// For timelines the local check comes first. A timeline id that resolves to
				// nothing still ends in 200, with no event posted.
				if (!webConfig.isLocalClient()) {
					return ResponseEntity.status(HttpStatus.FORBIDDEN).body("외부환경에서는 내플레이어를 실행할수 없습니다.");
				}

				TimelineEntity timeline = TimelineIndexer.getInstance().getTimelineEntity(timelineId);

				if (timeline != null) {
					// The timeline entity itself is posted here, whereas the other two branches
					// post a file path string.
					disp.postEvent("TOPIC_BRAMETIX/PLAYER_RUN", timeline);
				}

				// 파트넘버에서 플레이어 실행
			} else if (Utils.isNotEmpty(partNo)) {
				MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileFromPartNo(partNo);
				if (entity == null) {
					return ResponseEntity.notFound().build();
				}

				if (!webConfig.isLocalClient()) {
					return ResponseEntity.status(HttpStatus.FORBIDDEN).body("외부환경에서는 내플레이어를 실행할수 없습니다.");
				}

				disp.postEvent("TOPIC_BRAMETIX/PLAYER_RUN", entity.getFilePath());
			} else {
				// A request with none of the three ids gets 400.
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("플레이를 위한 정보 입력이 올바르지 않습니다");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
		}

		return ResponseEntity.ok().body("로컬 플레이어 실행");
	}

	@RequestMapping("/videojs")
	protected ModelAndView videojs(HttpServletRequest request) {
		ModelAndView mv = new ModelAndView();

		try {

			String fileId = ParamUtils.getParam(request, "fileId");
			String vStreamUrl = "/play/stream2?fileId=" + fileId;

			mv.addObject("vStreamUrl", vStreamUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}

		mv.setViewName(AMView.Player_VideoJs.getName());

		return mv;
	}

	@RequestMapping("/web")
	protected ModelAndView webplay(HttpServletRequest request) {
		ModelAndView mv = new ModelAndView();

		try {
			String fileId = ParamUtils.getParam(request, "fileId");

			MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);
			if (entity == null) {
				return null;
			}

			System.out.println("entity.getFilePath():" + entity.getFilePath());

			String fileExt = FileUtil.getFileExt(entity.getFilePath());
			// Any dot is removed, so ".mp4" would become "mp4" for the view.
			fileExt = fileExt.replace(".", "");

			// -1 means no start position. It stays -1 when timelineId is absent or does not
			// resolve.
			long timelineStartSec = -1;
			
			//타임라인에 의한 특정 구간 플레이일 때
			String timelineId = ParamUtils.getParam(request, "timelineId");
			if(Utils.isNotEmpty(timelineId)) {
				TimelineEntity timeline = TimelineIndexer.getInstance().getTimelineEntity(timelineId);
				if(timeline!=null) {
					// Integer division cuts milliseconds to whole seconds, e.g. 65432 ms gives 65.
					timelineStartSec = timeline.getTimeMs() / 1000;
				}
			}
			
			// 하이라이트 구간 설정(사용자 타임라인)
			List<TimelineEntity> timelineList = TimelineIndexer.getInstance().getTimelineListByMediaId(fileId);
			// The highlight string is JavaScript array-literal text placed into the page. Only
			// user-type timelines add an entry, each with its time in seconds and a trailing
			// comma; e.g. one at 90500 ms adds an entry with time: 90, and no user timelines yield
			// "[]".
			String highlight = "[";
			if (!timelineList.isEmpty()) {

				for (TimelineEntity t : timelineList) {
					if (!t.isUserType())
						continue;

					long sec = t.getTimeMs() / 1000;
					String gugan = "\t{\n       time: #SEC,\n       text: '사용자타임라인',\n    },\n"
							.replace("#SEC", "" + sec);

					highlight = highlight + gugan;
				}
			}
			highlight = highlight + "]";

			String vStreamUrl = "/play/stream2?fileId=" + fileId;

			mv.addObject("vStreamUrl", vStreamUrl);
			mv.addObject("highlight", highlight);
			mv.addObject("extType", fileExt);
			mv.addObject("timelineStartSec", timelineStartSec);

		} catch (Exception e) {
			e.printStackTrace();
		}

		mv.setViewName(AMView.Player_Art.getName());
		
		return mv;
	}

	/* 방식2 */
	@GetMapping("/stream")
	public ResponseEntity<InputStreamResource> streamVideo(
            @RequestParam("fileId") String fileId,
            @RequestHeader HttpHeaders headers) {

        // Handles /stream. AVI files are transcoded on the fly; other files are served from disk,
        // honouring the first Range of the request.
        MovieFileEntity fileEntity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);
        if (fileEntity == null) {
			return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
		}

		String filePath = fileEntity.getFilePath();

		// Check if the file is AVI
		if (filePath.toLowerCase().endsWith(".avi")) {
			// AVI is detected only by the extension, ignoring case. Any failure while starting the
			// transcode is answered with 500.
			try {
				return streamAviAsMp4(filePath, headers);
			} catch (Exception e) {
				return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
			}
		}

		File videoFile = new File(filePath);
		if (!videoFile.exists()) {
			return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
		}

		try {
			// 1. 랜덤 액세스 스트림을 엽니다.
			// 응답 본문 전송 후 InputStream이 닫힐 때 함께 닫히고, 오류 시에는 바로 닫습니다.
			RandomAccessFile randomAccessFile = new RandomAccessFile(videoFile, "r");
			try {
				// Without a Range header the whole file is sent, from 0 to length-1, with status
				// 200.
				long rangeStart = 0;
				long rangeEnd = videoFile.length() - 1;
				long fileSize = videoFile.length();
				boolean isPartial = false;

				List<HttpRange> ranges = headers.getRange();
				if (!ranges.isEmpty()) {
					isPartial = true;
					// Only the first range is used; further ranges in a multi-range request are
					// ignored.
					HttpRange range = ranges.get(0);
					// HttpRange turns forms like "bytes=500-" or "bytes=-100" into absolute
					// offsets against the file size, e.g. "-100" on a 1000-byte file gives
					// 900..999.
					rangeStart = range.getRangeStart(fileSize);
					rangeEnd = range.getRangeEnd(fileSize);

					// An end past the file is cut to the last byte, e.g. "bytes=0-5000" on 1000
					// bytes gives 0..999.
					if (rangeEnd > fileSize - 1) {
						rangeEnd = fileSize - 1;
					}
				}

				// Both ends are inclusive, so 900..999 gives 100 bytes.
				long contentLength = rangeEnd - rangeStart + 1;
				randomAccessFile.seek(rangeStart); // 랜덤 스트림을 시작 위치로 이동

				// 2. 랜덤 액세스 스트림을 사용하여 커스텀 InputStream을 생성합니다.
				InputStream inputStream = new InputStream() {
					// The wrapper counts down the bytes left in the range, so the body stops at
					// rangeEnd even though the file itself continues.
					private long bytesRemaining = contentLength;

					@Override
					public int read() throws IOException {
						if (bytesRemaining <= 0) {
							return -1; // EOF
						}
						int result = randomAccessFile.read();
						if (result != -1) {
							bytesRemaining--;
						}
						return result;
					}

					@Override
					public int read(byte[] b, int off, int len) throws IOException {
						if (bytesRemaining <= 0) {
							return -1; // EOF
						}
						// The read size is capped at the bytes remaining, so a large caller buffer
						// never reads past the range.
						int bytesToRead = (int) Math.min(len, bytesRemaining);
						int read = randomAccessFile.read(b, off, bytesToRead);
						if (read != -1) {
							bytesRemaining -= read;
						}
						return read;
					}

					@Override
					public void close() throws IOException {
						randomAccessFile.close();
					}
				};

				// 3. 응답 처리
				InputStreamResource inputStreamResource = new InputStreamResource(inputStream);
				String mimeType = getMimeType(filePath);
				if (isPartial) {
					return ResponseEntity.status(HttpStatus.PARTIAL_CONTENT)
							.header("Content-Type", mimeType)
							.header("Content-Length", String.valueOf(contentLength))
							.header("Content-Range", "bytes " + rangeStart + "-" + rangeEnd + "/" + fileSize)
							.body(inputStreamResource);
				}

				// The 200 answer advertises the full file size. In this case it equals
				// contentLength, because the range spans the whole file.
				return ResponseEntity.ok()
						.header("Content-Type", mimeType)
						.header("Content-Length", String.valueOf(fileSize))
						.body(inputStreamResource);

			} catch (Exception e) {
				randomAccessFile.close();
				throw e;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}

	/**
	 * Starts ffmpeg to write the AVI as MP4 to stdout and returns that pipe as the 200 body. The
	 * frag_keyframe+empty_moov flags let ffmpeg write MP4 to a pipe it cannot seek back into. No
	 * Content-Length is set because the output size is not known in advance.
	 */
	private ResponseEntity<InputStreamResource> streamAviAsMp4(String file, HttpHeaders headers) throws Exception {
		String ffmpeg = FFMpegInstance.getFFMpegPath();

		// 변환된 스트림의 바이트는 원본 파일의 바이트 구간과 맞지 않으므로 Range 헤더와 관계없이 처음부터 끝까지 보낸다
		ProcessBuilder processBuilder = new ProcessBuilder(
				ffmpeg,
				"-i", file,
				"-f", "mp4",
				"-movflags", "frag_keyframe+empty_moov",
				"-");

		// stdout is the response body; ffmpeg's log (stderr) is dropped so it does not mix into the video.
		processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process process = processBuilder.start();
		System.out.println("processBuilder.command():"+processBuilder.command());

		InputStream inputStream = process.getInputStream();

		return ResponseEntity.ok()
				.header("Content-Type", "video/mp4")
				.body(new InputStreamResource(inputStream));
	}
	/**
	 * Maps the extension to a content type, ignoring case. Anything else, including files without
	 * an extension, falls back to application/octet-stream.
	 */
	private String getMimeType(String file) {
		// 기본 mime type 매핑
		file = file.toLowerCase();

		if (file.endsWith(".mp4"))
			return "video/mp4";
		if (file.endsWith(".mkv"))
			return "video/x-matroska";
		if (file.endsWith(".ts"))
			return "video/MP2T";
		if (file.endsWith(".avi"))
			return "video/x-msvideo";

		return "application/octet-stream";
	}

	/**
	 * Handles /stream2 by writing directly to the servlet response. With a Range header it parses
	 * a "bytes=" range itself and sends 206; otherwise it sends the whole file with 200. An
	 * unknown fileId or an empty path returns without touching the response.
	 */
	@GetMapping("/stream2")
	public void oldStream(HttpServletRequest request, HttpServletResponse response) {
		OutputStream output = null;

		String fileId = ParamUtils.getParam(request, "fileId");

		try {

			MovieFileEntity fileEntity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);
			if (fileEntity == null) {
				return;
			}

			String filePath = fileEntity.getFilePath();
			if (Utils.isEmpty(filePath)) {
				return;
			}

			String mimeType = getMimeType(filePath);

			File file = new File(filePath);
			// The download name is the current millis plus the original extension, so the stored
			// file name is never sent.
			String fileName = String.valueOf(System.currentTimeMillis()) + "." + FileUtil.getFileExt(filePath);

			// request에 range 헤더가 있으면 partial 처리한다.
			if (request.getHeader("range") != null) {
				response.setStatus(response.SC_PARTIAL_CONTENT);

				String range = request.getHeader("range").trim();
				String rangeVal = range.substring("bytes=".length());
				long end = 0;
				long start = 0;
				long contentLength = 0;
				long length = file.length();

				if (rangeVal.startsWith("-")) {
					end = length - 1;
					// A suffix form "-N" is the last N bytes, start = length-N; e.g. "-100" on
					// 1000 bytes gives 900..999, and N beyond the length gives the whole file.
					start = Math.max(0, length - Long.parseLong(rangeVal.substring("-".length())));
				} else {
					// An open-ended "500-" splits into one element, so end defaults to the last
					// byte. "0-99" gives 0..99.
					String[] ranges = rangeVal.split("-");
					start = Long.parseLong(ranges[0]);
					end = ranges.length > 1 ? Long.parseLong(ranges[1]) : length - 1;
				}

				// An end past the file is clamped, e.g. "0-5000" on a 1000-byte file becomes
				// 0..999.
				if (end > length - 1) {
					end = length - 1;
				}
				// When start is beyond end, no body is written and the answer is 416 with the file length.
				if (start <= end) {
					contentLength = end - start + 1;

					response.setHeader("Content-Length", "" + contentLength);
					response.setHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
					response.setHeader("Content-Type", mimeType);
					response.setHeader("Content-Disposition", "inline; filename=" + fileName);

					// 내용쓰기
					try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
						raf.seek(start);
						output = response.getOutputStream();

						// Copies the range in 2096-byte chunks until contentLength bytes have been
						// written.
						byte[] buff = new byte[2096];
						int num = 0;
						long count = 0;
						while (count < contentLength) {
							// 요청 구간을 넘어서 읽지 않도록 남은 길이만큼만 읽는다
							num = raf.read(buff, 0, (int) Math.min(buff.length, contentLength - count));
							count += num;
							output.write(buff, 0, num);
						}
					} catch (Exception e) {

					} finally {
						// Errors while copying, such as the client dropping the connection, are
						// swallowed by the empty catch. The output is still flushed and closed
						// here.
						if (output != null) {
							output.flush();
							output.close();
						}
					}
				} else {
					response.setStatus(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
					response.setHeader("Content-Range", "bytes */" + length);
				}
			}
			// range 헤더가 없으면 전체 파일을 전송한다.
			else {
				// The full-file path sends no Content-Length header, so the container decides the
				// transfer framing.
				InputStream is = new FileInputStream(file.getPath());

				try {
					response.setContentType(mimeType);
					response.setHeader("Content-Disposition", "inline; filename=" + fileName);

					response.setStatus(HttpServletResponse.SC_OK);
					output = response.getOutputStream();

					byte[] buff = new byte[2096];
					int num = 0;
					while ((num = is.read(buff)) != -1) {
						output.write(buff, 0, num);
					}

				} finally {
					// 사용한 객체 close
					if (is != null) {
						is.close();
					}
					if (output != null) {
						output.flush();
						output.close();
					}
				}
			}
		} catch (Exception e) {
			// Any failure before or during writing is mapped to 500. The servlet container applies
			// this status only if the response has not yet been committed.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}

	}

}
