/*
 * A SAX handler that turns AXML elements into AppBuilder components. For container, vertical,
 * horizontal, p and h elements, startElement creates the matching component and pushes it on a
 * stack, so the top of the stack is always the innermost open element. Paragraph and heading
 * elements also raise a flag and start a fresh text buffer; textitem does the same without
 * creating a component. The list returned by getComponents is the one made in the constructor.
 */
package rs.wm.appbuilder.depricated;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.components.Container;
import rs.wm.appbuilder.components.Horizontal;
import rs.wm.appbuilder.components.HorizontalNavigationItem;
import rs.wm.appbuilder.components.ImageItem;
import rs.wm.appbuilder.components.Vertical;
import rs.wm.appbuilder.components.rss.RssDescription;
import rs.wm.appbuilder.components.rss.RssTitle;

/**
 * A SAX handler class which parses an AXML file and creates AppBuilder
 * components for its elements.
 */
@Deprecated
public class AxmlComponentsHandlerOLD extends DefaultHandler{

	private Context context;
	private String layoutXml;
	/**
	 * The fields for each kind of element hold only the most recently opened one; the stack holds
	 * all open ones in nesting order.
	 */
	private Component component;
	private ImageItem image;
	
	private Component container;
	private Vertical block;
	private ArrayList<View> components;
	private Stack<Component> stack;
	private Horizontal horizontal;
	private RssDescription paragraph;
	private RssTitle head;
	private Component innerComponent;
	
	/**
	 * textItemVal starts empty in the constructor and is replaced for each textitem. hVal and pVal
	 * stay null until the first h or p element.
	 */
	private StringBuilder textItemVal, hVal, pVal;//For inner values
	
	private HorizontalNavigationItem navigationView;
	
	private String titlebarCode, url, smutex;
	private boolean navigationFlag, navigationItemFlag, textitemFlag, headingFlag,
		isTextItemInner, isHeadingInner, titlebarFlag, headlineFlag, imageFlag, imagelistitemFlag;
	
	private String currentValue;
	private static final int ID_TITLEBAR = 1;
	private static final int ID_NAVIGATION = 2;
	private int elementId;
	private boolean pFlag, hFlag;
	
	public AxmlComponentsHandlerOLD(Context ctx) {
		this.context = ctx;
		stack = new Stack<Component>();
		textItemVal = new StringBuilder();
		titlebarFlag = false;
		navigationFlag = false;
		navigationItemFlag = false;
		textitemFlag = false;
		headingFlag = false;
		currentValue = "";
		components = new ArrayList<View>();
		pFlag = false;
		hFlag = false;
	}
	

	public ArrayList<View> getComponents() {
		return components;
	}

	@Override
	public void startDocument() throws SAXException {
		
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		// Matching uses localName and ignores case, so "Vertical" and "vertical" both build a
		// Vertical.
		if (localName.equalsIgnoreCase("container")) {
			//A wrapping element for everything.
			
			container = new Container(context);
			stack.push(container);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		if (localName.equalsIgnoreCase("vertical")) {
			block = new Vertical(context);
			stack.push(block);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		if (localName.equalsIgnoreCase("horizontal")) {
			horizontal = new Horizontal(context);
			stack.push(horizontal);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		if (localName.equalsIgnoreCase("p")) {
			//Paragraph
			paragraph = new RssDescription(context);
			stack.push(paragraph);
			pFlag = true;
			// A new buffer for each paragraph keeps text from an earlier p out of this one.
			pVal = new StringBuilder();
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		if (localName.equalsIgnoreCase("h")) {
			head = new RssTitle(context);
			stack.push(head);
			hFlag = true;
			hVal = new StringBuilder();
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		else if (localName.equalsIgnoreCase("textitem")) {
			textitemFlag = true;
			textItemVal = new StringBuilder();
		}
		
		
	}
	
	
}
