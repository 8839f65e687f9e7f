package com.velbeto.driver2.model;

import java.text.NumberFormat;
import java.util.Date;

@SuppressWarnings("unused")
public class Message {
	private String range;
	private String pre_index;
	private String distance;
	private String callplace;
	private String seq = "";
	private String telephone = "";
	private String date = "";

	private Date signdate;

	public Message(String range, String distance, String callplace, String seq, String telephone, String pre_index, String date) {
		this.range = range;
		this.distance = distance;
		this.callplace = callplace;
		this.seq = seq;
		this.telephone = telephone;
		// signdate is not a parameter: it records when this object was built, and only setSigndate
		// changes it afterwards.
		this.signdate = new Date();
		this.pre_index = pre_index;
		this.date = date;
	}

	public String getPre_index() {
		return pre_index;
	}

	public void setPre_index(String pre_index) {
		this.pre_index = pre_index;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * Parses distance as an int, so a non-numeric or out-of-range value throws
	 * NumberFormatException. For example, 1234 leaves remainder 34 and becomes 1200 + 100 = 1300,
	 * which in an English locale reads "1,300M (" + pre_index + ")"; 1200 stays 1200.
	 */
	public String getDistanceMeter() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		Integer distance = Integer.parseInt(this.distance);
		// round up to the next full hundred meters
		if ( distance % 100 > 0 ) {
			distance = (distance / 100 * 100) + 100;
		} 
		
		return nf.format(distance) + "M (" + pre_index + ")";
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCallplace() {
		// cut off everything from the "/**" separator onwards
		int findGubun = this.callplace.indexOf("/**");
		return ( callplace.indexOf("/**") > 0 ) ? callplace.substring(0, findGubun) : callplace;
	}

	public void setCallplace(String callplace) {
		this.callplace = callplace;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public Date getSigndate() {
		return signdate;
	}

	public void setSigndate(Date signdate) {
		this.signdate = signdate;
	}

	/**
	 * Parses on every call, throwing NumberFormatException when distance is not numeric.
	 */
	public int getDistanceInt() {
		return Integer.parseInt(this.distance);
	}

	@Override
	public String toString() {
		return "Message [range=" + range + ", distance=" + distance + ", callplace=" + callplace + ", seq=" + seq + ", telephone=" + telephone + ", signdate=" + signdate + ", pre_index=" + pre_index + ", date=" + date + "]";
	}

}
