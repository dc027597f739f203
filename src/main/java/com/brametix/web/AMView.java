/*
 * Maps each screen the web layer can render to a template path. Controllers pass getName() of a
 * constant to ModelAndView.setViewName, as ActorController does for its actor pages.
 */
package com.brametix.web;

public enum AMView {
	Index("index")
	,Login("login")
	,NoAuth("noAuth")
	,MediaView_Gallery("gallery/gallery_view")
	,MediaView_Table("tableview/table_view")
	,MediaView_Timeline("timeline/timeline_view")
	,MediaView_Table_MediaDB("tableview/table_view_mediadb")
	,Movie_Info("movie/media_info_view")
	,Movie_Info2("movie/media_info2")
	,Folder_Index("folder/folder")
	,Folder_Manage("folder/folder_manage")
	,MyGroup_Index("mygroup/mygroup")
	,MyGroup_Media("mygroup/mygroup_info")
	,Actor_Index("actor/actor_index")
	,Actor_Table("actor/actor_table_view")
	,Actor_Natioin_Table("actor/actor_nation_manage")
	,Actor_List_General("actor/actor_list_general")
	,Actor_List_Accordion("actor/actor_list_accordion")
	,Actor_Of_Media("actor/actor_info")
	,Category_Manage("category/category_manage")
	,Category_Chart("category/category_chart")
	,Search("search/db_search")
	,Search_TotalMusic("search/totalMusicDBSearchResult")

	,Image_Gallery("imagemodule/image_view_gallery")
	,MyTimeline("timeline/mytimeline")
	,Player_List("player/playlist")
	,Player_Art("player")
	,Player_VideoJs("player_videojs")
	,Preview_Image("preview_image")
	,Help_Index("help/help_index")
	,Help_Menu("help/help_menu")
	
	,Error_BadRequest("error/400-badrequest")
	;
	/**
	 * The template path handed to setViewName; the constructor sets it once for each constant, and
	 * nothing here changes it.
	 */
	private String name = "";
	
	private AMView(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
