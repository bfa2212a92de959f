package com.velnenia.draweradapter;

/**
 * One category row of the drawer: its title, icon resource and unread count.
 */
public class NavDrawerItem {

	private String title;
	private int icon;
	private int unreadCount;

	public NavDrawerItem(String title, int icon, int unreadCount) {
		this.title = title;
		this.icon = icon;
		this.unreadCount = unreadCount;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
