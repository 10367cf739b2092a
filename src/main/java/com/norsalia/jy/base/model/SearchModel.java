/*
 * Plain data holder for a search request: a name, an int type and a string type key, each read and
 * written through its own getter and setter.
 */
package com.norsalia.jy.base.model;

public class SearchModel {
	
	private String search_name;
	
	private int search_type;

    private String type_key;
	
	public String getType_key() {
		return type_key;
	}

	public void setType_key(String type_key) {
		this.type_key = type_key;
	}

	public String getSearch_name() {
		return search_name;
	}

	public void setSearch_name(String search_name) {
		this.search_name = search_name;
	}

	public int getSearch_type() {
		return search_type;
	}

	public void setSearch_type(int search_type) {
		this.search_type = search_type;
	}
	

}
