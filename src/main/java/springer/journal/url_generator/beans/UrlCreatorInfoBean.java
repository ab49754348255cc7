/*
 * Builds a request URL from a fixed base, a path from the subclass and optional query attributes;
 * a null map adds no query.
 */
package springer.journal.url_generator.beans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A request to the content server: the subclass gives the path, the query attributes the rest.
 */
public abstract class UrlCreatorInfoBean
{
	private static final String BASE_URL = "http://rd.brironix.com/";

	private Map<String, String> mQAttrs = null;

	protected abstract String getPath();

	public void setqAttrs(Map<String, String> pQAttrs)
	{
		mQAttrs = pQAttrs;
	}

	public String getUrl() throws UnsupportedEncodingException
	{
		StringBuilder urlBuilder = new StringBuilder(BASE_URL).append(getPath());
		// The first attribute uses '?' and later ones '&', so {doi: 10.1/x} gives base + path +
		// "?doi=10.1%2Fx".
		char separator = '?';
		if (mQAttrs != null)
		{
			for (Map.Entry<String, String> entry : mQAttrs.entrySet())
			{
				// Only values are URL-encoded; keys go in as given, in the map's iteration order.
				urlBuilder.append(separator).append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				separator = '&';
			}
		}
		return urlBuilder.toString();
	}
}
