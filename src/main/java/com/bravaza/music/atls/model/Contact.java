/*
 * Holds one contact's phone, uri, name and ring fields plus list flags; the two-argument
 * constructor builds a row that carries only a header letter for grouping.
 */
package com.bravaza.music.atls.model;

import java.io.Serializable;
import java.util.List;

public class Contact implements Serializable {

	public String phone;
	public String uri;
	public String name;

	public String ringName;
	public int id;
	public int state = 0;
	public boolean isCheck = false;
	public boolean isCrbter = false;
	public String header;// 头部字母
	public boolean isHeader = false;// 是否作为头部展示
	public boolean start =false;
	public boolean end =false;
	public Contact(){
		
	}
	public Contact(String header,boolean isHeader){
		this.header = header;
		this.isHeader = isHeader;
	}
	public RingItem defaultCrbt;
	public class CrbtInfos {

		public List<Contact> crbtInfos;
	}

}
