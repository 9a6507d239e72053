/*
 * Fetches images and files over HTTP and caches them on external storage under a folder named
 * after the app, with age limits read from string resources. get must run before the static
 * helpers, because its private constructor sets the shared context, path and expiration times that
 * they all read. Images go through downloadImage, which tries the bundled www/ assets first and
 * then either the disk cache or a direct decode; text and XML go through saveAndReturnFile,
 * getData and getStream. getFileName names the cache files, and isExpired judges them stale
 * against the file's modification time.
 */
package rs.wm.appbuilder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import org.apache.http.util.ByteArrayBuffer;

import rs.wm.appbuilder.util.DeviceManager;
import rs.wm.utils.IOUtils;

public class DataDownloadManager {
    /**
     * Cache folder: the external storage root, the app name and a trailing slash; set by the
     * constructor.
     */
    public  static String path; 
    public  static String appName;
    public  static final String STATIC_IMAGE = "static";
    public  static final String DYNAMIC_IMAGE = "dynamic";
    /**
     * Appended to every cache file written by saveAndReturnFile, so a file and an image fetched
     * from the same URL land in different files.
     */
    private static final String securitySufix = ".xml";
    private static Context context;
    private static DataDownloadManager singleton = null;
    /**
     * Milliseconds added to a file's modification time in isExpired; parsed from a string
     * resource.
     */
    public static int IMAGE_EXPIRATION_TIME;
    public static int XML_EXPIRATION_TIME;
    public static String inAssetsFolder = "www/";

    private DataDownloadManager(Context context) 
    {
    	DataDownloadManager.context = context;
    	appName = context.getResources().getString(R.string.application_name).trim();
    	path = Environment.getExternalStorageDirectory().toString()+"/"+appName+"/" ; 
    	IMAGE_EXPIRATION_TIME = Integer.parseInt(context.getResources().getString(R.string.image_expiration_time));
    	XML_EXPIRATION_TIME = Integer.parseInt(context.getResources().getString(R.string.xml_expiration_time));
        // The folder and its .nomedia marker, which keeps the media scanner from indexing the
        // cached images, are created only when the folder is missing.
        File dirApp = new File(path);
        if(dirApp.exists()==false)
        {
        	dirApp.mkdirs();
        	File fileNOMEDIA = new File(dirApp,".nomedia");
        	try 
        	{
				fileNOMEDIA.createNewFile();
			} 
        	catch (Throwable e) 
        	{
        		e.printStackTrace();
			}
        }
        
    }
    
    public static DataDownloadManager get(Context cont) 
    {
        // Only the first call builds the instance; later contexts are ignored, and the first one
        // serves all static helpers.
        if(singleton == null)
            singleton = new DataDownloadManager(cont);
        return singleton;
    }
    
    public static Bitmap downloadImage(String type , String url)
    {
    	// Links without a scheme are read from the assets "www/" folder. If that fails, the type
    	// dispatch below still runs. A type that is neither "static" nor "dynamic", or a null url,
    	// yields null.
    	if(url == null) return null;
    	if(!url.contains("http://") && !url.contains("https://")){
    		try {
    			Bitmap image;
    			InputStream is = context.getAssets().open(inAssetsFolder+url);
    			image = BitmapFactory.decodeStream(is);
    			is.close();
    			return image;
    		} catch (Throwable e) {
    			e.printStackTrace();
    		}
    	}
    	
    	try
    	{
	        // type is compared ignoring case; a null type throws here and is caught, giving null.
	        if(type.equalsIgnoreCase(STATIC_IMAGE))
	        	return downloadStaticImage(url,path);
	        else
	        if(type.equalsIgnoreCase(DYNAMIC_IMAGE))
	        	return downloadDynamicImage(url);
    	}
        catch (Throwable e) 
    	{
			e.printStackTrace();
		}
        return null;
    }

    private static Bitmap downloadStaticImage(String url , String path)
    {
    	if(!url.contains("http://")){
    		try {
    			Bitmap image;
    			InputStream is = context.getAssets().open(inAssetsFolder + url);
    			image = BitmapFactory.decodeStream(is);
    			is.close();
    			return image;
    		} catch (Throwable e) {
    			e.printStackTrace();
    		}
    	}
    	Bitmap image;
    	// A cached copy is used only while younger than IMAGE_EXPIRATION_TIME; a missing or stale
    	// copy is downloaded again and overwritten.
    	if(isFileExist(path+getFileName(url)))
	    {
    		File tmp = new File(path+getFileName(url));
    		if(isExpired(tmp,IMAGE_EXPIRATION_TIME))
	    	{
    			Log.d("DataDownloadManager", ("Image exist but expired: "+path+getFileName(url)));
	    		image = downloadAndSaveImage(url , path);
	    	}
	    	else
	    	{
	    		Log.d("DataDownloadManager", ("Image exist: "+path+getFileName(url)));
	    		image = BitmapFactory.decodeFile(path+getFileName(url));
	    	}
	    }
	    else
	    {
	    	Log.d("DataDownloadManager", ("Image not exist: "+path+getFileName(url)));
	    	image = downloadAndSaveImage(url , path);
	    }
    	
    	return image;
    }
    
