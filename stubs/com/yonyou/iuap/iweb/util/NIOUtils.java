// Stand-in for the platform web framework's NIO helper (not served by any registry):
// closes a file lock or a file channel quietly; null is allowed.
package com.yonyou.iuap.iweb.util;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class NIOUtils {

	public static void close(FileLock lock) {
		try {
			if (lock != null && lock.isValid()) {
				lock.release();
			}
		} catch (IOException e) {
			// quietly
		}
	}

	public static void close(FileChannel channel) {
		try {
			if (channel != null) {
				channel.close();
			}
		} catch (IOException e) {
			// quietly
		}
	}
}
