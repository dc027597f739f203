/*
 * Computes paging for a listing whose page links are grouped into sections of SHOW_ONE_SECTION_CNT
 * pages, and renders them as an HTML list whose items call goSearchPage on click. The constructor
 * stores the page number, total rows and page size, and sets use only when both page number and
 * total are positive; getPageHtml returns an empty string otherwise. The section, first, last,
 * previous and next values are all derived on each call from pageNo, getTotalPage and the shared
 * static section size, so none of them is cached.
 */
package com.brametix.web.servlet.entity;

import java.io.Serializable;

@Deprecated
public class PageEntity_oldback implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public int pageSize = 100;
    
    // 한 섹션에 보여지는 페이지 수
    public static int SHOW_ONE_SECTION_CNT = 10;
    
    int pageNo = 0;
    int totalCnt = 0;
    boolean use = false;
    
    public PageEntity_oldback(int pageNo, int totalCnt) {
        // The two-argument form always uses a page size of 100.
        this(pageNo, totalCnt, 100);
    }

    public PageEntity_oldback(int pageNo, int totalCnt, int pageSize) {
        this.pageNo = pageNo;
        this.totalCnt = totalCnt;
        this.pageSize = pageSize;
        if ( pageNo > 0 && totalCnt > 0 ) use = true; 
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isUse() {
        return use;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getCurrentLimit() {
        return (pageSize * pageNo) - pageSize;
    }

    public int getTotalPage() {
        int totalPage = totalCnt / pageSize;
        if ( totalCnt % pageSize > 0 ) totalPage++;
        return totalPage;
    }
    
    public int getAllSection() {
        
        int totalPage = getTotalPage();
        // Ceiling division of pages by section size: 23 pages in sections of 10 gives 2 plus 1, so
        // 3 sections.
        int allSectionCnt = totalPage / SHOW_ONE_SECTION_CNT;
        
        if ( totalPage % SHOW_ONE_SECTION_CNT > 0 ) allSectionCnt++; 
        
        return allSectionCnt;
    }
    
    public int getCurrentSection() {
        
        // Ceiling of pageNo over the section size: page 10 is in section 1, page 11 in section 2,
        // and page 0 gives section 0.
        int currentSection = pageNo / SHOW_ONE_SECTION_CNT;
        
        if ( pageNo % SHOW_ONE_SECTION_CNT > 0 ) currentSection++; 
        
        return currentSection;
    }

    
    public int getFirstPage() {
        // First page of the current section: section 2 gives 20 - 9 = 11.
        return (getCurrentSection() * SHOW_ONE_SECTION_CNT) - (SHOW_ONE_SECTION_CNT - 1);
    }
    
    public int getLastPage() {
        int lastPage = 0;
        
        int currentSection = getCurrentSection();
        int allSection = getAllSection();
        
        // With 23 pages, page 12 sits in section 2 of 3, so its last page is 20; page 21 sits in
        // section 3, the last, so its last page is 23; with no pages at all the total is used.
        if ( currentSection != allSection && allSection != 0 ) {
            // 마지막 섹션이 아닌 경우
            lastPage = currentSection * SHOW_ONE_SECTION_CNT;
        } else {
            // 마지막 섹션인 경우
            lastPage = getTotalPage();
        }
        return lastPage;
    }
    
    public int getPrevPage() {
        // Last page of the previous section: section 2 gives 10; section 1 would give 0, but the
        // previous link is not drawn there.
        return (getCurrentSection() - 1) * SHOW_ONE_SECTION_CNT; 
    }
    
    public int getNextPage() {
        // First page of the next section: section 2 gives 30 - 9 = 21.
        return ((getCurrentSection() + 1) * SHOW_ONE_SECTION_CNT) - (SHOW_ONE_SECTION_CNT - 1);  
   }

    @Deprecated
    public String getPageHtml() {
        
        // Nothing is rendered unless the constructor saw a positive page number and total.
        if ( use == false ) return "";
        
        int currentSection = getCurrentSection();
        int allSection = getAllSection();
        int nextPage = getNextPage();
        int prevPage = getPrevPage();
        int totalPage = getTotalPage();
        
        StringBuffer sb = new StringBuffer();
        sb.append("<ul class='pagination'>");
        
        if ( pageNo != 1 ) {
            sb.append("<li class='page page_start' onClick='javascript:goSearchPage(1)'>처음</li>");
        }
        
        if ( currentSection != 1 ) {
            sb.append("<li class='page page_prev' onClick='javascript:goSearchPage("+prevPage+")'>이전</li>");
        }        
        
        // The current page is drawn without a click handler; every other page in the section links
        // to goSearchPage with its number.
        for ( int j = getFirstPage(); j <= getLastPage(); j++ ) {
            
            if ( j == pageNo ) {
                sb.append("<li class='page current'>"+j+"</li>");
            } else {
                sb.append("<li class='page' onClick='javascript:goSearchPage("+j+")'>"+j+"</li>");
            }
        }
        
        // The next-section link is omitted in the last section and when there are no sections.
        if ( currentSection != allSection && allSection != 0 ) {
            sb.append("<li class='page page_next' onClick='javascript:goSearchPage("+nextPage+")'>다음</li>");
        }
        
        // The end link is omitted on the final page itself and when there are no pages.
        if ( pageNo != totalPage && allSection != 0 ) {
            sb.append("<li class='page page_end' onClick='javascript:goSearchPage("+totalPage+")'>끝</li>");
        }
        
        sb.append("</ul>");

        return sb.toString();
        
    }
}
