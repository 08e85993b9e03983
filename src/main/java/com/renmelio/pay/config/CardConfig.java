package com.renmelio.pay.config;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CardConfig {
	private Element getConfigCard() throws ParserConfigurationException,
			SAXException, IOException {
		// Re-parses the cached config file on every call and takes the first card element under
		// the first config element.
		NodeList list = new Common().common().getElementsByTagName("config");
		return (Element) ((Element) list.item(0)).getElementsByTagName("card")
				.item(0);
	}

	private String getCardUrl(String datatype)
			throws ParserConfigurationException, SAXException, IOException {
		Element mm = getConfigCard();
		Element data = (Element) mm.getElementsByTagName(datatype).item(0);
		return data.getFirstChild().getNodeValue();
	}

	public String getCardCommitUrl() {
		String url = null;
		try {
			// Errors are printed rather than thrown; a null return means the config could not be
			// read.
			url = getCardUrl("commiturl");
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
