/*
 * Holds the page number, page size and total row count of one paged listing, and derives the
 * starting row offset of the current page and the page count from them.
 */
package com.brametix.web.servlet.entity;

import java.io.Serializable;

public class PageEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    int totalCnt = 1;
    int pageNo = 1;
    int pageSize = 20;
    
    public PageEntity(int currentPage, int pageSize, int totalCnt) {
        super();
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
    public int getCurrentLimit() {
        // Offset is (pageNo - 1) * pageSize, so page 3 at size 20 starts at row 40 and page 1
        // starts at 0.
        return (pageSize * pageNo) - pageSize;
    }
    public int getTotalPages() {
        // Ceiling division: 45 rows at size 20 gives 2 plus one for the remainder 5, so 3 pages; a
        // pageSize of 0 throws ArithmeticException.
        int totalPage = totalCnt / pageSize;
        if ( totalCnt % pageSize > 0 ) totalPage++;
        return totalPage;
    }
    public int getTotalCnt() {
        return totalCnt;
    }
    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }
    
}
