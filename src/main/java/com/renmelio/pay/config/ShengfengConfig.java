package com.renmelio.pay.config;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The SMS pay URLs of the config file: the order under shengfeng/order and its status query
 * under shengfeng/status. A URL that cannot be read is null.
 */
public class ShengfengConfig {
	public String getShengfengChannel() {
		return getShengfengItem("order");
	}

	public String getShengfengPayStatus() {
		return getShengfengItem("status");
	}

	private String getShengfengItem(String datatype) {
		try {
			// Each step takes the first match: the first <config>, then its first <shengfeng>,
			// then the text of the first element named datatype, such as <order>.
			Element config = (Element) new Common().common().getElementsByTagName("config").item(0);
			Element shengfeng = (Element) config.getElementsByTagName("shengfeng").item(0);
			return shengfeng.getElementsByTagName(datatype).item(0).getFirstChild().getNodeValue();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
