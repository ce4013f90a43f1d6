/*
 * Starts one embedded Tomcat for the whole class, serving the main webapp with the test JSP pages
 * laid over it. It then fetches pages over HTTP and checks the paging tag's HTML by substring. The
 * start and stop hooks share the static server. get builds each URL from the port Tomcat actually
 * bound, and footer builds the expected page counter text. Most requests send seven items, and the
 * assertions expect three per page, so there are three pages.
 */
package com.galmelin.page.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/*
 * 在嵌入式Tomcat中运行示例页面index.jsp,检查分页标签的输出.
 */
public class SplitPagerTest
{
	/**
	 * With three per page, as the assertions expect, these seven items give the pages a-c, d-f and
	 * g.
	 */
	private static final String ITEMS = "index.jsp?items=a,b,c,d,e,f,g";

	private static Tomcat tomcat;

	@BeforeClass
	public static void start() throws Exception
	{
		tomcat = new Tomcat();
		tomcat.setBaseDir("target/tomcat");
		// Port 0 lets the operating system pick a free port, and get reads the real port back from
		// the connector.
		tomcat.setPort(0);
		tomcat.getConnector();
		Context context = tomcat.addWebapp("", new File("src/main/webapp").getAbsolutePath());
		//测试页面放在src/test/webapp
		WebResourceRoot resources = new StandardRoot(context);
		// Pre-resources are searched before the main webapp, so a test page at the same path takes
		// precedence.
		resources.addPreResources(new DirResourceSet(resources, "/", new File("src/test/webapp").getAbsolutePath(), "/"));
		context.setResources(resources);
		tomcat.start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		tomcat.stop();
		tomcat.destroy();
	}

	//请求页面,返回HTML
	private static String get(String pageAndQuery) throws Exception
	{
		URL url = new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + "/" + pageAndQuery);
		try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8"))
		{
			// The \A delimiter matches only at the start of input, so next returns the whole
			// response body as one token.
			return s.useDelimiter("\\A").next();
		}
	}

	private static String footer(int pageNo, int pageCount)
	{
		return "第<font color=blue>" + pageNo + "</font> 页/共<font color=blue>" + pageCount + "</font>页";
	}

	@Test
	public void showsOnePageOfTheList() throws Exception
	{
		String html = get(ITEMS);
		assertTrue(html.contains("<div>a</div>") && html.contains("<div>b</div>") && html.contains("<div>c</div>"));
		assertFalse(html.contains("<div>d</div>"));
		assertTrue(html.contains(footer(1, 3)));
	}

	@Test
	public void movesBetweenPagesWithinFirstAndLast() throws Exception
	{
		// The assertions treat howPage as a move applied to pageNo: 1 goes to the first page, 2 to
		// the previous, 3 to the next and 4 to the last. Here page 1 plus next gives page 2 of 3.
		String html = get(ITEMS + "&howPage=3&pageNo=1");
		assertTrue(html.contains("<div>d</div>") && html.contains("<div>e</div>") && html.contains("<div>f</div>"));
		assertFalse(html.contains("<div>c</div>") || html.contains("<div>g</div>"));
		assertTrue(html.contains(footer(2, 3)));

		html = get(ITEMS + "&howPage=4&pageNo=1");
		assertTrue(html.contains("<div>g</div>") && html.contains(footer(3, 3)));
		assertFalse(html.contains("<div>f</div>"));
		assertTrue(get(ITEMS + "&howPage=1&pageNo=3").contains(footer(1, 3)));

		//首页的上页、末页的下页不动,样式1不显示它们
		html = get(ITEMS + "&howPage=2&pageNo=1");
		assertTrue(html.contains(footer(1, 3)));
		assertFalse(html.contains("上页"));
		html = get(ITEMS + "&howPage=3&pageNo=3");
		assertTrue(html.contains(footer(3, 3)));
		assertFalse(html.contains("下页"));

		//样式2显示失效的上页、下页
		assertTrue(get(ITEMS + "&style=2").contains("<a onclick=\"return false\" href=javascript:document.getElementById(\"howPage\").value=2;"));
		assertTrue(get(ITEMS + "&style=2&pageNo=3").contains("<a onclick=\"return false\" href=javascript:document.getElementById(\"howPage\").value=3;"));

		//页号超出末页时不运行标签体,也不输出同页前一个标签的标签体,仍显示分页导航
		html = get("two.jsp?pageNo=2");
		assertTrue(html.contains("<div>a2</div>") && html.contains(footer(2, 1)));
		// Splitting on a marker and subtracting one counts how often it occurs, so exactly one div
		// may be present.
		assertEquals(1, html.split("<div>").length - 1);
	}

	@Test
	public void carriesOtherParametersEscaped() throws Exception
	{
		String html = get(ITEMS + "&q=%3C%3E%22%26&howPage=3&pageNo=1");
		assertTrue(html.contains("name=\"q\" value=\"&lt;&gt;&quot;&amp;\""));
		assertTrue(html.contains("name=\"items\" value=\"a,b,c,d,e,f,g\""));
		// Moving next from page 1 must write the new page number, 2, into the hidden pageNo field.
		assertTrue(html.contains("<input type=\"hidden\" id=\"pageNo\" name=\"pageNo\" value=\"2\" />"));
		// The paging fields must appear only once, and not again among the carried request
		// parameters.
		assertEquals(1, html.split("name=\"howPage\"").length - 1);
		assertEquals(1, html.split("name=\"pageNo\"").length - 1);
	}

	@Test
	public void showsEmptyMessageWithoutList() throws Exception
	{
		//没有链表和空链表
		for(String query : new String[]{"index.jsp", "index.jsp?items=,"})
		{
			String html = get(query);
			assertTrue(html.contains("<center>暂无数据</center>"));
			// Both a missing list and a list with no items must show only the message, with no
			// rows and nothing containing frm_page.
			assertFalse(html.contains("<div>") || html.contains("frm_page"));
		}
	}
}
