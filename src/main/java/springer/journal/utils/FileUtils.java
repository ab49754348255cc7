/*
 * File helpers: the app's external storage directories, an HTTP GET that rejects non-200
 * responses, and a streaming download into a file. download is shared by the service, which passes
 * itself for progress and stopping, and by the PDF queue, which passes null.
 */
package springer.journal.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.brironix.download.DownloadService;
import com.brironix.ui.SpringerApplication;

public class FileUtils
{
	public static File getApplicationDir()
	{
		// Both directories come from the application instance, so SpringerApplication.onCreate
		// must have run first. getExternalFilesDir returns null when external storage is
		// unavailable.
		return SpringerApplication.getInstance().getExternalFilesDir(null);
	}

	public static File getVideoStorageDir()
	{
		return SpringerApplication.getInstance().getExternalFilesDir("videos");
	}

	/**
	 * Opens an HTTP GET of the URL; any status but 200 is an error.
	 */
	public static HttpURLConnection openUrl(String pUrl) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(pUrl).openConnection();
		// getResponseCode sends the request, so the connection is already open when it is
		// returned.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + pUrl);
		return connection;
	}

	/**
	 * Downloads the URL into the file, reporting progress to the service (if any) and ending when it is stopped. A
	 * failed or stopped download deletes its partial file.
	 */
	public static void download(String pUrl, File pFile, DownloadService pService) throws IOException
	{
		try
		{
			HttpURLConnection connection = openUrl(pUrl);
			InputStream in = connection.getInputStream();
			// Creates any missing parent directories before the file is opened for writing.
			pFile.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(pFile);
			try
			{
				long total = connection.getContentLength();
				long done = 0;
				int progress = 0;
				byte[] buffer = new byte[8192];
				for (int read = in.read(buffer); read != -1; read = in.read(buffer))
				{
					if (pService != null && pService.isStopped())
						throw new IOException("Download stopped: " + pUrl);
					out.write(buffer, 0, read);
					done += read;
					// Reports only when the whole percent rises. With a total of 40000 and full
					// 8192-byte reads, progress goes 20, 40, 61, 81, 100. An unknown length of -1
					// skips reporting.
					if (pService != null && total > 0 && done * 100 / total > progress)
					{
						progress = (int) (done * 100 / total);
						pService.publishProgress(progress);
					}
				}
			} finally
			{
				in.close();
				out.close();
			}
		} catch (IOException e)
		{
			// Covers open, write and stop failures alike, so no partial file is left behind.
			pFile.delete();
			throw e;
		}
	}
}
