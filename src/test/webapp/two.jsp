<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="page" uri="/WEB-INF/page.tld" %>
<% pageContext.setAttribute("a", java.util.Arrays.asList("a1", "a2")); pageContext.setAttribute("b", java.util.Arrays.asList("b1")); %>
<page:splitPager pageList="${a}" pageSize="1"><div>${row}</div></page:splitPager>
<page:splitPager pageList="${b}" pageSize="1"><div>${row}</div></page:splitPager>
