/*
 * Scrapes and submits a carrier's web billing pages with htmlparser. getDescText downloads the
 * billing page into the static html field and reads display texts from it by position. sendSms,
 * voifyCode and form then build POST bodies from that page's input tags, copying only the fields
 * named in WebmmConfig and filling in the phone and code. Those three return null while no page
 * has been loaded, which callers treat as a network failure. getPayResDesc flattens a final
 * response page into text so the caller can search it for the order status.
 */
package com.renmelio.pay.channel.webmm.model;

import com.renmelio.pay.config.WebmmConfig;
import com.renmelio.pay.util.HttpUtil;
import com.renmelio.pay.util.NetUtils;
import com.renmelio.pay.util.PayApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.InputTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.visitors.HtmlPage;

public class Model {

	/**
	 * Holds the last page fetched by getHtml(String). Being static, a page loaded by one Model is
	 * seen by later new instances, and a later load replaces it.
	 */
	private static String html = null;
	PayApplication app = PayApplication.getInstance();

	// 下发短信并返回无错误跳转界面
	public String sendSms(String mobile) {
		String url = null;
		try {
			url = new WebmmConfig().getSmsCodeUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 页面未取到时按网络错误返回
		if (html == null) {
			return null;
		}
		// Inputs come from the stored billing page, not from the address being posted to.
		NodeList nodelist = getInputList(getHtml());
		List<NameValuePair> param = getSendSmsData(nodelist, mobile);
		String s = new HttpUtil().post(url, param);
		System.out.println(s);
		return s;
	}

	// 确认验证码，输入错误，验证通过
	public String voifyCode(String mobile, String inputCode) {
		String url = null;
		try {
			url = new WebmmConfig().getVerifyUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 页面未取到时按网络错误返回
		if (html == null) {
			return null;
		}
		List<NameValuePair> param = getVoifyCodeData(mobile, inputCode);
		String s = new HttpUtil().post(url, param);
		System.out.println(s);
		return s;
	}

	// 确认订购，返回最终订购状态
	public String form(String mobile, String code) {
		String url = null;
		try {
			url = new WebmmConfig().getFormUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 页面未取到时按网络错误返回
		if (html == null) {
			return null;
		}
		List<NameValuePair> param = getFormData(mobile, code);
		String s = new HttpUtil().post(url, param);
		System.out.println(s);
		return s;
	}

	// 根据web返回页面码获得订购状态
	public String getPayResDesc(String inputHtml) {
		List<String> msgs = new ArrayList<String>();
		StringBuffer buf = new StringBuffer();
		try {
			// 创建解析器对象
			Parser parser = Parser.createParser(new String(inputHtml.getBytes(), "GBK"), "UTF-8");
			// nodetext获取的类型
			NodeFilter textfilter = new NodeClassFilter(TextNode.class);
			// 提取text
			NodeList textNodes = parser.extractAllNodesThatMatch(textfilter);
			for (int i = 0; i < textNodes.size(); i++) {
				Node node = textNodes.elementAt(i);
				buf.append(new String(node.toPlainTextString().getBytes("GBK")));
			}
			// 7订购状态
			msgs.add(textNodes.elementAt(7).toPlainTextString().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buf.toString();
	}

	// 验证验证码数据填充
	private List<NameValuePair> getVoifyCodeData(String mobile, String inputCode) {
		NodeList nodelist = getInputList(getHtml());
		List<String> keys = new WebmmConfig().getVerifyData();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		for (int i = 0; i < nodelist.size(); i++) {
			InputTag input = (InputTag) nodelist.elementAt(i);
			String name = input.getAttribute("id");
			// The page's mobile field is replaced by the caller's number. Any other input is
			// copied only when its id is in the configured verify list, and the typed code is
			// appended last.
			if ("inputMobile".equals(name)) {
				param.add(new BasicNameValuePair("inputMobile", mobile));
			} else {
				for (String key : keys) {
					if (key.equals(name)) {
						param.add(new BasicNameValuePair(key, input
								.getAttribute("value")));
						break;
					}
				}
			}
		}
		param.add(new BasicNameValuePair("inputCode", inputCode));
		return param;
	}

	// 确认订购数据填充
	private List<NameValuePair> getFormData(String mobile, String code) {
		List<String> keyIds = new WebmmConfig().getFormIdData();
		List<String> keyNames = new WebmmConfig().getFormNameData();
		NodeList nodelist = getInputList(getHtml());
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// Phone and code come first, then each input whose id matches a configured id and each
		// whose name matches a configured name; an input matching both lists is added twice.
		param.add(new BasicNameValuePair("inputMobile", mobile));
		param.add(new BasicNameValuePair("imgPass_getval", code));
		for (int i = 0; i < nodelist.size(); i++) {
			InputTag input = (InputTag) nodelist.elementAt(i);
			String idName = input.getAttribute("id");
			for (String key : keyIds) {
				if (key.equals(idName)) {
					param.add(new BasicNameValuePair(key, input
							.getAttribute("value")));
					break;
				}
			}

			String name = input.getAttribute("name");
			for (String key : keyNames) {
				if (key.equals(name)) {
					param.add(new BasicNameValuePair(key, input
							.getAttribute("value")));
					break;
				}
			}
		}
		return param;
	}

	// 下发短信数据填充
	private List<NameValuePair> getSendSmsData(NodeList nodelist, String mobile) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		List<String> keyNames = new WebmmConfig().getSmsCodeData();
		for (int i = 0; i < nodelist.size(); i++) {
			InputTag input = (InputTag) nodelist.elementAt(i);
			String name = input.getAttribute("id");
			// Same matching as the verify body, against the SMS key list and with no code added.
			if ("inputMobile".equals(name)) {
				param.add(new BasicNameValuePair("inputMobile", mobile));
			} else {
				for (String key : keyNames) {
					if (key.equals(name)) {
						param.add(new BasicNameValuePair(key, input
								.getAttribute("value")));
						break;
					}
				}
			}
		}
		return param;
	}

	/**
	 * 解析描述
	 * 
	 * @param url
	 */
	public Map<String, String> getDescText(String url) {
		Map<String, String> infos = null;
		String inputHtml = getHtml(url);
		// When NetUtils.isNetNull holds for the download, null is returned, not an empty map.
		if (NetUtils.isNetNull(inputHtml)) {
			return null;
		}
		infos = new HashMap<String, String>();
		try {
			// 创建解析器对象
			Parser parser = Parser.createParser(new String(inputHtml.getBytes(),
					"UTF-8"), "UTF-8");
			// nodetext获取的类型
			NodeFilter textfilter = new NodeClassFilter(TextNode.class);
			// 提取text
			NodeList nodes = parser.extractAllNodesThatMatch(textfilter);
			System.out.println(nodes.size());
			// 23 名称
			infos.put("buiname", nodes.elementAt(23).toPlainTextString().trim());
			// 24 描述
			infos.put("buidesc", nodes.elementAt(24).toPlainTextString().trim());
			// 25 费用
			infos.put("fee", nodes.elementAt(25).toPlainTextString().trim());
			// 35 提示
			infos.put("msg", nodes.elementAt(35).toPlainTextString().trim());
			// 40 免责声明
			infos.put("tips", nodes.elementAt(40).toPlainTextString().trim());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * getInputList 提取body里面的input
	 * 
	 * @param htmlcode
	 * @return
	 */
	private NodeList getInputList(String htmlcode) {
		// Parses as GBK and keeps every input tag nested anywhere in the body, in document order.
		Parser parser = Parser.createParser(htmlcode, "GBK");
		HtmlPage visitor = new HtmlPage(parser);
		try {
			parser.visitAllNodesWith(visitor);
		} catch (ParserException e1) {
			e1.printStackTrace();
		}

		NodeList nodelist = visitor.getBody();
		NodeFilter filter = new TagNameFilter("input");
		return nodelist.extractAllNodesThatMatch(filter, true);
	}

	/**
	 * 设置全局变量Html
	 * 
	 * @param url
	 */
	private String getHtml(String url) {
		html = HttpUtil.myhttpget(url);
		return html;
	}

	private String getHtml() {
		if (html == null) {
			// Reached if a body is built before any page was loaded; the public submit methods
			// check html first and return null instead.
			throw new NullPointerException(
					"the html is null,call the method getHtml(String) once the page be created!");
		}
		return html;
	}
}
