/*
 * Reads the whole response into one string for JSONObject, and try-with-resources closes the
 * stream even when parsing throws.
 */
package org.cocos2dx.hellocpp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL over HTTP or HTTPS and parses the body as a JSON object. Any failure, such as an
 * error status or a body that is not a JSON object, throws.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
		try (InputStream in = new URL(url).openStream()) {
			// The \\A delimiter makes next() return the entire body as one token, and an empty
			// body makes next() throw NoSuchElementException.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}
}
