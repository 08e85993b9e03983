/*
 * Reads result codes from the short response fragments of the billing pages and turns carrier
 * codes into user-facing text. getResultValue wraps a fragment in a body so the input-tag
 * extraction can find its inputs.
 */
package com.renmelio.pay.channel.webmm.model;

import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.tags.InputTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.visitors.HtmlPage;

public class ParseResult {

	private static String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>";
	private static String foot = "</body></html>";

	/**
	 * 参数 html 代码
	 * 
	 * @return 成功 1 失败 0
	 */
	public static String getResultValue(String html) {

		// Only the last input's value survives the loop. With no input tags, or a null fragment
		// that becomes the text "null", the result is null.
		NodeList nodelist = getInputList(head + html + foot);
		String value = null;
		for (int i = 0; i < nodelist.size(); i++) {
			InputTag input = (InputTag) nodelist.elementAt(i);
			value = input.getAttribute("value");
		}
		return value;
	}

	/**
	 * 根据错误代码返回错误代码描述
	 * 
	 * @param code
	 * @return
	 */
	public static String getText4Code(String code) {

		// Codes are compared exactly, so "e1126" falls through to the generic failure text.
		if (code.equals("E1126")) {
			return code + ": 尊敬的客户，您的业务尚未到期，不能重复订购！";
		}
		if (code.equals("E1109")) {
			return code + ": 尊敬的客户，您今日本业务消费已达最高限额！";
		}
		if (code.equals("E1124")) {
			return code + ": 尊敬的客户，您已经成功订购过此业务，不能重复订购！";
		}
		if (code.equals("E2017")) {
			return code + ": 尊敬的用户，您的话费余额不足以支付本次订购的业务，请充值后再次订购，谢谢！";
		}
		if (code.equals("E2026") || code.equals("E2027")) {
			return code + ": 尊敬的用户，该业务暂时无法订购，请稍后再试！";
		}
		// E1423 through E1428 share one message about the number's home province.
		if (code.equals("E1423") || code.equals("E1424") || code.equals("E1425")
				|| code.equals("E1426") || code.equals("E1427")
				|| code.equals("E1428")) {
			return code + ": 抱歉，您手机号码的归属省份暂未开通此项业务！";
		}
		if (code.equals("E1101")) {
			return code + ": 用户在黑名单中不能使用业务。";
		}
		// Numeric codes return text without the code prefix, unlike the E codes above.
		if (code.equals("-1")) {
			return "验证错误次数大于3次，需要重新下发短信!";
		}
		if (code.equals("-2")) {
			return "您的短信验证码已经过期，请重新申请！";
		}
		if (code.equals("0")) {
			return "验证码输入不正确，请重新输入！";
		}
		if (code.equals("3")) {
			return "系统繁忙，请稍候再试！";
		}
		if (code.equals("8")) {
			return "尊敬的客户，同一手机号不能重复订购！";
		}
		if (code.equals("9")) {
			return "页面超时，请重新访问！";
		}
		if (code.equals("10")) {
			return "页面已经失效，请重新访问！";
		}
		// Any unlisted code, such as "E9999", gets this generic message.
		return "订购失败，系统内部问题！";

	}

	/**
	 * getInputList 提取body里面的input
	 * 
	 * @param htmlcode
	 * @return
	 */
	private static NodeList getInputList(String htmlcode) {
		// Same extraction as in Model: a GBK parse, then all input tags anywhere in the body.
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

}
