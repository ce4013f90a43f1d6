/*
 * A JSP body tag that shows one page of a list and writes navigation links below it. doStartTag
 * reads the posted page number and move code, cuts out that page's items and sets the first one as
 * the "row" attribute. doAfterBody sets each following item, so the body is evaluated once per
 * item. doEndTag prints the buffered body and then a form that posts the page number, the move
 * code and every other request parameter back. The request, pageNo, rowIndex and currentPageList
 * fields carry state between these callbacks.
 */
package com.galmelin.page.tags;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class SplitPager extends BodyTagSupport
{
	/**
	 * 每页显示的条数
	 */
	private int pageSize;
	/**
	 * 所有数据链表
	 */
	private List pageList;
	/**
	 * 当前页数据链表
	 */
	private List currentPageList;

	private String emptyMessage;
	
	private HttpServletRequest request;
	
	private int rowIndex;
	
	//页底样式
	private int pageFootStyle = 1;
	//当前页号
	private int pageNo = 1;
	
	public int doStartTag() throws JspException
	{
		try
		{
			this.request=(HttpServletRequest)this.pageContext.getRequest();
			String how = request.getParameter("howPage");
			// The posted pageNo must be read first because each move is applied to it; for
			// example, pageNo=3 with howPage=2 gives page 2.
			this.setPageNo();
			if(how != null) this.setCurrentPageNo(Integer.parseInt(how));
			rowIndex=1;
			/*当前页数数据链表（x1~x2）*/
			currentPageList = getCurrentPageList();
			/*存入pageContext*/
			pageContext.setAttribute("row",currentPageList.get(0));
			
			
		}catch (Exception e)
		{
			e.printStackTrace();
			//出错时不输出标签体,也不留上次的标签体
			this.bodyContent = null;
			return SKIP_BODY;
		}
		return super.doStartTag();
	}

	//依次将当前页的每一项存入pageContext
	public int doAfterBody() throws JspException
	{
		try
		{
			if(pageList==null) return SKIP_BODY;
			// Counting starts at 1 because doStartTag already set item 0.
			if(rowIndex>=currentPageList.size()) return SKIP_BODY;
			pageContext.setAttribute("row", currentPageList.get(rowIndex));
			rowIndex++;
		}catch (Exception e)
		{
			e.printStackTrace();
			return SKIP_BODY;
		}
		return EVAL_BODY_AGAIN;
	}
	
	// 输出标签体内容及分页导航
	public int doEndTag() throws JspException
	{
		try{
			// Resets the counter so the next use of the tag starts at the second item again.
			rowIndex = 1;
			JspWriter out = pageContext.getOut();
			if(pageList == null || pageList.isEmpty())
			{
				out.print("<center>"+emptyMessage+"</center>");
				return EVAL_PAGE;
			}
			String bodyHtml = this.bodyContent == null ? "" : this.bodyContent.getString();
			out.print(bodyHtml);
			out.println("<table align=\"right\"><tr><td><br/><form id=\"frm_page\" name=\"frm_page\" method=\"post\">");
			//保存请求传递过来的参数,用于分页导航元素页号提交时使用
			//排除howPage,pageNo两个参数.
			Enumeration<String> em =request.getParameterNames();
			while(em.hasMoreElements()){
				String name = em.nextElement();
				if("howPage".equals(name)) continue;
				if("pageNo".equals(name)) continue;
				//解决post提交中文乱码问题.
				String val = new String(request.getParameter(name).getBytes("iso-8859-1"));
				out.println("<input type=\"hidden\" id=\""+escapeHtml(name)+"\" name=\""+escapeHtml(name)+"\" value=\""+escapeHtml(val)+"\">");
			}
			//分页导航提交
			out.println("<input type=\"hidden\" id=\"howPage\" name=\"howPage\" /><input type=\"hidden\" id=\"pageNo\" name=\"pageNo\" value=\""+pageNo+"\" />");
			// The howPage codes 1 to 4 (first, previous, next, last) match the cases in
			// setCurrentPageNo.
			out.println("<a href=javascript:document.getElementById(\"howPage\").value=1;document.frm_page.submit();>首页</a>");
			if(pageNo>1){//中间页
				out.println("<a href=javascript:document.getElementById(\"howPage\").value=2;document.frm_page.submit();>上页</a>");
			}else{
				// Only style 2 shows a previous link on the first page, and that link is disabled;
				// any other style leaves it out.
				if(pageFootStyle==2){
					out.println("<a onclick=\"return false\" href=javascript:document.getElementById(\"howPage\").value=2;document.frm_page.submit();>上页</a>");
				}
			}
			if(pageNo<this.getPageCount()){//中间页
				out.println("<a href=javascript:document.getElementById(\"howPage\").value=3;document.frm_page.submit();>下页</a>");
			}else{
				if(pageFootStyle==2){
					out.println("<a onclick=\"return false\" href=javascript:document.getElementById(\"howPage\").value=3;document.frm_page.submit();>下页</a>");
				}
			}
			out.println("<a href=javascript:document.getElementById(\"howPage\").value=4;document.frm_page.submit();>末页</a>");
			out.println("第<font color=blue>"+pageNo+"</font> 页/共<font color=blue>"+this.getPageCount()+"</font>页&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</form></td></tr></table>");
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return super.doEndTag();
	}

	/*
	 * 转义HTML属性值中的特殊字符。
	 */
	private static String escapeHtml(String s)
	{
		// A null value stays null and is written as "null" by string concatenation.
		if(s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for(int k = 0; k < s.length(); k++){
			char c = s.charAt(k);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public List getPageList()
	{
		return pageList;
	}

	public void setPageList(List pageList)
	{
		this.pageList = pageList;
	}

	/**
	 *  页号从分页导航元素的参数中获取.
	 * 
	 */
	private void setPageNo(){
		if(request.getParameter("pageNo")==null){
			pageNo = 1;
		}else{
			pageNo = Integer.parseInt(request.getParameter("pageNo"));
		}
	}
	
	public void setCurrentPageNo(int how)
	{
		// Codes other than 1 to 4 leave pageNo unchanged.
		switch (how)
		{
			case 1://首页
				pageNo = 1;
				break;
			case 2://上页
				if(pageNo<=1){//首页上一页无效
					return;
				}else{
					pageNo -- ;
				}
				break;
			case 3://下页
				if(pageNo >= getPageCount()){//末页下一页无效
					return;
				}else{
					pageNo ++;
				}
				break;
			case 4://末页
				// On an empty list the page count is 0, so this sets pageNo to 0.
				pageNo = getPageCount();
				break;
		}
	}

	/**
	 * 获得当前页数据链表
	 */
	private List getCurrentPageList()
	{
		int x1, x2;
		// With pageNo=3, pageSize=10 and 25 items, x1=20 and x2=30 is clipped to 25, so 5 items
		// are returned.
		x1 = (pageNo - 1) * pageSize;
		x2 = x1 + pageSize;
		if(x2 > pageList.size()) x2 = pageList.size();
		List saveList = new ArrayList();
		for(int i = x1; i<x2; i++){
			saveList.add(pageList.get(i));
		}
		return saveList;
	}

	/*
	 * 获得总页数。
	 */
	private int getPageCount()
	{
		int count = pageList.size();
		// Rounds up: 25 items at 10 per page give 3 pages, 20 items give 2, and 0 items give 0;
		// pageSize must not be 0.
		if(count%pageSize == 0){
			return count/pageSize;
		}else{
			return count/pageSize + 1;
		}
	}

	public void setEmptyMessage(String emptyMessage)
	{
		this.emptyMessage = emptyMessage;
	}

	public void setPageFootStyle(int pageFootStyle)
	{
		this.pageFootStyle = pageFootStyle;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}
}
