package com.renmelio.pay.config;

import com.renmelio.pay.util.PayApplication;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Common {
	// 取得公共部分
	public Document common() throws ParserConfigurationException, SAXException,
			IOException {
		// A new parser is built and the file is read from disk on every call, so nothing is cached
		// in memory.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		final String filename = PayApplication.getInstance().cacheName;
		String savePath = PayApplication.getInstance().getContext().getCacheDir().getPath();
		// The file is the name held in cacheName inside the context cache directory, so the
		// context must be set first.
		return db.parse(new File(savePath + "/" + filename));
	}
}