    private static Bitmap downloadDynamicImage(String url)
    {
    	if(!url.contains("http://")){
    		try {
    			Bitmap image;
    			InputStream is = context.getAssets().open(inAssetsFolder+url);
    			image = BitmapFactory.decodeStream(is);
    			is.close();
    			return image;
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	// Dynamic images are never written to disk; each call fetches and decodes afresh.
    	InputStream is = getStream(url);
    	Bitmap image = BitmapFactory.decodeStream(is);
    	IOUtils.closeGracefully(is);
    	return image;
    }
    
    private static Bitmap downloadAndSaveImage(String url , String path)
    {
    	try
    	{
	    	InputStream is = getStream(url);
	    	Bitmap bitmap = BitmapFactory.decodeStream(is);
	    	IOUtils.closeGracefully(is);
	    	// Nothing is written when the data does not decode, so a bad response leaves any older
	    	// cache file in place.
	    	if(bitmap == null)
	    	{
	    		Log.d("d","Null je");
	    		return null;
	    	}
	        File file = new File(path, getFileName(url));
	        file.createNewFile();
	        OutputStream fOut = new FileOutputStream(file);
	        Log.d("downloadAndSaveImage", "file="+file.getAbsolutePath());
	        // Re-encodes at quality 100 in the format chosen from the URL text rather than saving
	        // the raw bytes, so a GIF is stored as PNG.
	        bitmap.compress(getImageExtension(url), 100, fOut);
	        fOut.flush();
	        fOut.close();
	        return bitmap;
    	}
    	catch (Throwable e) 
    	{
			e.printStackTrace();
		}
        return null;
    }
    
    /**
     * force skips the cache check. When the request fails the cached file is left as it was and
     * returned; a download that breaks off may still leave a missing or partial file.
     */
    public static File saveAndReturnFile(String link , boolean force)
    {
    	File file = new File(path+getFileName(link)+securitySufix);
        // Computed before the force check; for a file that does not exist lastModified is 0, so it
        // reads as expired for any realistic limit.
        boolean expired = isExpired(file, XML_EXPIRATION_TIME);
        if(force==false)
        {

            if(isFileExist(path+getFileName(link)+securitySufix)){             
            	if(!expired){
            		Log.d("DataDownloadManager", ("XML file returned: "+path+getFileName(link)+securitySufix));
            		return file;
            	}
            	else
            	{
            		Log.d("DataDownloadManager", ("XML file expired; will be downloaded: "+path+getFileName(link)+securitySufix));
            	}
    	    }
    	    else
    	    {
    	    	Log.d("DataDownloadManager", ("XML file NOT exist: "+path+getFileName(link)+securitySufix));
    	    }
        }
        
    	
    	try 
    	{
          	InputStream is = getStream( link);
          	if(is == null)
          		return file;
    		// Opening the stream truncates the cached copy at once, before the first byte is read.
    		FileOutputStream fos = new FileOutputStream(file);	    		
		    BufferedInputStream bis = new BufferedInputStream(is);	
		    int current = 0;		    
		    while (( current = bis.read()) != -1){									
	            fos.write((byte) current);									
	        }
		    bis.close();
		    fos.close();
		} 
    	catch (MalformedURLException e)
		{
			e.printStackTrace();
		} 
    	catch (FileNotFoundException e) 
    	{
			e.printStackTrace();
		} 
    	catch (IOException e)
		{
			e.printStackTrace();
		}
	    return file;	   
    }

    
    public static File saveAndReturnFileAssets(String link)
    {
    	// The link is used both as the URL to fetch and as the local file path.
    	File file = new File(link); 
    	
    	try 
    	{
          	InputStream is = getStream( link);
    		FileOutputStream fos = new FileOutputStream(file);	    		
		    BufferedInputStream bis = new BufferedInputStream(is);	
		    int current = 0;		    
		    while (( current = bis.read()) != -1){									
	            fos.write((byte) current);									
	        }
		    bis.close();
		    fos.close();
		} 
    	catch (MalformedURLException e)
		{
			e.printStackTrace();
		} 
    	catch (FileNotFoundException e) 
    	{
			e.printStackTrace();
		} 
    	catch (IOException e)
		{
			e.printStackTrace();
		}
	    return file;	   
    }
    
    private static boolean isExpired(File file ,int expirationTime){
        Calendar cal = Calendar.getInstance();
        Long curr = cal.getTimeInMillis();
        // Example: a file modified at 1,000,000 ms with a limit of 60,000 ms gives 1,060,000; it
        // is fresh only while the clock reads less than that, so equality counts as expired.
        Long fileTime = file.lastModified()+expirationTime;
        if(curr<fileTime){            
        	Log.d("DataDownloadManager", "Not Expired:"+file.getAbsolutePath());
            return false;
        }else{
        	Log.d("DataDownloadManager", ("Expired: "+file.getAbsolutePath()));   
        	return true;
        }
    }
   
    public static InputStream getStream (String link)
    {
    	// Stays null when the URL is malformed or the connection or read fails, so callers must
    	// check for null.
    	InputStream inc=null;
	    try 
	    {
	    	URL url = new URL(link);
	    	HttpURLConnection conn= (HttpURLConnection) url.openConnection();
	    	// Uses a fixed User-Agent string, unlike getData, which takes its headers from
	    	// resources.
	    	conn.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
	    	conn.connect();
	    	inc= conn.getInputStream();    
		} 
	    catch (MalformedURLException e) 
	    {
			e.printStackTrace();
		} 
	    catch (FileNotFoundException e) 
	    {
			e.printStackTrace();
		} 
	    catch (IOException e) 
	    {
			e.printStackTrace();
		} 
	    return inc;
    }
    
    public String getData (String link)
    {
        // Starts at 90 bytes and grows as the response is appended.
        ByteArrayBuffer baf = new ByteArrayBuffer(90);
        try 
        {
          	URL url = new URL(link);
          	HttpURLConnection conn= (HttpURLConnection) url.openConnection();
      		setHeaders(conn);
          	conn.connect();
          	InputStream is = conn.getInputStream();        	
			BufferedInputStream bis = new BufferedInputStream(is);			
		  	int current = 0;
		  	while (( current = bis.read()) != -1) 
		  	{						 								
		  		baf.append((byte) current);									
		  	}
		}
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
			return null;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}
        catch(IndexOutOfBoundsException e)
        {
        	// This catch sits before RuntimeException, its superclass, so this case is only logged
        	// and the bytes read so far are returned instead of null.
        	Log.w("IndexOutOfBoundsException", e);
        }
		catch (RuntimeException e) 
		{
			e.printStackTrace();
        	Log.w(">>>>InternetResource>>err>>", "RuntimeException");
        	return null;
		}
        // Decodes with the platform default charset.
        return new String(baf.toByteArray());          
    }
    
    private static boolean isFileExist (String path){
        return new File(path).exists();
    }  

    public static Bitmap.CompressFormat getImageExtension(String url){
    	Bitmap.CompressFormat tmp;
    	if(url.indexOf("png")>0)
    	{
    		tmp=Bitmap.CompressFormat.PNG; 
    	}
    	else
        if((url.indexOf("jpg")>0)||(url.indexOf("jpeg")>0))
        {
        	tmp=Bitmap.CompressFormat.JPEG;                 	
        }
        else
        if(url.indexOf("gif")>0)
        {
        	tmp=Bitmap.CompressFormat.PNG;                 	
        }
        else
        {
        	Log.d("d","URL="+url);
        	tmp=Bitmap.CompressFormat.JPEG;
        }
        return tmp; 
    }
    
    public static String getFileName (String url){
        String[] arr=url.split("ts=");
        String ret = arr[0].replace("/", "_").replace("http", "").replace(":", "").replace("?", "");
        int index = ret.indexOf(";sid");
        if (index != -1) {
			ret = ret.substring(0, index);
		}

        return  ret;
    }
    
    public static boolean toForce(){
    	// True only when the force_download resource reads "true" in any letter case.
    	return DataDownloadManager.context.getResources().getString(R.string.force_download).equalsIgnoreCase("true");
    }
    
    public static void  setHeaders(HttpURLConnection conn){
    	String headers= DataDownloadManager.context.getResources().getString(R.string.headers);
    	// Header names come as a comma-separated resource, and each is trimmed, so "User-Agent,
    	// cli" sets two headers.
    	String header[]=headers.split(",");
    	for (int i=0;i<header.length;i++)
    	{
    		String headerName=header[i].trim();
    		conn.setRequestProperty(headerName,getHeaderValue(headerName));
    	}
    	
    }
    
    public static String getHeaderValue(String headerName){
    	// User-Agent comes from DeviceManager, cli and x-wap-msisdn get fixed values, and any
    	// other name gets the literal WrongHeaderValue.
    	return (headerName.equalsIgnoreCase("User-Agent")?DeviceManager.getUserAgent():(headerName.equalsIgnoreCase("cli")?"15550100123":(headerName.equalsIgnoreCase("x-wap-msisdn")?"15550100456":"WrongHeaderValue")));
	   }

	public static File getFileFromAssets(String videoPath) {
		// path already ends in a slash, so this adds a second one before videoPath.
		File file = new File(path+ "/" +videoPath);
		try {
			try {
				InputStream is = context.getAssets().open("www/" +videoPath);
				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				int current = 0;
				while (( current = bis.read()) != -1){
					fos.write((byte) current);
				}
				bis.close();
				fos.close();
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}catch (Throwable e){
			
		}
	
		// The File is returned whether or not the copy succeeded; errors outside the listed
		// IOExceptions are swallowed with no trace.
		return file;
	}
	
	

}
