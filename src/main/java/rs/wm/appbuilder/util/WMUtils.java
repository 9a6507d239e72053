/*
 * Shared constants and static helpers. A voted flag is stored as text in a file on external
 * storage and read back by getPrefsVoted, and isExternalUrl decides whether a link points outside
 * the app.
 */
package rs.wm.appbuilder.util;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WMUtils {

	public static final Uri WM_BANER = Uri.parse("http://www.banner-studio.example");


	 public static final String WEB_REGEX="\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
	 
	public static final String FACEBOOOK_ID = "FACEBOOK_APP_ID";
	
	public static final Uri SAMSUNG_SAMSUNG=Uri.parse("http://www.builder-portal.example/samsung");
	
	
	 /**
	  * Creates the directory and the file when they are missing, then overwrites the file with
	  * "true" or "false". Any failure is only logged.
	  */
	 public static void setPrefsVoted(boolean prefsVoted) {
	      try{
	      
	         File f=new File("/sdcard/data/sys/");
	         f.mkdirs();
	         File f1=new File("/sdcard/data/sys/afghgiuhlujghlui.dgh");
	         if(!f1.exists())
	         f1.createNewFile();
	         FileWriter fstream = new FileWriter(f1);
	         BufferedWriter out = new BufferedWriter(fstream);
	         out.write(new Boolean(prefsVoted).toString());
	         out.flush();
	         out.close();

	         }catch (Throwable e){
	             Log.e("setPrefsVoted", "Error writing prefs!");
	         }    
	   }
	 
	 /**
	  * Joins every line of the file and parses the result with Boolean's string rule, so only a
	  * case-insensitive "true" gives true. A missing or unreadable file returns false.
	  */
	 public static boolean getPrefsVoted() {
		 StringBuilder retval=new StringBuilder();
		 try{
		 FileInputStream     fstream = new FileInputStream("/sdcard/data/sys/afghgiuhlujghlui.dgh");
		  DataInputStream in = new DataInputStream(fstream);
		        BufferedReader br = new BufferedReader(new 
		InputStreamReader(in));


		String strLine;
		while(( strLine = br.readLine()) != null)
		   {
		    retval.append(strLine);
		   }
		 in.close();
		 }catch (Exception e){
		    Log.e("getPrefsVoted", "Error writing prefs!");
		    return false;
		 }
		 return new Boolean(retval.toString()).booleanValue();
		}

	 public static boolean isExternalUrl(String url) {
			if (url == null || url.trim().length() == 0){
				return false;
			}
			return (((url.contains("//") || url.startsWith("http"))||url.contains("www.")) && (!url.endsWith(".aml")));
		}

	 private static boolean IsMatch(String s, String pattern) {
		 	boolean r=false;
		    try {
		        Pattern patt = Pattern.compile(pattern);
		        Matcher matcher = patt.matcher(s);
		        r=matcher.matches();
		    } catch (RuntimeException e) {     
		        
		    }
			return r;
		}
}
