/*
 * Download callbacks for a finished file, an error message, and progress.
 */
package com.sm.downloader;

public interface IOnFileDownload {



	void onFileDownload(String taskName,String fileName);

	void onException(String errorMsg);

	void onProgress(int curProgress, int process);

}
