package com.sellevo.dr.rmtj.model;

/**
 * An offer app that a jump opens or installs.
 */
public final class ActivityRecord {
	/**
	 * Every field is final and set once by the constructor. The constructor checks none of them,
	 * so any field may be null.
	 */
	public final String title;
	public final String adid;
	public final String platform;
	public final String note;
	public final String packageName;
	public final String price;

	public ActivityRecord(String title, String adid, String platform, String note, String packageName, String price) {
		this.title = title;
		this.adid = adid;
		this.platform = platform;
		this.note = note;
		this.packageName = packageName;
		this.price = price;
	}
}
