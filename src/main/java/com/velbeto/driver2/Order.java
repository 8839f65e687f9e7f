package com.velbeto.driver2;

/**
 * One row of the order search: when it was given, its status and where it was called from.
 */
public class Order {
	private String givendate;
	private String giventime;
	private String status;
	private String callplace;

	/**
	 * Holds the values as the given strings, unparsed. The lower-case getter names are the ones
	 * callers use.
	 */
	public Order(String givendate, String giventime, String status, String callplace) {
		this.givendate = givendate;
		this.giventime = giventime;
		this.status = status;
		this.callplace = callplace;
	}

	public String getgivendate() {
		return givendate;
	}

	public String getgiventime() {
		return giventime;
	}

	public String getstatus() {
		return status;
	}

	public String getcallplace() {
		return callplace;
	}
}
