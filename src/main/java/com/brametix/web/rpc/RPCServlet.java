/*
 * Routes every request to one RPC service picked by the "s" request parameter. It builds that
 * service with the current request and response, then runs it by calling call(). GET and POST
 * share one path, and each request gets a new service instance, so the servlet keeps no
 * per-request state. A name that matches no branch creates nothing, and the servlet returns
 * without writing to the response. The main method is a separate console check that prints one
 * movie file record as pretty JSON.
 */
package com.brametix.web.rpc;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.json.adapter.MovieFileTypeFullAdapter;
import com.brametix.web.rpc.service.AuthInfoRPC;
import com.brametix.web.rpc.service.CartAddRPC;
import com.brametix.web.rpc.service.CategoryAddRPC;
import com.brametix.web.rpc.service.CategoryChartRPC;
import com.brametix.web.rpc.service.CategoryDeleteRPC;
import com.brametix.web.rpc.service.CategoryInfoRPC;
import com.brametix.web.rpc.service.CategoryListRPC;
import com.brametix.web.rpc.service.CategoryRemoveRPC;
import com.brametix.web.rpc.service.CategoryUpdateRPC;
import com.brametix.web.rpc.service.EntAddRPC;
import com.brametix.web.rpc.service.EntDeleteRPC;
import com.brametix.web.rpc.service.EntListRPC;
import com.brametix.web.rpc.service.EntNationListRPC;
import com.brametix.web.rpc.service.EntNationUpdateRPC;
import com.brametix.web.rpc.service.EntRemoveRPC;
import com.brametix.web.rpc.service.EntUpdateRPC;
import com.brametix.web.rpc.service.FileCountRPC;
import com.brametix.web.rpc.service.FileSizeReportRPC;
import com.brametix.web.rpc.service.FindFileRPC;
import com.brametix.web.rpc.service.FolderListRPC;
import com.brametix.web.rpc.service.FolderUpdateRPC;
import com.brametix.web.rpc.service.LoginRPC;
import com.brametix.web.rpc.service.MediaListRPC;
import com.brametix.web.rpc.service.MovieUpdateRPC;
import com.brametix.web.rpc.service.MyGroupAddRPC;
import com.brametix.web.rpc.service.MyGroupInfoRPC;
import com.brametix.web.rpc.service.MyGroupListRPC;
import com.brametix.web.rpc.service.MyGroupRemoveRPC;
import com.brametix.web.rpc.service.PlayRPC;
import com.brametix.web.rpc.service.RPCService;
import com.brametix.web.rpc.service.TimelineRPC;
import com.brametix.web.rpc.service.TrialCodeRPC;
import com.brametix.web.rpc.service.ViewModeChangeRPC;
import com.brametix.web.util.ParamUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class RPCServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Delegating to doPost gives GET and POST requests the same parameter handling and
		// dispatch.
		doPost(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Only auth, trial, viewModeChange, login, filecnt, filesize, play, categoryChart,
		// categoryList and categoryUpdate ignore case, and every other name must match exactly. So
		// "AUTH" reaches AuthInfoRPC, but "FINDFILE" reaches nothing. Each test calls equals on
		// the literal, so a null name fails every test instead of throwing.
		String sName = ParamUtils.getParam(req, "s");
		// Stays null when no branch matches, and the check before call() depends on that.
		RPCService service = null;

		if("auth".equalsIgnoreCase(sName)) {
			service = new AuthInfoRPC(req, resp);
		} else if("trial".equalsIgnoreCase(sName)) {
			service = new TrialCodeRPC(req, resp);
		} else if("viewModeChange".equalsIgnoreCase(sName)) {
			service = new ViewModeChangeRPC(req, resp);
		} else if("login".equalsIgnoreCase(sName)) {
			service = new LoginRPC(req, resp);
		} else if("filecnt".equalsIgnoreCase(sName)) {
			service = new FileCountRPC(req, resp);
		} else if("filesize".equalsIgnoreCase(sName)) {
			service = new FileSizeReportRPC(req, resp);
		} else if("play".equalsIgnoreCase(sName)) {
			service = new PlayRPC(req, resp);
		} else if("findFile".equals(sName)) {
			service = new FindFileRPC(req, resp);
		} else if("mediaList".equals(sName)) {
			service = new MediaListRPC(req, resp);
		} else if("movieUpdate".equals(sName)) {
			service = new MovieUpdateRPC(req, resp);
		}  else if("entRemove".equals(sName)) {
			service = new EntRemoveRPC(req, resp);
		} else if("entDelete".equals(sName)) {
			service = new EntDeleteRPC(req, resp);
		}  else if("entAdd".equals(sName)) {
			service = new EntAddRPC(req, resp);
		} else if("entList".equals(sName)) {
			service = new EntListRPC(req, resp);
		} else if("entNationList".equals(sName)) {
			service = new EntNationListRPC(req, resp);
		} else if("entNationUpdate".equals(sName)) {
			service = new EntNationUpdateRPC(req, resp);
		} else if("entUpdate".equals(sName)) {
			service = new EntUpdateRPC(req, resp);
		} else if("myGroupList".equals(sName)) {
			service = new MyGroupListRPC(req, resp);
		} else if("categoryChart".equalsIgnoreCase(sName)) {
			service = new CategoryChartRPC(req, resp);
		} else if("categoryList".equalsIgnoreCase(sName)) {
			service = new CategoryListRPC(req, resp);
		} else if("categoryUpdate".equalsIgnoreCase(sName)) {
			service = new CategoryUpdateRPC(req, resp);
		} else if("categoryInfo".equals(sName)) {
			service = new CategoryInfoRPC(req, resp);
		} else if("categoryAdd".equals(sName)) {
			service = new CategoryAddRPC(req, resp);
		} else if("categoryRemove".equals(sName)) {
			service = new CategoryRemoveRPC(req, resp);
		} else if("categoryDelete".equals(sName)) {
			service = new CategoryDeleteRPC(req, resp);
		} else if("myGroupInfo".equals(sName)) {
			service = new MyGroupInfoRPC(req, resp);
		} else if("myGroupAdd".equals(sName)) {
			service = new MyGroupAddRPC(req, resp);
		} else if("myGroupRemove".equals(sName)) {
			service = new MyGroupRemoveRPC(req, resp);
		} else if("timeline".equals(sName)) {
			service = new TimelineRPC(req, resp);
		} else if("folderList".equals(sName)) {
			service = new FolderListRPC(req, resp);
		} else if("folderUpdate".equals(sName)) {
			service = new FolderUpdateRPC(req, resp);
		}  else if("cartAdd".equals(sName)) {
			service = new CartAddRPC(req, resp);
		} 

		// Skipping call() for an unknown name means the request ends with no output from this
		// class, only the container's default response.
		if(service != null) {
			service.call();
		}
	}
	
	/**
	 * Runs outside the servlet container: it looks up one movie file by a hard-coded path and
	 * prints its JSON form.
	 */
	public static void main(String[] args) {
		MovieFileEntity file = AMDB.getMovieFileDB().getMovieFile("E:\\[TV]\\Test\\너의 목소리가 보여 10.E04.230412.720p-NEXT.mp4");
		
		GsonBuilder builder = new GsonBuilder();
		builder.setPrettyPrinting();
		// Registering the adapter makes Gson serialize MovieFileEntity through
		// MovieFileTypeFullAdapter instead of its default field reflection.
		builder.registerTypeAdapter(MovieFileEntity.class, new MovieFileTypeFullAdapter());
		Gson gson = builder.create();

		// If the lookup returns null, Gson produces the text null rather than throwing.
		String json = gson.toJson(file);
		
		System.out.println(json);
	}
}
