/*
 * Serializable holder for one tag: an id and a title plus display settings, namely a background
 * resource, a checked flag, and left and right drawable resources, all set through plain getters
 * and setters.
 */
package com.welrimex.guaten.tagview;

import java.io.Serializable;

/**
 * 标签类，基本属性（ID,标题）+自定义属性,可根据实际需求自由扩展
 **/
public class Tag implements Serializable{

	/**
	 * A fixed serial id keeps stored or passed tags readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 2684657309332033242L;
	private int id;							// 普通标签属性
	private String title;					// 普通标签属性
	private int backgroundResId;			// 自定义标签属性
	private boolean isChecked;				// 自定义标签属性
	private int  leftDrawableResId;			//标签左侧图标
	private int  rightDrawableResId;        //标签右侧图标
	
	
	/**
	 * Leaves the id and the resource ids at 0, the title null and the tag unchecked.
	 */
	public Tag() {}
	public Tag(int id, String title) {
		super();
		this.id = id;
		this.title = title;
	}
	public int getBackgroundResId() {
		return backgroundResId;
	}
	public int getId() {
		return id;
	}
	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}
	public int getRightDrawableResId() {
		return rightDrawableResId;
	}
	public String getTitle() {
		return title;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}
	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
