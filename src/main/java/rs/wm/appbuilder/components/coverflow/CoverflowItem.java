/*
 * A list item that loads slide bitmaps one by one and sizes them for the screen. Once all slides
 * are in, it hands them to a CoverFlow widget, and a tap on a slide opens the URL stored at the
 * same position. Callers set the options (type, reflection, rotation, selection, spacing), call
 * addSlide and addUrl once per slide in the same order, and call finaliseCoverflow last. The type
 * must be set before addSlide, since each addSlide reads it to recompute the shared imageWidth and
 * selection that finaliseCoverflow uses.
 */
package rs.wm.appbuilder.components.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import rs.wm.appbuilder.DataDownloadManager;
import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.util.DeviceManager;

public class CoverflowItem extends Component {
	private CoverFlow coverFlow;
	private CoverFlowImageAdapter coverImageAdapter;
	private ArrayList<Bitmap> bitmaps; 
	private ArrayList<String> urls;
	private boolean reflection;
	private boolean rotation;
	private int selection;
	private int type;
	private int spacing;
	private int imageWidth;
	
	public CoverflowItem(Context context){
		super(context, R.layout.component_coverflowitem);
		coverImageAdapter = new CoverFlowImageAdapter(context);
		coverFlow = (CoverFlow) view.findViewById(R.id.coverflow);
		bitmaps = new ArrayList<Bitmap>();
		urls = new ArrayList<String>();
		
		reflection = false;
		rotation = false;
		selection = 1;
		type = 1;		
		// Initial width is a third of the screen minus 20, e.g. 720/3-20 = 220; spacing is then
		// (220/50)*-5 = 4*-5 = -20. Spacing is computed only here, so later width changes in
		// addSlide leave it as is.
		imageWidth = DeviceManager.getDeviceScreenWidth()/3-20;
		spacing = ((imageWidth)/50)*-5;
		
		coverFlow.setOnItemClickListener(new CoverFlowAdapter.OnItemClickListener() {
		    @Override
		    public void onItemClick(CoverFlowAdapter<?> parent, View view, int position, long id) {
		    	Log.d("d", ""+position);
		    	// The tapped position indexes urls, so a URL is needed for each slide position;
		    	// "#" marks a slide with no link.
		    	if(!urls.get(position).equalsIgnoreCase("#"))
		    			openUrl(urls.get(position));
		    }
		});
	}
	
	
	public void addSlide(String url){
		bitmaps.add(DataDownloadManager.downloadImage("static", url));
		// Type 1 gives full screen width, type 3 gives width/1.6 (720 gives 450), and type 5 gives
		// width/5-20 (720 gives 124) and keeps the current selection. Any other type keeps the
		// previous width.
		if(bitmaps.size() != 0){
	
			if(type == 1){
				imageWidth = DeviceManager.getDeviceScreenWidth()/1;
				selection = 0;
				Log.d("d", "imageWidth: "+imageWidth);
			}else if(type == 3){
				imageWidth = (int) (DeviceManager.getDeviceScreenWidth()/1.6);
				selection = 1;
				Log.d("d", "imageWidth: "+imageWidth);
			}else if(type == 5){
				imageWidth = DeviceManager.getDeviceScreenWidth()/5-20;
				Log.d("d", "imageWidth: "+imageWidth);
			}
		}
	}
	
	/**
	 * Needs at least one slide, because the first bitmap sets the scale for all of them. Example:
	 * a 1000x600 first bitmap with imageWidth 720 gives coef 1000/720 ≈ 1.389 and height 600/1.389
	 * = 432.
	 */
	public void finaliseCoverflow(){	
		float origImageWidth = bitmaps.get(0).getWidth();		
		float coef = origImageWidth/imageWidth;
		int newImageWidth = imageWidth;
		int newImageHeight = (int) (bitmaps.get(0).getHeight()/coef);
		coverImageAdapter.setImageWidth(newImageWidth);
		coverImageAdapter.setImageHeight(newImageHeight);
		
		Bitmap[] tBitmaps = new Bitmap[bitmaps.size()];
		for(int i = 0; i < bitmaps.size(); i++)
			tBitmaps[i] = bitmaps.get(i);
		
		if(reflection){
			// The width passed on is imageWidth minus half the scaled height, e.g. 720 - 432/2 =
			// 504. It is set before the images are built.
			coverImageAdapter.setImageWidth(imageWidth-((int) (bitmaps.get(0).getHeight()/coef))/2);
			coverImageAdapter.createReflectedImages(tBitmaps);
		}else{
			coverImageAdapter.setImageWidth(imageWidth-((int) (bitmaps.get(0).getHeight()/coef))/2);
			coverImageAdapter.createNonReflectedImages(tBitmaps);
		}
		
		// The adapter is attached only after its images exist, and selection is applied last so it
		// refers to loaded items.
		coverFlow.setAdapter(coverImageAdapter);
		coverFlow.setRotation(rotation);
		coverFlow.setSpacing(spacing);
		coverFlow.setSelection(selection,true);
	}
	
	
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric text.
	 */
	public void setType(String type){
		this.type = Integer.parseInt(type);
	}
	public boolean isReflection() {
		return reflection;
	}

	public void setReflection(boolean reflection) {
		this.reflection = reflection;
	}
	public void setReflection(String reflection){
		this.reflection = Boolean.parseBoolean(reflection);
	}
	public boolean isRotation() {
		return rotation;
	}

	public void setRotation(boolean rotation) {
		this.rotation = rotation;
	}
	public void setRotation(String rotation) {
		this.rotation = Boolean.parseBoolean(rotation);
	}
	public int getSelection() {
		return selection;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}
	public void setSelection(String selection) {
		this.selection = Integer.parseInt(selection);
	}

	private int getImageWidth() {
		return imageWidth;
	}

	private void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	
	public void addUrl(String url){
		urls.add(url);
	}
	
	
	
}
