/*
 * Turns an XML response stream into a RingBackInfo by walking the pull-parser events once, from
 * start to end of document. Top-level result fields go straight onto the RingBackInfo, while child
 * tags fill whichever BizInfo or MusicInfo is currently open. Closing a BizInfo appends the open
 * one to the list, and closing musicInfo stores it as the single music entry. The open objects
 * live in locals across loop iterations, so field tags rely on their parent element having been
 * opened earlier in the stream.
 */
package com.bravaza.music.atls.model.xml;

import android.util.Xml;

import com.cmsc.cmmusic.common.data.BizInfo;
import com.cmsc.cmmusic.common.data.MusicInfo;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PullRingBackParser {
	/**
	 * 解析xml
	 */
	public static RingBackInfo parse(InputStream is) throws Exception{
		// Created on the START_DOCUMENT event, which the pull parser reports before anything else,
		// so the tag handlers below find it set.
		RingBackInfo ringBack = null;
		BizInfo biz =null;
		MusicInfo music = null;
		
		XmlPullParser parser = Xml.newPullParser();   //由android.util.Xml创建一个XmlPullParser实例   
		parser.setInput(is, "UTF-8");               //设置输入流 并指明编码方式   
		
		// The first event is START_DOCUMENT and is handled before any next() call; the loop stops
		// only at END_DOCUMENT.
		int eventType = parser.getEventType();   
		while(eventType != XmlPullParser.END_DOCUMENT){   
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					ringBack = new RingBackInfo();
					// The list is installed up front, so an answer with no BizInfo elements yields
					// an empty list rather than null.
					ringBack.setBizInfo(new ArrayList<BizInfo>());
					break;
				case XmlPullParser.START_TAG: {
					// Tag names are matched case-sensitively and spelled as they stand, e.g.
					// "BizInfo" with a capital B but "musicInfo" with a lower-case m.
					if(parser.getName().equals("BizInfo")) {
						biz = new BizInfo();
					} else if(parser.getName().equals("bizCode")) {
						// For each field tag, next() moves onto its TEXT event and getText() reads
						// the value; the loop's own next() at the bottom then steps on to the
						// field's END_TAG.
						eventType = parser.next();
						biz.setBizCode(parser.getText());
					} else if(parser.getName().equals("bizType")) {
						eventType = parser.next();
						biz.setBizType(parser.getText());
					} else if(parser.getName().equals("originalPrice")) {
						eventType = parser.next();
						biz.setOriginalPrice(parser.getText());
					} else if(parser.getName().equals("salePrice")) {
						eventType = parser.next();
						biz.setSalePrice(parser.getText());
					} else if(parser.getName().equals("description")) {
						eventType = parser.next();
						biz.setDescription(parser.getText());
					} else if(parser.getName().equals("resource")) {
						eventType = parser.next();
						biz.setResource(parser.getText());
					} else if(parser.getName().equals("hold2")) {
						eventType = parser.next();
						biz.setHold2(parser.getText());
					} else if(parser.getName().equals("musicInfo")) {
						// Starting a new musicInfo replaces any music object that has not been
						// closed yet.
						music = new MusicInfo();
					} else if(parser.getName().equals("count")) {
						eventType = parser.next();
						music.setCount(parser.getText());
					} else if(parser.getName().equals("crbtValidity")) {
						eventType = parser.next();
						music.setCrbtValidity(parser.getText());
					} else if(parser.getName().equals("price")) {
						eventType = parser.next();
						music.setPrice(parser.getText());
					} else if(parser.getName().equals("songName")) {
						eventType = parser.next();
						music.setSongName(parser.getText());
					} else if(parser.getName().equals("singerName")) {
						eventType = parser.next();
						music.setSingerName(parser.getText());
					} else if(parser.getName().equals("resMsg")) {
						eventType = parser.next();
						// The result-level fields are set on ringBack whichever element encloses
						// them.
						ringBack.setResMsg(parser.getText());
					} else if(parser.getName().equals("resCode")) {
						eventType = parser.next();
						ringBack.setResCode(parser.getText());
					} else if(parser.getName().equals("monLevel")) {
						eventType = parser.next();
						ringBack.setMonLevel(parser.getText());
					} else if(parser.getName().equals("mobile")) {
						eventType = parser.next();
						ringBack.setMobile(parser.getText());
					}
					break;
				} 
				case XmlPullParser.END_TAG:{
					if(parser.getName().equals("BizInfo")) {
						// The reference is cleared after adding, so the next BizInfo element
						// starts from a fresh object.
						ringBack.getBizInfo().add(biz);
						biz = null;
					}
					if(parser.getName().equals("musicInfo")) {
						// setMusicInfo overwrites, so when several musicInfo elements appear, only
						// the last one closed is kept.
						ringBack.setMusicInfo(music);
						music = null;
					}
				}
			}   
			eventType = parser.next();                  //获得xml中的下一个标签   
		}
		return ringBack;
	}
}
