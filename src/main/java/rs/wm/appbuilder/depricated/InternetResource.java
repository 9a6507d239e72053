/*
 * Fetches data from the URL held in link. connect reads the whole body into a string, getStream
 * returns the raw stream, and saveAndReturnFile copies a URL into a file on external storage named
 * by getFileName. sendComment and sendRateApache POST form fields with Apache HttpClient and turn
 * the reply text into 200, 400 or -1. isEnabled reads a boolean flag from the URL. The connection
 * dialog in getStream needs setActivity to be called first.
 */
package rs.wm.appbuilder.depricated;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

import rs.wm.utils.IOUtils;

/**
 * Helper class for fetching data from the web
 */
public class InternetResource {

	private Activity act;
	/**
	 * Shared by connect and isEnabled; each call overwrites it with its own response stream.
	 */
	private InputStream is;
	private String link = "none";
	private String data = "none";
	/**
	 * Appended to every saved file name as its extension.
	 */
	private static String securityPrefix = ".xml";
	String param = "";

	public InternetResource() {
		link = "none";
	}

	/**
	 * 
	 * @param url
	 *            - String: The url to fetch the data from
	 */
	public InternetResource(String url) {
		this.link = url;
	}

	/**
	 * Sets the activity.
	 * @param a
	 */
	public void setActivity(Activity a) {
		this.act = a;
	}

	/**
	 * Sets the url to fetch the data from
	 */
	public void setUrl(String url) {
		this.link = url;
	}

