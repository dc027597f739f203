/*
 * Registers a JavaScript function named callSWTScript on a browser, so page scripts can call back
 * into the application with an action name and a URL-encoded value. function() decodes the value
 * as UTF-8 and dispatches on the action. Actor, SelectFile and SelectMedia look up an entity in
 * AMDB and pass it to showPart. File, OpenFile and WebUrl hand the value to the operating system
 * through Program.launch. ImageViewer reads a numeric key from the shared ParamContext and, for a
 * zip file, stores the viewed entry as the last view path. Every path returns "", and any
 * exception is printed instead of reaching the page. showPart opens a part and posts the
 * selection, and it skips each service that is null.
 */
package com.brametix.web.dialog;

import com.brametix.core.service.IAMPartService;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.util.PatternUtil;
import com.brametix.util.file.FileUtil;
import com.brametix.web.ScriptFunctionType;
import com.brametix.web.servlet.entity.SimpleMediaFile;
import com.brametix.web.util.ParamContext;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.program.Program;

public class SWTScriptFunction extends BrowserFunction {
	
	IAMPartService amPartService;
	IEventBroker eventBroker;

	public SWTScriptFunction(Browser browser, IAMPartService amPartService, IEventBroker eventBroker) {
		super(browser, "callSWTScript");
		this.amPartService = amPartService;
		this.eventBroker = eventBroker;
	}

	@Override
	public Object function(Object[] arguments) {
		// A call with fewer than two arguments does nothing and returns "".
		if (arguments != null && arguments.length > 1) {
			String objType = (String) arguments[0];
			String objName = (String) arguments[1];
			try {
				if (objName == null) {
					return "";
				}

				// For example, "My%20Movie+1" decodes to "My Movie 1", because '+' also becomes a
				// space.
				objName = URLDecoder.decode(objName, "UTF-8");
				List<AMEntity> list = new ArrayList<>();
				if ("Actor".equals(objType)) {
					// The actor is looked up by its decoded name in the AMDB database.
					ActorEntity actorEntity = AMDB.getActorDB().getActorByName(objName, IDBConnection.DBType.AMDB);
					list.add(actorEntity);
					showPart(list);
					return "";
				} else if ("File".equals(objType) || ScriptFunctionType.OpenFile.name().equals(objType) ) {
					String filePath = objName;
					if (filePath == null) {
						return "";
					}
					// Program.launch opens the path with the program the operating system
					// associates with it.
					Program.launch(filePath);
				} else if (ScriptFunctionType.SelectFile.name().equals(objType)) {
					String filePath = objName;
					if (filePath == null) {
						return "";
					}
					MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(filePath);
					list.add(entity);
					showPart(list);
				} else if (ScriptFunctionType.SelectMedia.name().equals(objType)) {
					String partNo = objName;
					
					if (partNo != null) {
						// For SelectMedia the decoded value is used as a part number.
						MovieEntity mediaItem = AMDB.getMediaDB().getMovie(partNo);
						list.add(mediaItem);
						showPart(list);
					}
				} else if (ScriptFunctionType.ImageViewer.name().equals(objType)) {
					// Only numeric values such as "12" are looked up as ParamContext keys. The
					// finally block clears ParamContext whether or not a match was found.
					if(PatternUtil.isNum(objName)) {
						try {
							Object obj = ParamContext.getInstance().getParam(objName);
							if(obj instanceof SimpleMediaFile) {
								SimpleMediaFile entity = (SimpleMediaFile) obj;
								
								// Only zip archives get an update, and the entry's file name is
								// stored as the archive record's last view path.
								if(FileUtil.isZipFile(entity.getFilePath())) {
									ImageFileEntity fileEntity = AMDB.getImageFileDB().getImageFile(entity.getFilePath());
									if(fileEntity != null) {
										fileEntity.setLastViewPath(entity.getFileName());
										AMDB.getImageFileDB().updateImageFile(fileEntity);
									}
								}
							}
						} finally {
							ParamContext.getInstance().clear();
						}
					}
					return "";
				} else if (ScriptFunctionType.WebUrl.name().equals(objType)) {
					String url = objName;
					Program.launch(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * An empty list does nothing. Otherwise the first entity decides which part is shown, and the
	 * whole list is posted as the selection.
	 */
	private void showPart(List<AMEntity> entityList) {
		if(!entityList.isEmpty()) {
			if(amPartService != null) {
				if(entityList.get(0) instanceof MovieFileEntity) {
					// A movie file opens the info media part by its id instead of a part for the
					// entity itself.
					amPartService.showPart("com.brametix.movie.partdescriptor.InfoMediaPart", false);
				} else {
					amPartService.showPart(entityList.get(0), false);
				}	
			}
			if(eventBroker != null) {
				// The event is posted even when no part service is present, so listeners still
				// receive the selection.
				eventBroker.post("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", entityList);
			}
		}
	}
}
