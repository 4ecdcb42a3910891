/*
 * Callback that DownloadTask invokes with the finished game; BaseDetail implements it.
 */
package com.sylelin.download;

import com.sylelin.app.model.GameInfo;

public interface DownloadListener {
	void onDownloadComplete(GameInfo info);
}