	/**
	 * Initiate the connection which will in turn fetch the data from the defined
	 * url.
	 * @return A boolean which represents if the connection was successful or not.
	 */
	public boolean connect() {

		// The starting capacity is only a hint; the buffer grows as bytes are appended.
		ByteArrayBuffer baf = new ByteArrayBuffer(1090);

		int i;

		try {
			URL url = new URL(link);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "WM AppBuilder Android App - High");
			conn.connect();
			is = conn.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(is);

			// Reads one byte at a time; the BufferedInputStream keeps each read from going to the
			// network.
			while ((i = bis.read()) != -1) {
				baf.append((byte) i);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (IndexOutOfBoundsException e) {
			Log.w("IndexOutOfBoundsException", e);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.w(">>>>InternetResource>>err>>", "RuntimeException");
			return false;
		}
		// Uses the platform default charset to turn the bytes into text.
		this.data = new String(baf.toByteArray());
		Log.w("Debug", "connect():" + this.data);
		return true;
	}
	
	public String getData(){
		return data;
	}

	/**
	 * Initiate the connection and fetch the data from the defined url. The data
	 * will be returned as an InputStream.
	 * 
	 * @return The InputStream which contains the data from the defined url. In case
	 *         no data could be fetched, the method will return null.
	 */
	public InputStream getStream() {
		URL myFileUrl = null;
		InputStream is = null;
		try {
			myFileUrl = new URL(link);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		try {
			// If the URL was malformed, myFileUrl is still null here. The call then throws a
			// NullPointerException, which the RuntimeException catch logs, and the method returns
			// null.
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setRequestProperty("User-Agent", "WM AppBuilder Android App - Medium");
			try {
				conn.connect();
				is = conn.getInputStream();

			} catch (ConnectException e) {
				Log.e("Internet connection problem", "Can't fetch data");
				// This shows an AlertDialog built on the activity from setActivity, so that
				// activity must be set before getStream can hit a refused connection.
				noConnection();
			}
		} catch (IOException e) {
			Log.w(">>>>InternetResource>>err>>", "IOException");
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			Log.w(">>>>InternetResource>>err>>", "IndexOutOfBoundsException");
			e.printStackTrace();
		} catch (RuntimeException e) {
			Log.w(">>>>InternetResource>>err>>", "RuntimeException");
			e.printStackTrace();
		}
		// The caller owns the returned stream and must close it.
		return is;
	}
	
	/**
	 * Gets the data specified in the link as a parameter and stores it as a
	 * local file. The filename is retrieved from link too.
	 * 
	 * @param link
	 * @return the local file, or null when the download failed
	 */
	public static File saveAndReturnFile(String link) {
		// Files go into an "AppBulider" folder under external storage. If that folder does not
		// exist, opening the output stream throws an IOException and the method returns null.
		String path = Environment.getExternalStorageDirectory().toString() + "/AppBulider/";
		
		File file = new java.io.File(path + getFileName(link) + securityPrefix);
		// The existence check only logs. FileOutputStream truncates, so an existing file is
		// overwritten either way.
		if (isFileExist(path + getFileName(link) + securityPrefix)) {
			Log.d("D","Postoji fajl " + path + getFileName(link) + securityPrefix);
		} else {
			Log.d("D","Ne postoji fajl " + path + getFileName(link) + securityPrefix);
		}

		URL myFileUrl = null;
		try {
			myFileUrl = new URL(link);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setRequestProperty("User-Agent", "WM AppBuilder Android App - Medium");
			conn.connect();

			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			int i;
			while ((i = bis.read()) != -1) {
				fos.write((byte) i);
			}
			bis.close();
			fos.close();
			return file;

		} catch (IOException e) {
			Log.w(">>>>InternetResource>>err>>", "IOException");
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			Log.w(">>>>InternetResource>>err>>", "IndexOutOfBoundsException");
			e.printStackTrace();
		} catch (RuntimeException e) {
			Log.w(">>>>InternetResource>>err>>", "RuntimeException");
			e.printStackTrace();
		}
		return null;
	}

	public void noConnection() {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setMessage("Doslo je do greske!\nProverite internet konekciju!")
				.setCancelable(false)
				.setNegativeButton("Izlaz", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public static String getFileName(String link) {
		String[] str = link.split("ts=");
		String ret = str[0].replace("/", "_").replace("http", "").replace(":", "")
				.replace("?", "");
		int index = ret.indexOf(";sid");
		if (index != -1) {
			ret = ret.substring(0, index);
		}
		return ret;
	}

	private static boolean isFileExist(String file) {
		File tmp = new java.io.File(file);
		return tmp.exists();
	}
	
	/**
	 * Sends a comment to a web service for a specific app and user
	 * @param appId - The app we are commenting on
	 * @param author - The author of the comment
	 * @param comment - The comment itself
	 * @return 200 if the comment was created, 400 otherwise, -1 on error
	 */
	public int sendComment(String appId, String author, String comment){
		
		HttpClient httpClient = null;
		try {
		    httpClient = new DefaultHttpClient();
		    
		    HttpPost post = new HttpPost(link);
			
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
			postParameters.add(new BasicNameValuePair("app", appId));
			postParameters.add(new BasicNameValuePair("author", author));
			postParameters.add(new BasicNameValuePair("text", comment));
			
			post.addHeader("source", "WMAppBuilderApp");
			// A new random number is sent in this header on every call.
			post.addHeader("secretKey", new Double(new SecureRandom().nextDouble()).toString());
 			
			final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters, "UTF-8");
			post.setEntity(formEntity);
			
		    HttpResponse response = httpClient.execute(post);
	    	// The result depends on the reply text, not the HTTP status. A body containing
	    	// "Comment created." gives 200, any other reply gives 400, and any exception gives -1.
	    	String responseS = EntityUtils.toString(response.getEntity()).trim();

			if(responseS.contains("Comment created.")){
				return 200;
			} else{
				Log.d("d", "RESPONSE:" + response.getStatusLine().getStatusCode());
				Log.d("", "COMMENT MSG=" + responseS);
				return 400;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return -1;
		} finally {
		    // Runs on every path, including the returns above.
		    closeQuietly(httpClient);
		}
	}
	
	/**
	 * Shuts down the client's connection manager to release its connections. Any error is only
	 * printed, so a call from a finally block never replaces the method's return value.
	 */
	public void closeQuietly(HttpClient httpClient){
		if (httpClient != null) {
			try {
				ClientConnectionManager con = httpClient.getConnectionManager();
				if (con != null) {
					con.shutdown();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends a rating bundle.
	 */
	public int sendRateApache(String app, String token, String rate){
	    HttpClient httpClient = new DefaultHttpClient();
	    HttpPost post = new HttpPost(link);
	    post.addHeader("source", "WMAppBuilderApp");
	    // A new random UUID is sent in this header on every call.
	    post.addHeader("secretKey", UUID.randomUUID().toString());
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

	    nameValuePairs.add(new BasicNameValuePair("app", app));
	    nameValuePairs.add(new BasicNameValuePair("token", token));
	    nameValuePairs.add(new BasicNameValuePair("rate", rate));

	    try {
	      // No charset is given, so the form is encoded with the Apache entity's default rather
	      // than the UTF-8 used in sendComment.
	      post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	      
	      // A response of another class fails these casts; the resulting exception is caught below
	      // and gives -1.
	      BasicHttpResponse response = (BasicHttpResponse) httpClient.execute(post);
	      BasicStatusLine statLine = (BasicStatusLine)  response.getStatusLine();
	      String responseS = EntityUtils.toString(response.getEntity()).trim();
	      
	      // As in sendComment, 200 means the body contains "Rating created.", 400 means any other
	      // body, and -1 means an exception.
	      if(responseS.contains("Rating created.")){
	    	  return 200;
	      } else {
	    	  Log.d("", "RATE MSG="+responseS);
	    	  Log.d("d", "RESPONSE:" + statLine.getStatusCode());
				return 400;
	      }
	    } catch (Throwable e) {
	      e.printStackTrace();
	      return -1;
	    } finally {
	      closeQuietly(httpClient);
	    }
	}
	
	/**
	 * Returns true only when the server answers 200 and the whole body, passed to
	 * Boolean.parseBoolean, equals "true" ignoring case. Any other status, any other body or any
	 * exception gives false.
	 */
	public boolean isEnabled(){
		ByteArrayBuffer baf = new ByteArrayBuffer(1090);

		int i;

		try {
			URL url = new URL(link);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "WM AppBuilder Android App - High");
			conn.connect();
			int res = conn.getResponseCode();
			Log.d("d", "URL:" + link);
			Log.d("d", "ISENABLED RESPONSE CODE:" + res);
			// A non-200 status returns before the body is read.
			if(res != 200)
				return false;
			
			is = conn.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(is);

			while ((i = bis.read()) != -1) {
				baf.append((byte) i);
			}
			
			String resS = new String(baf.toByteArray());
			Log.d("d", "ISENABLED RESPONSE STRING:" + resS.trim());
			return Boolean.parseBoolean(resS);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// The shared stream field is handed to IOUtils.closeGracefully on every path,
			// including the early non-200 return.
			IOUtils.closeGracefully(is);
		}
		return false;
	}
	
}
