package com.renmelio.pay.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebmmConfig {

	/**
	 * These URL getters pass parse failures to the caller instead of returning null.
	 */
	public String getQueryUrl() throws ParserConfigurationException,
			SAXException, IOException {
		return getMMUrl("query");
	}

	public String getSmsCodeUrl() throws ParserConfigurationException,
			SAXException, IOException {
		return getMMUrl("getsmscode");
	}

	public String getVerifyUrl() throws ParserConfigurationException,
			SAXException, IOException {
		return getMMUrl("verify");
	}

	public String getFormUrl() throws ParserConfigurationException,
			SAXException, IOException {
		return getMMUrl("form");
	}

	private String getMMUrl(String datatype) throws ParserConfigurationException, SAXException,
			IOException {

		Element mm = getConfigMM();
		// Reads the text of the first element with this tag inside mm; a missing tag or an empty
		// element throws a NullPointerException.
		return mm.getElementsByTagName(datatype).item(0)
				.getFirstChild().getNodeValue();
	}
	

	public List<String> getSmsCodeData() {
		List<String> list = new ArrayList<String>();
		try {
			// Any failure, including a missing tag, is printed and yields an empty list, never
			// null.
			list = getMMPageInputDataList("sendsmsdata");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<String> getVerifyData() {
		List<String> list = new ArrayList<String>();
		try {
			list = getMMPageInputDataList("verifydata");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<String> getFormIdData() {
		List<String> list = new ArrayList<String>();
		try {
			list = getMMPageInputDataList("form_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<String> getFormNameData() {
		List<String> list = new ArrayList<String>();
		try {
			list = getMMPageInputDataList("form_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private List<String> getMMPageInputDataList(String datatype)
			throws ParserConfigurationException, SAXException, IOException {
		List<String> list = new ArrayList<String>();
		Element mm = getConfigMM();
		// Collects the text of every item element under the first element of this tag, in document
		// order; an item with no text throws.
		NodeList nodelist = ((Element) mm.getElementsByTagName(datatype).item(0))
				.getElementsByTagName("item");
		System.out.println(nodelist.getLength());
		for (int i = 0; i < nodelist.getLength(); i++) {
			String item = nodelist.item(i).getFirstChild().getNodeValue();
			list.add(item);
		}
		return list;
	}

	private Element getConfigMM() throws ParserConfigurationException,
			SAXException, IOException {
		NodeList list = new Common().common().getElementsByTagName("config");
		// Selects the first mm element under the first config element of the freshly parsed file.
		return (Element) ((Element) list.item(0)).getElementsByTagName("mm").item(0);
	}
}
