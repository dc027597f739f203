/*
 * Deprecated, lazily created singleton that every caller of getInstance shares. It holds lists of
 * movie, movie-file, search and image entities, a string-keyed parameter map and one image byte
 * array. The list setters replace contents in place, so a list taken from a getter stays the live
 * internal list and reflects later sets and clear.
 */
package com.brametix.web.util;

import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.web.entity.WebMovieFileEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

@Deprecated
public class ParamContext {
	
	static ParamContext instance;
	
	List<MovieFileEntity> movieFileList;
	List<MovieEntity> movieList;
	
	Vector<WebMovieFileEntity> searchList;
	List<ImageFileEntity> imageList;
	
	HashMap<String,Object>paramHash;
	
	byte [] imageData;
	
	private ParamContext(){
		movieFileList = new ArrayList<>();
		movieList = new ArrayList<>();
		searchList = new Vector<>();
		imageList = new ArrayList<>();
		paramHash = new HashMap<>();
		imageData = null;
	}
	
	public static ParamContext getInstance(){
		// The first call builds the instance with empty lists and an empty map, and later calls
		// return that same object.
		if(instance == null){
			instance = new ParamContext();
		}
		
		return instance;
	}
	
	
	public void addParamHash(String key,Object obj){
		paramHash.put(key, obj);
	}
	
	public Object getParam(String key){
		return paramHash.get(key);
	}
	
	public void setWebMovieList(Vector<WebMovieFileEntity> _list){
		// Clear followed by addAll keeps the same Vector object. Passing null throws
		// NullPointerException after the clear has already emptied the list.
		searchList.clear();
		searchList.addAll(_list);
	}
	
	public Vector<WebMovieFileEntity> getWebMovieList(){
		return searchList;
	}
	
	public void setMovieFileList(List<MovieFileEntity> _list){
		movieFileList.clear();
		movieFileList.addAll(_list);
	}
	
	public List<MovieFileEntity> getMovieFileList(){
		return movieFileList;
	}



	public List<MovieEntity> getMovieList() {
		return movieList;
	}

	public void setMovieList(List<MovieEntity> movieList) {
		this.movieList.clear();
		this.movieList.addAll(movieList);
	}

	public List<ImageFileEntity> getImageList() {
		return imageList;
	}

	public void setImageList(List<ImageFileEntity> imageList){
		this.imageList.clear();
		// Unlike the other list setters, null here just leaves the list empty.
		if(imageList != null){
			this.imageList.addAll(imageList);
		}
	}
	

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		// Stores the caller's array reference as it is.
		this.imageData = imageData;
	}


	public void clear(){
		imageData = null;
		paramHash.clear();
		movieFileList.clear();
		movieList.clear();
		searchList.clear();
		if(imageList != null){
			imageList.clear();
		}
	}
	

	
}
