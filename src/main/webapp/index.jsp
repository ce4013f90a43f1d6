<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="page" uri="/WEB-INF/page.tld" %>
<%
	String items = request.getParameter("items");
	if(items != null && !items.isEmpty()) pageContext.setAttribute("items", java.util.Arrays.asList(items.split(",")));
%>
<html>
<body>
<page:splitPager pageList="${items}" pageSize="3" emptyMessage="暂无数据" pageFootStyle="${empty param.style ? 1 : param.style}">
	<div>${row}</div>
</page:splitPager>
</body>
</html>
