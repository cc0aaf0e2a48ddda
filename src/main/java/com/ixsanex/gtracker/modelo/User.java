/*
 * Nullable holder for one JSON record, used as the shared AppConfig.user; while no record is set,
 * getField returns "" and setField does nothing.
 */
package com.ixsanex.gtracker.modelo;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public JSONObject user = null;

	public void setUser(JSONObject user){
		this.user = user;
	}
	
	public void clearData(){
		user = null;
	}
	
	/**
	 * A missing key also yields "".
	 */
	public String getField(String key){
		if (user == null)
			return "";
		try {
			return user.getString(key);
		} catch (JSONException e) {
			return "";
		}
	}
	
	public void setField(String key, String value){
		if(user == null)
			return;
		try {
			user.put(key, value);
		} catch (JSONException e) {
		}
	}
	
	public String getId(){
		return getField("id");
	}
	
	public String getEstado(){
		return getField("estado");
	}
}
