/*
 * Downloads files into a temporary folder under DataDownloadManager.path and fetches JSON photo
 * lists. init must run first: it creates the singleton and empties and recreates the .TMP_IMAGES
 * folder. After that, fetch maps each URL's path into that folder and copy writes the response
 * there. getAlbumPhotos builds a JSON request, getJson runs it, and parseAlbums turns the text
 * into PhotoItems; each of these swallows errors and returns an empty result.
 */
package rs.wm.appbuilder.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import rs.wm.appbuilder.DataDownloadManager;
import rs.wm.appbuilder.components.facebook.PhotoItem;
import rs.wm.utils.IOUtils;

public final class HttpFetch {

	public static HttpFetch httpFetch = null;	

	private HttpFetch() {
		
	}

	/**
	 * Only the first call clears the folder, so files fetched earlier in the same process survive
	 * later calls.
	 */
	public static void init() {
		if (httpFetch == null) {
			httpFetch = new HttpFetch();
			File path = new File(DataDownloadManager.path + TMP_IMAGES + "/");
			if(path.exists()) {
				httpFetch.deleteAll(path);
			}
			path.mkdirs();
		}
	}

	public static HttpFetch getInstance() {
		return httpFetch;
	}

	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory.
	 */
	private void deleteAll(File file) {
		if (file.isDirectory())
			for (File child : file.listFiles())
				deleteAll(child);
		file.delete();
	}

	private void copy(String outputFullPath, InputStream instream) {
		Log.d("TO SAVE ", "TO SAVE=" + outputFullPath);
		// The file name is the text after the last slash and the directory is everything before
		// it, e.g. "/x/.TMP_IMAGES/a/b.jpg" gives "b.jpg" and "/x/.TMP_IMAGES/a/".
		String[] array = outputFullPath.split("/");
		FileOutputStream out = null;
		String fileName = array[array.length - 1];
		String pathOutput = outputFullPath.substring(0, outputFullPath.length() - fileName.length());

		try {
			File pathO = new File(pathOutput);
			if (!pathO.exists()) {
				pathO.mkdirs();
				// A .nomedia file keeps Android's media scanner from listing these files; it is
				// created only together with a new directory.
				File f = new File(pathO, ".nomedia");
				f.createNewFile();
			}
			File file = new File(pathO, fileName);
			out = new FileOutputStream(file);

			byte[] buffer = new byte[4 * 1024]; // or other buffer size
			int bytes_read = -1;

			while ((bytes_read = instream.read(buffer)) != -1)
				out.write(buffer, 0, bytes_read);
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		}

	}

	public static final String TMP_IMAGES = ".TMP_IMAGES";

	private String getLocalPath(String urlAddress) {
		// URI.getPath has no host or query, so two URLs that differ only in host or query map to
		// the same local file.
		return DataDownloadManager.path + TMP_IMAGES + URI.create(urlAddress).getPath();
	}

	public String fetch(String urlAddress) throws MalformedURLException, IOException {
		Log.d("get address", "get address=" + urlAddress);
		URI uri = URI.create(urlAddress);
		Log.d("PATH", "PATH=" + uri.getPath());
		String outputFullPath = getLocalPath(urlAddress);
		// The trailing separator makes the prefix test exact, so a sibling folder such as
		// ".TMP_IMAGES2" does not match.
		String basePath = new File(DataDownloadManager.path + TMP_IMAGES).getCanonicalPath() + File.separator;
		// A path such as "/../x" resolves outside the folder and is refused with an IOException
		// before any request is made.
		if (!new File(outputFullPath).getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Local path is outside of " + TMP_IMAGES);
		}
		HttpGet httpRequest = new HttpGet(uri);
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(httpRequest);
		HttpEntity entity = response.getEntity();
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		InputStream instream = bufHttpEntity.getContent();
		copy(outputFullPath, instream);
		return outputFullPath;
	}

	/**
	 * Returns null when fetch throws, including when the path check refuses the URL.
	 */
	public String getBitmapPath(String url) {
		String sdcardPath = null;
		try {
			sdcardPath = fetch(url);
			return sdcardPath;
		} catch (Throwable crap) {
			crap.printStackTrace();
		}
		return sdcardPath;
	}

	public String getAlbumPhotos(String url, String appId) {
		Log.d("", "URL=" + url);
		HttpGet httpget = new HttpGet(url);
		httpget.addHeader("Accept", "application/json");
		httpget.addHeader("source", "WMAppBuilderApp");
		httpget.addHeader("secretKey", "" + new SecureRandom().nextInt());
		httpget.addHeader("appKey", appId);
		return getJson(httpget);
	}

	public ArrayList<PhotoItem> parseAlbums(String jsonString) {
		Log.d("", "json=" + jsonString);
		ArrayList<PhotoItem> itemsList = new ArrayList<PhotoItem>();
		// Text that is not an array, such as the empty string getJson returns on failure, or a
		// malformed element ends parsing; items added before that point are kept.
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int lenth = jsonArray.length();

			for (int i = 0; i < lenth; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				String thumbnailUrlString = jsonObject.getString("thumbnail");
				thumbnailUrlString = thumbnailUrlString.replaceFirst("https", "http");
				String imageUrlString = jsonObject.getString("image");
				imageUrlString = imageUrlString.replaceFirst("https", "http");
				String nameString = jsonObject.getString("name");

				PhotoItem item = new PhotoItem(thumbnailUrlString, imageUrlString, nameString);
				itemsList.add(item);
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
		return itemsList;
	}

	public String getJson(HttpGet get) {
		StringBuilder builder = new StringBuilder();
		InputStream content = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Only status 200 is read; any other status, like a thrown error, leaves the builder
			// empty, so an empty string is returned.
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				content = entity.getContent();
				BufferedReader reader = new BufferedReader(
					new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine drops line breaks, so lines are joined with nothing between them.
					builder.append(line);
				}
			} else {
				Log.e("Get Json Failed! ", "Get Json Failed!");
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			IOUtils.closeGracefully(content);
		}
		return builder.toString();
	}
}
