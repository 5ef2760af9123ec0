/*
 * Plain mutable holder for one server note: an int id, title and content texts, a time kept as a
 * long, and an importance flag. Each field is read and written only through its own getter and
 * setter, with no checks.
 */
package com.lanvomex.kangquan.entity;

/**
 * One note from the server (108).
 */
public class InfoEntity {
	private int id;
	private String title;
	private String content;
	private long time;
	private boolean isImport;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isImport() {
		return isImport;
	}

	public void setImport(boolean isImport) {
		this.isImport = isImport;
	}
}
