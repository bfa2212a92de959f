/*
 * Reports the number of unread items for the category at a given drawer position.
 */
package com.velnenia.app;

public interface UnreadNewsCountListener {
	void setUnreadNewsCount(int categoryPosition, int unreadCount);
}
