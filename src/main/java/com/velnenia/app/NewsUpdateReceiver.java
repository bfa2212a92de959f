package com.velnenia.app;

/**
 * Takes the news items that NewsFactory hands on once a download has finished or failed.
 */
public interface NewsUpdateReceiver {
	void receive(NewsItem[] newsItems);
}
