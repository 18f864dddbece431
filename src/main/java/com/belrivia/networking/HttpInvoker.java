/*
 * Sends HTTP requests through HttpURLConnection and turns the replies into JSON objects, strings
 * or in-memory streams. The get and post helpers all route to the three-argument invoke. It opens
 * a connection with timeouts and the user agent from Macros, sets a JSON content type, writes an
 * optional String or InputStream body, and parses the reply only on status 200. Any other status,
 * or any exception, yields null. The one-argument invoke reads a page as text, and getVastStream
 * downloads a body, unzips it when the server marks it gzip, and buffers it fully before the
 * connection closes.
 */
package com.belrivia.networking;

import android.util.Log;

import com.belrivia.macros.MacroStrings;
import com.belrivia.macros.Macros;
import com.belrivia.utils.IOUtils;
import com.belrivia.utils.JSONUtils;
import com.belrivia.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class HttpInvoker {

	private static final String CONTENT_TYPE = "Content-Type";
	private static final String APPLICATION_JSON = "application/json";
    private static final String TEXT_PLAIN = "text/plain";
	private static final String USER_AGENT = "User-Agent";
	/**
	 * Used for both the connect and the read timeout, in milliseconds, so each phase may wait up
	 * to 60 seconds.
	 */
	public static final int CONN_TIMEOUT = 60000;

	/**
	 * The body is passed along but never sent, because invoke skips the body for GET.
	 */
	public JSONObject get(String url, String requestBody) {
		return invoke(url, "GET", requestBody);
	}
	public JSONObject post(String url, String requestBody) {
		return invoke(url, "POST", requestBody);
	}
	public JSONObject post(String url, InputStream requestBody) {
		return invoke(url, "POST", requestBody);
	}
	
	/**
	 * requestBody may be a String, an InputStream or null; any other type opens no output stream
	 * and the request goes out with no body. Exceptions are logged and swallowed, so a failure and
	 * a non-200 status both come back as null.
	 */
	public JSONObject invoke(String urlString, String method,
			Object requestBody) {
        OutputStreamWriter outputStreamWriter = null;
        OutputStream outputStream = null;
        HttpURLConnection connection = null;
		JSONObject jsonObject = null;
		
		try {
			URL url = new URL(urlString);
			connection = openConnection(url);
			connection.setRequestMethod(method);
			// Sets the JSON content type on every request; String bodies set it again, and
			// InputStream bodies replace it with text/plain.
			setRequestProperties(connection);
			// A GET sends no body, since turning output on would make it a POST.
			if (requestBody != null && !"GET".equals(method)) {
				connection.setDoOutput(true);
				if (requestBody instanceof String) {
					connection.setRequestProperty(CONTENT_TYPE,
							APPLICATION_JSON);
                    // Chunked mode with 0 lets the connection pick its default chunk size, so the
                    // body is streamed without a known length.
                    connection.setChunkedStreamingMode(0);
					outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
					outputStreamWriter.write(requestBody.toString());
					outputStreamWriter.flush();
                }
                else if (requestBody instanceof InputStream)
                {
                    connection.setRequestProperty(CONTENT_TYPE, TEXT_PLAIN);
                    outputStream = connection.getOutputStream();
                    // Copies the caller's stream into the request; this path sets no chunked mode.
                    IOUtils.copy((InputStream)requestBody, outputStream);
                    outputStream.flush();
                }
			}
            // getResponseCode sends the request if it has not gone out yet and blocks until the
            // status line arrives, within the read timeout.
            switch (connection.getResponseCode())
            {
                case HttpURLConnection.HTTP_OK:
                    jsonObject = readResponse(connection);
                break;
                default: jsonObject = null;
                break;
            }

		} catch (Exception e) {
            Log.i("Exceptopm", String.valueOf(e.getLocalizedMessage()));
		}
		finally {
            // Both writers are closed whichever branch ran, and the connection is then released,
            // even after an exception.
            IOUtils.closeQuietly(outputStreamWriter);
            IOUtils.closeQuietly(outputStream);
            if (connection != null) {
                connection.disconnect();
            }
		}
		return jsonObject;
	}

	/**
	 * Reads the whole body of a GET at urlString as text; any exception returns null, including
	 * the IOException that getInputStream throws for an error status.
	 */
	public String invoke(String urlString) {

		String html = null;

		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlString);
			connection = openConnection(url);

			InputStream in = new BufferedInputStream(
					connection.getInputStream());

			html = IOUtils.readStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return html;
	}

    /**
     * Every connection made here gets the same timeouts and the User-Agent from Macros;
     * getVastStream opens its own connection without these.
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(CONN_TIMEOUT);
        conn.setReadTimeout(CONN_TIMEOUT);
		conn.setRequestProperty(USER_AGENT, Macros.getInstance().get(MacroStrings.USER_AGENT));
		return conn;
	}

    private void setRequestProperties(HttpURLConnection connection) {
		connection.setRequestProperty(CONTENT_TYPE, APPLICATION_JSON);
	}

    /**
     * Joins the lines with their line breaks dropped, for example {"a": and 1} become {"a":1},
     * then parses the result; the reader is closed even if parsing throws.
     */
    private JSONObject readResponse(HttpURLConnection conn) throws IOException {
        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));
        String responseString = null;
        JSONObject json = null;
        try {
            responseString = new String();
            String inputLine;
            while ((inputLine = reader.readLine()) != null) {
                responseString += inputLine;
            }
            json = JSONUtils.toJson(responseString);
        } finally {
            reader.close();
        }

        return json;
    }
	
	 /**
	  * The whole body is read into a byte array, so the returned ByteArrayInputStream stays
	  * readable after disconnect closes the connection. A non-200 status throws an Exception
	  * naming the URL and the status.
	  */
	 public InputStream getVastStream(String vastURL, Map<String, String> headers) throws Exception {
		 InputStream ret;
		 URL url = new URL(vastURL);
		 HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
	         try {
	             ret = new BufferedInputStream(urlConnection.getInputStream());
	             if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
	                 throw new Exception(vastURL + " failed to download. HttpResponse: " + urlConnection.getResponseCode());
	             }
	             
	             // Decompression wraps the buffered stream, so the bytes stored below are the
	             // unzipped content.
	             if (isGzipped(urlConnection)) {
	             	ret = new GZIPInputStream(ret);			
	             }

	 			byte[] temp = Utils.toByteArray(ret);
	 			ret = new ByteArrayInputStream(temp);
	 			
	         } finally {
	             urlConnection.disconnect();
	         }
	         return ret;
	     }
	
	/**
	 * Matches only the exact lowercase value gzip; a missing header or any other value, such as
	 * GZIP or gzip, deflate, returns false.
	 */
	public boolean isGzipped(HttpURLConnection urlConnection) {
	    String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
	    if (contentEncoding!=null && contentEncoding.equals("gzip")) {
	        return true;
	    }
	    return false;
	}
}
