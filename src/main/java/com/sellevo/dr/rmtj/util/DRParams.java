/*
 * Keeps named request parameters in one untyped HashMap, and the string constants give the keys
 * callers use. The numeric puts store the value's text form, and a null key is ignored by every
 * put. Each put and remove returns the same instance, so calls can be chained.
 */
package com.sellevo.dr.rmtj.util;

import java.util.HashMap;

/***
 * 接口参数对象
 */
public class DRParams {
	protected static final String LOG_TAG = "DRParams";

	public static final String ADID = "adid";
	
	public static final String CID = "cid";

	public static final String TYPE = "type";
	
	public static final String STATE = "state";
	
	public static final String STATUS = "status";
	
	public static final String PKG_NAME = "process_name";
	
	public static final String STEP = "step";
	
	public static final String CURRENT = "current";
	
	public static final String RUNTIME = "runtime";
	
	public static final String CUR_NOTE = "cur_note";
	
	// 激活次数
	public static final String ACTIVE_NUM = "active_num";
	
	public static final String TITLE = "title";
	
	public static final String URL = "url";
	
	// 请求激活的时间
	public static final String ACTIVE_TIME = "active_time";
	
	protected HashMap params = new HashMap();
	
	public String get(String key){
		// A missing key gives the four-letter text "null" rather than null, so call has to test
		// presence first.
		return String.valueOf(this.params.get(key));
	}
	
	public int getSize(){
		return params.keySet().size();
	}
	
	public boolean has(String key){
		// A null value is never stored, so this is true only for keys that were put.
		return this.params.get(key) != null;
	}
	
	public DRParams put(String key, float value){
		if(key != null)
			this.params.put(key, String.valueOf(value));
		return this;
	}
	
	public DRParams put(String key, int value){
		if(key != null)
			this.params.put(key, String.valueOf(value));
		return this;
	}
	
	public DRParams put(String key, long value){
		if(key != null)
			this.params.put(key, String.valueOf(value));
		return this;
	}
	
	public DRParams put(String key, Object value){
		if(key != null && value != null)
			this.params.put(key, value);
		return this;
	}
	
	public DRParams put(String key, String value){
		if(key != null && value != null)
			this.params.put(key, value);
		return this;
	}
	
	public DRParams remove(String key){
		this.params.remove(key);
		return this;
	}

	@Override
	public String toString() {
		return "DRParams [params=" + params + "]";
	}
}
