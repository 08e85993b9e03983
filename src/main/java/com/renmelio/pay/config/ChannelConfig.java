package com.renmelio.pay.config;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ChannelConfig {
	private Element getConfigChannel() throws ParserConfigurationException,
			SAXException, IOException {
		// Takes the first channel element of the first config element, parsing the cache file
		// again each time.
		NodeList list = new Common().common().getElementsByTagName("config");
		return (Element) ((Element) list.item(0))
				.getElementsByTagName("channel").item(0);
	}

	private String getChannelItem() throws ParserConfigurationException,
			SAXException, IOException {
		// Only the first url child is used, and its first child node must hold the text, otherwise
		// this throws.
		Element data = (Element) getConfigChannel().getElementsByTagName("url")
				.item(0);
		return data.getFirstChild().getNodeValue();
	}

	public String getChannelUrl() {
		String url = null;
		try {
			// Returns null when the file cannot be parsed or read.
			url = getChannelItem();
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
