package org.tortera;

/**
 * One row of the drawer's menu list: a group header or one of its items. url holds the page link
 * of an item, or the code of a header that loads its own items. The adapters and the screens use
 * each instance as a map key by identity, so it has no equals or hashCode.
 */
public class MenuModel {
	public String menuName;
	public String url;
	public boolean isGroup;
	public boolean hasChildren;

	/**
	 * Leaves every field null or false, for callers that set them one by one.
	 */
	public MenuModel() {
	}

	/**
	 * The second argument is passed as "" by every caller and is not kept.
	 */
	public MenuModel(String menuName, String unused, boolean isGroup, boolean hasChildren, String url) {
		this.menuName = menuName;
		this.isGroup = isGroup;
		this.hasChildren = hasChildren;
		this.url = url;
	}
}
