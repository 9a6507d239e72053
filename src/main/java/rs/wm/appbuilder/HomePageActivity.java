/*
 * Runs the app's home screen. It pre-creates fixed pools of image slider, image navigation and web
 * view components and passes itself to the parser. A background task then fetches and parses the
 * page at the main URL and stacks the parsed component views between a top banner and a footer
 * logo. The options menu offers voting, comments and sharing only before a configured expiration
 * date and only when the rating module is enabled. The vote is recorded in both shared preferences
 * and a file on external storage, and sharing is unlocked by a remote status check whose positive
 * answer is cached in preferences.
 */
package rs.wm.appbuilder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.android.Facebook;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;

import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.components.imagenavigation.ImageNavigationItem;
import rs.wm.appbuilder.components.imageslider.ImagesliderItem;
import rs.wm.appbuilder.components.webview.WMWebView;
import rs.wm.appbuilder.depricated.InternetResource;
import rs.wm.appbuilder.parser.AxmlParser;
import rs.wm.appbuilder.util.DeviceManager;
import rs.wm.appbuilder.util.HttpFetch;
import rs.wm.appbuilder.util.SoundManager;
import rs.wm.appbuilder.util.WMUtils;
import rs.wm.appbuilder.voting.CommentsActivity;
import rs.wm.appbuilder.voting.VotingActivity;

/**
 * Serves as its own ComponentPool, giving out pre-built components from the vectors below in
 * reverse order until each pool is empty.
 */
public class HomePageActivity extends CustomActivity implements ComponentPool{

	/**
	 * Menu item ids are consecutive values starting at Menu.FIRST, so the switch in
	 * onOptionsItemSelected can tell them apart.
	 */
	private final static int MENU_VOTE = Menu.FIRST;
	private final static int MENU_COMMENTS = MENU_VOTE + 1;
	private final static int MENU_SHARE = MENU_COMMENTS + 1;
	
	public static String VOTED = "rs.wm.appbuilder2.";
	public static String ENABLED = "enabled";

	/**
	 * Each counter starts at its pool's size and is decremented on every request. Its current
	 * value is the index of the item handed out last.
	 */
	private int imagesliderItemBR;
	private int imageNavigationItemBR;
	private int wMWebViewItemsBR;
	
	private BufferedWriter out;
	private Handler UIHandler;

    Vector<ImagesliderItem> imagesliderItems;
    Vector<ImageNavigationItem> imageNavigationItems;
    Vector<WMWebView> wMWebViewItems;
    private Facebook facebook;
	
	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The vote flag is stored in the "prefs" preferences under this prefix plus the
		// application name, which is added once per process.
		if(!VOTED.endsWith(getResources().getString(R.string.application_name)))
			VOTED = VOTED + getResources().getString(R.string.application_name);
		
		Log.d("",getResources().getString(R.string.application_id));
		
		Log.d("d","prefs 1: " + getPrefsVoted());
		
		Log.d("VERZIJA","43 " + VOTED);
		
		DataDownloadManager.get(this);
		DeviceManager.init(this);
		SoundManager.init();
		
		imagesliderItems = new Vector<ImagesliderItem>();
		imageNavigationItems = new Vector<ImageNavigationItem>();
    	// The inclusive bound creates six items in each pool, so both counters start at 6.
    	for(int i=0;i<=5;i++){
    		imagesliderItems.add(new ImagesliderItem(this));
    		imageNavigationItems.add(new ImageNavigationItem(this));
    	}
    	imagesliderItemBR = imagesliderItems.size();
    	imageNavigationItemBR = imageNavigationItems.size();
    	
    	wMWebViewItems = new Vector<WMWebView>();
    	wMWebViewItems.add(new WMWebView(this));
    	wMWebViewItemsBR = wMWebViewItems.size();
    	
    	HttpFetch.init();

