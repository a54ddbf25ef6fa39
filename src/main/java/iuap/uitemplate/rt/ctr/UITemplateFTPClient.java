/*
 * Opens a new FTP connection from the ftp.* settings in Platform on each call; the caller owns the
 * returned client and must log out and disconnect it.
 */
package iuap.uitemplate.rt.ctr;

import iuap.uitemplate.base.context.Platform;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.springframework.stereotype.Component;

/**
 * 按配置连接模板FTP集群
 */
@Component
public class UITemplateFTPClient {

	/**
	 * 已连接并登录、以二进制传输的FTPClient
	 */
	public FTPClient getConnection() {
		FTPClient ftpClient = new FTPClient();
		try {
			// A missing or non-numeric ftp.port makes parseInt throw NumberFormatException, which
			// is not wrapped.
			ftpClient.connect(Platform.getSetting("ftp.host"), Integer.parseInt(Platform.getSetting("ftp.port")));
			if (!ftpClient.login(Platform.getSetting("ftp.user"), Platform.getSetting("ftp.password"))) {
				// A refused login becomes an IOException carrying the server's reply, which is
				// then rethrown unchecked.
				throw new IOException("ftp login failed: " + ftpClient.getReplyString());
			}
			// Binary mode keeps template bytes unchanged in transfer.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return ftpClient;
	}
}
