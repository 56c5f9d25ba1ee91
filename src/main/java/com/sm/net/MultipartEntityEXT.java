/*
 * Wraps the stream given to writeTo in a counting filter. Every chunk of the multipart body goes
 * through it and is then reported to the listener. The total is read once for each writeTo call.
 */
package com.sm.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 带上传进度的MultipartEntity
 * 
 * writeTo reports every write to the listener as (bytes written so far, getContentLength()).
 **/
public class MultipartEntityEXT extends MultipartEntity {

	public interface ProgressListener {
		void onProgress(long transferred, long total);
	}

	private final ProgressListener listener;

	public MultipartEntityEXT(HttpMultipartMode mode, ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, getContentLength()));
	}

	private class CountingOutputStream extends FilterOutputStream {
		private final long total;
		private long transferred;

		public CountingOutputStream(OutputStream out, long total) {
			super(out);
			this.total = total;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// This override writes the chunk straight to the wrapped stream. The inherited
			// FilterOutputStream version would go byte by byte through write(int), so each chunk
			// would be reported once per byte.
			out.write(b, off, len);
			// The count grows only after out.write returns, so a write that throws is never
			// reported.
			transferred += len;
			listener.onProgress(transferred, total);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.onProgress(transferred, total);
		}
	}
}
