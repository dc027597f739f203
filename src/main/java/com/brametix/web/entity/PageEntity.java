/*
 * Carries paging state for a list query and derives the row offset and the page count from page
 * number, page size and total rows.
 */
package com.brametix.web.entity;

import java.io.Serializable;

public class PageEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	int totalCnt = 1;
	int pageNo = 1;
	int pageSize = 20;
	public PageEntity(int currentPage, int pageSize, int totalCnt) {
		this.pageNo = currentPage;
		this.pageSize = pageSize;
		this.totalCnt = totalCnt;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	/**
	 * Zero-based row offset of the page: pageNo 3 with pageSize 20 gives 60 - 20 = 40.
	 */
	public int getCurrentLimit() {
		return (pageSize * pageNo) - pageSize;
	}
	
	/**
	 * Ceiling division: 41 rows at size 20 gives 2, then the remainder bumps it to 3; pageSize 0
	 * throws ArithmeticException.
	 */
	public int getTotalPages() {
		int totalPage = totalCnt / pageSize ;
		if ((totalCnt % pageSize) > 0) {
			totalPage++;
		}
		return totalPage;
	}
	public int getTotalCnt() {
		return this.totalCnt;
	}
	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}
}