    	// Creates the per-app folder on external storage that the video copy below writes into.
    	File f = new File("/sdcard/"+getResources().getString(R.string.application_name)+"/");
    	if (!f.exists()){
    		f.mkdirs();
    	}
    	
    	//Kopira video u sdcard
    	copyVideoFromAssets();
		
		// The callback runs on the thread that created the handler, so the error dialog is shown
		// on the UI thread even though the trigger comes from the page-loading flow.
		UIHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
            	new CustomAlertDialog(HomePageActivity.this, "Problem", "Problem prilikom parsiranja aml-a", "U redu");
                return false;
            }
        });
		
		new LoadPageTask().execute(getResources().getString(R.string.application_main_url));
	}
	
	/**
	 * With an empty body, focus changes do no work here and the inherited handler is not called.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {}

	@Override
	public void onResume() {
	    super.onResume();
		// Sliders are started on every resume and stopped in onPause, so they only run while the
		// screen is in the foreground.
		for(ImagesliderItem i:imagesliderItems){
			if(i!=null)
				i.startImageslider();
		}
	}
	
	@Override
    protected void onPause() {
    	for(ImagesliderItem i:imagesliderItems){
			if(i!=null)
				i.stopImageslider();
		}
    	super.onPause();
    }

	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Releases the bitmaps held by every pooled item, whether or not it was handed out.
		for(ImagesliderItem i:imagesliderItems){
			if(i!=null){
				i.bitmapRecicle();
			}
		}
		
		for(ImageNavigationItem i:imageNavigationItems){
			if(i!=null){
				i.destroyBitmap();
			}
		}
		
		SoundManager.destroyAll();
	}
	 
    /**
     * Back moves back in the first in-use web view that has history and consumes the key.
     * Otherwise the default handling runs, which normally closes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) 
        {
        	for(WMWebView wv : wMWebViewItems){
        		if(wv != null && wv.isInUse()){
        			if(wv.canGoBack()){
        				wv.goBack();
        				return true;
        			}
        		}
        	}
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Copies each file under the assets folder www/videos to /sdcard/<application name>/videos/,
     * adding the secure suffix to its name. This runs on every onCreate and overwrites earlier
     * copies. A failure on one file is logged and the loop continues with the next file.
     */
    private void copyVideoFromAssets(){
    	File videosDir = new File("/sdcard/"+getResources().getString(R.string.application_name)+"/videos/");
		videosDir.mkdirs();
		
		AssetManager assetManager = getAssets();
		String[] files = null;
		
		try {
			Log.d("d", "assets:");
		    files = assetManager.list("www/videos");
		    for(int i=0;i<files.length; i++){
			    Log.d("d", "assets file: "+files[i]);
		    }
		} catch (IOException e) {
			Log.e("ERROR",e.getMessage());
		}

        for(int i=0;i<files.length; i++){	
			InputStream in;
			OutputStream out;
			try {
				in = assetManager.open("www/videos/"+files[i]);
				out = new FileOutputStream("/sdcard/"+getResources().getString(R.string.application_name)+"/videos/"+files[i]+getResources().getString(R.string.secure_sufix));
				copyFile(in, out);
				in.close();
				out.flush();
				out.close();
			} catch (Exception e) {
				Log.e("ERROR",String.valueOf(e.getMessage()));
			}
			
        }

 	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Closing both streams is left to the
	 * caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1){
			out.write(buffer, 0, read);
		}
	}
	
	/**
	 * Returns true even when no items were added, so the menu is still allowed to show.
	 */
	public boolean onCreateOptionsMenu(Menu menu){

		//Check expiration date of the rating module
		Calendar cal = new GregorianCalendar();
	    Date now = cal.getTime();
	    
	    Date expirationDate = null;
		try {
		    // The expiration resource must match this pattern, for example 31-12-2030 23-59-59. If
		    // parsing fails, expirationDate stays null and no menu items are added.
		    SimpleDateFormat df = new SimpleDateFormat ("dd-MM-yyyy HH-mm-ss");
		    expirationDate = df.parse(getResources().getString(R.string.rating_expiration_date));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Boolean.valueOf yields true only for the text "true", ignoring case. Any other value
		// disables the module.
		boolean enabled = java.lang.Boolean.valueOf(getResources().getString(R.string.rating_module_enabled));
		String appUrl = getResources().getString(R.string.app_public_url);
		
		Log.d("", "DATE  =" + expirationDate);
		Log.d("", "ENABLE=" + enabled);
		Log.d("", "appUrl=" + appUrl);
		
		//Expiration date isn't reached yet
		if(expirationDate != null && now.compareTo(expirationDate) < 1){
			SharedPreferences settings = getSharedPreferences("prefs", 0);
			boolean voted = settings.getBoolean(VOTED, false);
			// The vote item appears only if neither the preferences flag nor the file flag records
			// a vote.
			if(!voted && enabled && !getPrefsVoted())
				menu.add(0,MENU_VOTE,4,R.string.menu_item_vote).setIcon(R.drawable.rate_icon);
			if(enabled){
				menu.add(0,MENU_COMMENTS,4,R.string.menu_item_comments).setIcon(R.drawable.comment_icon);
				menu.add(0,MENU_SHARE,4,R.string.menu_item_share).setIcon(R.drawable.share);
			}
		}
		
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case MENU_VOTE:
				Log.d("", "MENU_VOTE  =" + 1);
				// The flag is checked again here because the menu is built once and can be stale
				// after a vote.
				SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
				boolean voted = settings.getBoolean(VOTED, false);
				if(!voted){
					if(!getPrefsVoted()){
						Intent intent = new Intent(getApplicationContext(),VotingActivity.class);
						startActivityForResult(intent, 1);
					}
					return true;
				}else{
					Toast.makeText(getApplicationContext(), "Već ste glasali!\n\rNe možete glasati više puta za istu aplikaciju.", Toast.LENGTH_LONG).show();
					return true;
				}
			
			case MENU_COMMENTS:
				if(DeviceManager.existPackage(getPackageManager(), "com.facebook.katana")){ 
					Intent intent = new Intent(getApplicationContext(),CommentsActivity.class);
					startActivityForResult(intent, 1);	
					return true;
				}else{
					Toast.makeText(getApplicationContext(), "Da bi ste glasali morate prvo instalirati facebook aplikaciju!", Toast.LENGTH_LONG).show();
			        return true;
				}
			// The cached ENABLED flag skips the network check after one successful check. Without
			// it, a StatusApp task runs and shares when it finishes.
			case MENU_SHARE:
				settings = getSharedPreferences("prefs", 0);
				boolean enabled = settings.getBoolean(ENABLED, false);
				
				if(enabled){
					share();
				}else{
					String id = getResources().getString(R.string.application_id);
					new StatusApp(this).execute(id);
				}
				// The break falls through to return false, unlike the other cases, which return
				// true.
				break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both the voting and comments screens are started with request code 1, so result code 1
		// from either of them sets the voted flag in both stores.
		if (requestCode == 1 && resultCode == 1 ){
			Toast.makeText(getApplicationContext(), "Hvala Vam što ste glasali!", Toast.LENGTH_LONG).show();
			SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(VOTED, true);
			editor.commit();
			
			setPrefsVoted(true);
		}
	}
	
	/**
	 * Joins every line of /sdcard/data/sys/<application id> into one string. Only the text "true",
	 * ignoring case, gives true. A missing or unreadable file gives false.
	 */
	private boolean getPrefsVoted(){
		StringBuilder retval = new StringBuilder();
		String id = getResources().getString(R.string.application_id);
		try {
			FileInputStream fstream = new FileInputStream("/sdcard/data/sys/"+id);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				retval.append(strLine);
			}
			in.close();
		} catch (Exception e) {
			Log.e("getPrefsVoted", "Error writing prefs!");
			return false;
		}
		return new Boolean(retval.toString());
	}
	
	/**
	 * Creates the directory and file if needed and overwrites the contents with "true" or "false",
	 * the format getPrefsVoted reads back.
	 */
	public void setPrefsVoted(boolean value){
		String id = getResources().getString(R.string.application_id);
		try {
			
			File f = new File("/sdcard/data/sys/");
			f.mkdirs();
			
			f = new File("/sdcard/data/sys/"+id);
			if (!f.exists()){	
				f.createNewFile();
			}
			
			FileWriter fstream = new FileWriter(f);
			out = new BufferedWriter(fstream);
			out.write(new Boolean(value).toString());
			out.flush();
			out.close();
			
		} catch (Exception e) {
			Log.e("setPrefsVoted", "Error writing prefs!");
		}
	}

	/**
	 * The counter is decremented before indexing. With six items the calls return indices 5, 4, 3,
	 * 2, 1 and 0, and every later call returns null.
	 */
	public ImageNavigationItem getImageNavigationItem() {
		imageNavigationItemBR--;
		return imageNavigationItemBR >= 0 ? imageNavigationItems.get(imageNavigationItemBR) : null;
	}
   
    @Override
	public ImagesliderItem getImagesliderItem() {
    	imagesliderItemBR--;
		return imagesliderItemBR >= 0 ? imagesliderItems.get(imagesliderItemBR) : null;
	}

	/**
	 * The web view pool holds one item, so the first call returns it and every later call returns
	 * null.
	 */
	public WMWebView getWMWebView() {
		wMWebViewItemsBR--;
		return wMWebViewItemsBR >= 0 ? wMWebViewItems.get(wMWebViewItemsBR) : null;
	}
	
	private class LoadPageTask extends AsyncTask<String, Void, Boolean> {
        
		private long time = 0;
		AxmlParser parser;

		/**
		 * Records the start time, builds the component list by parsing the given URL, and returns
		 * true whatever happens. Connection, factory and runtime errors dismiss the dialog and are
		 * only logged.
		 */
		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				time = Calendar.getInstance().getTimeInMillis();
				parser = new AxmlParser(urls[0],getApplicationContext(),HomePageActivity.this);
				components = parser.getComponents();
			} catch (ConnectException e) {
				dialog.dismiss();
				e.printStackTrace();
				Log.e("ERROR",e.getMessage());
			}catch (FactoryConfigurationError e) {
				dialog.dismiss();
				e.printStackTrace();
				Log.e("ERROR",e.getMessage());
			}catch (RuntimeException e) {
				dialog.dismiss();
				Log.e("ERROR",String.valueOf(e.getMessage()));
			}
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
        	// Turns the start timestamp into the elapsed milliseconds from the start of the parse
        	// to this callback.
        	time = Calendar.getInstance().getTimeInMillis() - time;
			Log.d("Timer","Fetch time:" + time);
			
			try{
				ImageView samsungLogo = new ImageView(HomePageActivity.this);
				samsungLogo.setImageResource(R.drawable.samsung_banner);
				samsungLogo.setClickable(true);
				samsungLogo.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							Intent intent = new Intent(Intent.ACTION_VIEW, WMUtils.SAMSUNG_SAMSUNG);
					    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    	startActivity(intent);
						}catch(Throwable e){
							e.printStackTrace();
						}
					}
				});
				l.addView(samsungLogo);
				
					// Each component's view is added separately, so one failing component is
					// skipped without stopping the rest.
					for(int i=0;i< components.size();i++){
						try {
							View v = components.get(i);
							l.addView(((Component) v).getView());
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
    			
				ImageView wmLogo = new ImageView(HomePageActivity.this);
				wmLogo.setImageResource(R.drawable.footer_wm);
				wmLogo.setClickable(true);
				wmLogo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {												
						Intent intent = new Intent(Intent.ACTION_VIEW, WMUtils.WM_BANER);
				    	startActivity(intent);
					}
				});
				l.addView(wmLogo);
				
				// Sliders are finalised and web views are loaded only after all views have been
				// added, and only for items the parse marked as in use.
				for(ImagesliderItem i:imagesliderItems){
		   			if(i!=null && i.isInUse()) 
		   				i.finaliseImageslider();
		   		}
				
				for(WMWebView wv : wMWebViewItems){
		    		if(wv != null && wv.isInUse()){
		    			wv.doLoad();
		    		}
		    	}
			}catch(Throwable e){
				e.printStackTrace();
			}
			
			// An empty component list sends a message to UIHandler, which shows the parsing error
			// dialog.
			if(components.size()==0)
				UIHandler.sendEmptyMessage(0);
			dialog.dismiss();

		}
	}
	
	/**
	 * Renders the current root view into a bitmap and saves it as a JPEG at quality 90 under
	 * DataDownloadManager.path. It then opens a chooser to send the public app URL as plain text.
	 * Any error is only printed.
	 */
	private void share(){
		try{
			String appUrl = getResources().getString(R.string.app_public_url);
			
			Intent share = new Intent(Intent.ACTION_SEND);
			
			final String path = DataDownloadManager.path +".TMP_IMAGES/MojaAplikacija.jpg";
			View v1 = l.getRootView();
			v1.setDrawingCacheEnabled(true);
			// createBitmap copies the drawing cache, so the copy stays valid after the cache is
			// disabled on the next line.
			Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
			v1.setDrawingCacheEnabled(false);
			
			File imageFile = new File(path);
			OutputStream fout = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			fout.flush();
			fout.close();
			Uri.fromFile(imageFile);
			share.setType("text/plain");
			share.putExtra(android.content.Intent.EXTRA_SUBJECT, " App ");
			share.putExtra(android.content.Intent.EXTRA_TEXT, appUrl);
			startActivity(Intent.createChooser(share, "Podeli"));
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds the activity only through a weak reference, so a task still running does not keep the
	 * activity reachable. Once the activity is gone, the result is dropped.
	 */
	private static class StatusApp extends AsyncTask<String, String, Boolean>{
		
		private ProgressDialog progressDialog;
		WeakReference<HomePageActivity> handle = new WeakReference<HomePageActivity>(null);
	
		StatusApp(HomePageActivity act){
			handle = new WeakReference<HomePageActivity>(act);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setProgresBar();
		}
		
		@Override
		protected Boolean doInBackground(String... vals) {
			String appId = vals[0];
			Log.d("", "appId="+appId);
			InternetResource ir = new InternetResource("http://www.app-status.example/appbuilder/check/" + appId + "/publicstatus");
			// The result of this call becomes the enabled argument passed to onPostExecute.
			return ir.isEnabled();
		}
		
		@Override
		protected void onPostExecute(Boolean enabled) {
			HomePageActivity ap = handle.get();
			if(ap!=null){
				Log.d("", "RESULT IS ENABLED="+enabled);
				cancelProgresBar();

				// A positive answer is stored under ENABLED so later share requests skip this
				// check, and then sharing runs straight away.
				if(enabled){
					SharedPreferences settings = ap.getSharedPreferences("prefs", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean(ENABLED, true);
					editor.commit();
					
					ap.share();
				}else{
					Toast.makeText(ap, "Aplikacija nije odobrena!", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		public void cancelProgresBar() {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
		}

		public void setProgresBar() {
			HomePageActivity ap = handle.get();
			if(ap!=null){
				progressDialog = new ProgressDialog(ap);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
				progressDialog.setMessage("Provera statusa aplikacije...");
				// The spinner cannot be dismissed by the user and stays until cancelProgresBar
				// runs in onPostExecute.
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}
	}
}
