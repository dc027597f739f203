/*
 * Serves autocomplete suggestions as JSON for GET, POST and PUT, choosing the source from the
 * action parameter. The actions are totallocal, the AMDB and MediaDB type names, and imdb. Each
 * helper reads the term, builds a list of AutoCompEntity, and doRequest serialises that list with
 * Gson and writes it as UTF-8. The naver action and any unknown action leave the list null, which
 * Gson writes as null.
 */
package com.brametix.web.servlet;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.AutoCompEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;
import com.brametix.ws.imdb.IMDBService;
import com.google.gson.Gson;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AutoCompleteServlet extends HttpServlet {
	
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
		// Actions are matched case-insensitively, and the database actions are compared against
		// the enum constant names.
		String action = ParamUtils.getParam(request, "action");
		response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
		try {
			List<AutoCompEntity> list = null;
			
			if ("totallocal".equalsIgnoreCase(action)) {
				list = getLocalDBTotalAutoCompleteList(request, response); 
			} else if (IDBConnection.DBType.AMDB.name().equalsIgnoreCase(action)) {
				list = getLocalDBAutoCompleteList(request, response);
			} else if (IDBConnection.DBType.MediaDB.name().equalsIgnoreCase(action)) {
				list = getMediaDBAutoCompleteList(request, response);
			} else if ("naver".equalsIgnoreCase(action)) {
				// naver lookups produce no list
			} else if ("imdb".equalsIgnoreCase(action)) {
				list = getImdbAutoCompleteList(request, response);
			}
			Gson gson = new Gson();
    		String json = gson.toJson(list);
			// The body is written through a new UTF-8 writer on the raw output stream rather than
			// through getWriter.
			PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
			out.print(json);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	private List<AutoCompEntity> getMediaDBAutoCompleteList(HttpServletRequest request, HttpServletResponse response) {
		String field = ParamUtils.getParam(request, "field");
		String term = ParamUtils.getParam(request, "term");
		try {
			// If decoding fails, the raw term is kept.
			term = URLDecoder.decode(term, "UTF-8");
		} catch (Exception e) { }
		
		if (Utils.isEmpty(field)) {
			field = "partNo";
		}
		
		// A partNo search is a prefix match, so "AB" becomes "AB%". Other fields match anywhere,
		// so "AB" becomes "%AB%".
		if ("partNo".equals(field)) {
			term = term + "%";
		} else {
			term = "%"+ term +"%";
		}

		return AMDB.getMediaDB().getAutoComplete(field, term);
	}

	private List<AutoCompEntity> getLocalDBTotalAutoCompleteList(HttpServletRequest request, HttpServletResponse response) {
		String mediaType = ParamUtils.getParam(request, "mediaType");
		String term = ParamUtils.getParam(request, "term");
		
		try {
			term = URLDecoder.decode(term, "UTF-8");
		} catch (Exception e) { }
		
		List<AutoCompEntity> list = new ArrayList<AutoCompEntity>();
		
		// Only these three media types are filtered by the hide settings; results for any other
		// type are returned as they are.
		if (mediaType.equals(MediaType.Adult.name()) || 
				mediaType.equals(MediaType.Movie.name()) || 
				mediaType.equals(MediaType.TV.name())) {
			List<AutoCompEntity> _list = AMDB.getMediaFileDB().getTotalAutoComplete(mediaType, term);
			
			boolean hideAdult = AMWebUtil.hideAdult(request);
			boolean hideImage = AMWebUtil.hideImage(request);
			if (!hideAdult && !hideImage) {
				list = _list;
			} else {
				for (AutoCompEntity entity : _list) {
					// Adult entries are dropped when hideAdult is set, and Image entries are
					// dropped when hideImage is set.
					if ((hideAdult && MediaType.Adult.name().equals(entity.getMediaType())) ||  
							(hideImage && MediaType.Image.name().equals(entity.getMediaType())))  continue;
					list.add(entity);
				}				
			}
			
		} else {
			list = AMDB.getMediaFileDB().getTotalAutoComplete(mediaType, term);			
		}

		return list;
	}
	
	private List<AutoCompEntity> getLocalDBAutoCompleteList(HttpServletRequest request, HttpServletResponse response) {
		String mediaType = ParamUtils.getParam(request, "mediaType");
		String field = ParamUtils.getParam(request, "field");
		String term = ParamUtils.getParam(request, "term");
		try {
			term = URLDecoder.decode(term, "UTF-8");
		} catch (Exception e) { }
		
		if (Utils.isEmpty(field)) {
			field = "partNo";
		}
		
		if ("partNo".equals(field)) {
			term = term + "%";
		} else {
			term = "%"+ term +"%";
		}
		List<AutoCompEntity> list = new ArrayList<AutoCompEntity>();
		
		if ("myGroup".equals(field)) {
			// The term has already been wrapped, so a myGroup search for "AB" is passed as
			// "%AB%%".
			List<MyGroupEntity> groupList = AMDB.getMyGroupDB().searchMyGroup(mediaType, term + "%");
			for (MyGroupEntity groupEntity : groupList) {
				AutoCompEntity aEntity = new AutoCompEntity();
				// The suggestion's value is the numeric group id as text, and its label is the
				// group name.
				aEntity.setValue(String.valueOf(groupEntity.getGroupId()));
				aEntity.setLabel(groupEntity.getGroupName());
				list.add(aEntity);
			}
		} else {
			list = AMDB.getMovieFileDB().getAutoComplete(field, term);
		}
		return list;
	}
	
	private List<AutoCompEntity> getImdbAutoCompleteList(HttpServletRequest request, HttpServletResponse response) {
		// Unlike the other helpers, this one passes the term to the IMDB service without
		// URL-decoding it.
		String term = ParamUtils.getParam(request, "term");
		
		List<AutoCompEntity> list = new ArrayList<AutoCompEntity>();
			
		List<MovieEntity> movieList = IMDBService.getAutoComplete(term);
		for (IMovieEntity entity : movieList) {
			AutoCompEntity auto = new AutoCompEntity();
			auto.setMediaType(MediaType.Movie.name());
			auto.setValue(entity.getTitle());
			// Names separated by tildes become comma-separated, and one leading and one trailing
			// comma are trimmed. For example, "~A~B~" becomes ",A,B," and then "A,B".
			String entName = entity.getEntName().replace("~", ",");
			entName = entName.replaceAll("^,|,$", "");
			// The label is built as "title | release date | names", with each later part added
			// only when it is non-empty.
			String label = entity.getTitle(); 
			if (Utils.isNotEmpty(entity.getReleasedDate())) {
				label += " | " + entity.getReleasedDate();	
			}
			if (Utils.isNotEmpty(entName)) {
				label += " | " + entName;						
			}
			auto.setLabel(label);
			list.add(auto);
		}
					
		return list;
	}
	
}
