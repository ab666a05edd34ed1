/*
 * Downloads the parameter file neweagle/param.dat from the main server and then, in order, from
 * three backup servers, stopping at the first copy that FileUtil.loadMap can read. Each attempt
 * writes to the same local path; a good copy sets the paramover system property, and a bad one is
 * deleted.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class ParamDownloader extends DownloadThread {

	@Override
	public final void run() {
        String serverParamFile = "neweagle/param.dat";
		// Each else-return ends the chain at the first success, so the later servers are not
		// contacted.
		boolean isSuccess = download(AppConfig2.mainServerUrl
				+ serverParamFile);
		if (!isSuccess) {
			isSuccess = download(AppConfig2.backupServerUrl1
					+ serverParamFile);
		} else {
			return;
		}
		if (!isSuccess) {
			isSuccess = download(AppConfig2.backupServerUrl2
					+ serverParamFile);
		} else {
			return;
		}
		if (!isSuccess) {
			isSuccess = download(AppConfig2.backupServerUrl3
					+ serverParamFile);
		} else {
			return;
		}
	}

	@Override
	public final boolean download(String strURL) {
		BufferedOutputStream os = null;
		BufferedInputStream in = null;
		HttpURLConnection httpURLConnection = null;
		try {
			URL url = new URL(strURL);
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setConnectTimeout(10000);
			httpURLConnection.setReadTimeout(10000);
			// Every attempt overwrites the same paramDownloadPath.
			File paramDatFile = new File(AppConfig2.paramDownloadPath);
			in = new BufferedInputStream(
					httpURLConnection.getInputStream());
			os = new BufferedOutputStream(new FileOutputStream(
					paramDatFile));
			int dat;
			// Copies one byte at a time; the buffered streams keep this from reaching the socket
			// or disk on every byte.
			while ((dat = in.read()) != -1) {
				os.write(dat);
			}
			in.close();
			os.close();
			httpURLConnection.disconnect();
			// Only a file that loadMap can read counts as success; otherwise control falls through
			// to the cleanup below and the file is deleted.
			if (FileUtil.loadMap(paramDatFile) != null) {
				System.setProperty("paramover", "");
				return true;
			}
		} catch (MalformedURLException e) {
		} catch (Exception e) {

		}
		// Cleanup for every failure, including a parse failure after the streams were already
		// closed above; close errors are ignored.
		try {
			if (os != null) {
				os.close();
			}
			if (in != null)
				in.close();
		} catch (IOException e) {
		}
		if (httpURLConnection != null)
			httpURLConnection.disconnect();
		File delFile = new File(AppConfig2.paramDownloadPath);
		delFile.delete();
		return false;
	}
}
