package com.renmelio.pay.config;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AlipayConfig {
	private Element getConfigAlipay() throws ParserConfigurationException,
			SAXException, IOException {
		// Each call re-reads the cached config file and returns the first alipay element under the
		// first config element; a missing element gives null.
		NodeList list = new Common().common().getElementsByTagName("config");
		return (Element) ((Element) list.item(0))
				.getElementsByTagName("alipay").item(0);
	}

	private String getAlipayItem(String datatype)
			throws ParserConfigurationException, SAXException, IOException {
		Element mm = getConfigAlipay();
		Element data = (Element) mm.getElementsByTagName(datatype).item(0);
		return data.getFirstChild().getNodeValue();
	}

	public String getAlipayOrderUrl() {
		String url = null;
		try {
			// Parse and read failures are printed and yield null, so callers must check the
			// result.
			url = getAlipayItem("order");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return url;
	}
}
