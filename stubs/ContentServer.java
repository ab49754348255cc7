/*
 * Serves files from a data folder over loopback HTTP while acting as the app's proxy. The request
 * path, plus "/<doi>.xml" for a doi query, names the file, and anything else gets a 404. A
 * synchronized counter counts every request.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the journal's content server (rd.brironix.com), which is not to be had here. It serves the files of
 * its data folder: the request's path names the file, and a "doi" query adds "/<doi>.xml". It works as the HTTP proxy
 * that the app's requests go through (http.proxyHost=127.0.0.1, http.proxyPort=its port), so it sees the absolute
 * URIs. By hand: java stubs/ContentServer.java [port] from the project's folder.
 */
public class ContentServer
{
	private final HttpServer mServer;
	private final File mDataDir;
	private int mRequestCount = 0;

	public ContentServer(File pDataDir, int pPort) throws IOException
	{
		mDataDir = pDataDir;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", pPort), 0);
		mServer.createContext("/", this::serve);
		mServer.start();
	}

	public int getPort()
	{
		return mServer.getAddress().getPort();
	}

	public synchronized int getRequestCount()
	{
		return mRequestCount;
	}

	public void stop()
	{
		mServer.stop(0);
	}

	private void serve(HttpExchange pExchange) throws IOException
	{
		synchronized (this)
		{
			mRequestCount++;
		}
		URI uri = pExchange.getRequestURI();
		String path = uri.getPath();
		if (uri.getQuery() != null)
		{
			for (String attr : uri.getQuery().split("&"))
			{
				if (attr.startsWith("doi="))
					path += "/" + attr.substring(4) + ".xml";
			}
		}
		File file = new File(mDataDir, path);
		byte[] body = file.isFile() && !path.contains("..") ? Files.readAllBytes(file.toPath()) : null;
		pExchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
		try (OutputStream out = pExchange.getResponseBody())
		{
			if (body != null)
				out.write(body);
		}
	}

	public static void main(String[] args) throws IOException
	{
		ContentServer server = new ContentServer(new File("stubs/data"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Content server stand-in on 127.0.0.1:" + server.getPort() + "; set http.proxyHost=127.0.0.1 http.proxyPort=" + server.getPort());
	}
}
