/*
 * Downloads the whole body of a URL into a string held in data. The constructor that takes a link
 * starts the download at once. connect returns false on failure and leaves data at its previous
 * value, which is "none" before any successful fetch.
 */
package rs.wm.appbuilder.direction;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

/**
 * This class fetch the XML data from the web using HttpURLConnection. 
 */
public class XmlDownloader{
	private String type;
	private String link = "none";
	private String data = "none";
	
	public  XmlDownloader(){
		this.link = "none";
	}
	public  XmlDownloader(String link){
		this.link = link;
		connect();
	}
	
	public void setUrl(final String string){
		link = string;
	}	
	public boolean connect(){
		// The capacity of 90 is only a starting size; the buffer grows as each byte, read one at a
		// time, is appended.
		ByteArrayBuffer baf = new ByteArrayBuffer(90);
		try{
			URL url = new URL(link);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e(">>>>XmlDownloader>>>>","MalformedURLException");
			return false;
		} catch (IOException e) {
			 e.printStackTrace();
			 Log.e(">>>>XmlDownloader>>>>","IOException");
			return false;
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.e(">>>>XmlDownloader>>>>","IndexOutOfBoundsException");
			return false;			
		} catch(RuntimeException e) {
			e.printStackTrace();
			Log.e(">>>>XmlDownloader>>>>","RuntimeException");
			return false;			
        }
		// The bytes are decoded with the platform default charset.
		data =  new String(baf.toByteArray());
		Log.d("d", "XML data fatched");
        return true;
	}
	public String getData() {
		return data;
	}
}
