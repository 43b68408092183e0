/*
 * Parses an XML string with a pull parser and copies the attributes of each element whose name
 * matches targetNode, ignoring case, into one VideoDetail. Every matching element overwrites the
 * same object, so the last match wins, and if nothing matches an empty VideoDetail is returned.
 * Any parse failure is thrown again as IllegalArgumentException.
 */
package com.tortemex.video;

import android.util.Xml;

import com.tortemex.network.Logger;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class VideoDetailXmlParser {

	public static VideoDetail parseVideoDetail(String xmlString,
			String targetNode) {

		VideoDetail videoDetail = new VideoDetail();
		XmlPullParser xmlPullParser = Xml.newPullParser();
		String eventNodeName;
		int event;

		try {
			Logger.info("xmlPullParser", "in getEntryFromXML() input string is "
					+ xmlString);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					new String(xmlString.getBytes(), "utf-8").getBytes());
			xmlPullParser.setInput(inputStream, "UTF-8");

			event = xmlPullParser.getEventType();
			Logger.info("xmlPullParser",
					"in getAttributeValueFromXML() eventType is " + event);
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG:
					eventNodeName = xmlPullParser.getName();
					Logger.info("xmlPullParser", "----start tag is "
							+ eventNodeName + " and targetNode is " + targetNode);
					// Only attributes are read, not child text. VideoPlayUrl becomes the
					// high-level stream address, and an attribute missing from the element sets
					// its field to null.
					if (eventNodeName.equalsIgnoreCase(targetNode)) {
						videoDetail.setGuid(xmlPullParser.getAttributeValue(
								null, "Guid"));
						videoDetail.setTitle(xmlPullParser.getAttributeValue(
								null, "Name"));
						videoDetail.setDuration(xmlPullParser
								.getAttributeValue(null, "Duration"));
						videoDetail.setKeywords(xmlPullParser
								.getAttributeValue(null, "Keyword"));
						videoDetail.setSLevelHigh(xmlPullParser
								.getAttributeValue(null, "VideoPlayUrl"));
						videoDetail.setPublishDate(xmlPullParser
								.getAttributeValue(null, "CreateDate"));
						videoDetail.setGuid(xmlPullParser.getAttributeValue(
								null, "Guid"));
						Logger.info("xmlPullParser",
								"fount target video share url: " + videoDetail);
					} else {
						Logger.info("xmlPullParser", "----unequals! for "
								+ eventNodeName);
					}
					break;
				default:
					break;
				}
				event = xmlPullParser.next();

			}

			inputStream.close();
		} catch (Exception e) {
			Logger.info("xmlPullParser",
					"in getAttributeValueFromXML() catch exception "
							+ e.getMessage());
			e.printStackTrace();
			// A null xmlString also fails inside the try, so it surfaces as this same
			// IllegalArgumentException, with the original exception kept as the cause.
			throw new IllegalArgumentException("malformed video detail xml", e);
		}
		return videoDetail;
	}

}
