/*
 * Feeds a lazily loaded tree widget in JSON: the client asks for a node's children by id, and "#"
 * or no id means the top level. Two trees are served: filesystem folders listed per media type,
 * and user groups that nest through a parent group id. Each node carries the id the client sends
 * back to expand it, a label, a flag for whether it can be expanded, a type of "root" or "folder",
 * and an icon path. An unknown media type is swapped for Movie rather than rejected.
 */
package com.brametix.web.controller;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.brametix.web.entity.WebTreeNode;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/tree", produces = "application/json;charset=UTF-8")
public class TreeNodeController {
	 
	
	
	@ResponseBody 
	@GetMapping(value = "/folder/{mediaType}", produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> getFolderNodeList(
			@PathVariable("mediaType") String mediaType
			,@RequestParam(name = "id", required = false) String  folderPath
			) {
		
		if (Utils.isEmpty(folderPath)) folderPath = "#";
		try {
			// The result is discarded, since only the check matters: valueOf throws for any name
			// that is not an exact, case-sensitive constant name, so "Foo" or "movie" both become
			// "Movie".
			MediaType.valueOf(mediaType);
		} catch (Exception e) {
			mediaType = MediaType.Movie.name() ;
		}
		List<WebTreeNode> nodeList = new ArrayList<>();
		if ("#".equals(folderPath)) {
			// The folder path doubles as the node id, so expanding this node sends the path back
			// as id.
			List<MyFileFolder> list = AMDB.getFolderDB().getMyFolderList(mediaType);
			// 해당 mediaType의 폴더 목록...
			for (MyFileFolder folder : list) {
				WebTreeNode node = new WebTreeNode();
				node.setId(folder.getPath());
				node.setText(folder.getFolderName());
				// Root folders are always marked expandable, without checking for subfolders.
				node.setChildren(true);
				node.setType("root");
				// Folders compare media types as enum values, while the group tree below compares
				// them by name string.
				if (MediaType.Adult == folder.getMediaType()) {
					node.setIcon("/static/images/node/folder_adult16.png");

				} else if (MediaType.Movie == folder.getMediaType()) {
					node.setIcon("/static/images/node/folder_movie16.png");
				} else {
					node.setIcon("/static/images/node/folder.png");
				}
				nodeList.add(node);
			}
		} else {
			try {
				// Below the root, subfolders are looked up by path alone, and mediaType plays no
				// part.
				List<MyFileFolder> list = AMDB.getFolderDB().getMovieSubFolderList(folderPath);
				for (MyFileFolder folder : list) {
					WebTreeNode node = new WebTreeNode();
					node.setId(folder.getPath());
					node.setText(folder.getFolderName());
					// Only on this branch does expandability come from the folder itself.
					node.setChildren(folder.hasSubFolder());
					node.setType("folder");
					node.setIcon("/static/images/node/folder.png");
					
					nodeList.add(node);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A lookup failure below the root answers 500 with no body; the root listing has
				// no try, so its exceptions reach Spring.
				return ResponseEntity.internalServerError().build();
			}
		}
		Gson gson = new Gson();
		String jsonString = gson.toJson(nodeList);
		
		return ResponseEntity.ok(jsonString);
	}
	
	
	
	
	
	/**
	 * Returns the list itself for Spring to serialise. A failure while loading subgroups is
	 * printed, and the nodes built before it are returned, an empty list if it failed first.
	 */
	@ResponseBody 
	@RequestMapping(value = "/mygroup/{mediaType}", produces = "application/json;charset=UTF-8")
	protected List<WebTreeNode> getMyGroupNodeList(
			@PathVariable("mediaType") String mediaType
			,@RequestParam(name = "id", required = false) String  groupId
			) {

		if (Utils.isEmpty(groupId)) groupId = "#";
		try {
			MediaType.valueOf(mediaType);
		} catch (Exception e) {
			mediaType = MediaType.Movie.name() ;
		}
		List<WebTreeNode> nodeList = new ArrayList<>();
		if ("#".equals(groupId)) {
			List<MyGroupEntity> list = AMDB.getMyGroupDB().getAllMyGroup(mediaType);
			// Indexes groups by parent id so each root's hasChild is one map lookup. For example,
			// groups 1 (parent 0), 2 (parent 1) and 3 (parent 0) give {0:[1,3], 1:[2]}, so group 1
			// is expandable and group 3 is not.
			Map<Integer, List<MyGroupEntity>> parentGroup = list.stream().collect(Collectors.groupingBy(MyGroupEntity::getParentGroupId));
			
			for (MyGroupEntity group : list) {
				// A parent id of 0 marks a top-level group.
				if(group.getParentGroupId() != 0) continue;
				boolean hasChild = parentGroup.containsKey(group.getGroupId());
				WebTreeNode node = new WebTreeNode();
				node.setId(String.valueOf(group.getGroupId()));
				node.setText(group.getGroupName());
				node.setChildren(hasChild);
				node.setType("root");
				
				if (MediaType.Adult.name().equals(group.getMediaType())) {
					node.setIcon("/static/images/node/folder_adult16.png");

				} else if (MediaType.Movie.name().equals(group.getMediaType())) {
					node.setIcon("/static/images/node/folder_movie16.png");
				} else {
					node.setIcon("/static/images/node/folder.png");
				}
				nodeList.add(node);
			}
			return nodeList;
		} else {
			try {
				// A bare entity with only the media type and id serves as the query key for its
				// subgroups.
				MyGroupEntity parent = new MyGroupEntity();
				parent.setMediaType(mediaType);
				// A non-numeric id throws NumberFormatException, which is caught below.
				parent.setGroupId(Integer.parseInt(groupId));
				List<MyGroupEntity> list = AMDB.getMyGroupDB().getMyGroupSubList(parent);
				
				for (MyGroupEntity group : list) {
					// Makes one extra query per child just to learn whether it has children, so
					// expanding a node with n children makes n+1 calls.
					List<MyGroupEntity> subList = AMDB.getMyGroupDB().getMyGroupSubList(group);
					boolean hasChild = subList.isEmpty() ? false : true;
					WebTreeNode node = new WebTreeNode();
					node.setId(String.valueOf(group.getGroupId()));
					node.setText(group.getGroupName());
					node.setChildren(hasChild);
					node.setType("folder");
					node.setIcon("/static/images/node/folder.png");
					
					nodeList.add(node);
				}
				return nodeList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nodeList;
	}
	
}
