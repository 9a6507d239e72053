/*
 * Builds a tree of Android views from an AXML layout document as a SAX parser reports it. Each
 * recognised start tag creates a component, copies over only the attributes that are present, and
 * usually pushes the component on a stack. The matching end tag pops it and hands it to the
 * component now on top through setComponent, and a closed container goes into the list that
 * getComponents returns. Text colour and size inherited from the open horizontal and container
 * live in handler fields that later p and h tags read, and they are cleared when those elements
 * close. characters fills the p and h text buffers only while their flags are set, so
 * getComponents is meaningful only after parsing ends.
 */
package rs.wm.appbuilder.parser;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Stack;

import org.wm.appbuilder.textlist.TextList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import rs.wm.appbuilder.ComponentPool;
import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.ButtonItem;
import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.components.Container;
import rs.wm.appbuilder.components.EmbededAudioItem;
import rs.wm.appbuilder.components.FooterItem;
import rs.wm.appbuilder.components.GooglesearchItem;
import rs.wm.appbuilder.components.H;
import rs.wm.appbuilder.components.Horizontal;
import rs.wm.appbuilder.components.HorizontalNavigationItem;
import rs.wm.appbuilder.components.HorizontalNavigationItemItem;
import rs.wm.appbuilder.components.ImageItem;
import rs.wm.appbuilder.components.ImageListItem;
import rs.wm.appbuilder.components.LineItem;
import rs.wm.appbuilder.components.P;
import rs.wm.appbuilder.components.ShadowItem;
import rs.wm.appbuilder.components.SoundOnClickItem;
import rs.wm.appbuilder.components.TitlebarItem;
import rs.wm.appbuilder.components.TwoImageListItem;
import rs.wm.appbuilder.components.Vertical;
import rs.wm.appbuilder.components.VerticalNavigationItem;
import rs.wm.appbuilder.components.VerticalNavigationItemItem;
import rs.wm.appbuilder.components.camera.CameraItem;
import rs.wm.appbuilder.components.coverflow.CoverflowItem;
import rs.wm.appbuilder.components.facebook.FacebookComponent;
import rs.wm.appbuilder.components.imagenavigation.ImageNavigationItem;
import rs.wm.appbuilder.components.imagenavigation.ImageNavigationItemSlide;
import rs.wm.appbuilder.components.imageslider.ImagesliderItem;
import rs.wm.appbuilder.components.location.LocationItem;
import rs.wm.appbuilder.components.location.Poi;
import rs.wm.appbuilder.components.rss.RssList;
import rs.wm.appbuilder.components.rss.RssListCompact;
import rs.wm.appbuilder.components.rss.RssListDouble;
import rs.wm.appbuilder.components.rss.RssListMinimal;
import rs.wm.appbuilder.components.twoimages.TwoImagesItem;
import rs.wm.appbuilder.components.videoitem.VideoItem;
import rs.wm.appbuilder.components.webview.WMWebView;
import rs.wm.appbuilder.exceptions.NotImplementedException;
import rs.wm.appbuilder.wmrss.RSSReader;
import rs.wm.appbuilder.wmrss.RssEntry;

/**
 * Sitnije na parsiranju AXML fajla
 *
 */
public class AxmlComponentsHandler extends DefaultHandler{

	/**
	 * Top-level views, one per closed container, in the order their end tags arrive. Every other
	 * component reaches the result only by being attached to a parent that is itself inside a
	 * container.
	 */
	private ArrayList<View> components;
	/**
	 * Supplies the image slider, image navigation and web view components instead of creating them
	 * here. A null from the pool makes the matching start branch push nothing, and the end branch
	 * checks the type on top of the stack before it pops.
	 */
	private ComponentPool componentPool;
	/**
	 * Components whose start tag has been seen but not their end tag, innermost on top. Each end
	 * branch pops the top and passes it to the new top, so the number of pushes and pops per
	 * element must match or a parent gets the wrong child.
	 */
	private Stack<Component> stack;
	/**
	 * Holds the container popped in endElement just before it is added to the result list.
	 */
	private Component component;
	/**
	 * The most recently created container. Nesting is tracked by the stack, not by this field,
	 * which is overwritten on every container start tag.
	 */
	private Component container;
	/**
	 * The most recently created vertical. It is overwritten by the next vertical start tag, so an
	 * open outer vertical is reached only through the stack.
	 */
	private Component vertical;
	/**
	 * The most recently created horizontal. Like vertical, it holds only the latest one, and the
	 * parent chain is kept by the stack.
	 */
	private Component horizontal;
	/**
	 * Scratch slot for the component between its pop and its setComponent call on the parent.
	 */
	private Component innerComponent;
	/**
	 * The paragraph being built. The end branch reassigns it from the stack, so the object that
	 * gets the text is the one on top, not necessarily the last one created.
	 */
	private P paragraph;
	private H head;
	/**
	 * Last image created. It is kept only so that the start branch can set attributes before
	 * pushing it.
	 */
	private ImageItem componentImage;
	private HorizontalNavigationItem componentHorizontalNavigation;
	private HorizontalNavigationItemItem componentHorizontalNavigationItemItem;
	private VerticalNavigationItem componentVerticalNavigationItem;
	private VerticalNavigationItemItem componentVerticalNavigationItemItem;
	private TitlebarItem componentTitlebatItem;
	private TwoImagesItem componentTwoImagesItem;
	/**
	 * Last imagelistitem created. The imagelistitemimage, imagelistitemtitle and
	 * imagelistitemdescription tags write straight into this object and push nothing, so they must
	 * come after an imagelistitem start tag.
	 */
	private ImageListItem componentImageListItem;
	/**
	 * Last twoimagelistitem created. All left and right title, subtitle, text and image tags write
	 * into this object, and the right block pushes it a second time.
	 */
	private TwoImageListItem componentTwoImageListItem;
	private LineItem componentLine;
	private ShadowItem componentShadowItem;
	private GooglesearchItem componentGooglesearchItem;
	private LocationItem componentLocationItem;
	private FooterItem componentFooteritem;
	private CoverflowItem coverflowItem;
	/**
	 * Last image slider taken from the pool. The imagesliderslide tags add to it only when it is
	 * non-null, so a slider the pool could not supply silently drops its slides.
	 */
	private ImagesliderItem imagesliderItem;
	private TextList textList;
	/**
	 * Last facebookalbum component created. The camera branch also writes its album, description,
	 * name, cover, count and separator attributes to this object rather than to the camera item.
	 */
	private FacebookComponent facebook;
	/**
	 * Context passed to every component constructor.
	 */
	private Context context;
	
	private ButtonItem componentButtonItem;
	private EmbededAudioItem componentEmbededAudioItem;
	private SoundOnClickItem componentSoundOnClickItem;
	private VideoItem componentVideoItem;
	/**
	 * Last image navigation component taken from the pool. A null from the pool leaves this null,
	 * and the following imagenavigationslide tags are then skipped.
	 */
	private ImageNavigationItem componentImageNavigationItem;
	
	/**
	 * When non-null, it is applied after the element's own url attribute on vertical, horizontal,
	 * p and image, so it replaces that attribute.
	 */
	private String url;
	/**
	 * Text colour inherited by p and h that lack their own textcolor. Only the first horizontal
	 * opened while it is null sets it, and any horizontal end tag clears it. For example, with an
	 * outer and an inner horizontal, a p that follows the inner one's end tag inside the outer one
	 * inherits nothing from the outer.
	 */
	private String parentTextColor;
	/**
	 * Text size inherited by p and h that lack textsize. Only a horizontal with a layout attribute
	 * sets it, from that layout's style, and a horizontal end tag clears it.
	 */
	private String parentTextSize; 
	/**
	 * The open container's htextcolor and ptextcolor: the defaults for its h and p after their own
	 * textcolor and parentTextColor. They are cleared when the container closes.
	 */
	private String containerHTextColor, containerPTextColor;
		
	/**
	 * Text buffers for the open p and h. Each is replaced with a fresh builder at its start tag
	 * and set to null at its end tag, so text never carries over from one element to the next.
	 */
	private StringBuilder pVal, hVal;
	
	/**
	 * True between a p or h start tag and its end tag. characters appends only while a flag is
	 * set, so text outside these elements is dropped.
	 */
	private boolean pFlag = false, hFlag = false;
	private FacebookComponent cameraFacebook;
	
	/**
	 * Prepares empty result and stack. pVal gets a builder here, but each p replaces it, and hVal
	 * stays null until the first h start tag.
	 */
	public AxmlComponentsHandler(Context context,ComponentPool componentPool) {
		components = new ArrayList<View>();
		this.context = context;
		stack = new Stack<Component>();
		pVal = new StringBuilder();
		this.componentPool = componentPool;
	}

	/**
	 * Returns the live list the handler fills, so it holds the complete result only after the
	 * parser has delivered the final end tag.
	 */
	public ArrayList<View> getComponents() {
		return components;
	}
	
	/**
	 * Nothing to prepare per document; all state is set up in the constructor, so one handler
	 * instance carries its state into any later parse.
	 */
	@Override
	public void startDocument() throws SAXException {
	
	}

	/**
	 * Nothing to finish: the result list is complete once the last container end tag has been
	 * handled.
	 */
	@Override
	public void endDocument() throws SAXException  {	
	
	}

	/**
	 * Dispatches on localName case-insensitively, so "Image" and "IMAGE" take the same branch.
	 * container, vertical, horizontal and p are separate if tests, and h begins one else-if chain
	 * through every other tag; all names differ, so at most one branch runs. Every setter runs
	 * only when its attribute is present, and a component keeps its own default for anything
	 * absent. Unrecognised tags change nothing.
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException 
	{	
		/*
		 * Svi atributi dodaju se komponenti kada dodje element componente, 
		 * stavlja se na stek a onda se dodaju element/element-i komponente 
		 * (paragraf ima svoj tag za tekst). Za svakog roditelja postoji 
		 * komponenta koju je parsira i koja se naknadno u neki viu komponentu
		 * ukljucuje. 
		 * Samo cu pri dodavanju treba da se vodi racuna o tome 
		 * da li je atribut ostavljen, kako bi se koristio onaj uz roditelja.
		 * */
			
		// Container
		/* ---------------------------------------------------------------------- */
		if(localName.equalsIgnoreCase("container"))
		{
			// The container is pushed before its attributes are read. The setters act on the same
			// object, so the order does not affect the pushed result.
			container = new Container(context);
			stack.push(container);
			// Each attribute below is fetched twice, once for the null test and once for the
			// value; a missing attribute skips the setter entirely.
			if(atts.getValue("bgcolor")!=null)
			{
				((Container)container).setBgcolor(atts.getValue("bgcolor"));
			}
			// The heading and paragraph colours are not given to the container itself. They are
			// kept in handler fields so that p and h created inside it can fall back on them. A
			// nested container without these attributes keeps the outer one's values.
			if(atts.getValue("htextcolor")!=null)
			{

				containerHTextColor = atts.getValue("htextcolor");
			}
			if(atts.getValue("ptextcolor")!=null)
			{

				containerPTextColor = atts.getValue("ptextcolor");
			}
			if(atts.getValue("padding")!=null)
			{

				((Container)container).setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{

				((Container)container).setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{

				((Container)container).setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{

				((Container)container).setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{

				((Container)container).setPaddingBottom(atts.getValue("paddingbottom"));
			}			
			// Debug log of each push; it does not affect the tree.
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// Vertical
		/* ---------------------------------------------------------------------- */
		if(localName.equalsIgnoreCase("vertical"))
		{	
			// A layout name selects the layout resource constructor. getLayoutId knows only
			// twoimagelistitem, titlebar and footer, and returns 0 for any other name.
			if(atts.getValue("layout")!=null)
			{
				vertical = new Vertical(context, getLayoutId(atts.getValue("layout")));
			}
			else
			{
				vertical = new Vertical(context);
			}
			// The vertical's own textcolor is set on it directly and, unlike a horizontal's, is
			// not copied into parentTextColor, so child p and h do not inherit it.
			if(atts.getValue("bgcolor")!=null)
			{
				
				((Vertical)vertical).setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("textcolor")!=null)
			{
				
				((Vertical)vertical).setTextcolor(atts.getValue("textcolor"));
			}
			if(atts.getValue("width")!=null)
			{
				
				((Vertical)vertical).setWidth(atts.getValue("width"));
			}
			if(atts.getValue("height")!=null)
			{
				
				((Vertical)vertical).setHeight(atts.getValue("height"));
			}
			if(atts.getValue("padding")!=null)
			{
				
				((Vertical)vertical).setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{
				
				((Vertical)vertical).setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{
				
				((Vertical)vertical).setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{
				
				((Vertical)vertical).setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{
				
				((Vertical)vertical).setPaddingBottom(atts.getValue("paddingbottom"));
			}
			if(atts.getValue("align")!=null)
			{
				
				((Vertical)vertical).setAlign(atts.getValue("align"));
			}
			if(atts.getValue("url")!=null)
			{
				
				((Vertical)vertical).setComponentUrl(atts.getValue("url"));
			}
			// Applied after the url attribute, so a non-null url field replaces the element's own
			// url.
			if(url!=null)
			{
				((Vertical)vertical).setComponentUrl(url);
			}
			// The layout name is also stored as text on the vertical, besides being used for the
			// resource id in its constructor.
			if(atts.getValue("layout")!=null)
			{

				((Vertical)vertical).setLayout(atts.getValue("layout"));
			}
			// Pushed only after all attributes are set, so any child element finds a fully
			// configured parent on top of the stack.
			stack.push(vertical);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// Horizontal
		/* ---------------------------------------------------------------------- */
		if(localName.equalsIgnoreCase("horizontal"))
		{	
			// With a layout, the horizontal is built from both the layout and the style id.
			// Example: layout="titlebar" while parentTextSize is null makes the titlebar style's
			// size, read back through getTextSize, the size of every later p and h without
			// textsize until a horizontal closes.
			if(atts.getValue("layout")!=null)
			{
				horizontal = new Horizontal(context, getLayoutId(atts.getValue("layout")),getStyleId(atts.getValue("layout")));
				if(parentTextSize==null)
					parentTextSize = ((Horizontal)(horizontal)).getTextSize();
			}
			else
			{
				horizontal = new Horizontal(context);
			}
			
			if(atts.getValue("bgcolor")!=null)
			{
				
				((Horizontal)horizontal).setBgcolor(atts.getValue("bgcolor"));
			}
			// Both branches read the colour back from the horizontal rather than from the
			// attribute, so a horizontal without textcolor still passes on whatever colour it
			// reports. Only the first horizontal seen while parentTextColor is null sets it.
			if(atts.getValue("textcolor")!=null)
			{

				((Horizontal)horizontal).setTextcolor(atts.getValue("textcolor"));
				if(parentTextColor==null)
					parentTextColor = ((Horizontal)(horizontal)).getTextcolor();
				
			}
			else
			{
				if(parentTextColor==null)
					parentTextColor = ((Horizontal)(horizontal)).getTextcolor();
			}
			if(atts.getValue("bgimageactive")!=null)
			{

				((Horizontal)horizontal).setBgImageActive(atts.getValue("bgimageactive"));
			}
			if(atts.getValue("bgimagedefault")!=null)
			{

				((Horizontal)horizontal).setBgImageDefault(atts.getValue("bgimagedefault"));
			}
			if(atts.getValue("width")!=null)
			{

				((Horizontal)horizontal).setWidth(atts.getValue("width"));
			}
			if(atts.getValue("height")!=null)
			{

				((Horizontal)horizontal).setHeight(atts.getValue("height"));
			}
			if(atts.getValue("padding")!=null)
			{

				((Horizontal)horizontal).setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{

				((Horizontal)horizontal).setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{

				((Horizontal)horizontal).setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{

				((Horizontal)horizontal).setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{

				((Horizontal)horizontal).setPaddingBottom(atts.getValue("paddingbottom"));
			}
			if(atts.getValue("align")!=null)
			{

				((Horizontal)horizontal).setAlign(atts.getValue("align"));
			}
			if(atts.getValue("url")!=null)
			{

				((Horizontal)horizontal).setComponentUrl(atts.getValue("url"));
			}
			// Applied after the url attribute, so the handler's url wins when set.
			if(url!=null)
			{
				((Horizontal)horizontal).setComponentUrl(url);
			}
			// Debug log with no effect on parsing.
			Log.d("d", "1");
			stack.push(horizontal);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// P
		/* ---------------------------------------------------------------------- */
		if(localName.equalsIgnoreCase("p"))
		{
			// A new paragraph per p start tag; its text comes later from the characters callback,
			// not from an attribute.
			paragraph = new P(context);
			if(atts.getValue("bgcolor")!=null)
			{

				paragraph.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("textcolor")!=null)
			{

				paragraph.setTextcolor(atts.getValue("textcolor"));
			}
			else
			{
				// The p's own textcolor attribute wins. Otherwise it takes the colour of the
				// horizontal that set parentTextColor, then the container's ptextcolor. If none
				// exists, the P keeps its built-in colour.
				if(parentTextColor!=null)
				{
					paragraph.setTextcolor(parentTextColor);
				}
				else if(containerPTextColor!=null)
				{
					paragraph.setTextcolor(containerPTextColor);
				}
			}
			if(atts.getValue("bgimageactive")!=null)
			{

				paragraph.setBgImageActive(atts.getValue("bgimageactive"));
			}
			if(atts.getValue("bgimagedefault")!=null)
			{

				paragraph.setBgImageDefault(atts.getValue("bgimagedefault"));
			}
			if(atts.getValue("width")!=null)
			{

				paragraph.setWidth(atts.getValue("width"));
			}
			if(atts.getValue("height")!=null)
			{

				paragraph.setHeight(atts.getValue("height"));
			}
			if(atts.getValue("padding")!=null)
			{

				paragraph.setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{

				paragraph.setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{

				paragraph.setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{

				paragraph.setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{

				paragraph.setPaddingBottom(atts.getValue("paddingbottom"));
			}
			// Size precedence: own textsize, then parentTextSize from a horizontal's layout style.
			// The container has no size fallback, so without both the P keeps its own size.
			if(atts.getValue("textsize")!=null)
			{

				paragraph.setTextSize(atts.getValue("textsize"));
			}
			else
			{
				if(parentTextSize!=null)
				{
					paragraph.setTextSize(parentTextSize);
				}
			}
			if(atts.getValue("align")!=null)
			{

				paragraph.setAlign(atts.getValue("align"));
			}
			if(atts.getValue("url")!=null)
			{

				paragraph.setComponentUrl(atts.getValue("url"));
			}
			// Applied last among the url settings, so it replaces the paragraph's own url
			// attribute when non-null.
			if(url!=null)
			{
				paragraph.setComponentUrl(url);
			}
			// Push, flag and fresh buffer together open the text capture. The buffer must be new
			// here because the previous p end tag set it to null.
			stack.push(paragraph);
			pFlag = true;
			pVal = new StringBuilder();
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// H
		/* ---------------------------------------------------------------------- */
		if(localName.equalsIgnoreCase("h"))
		{
			// Built like P, except the handler's url field is never applied to a heading.
			head = new H(context);
			if(atts.getValue("bgcolor")!=null)
			{

				head.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("textcolor")!=null)
			{

				head.setTextcolor(atts.getValue("textcolor"));
			}
			else
			{
				// H follows the same colour precedence as P: its own attribute, then the inherited
				// colour, then the container's htextcolor, then the default.
				if(parentTextColor!=null)
				{
					head.setTextcolor(parentTextColor);
				}
				else if(containerHTextColor!=null)
				{
					head.setTextcolor(containerHTextColor);
				}
			}
			if(atts.getValue("bgimageactive")!=null)
			{

				head.setBgImageActive(atts.getValue("bgimageactive"));
			}
			if(atts.getValue("bgimagedefault")!=null)
			{

				head.setBgImageDefault(atts.getValue("bgimagedefault"));
			}
			if(atts.getValue("width")!=null)
			{

				head.setWidth(atts.getValue("width"));
			}
			if(atts.getValue("height")!=null)
			{

				head.setHeight(atts.getValue("height"));
			}
			if(atts.getValue("padding")!=null)
			{

				head.setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{

				head.setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{

				head.setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{

				head.setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{

				head.setPaddingBottom(atts.getValue("paddingbottom"));
			}
			// Same size fallback as P: own textsize, then the inherited horizontal size.
			if(atts.getValue("textsize")!=null)
			{

				head.setTextSize(atts.getValue("textsize"));
			}
			else
			{
				if(parentTextSize!=null)
				{
					head.setTextSize(parentTextSize);
				}
			}
			if(atts.getValue("align")!=null)
			{

				head.setAlign(atts.getValue("align"));
			}
			if(atts.getValue("url")!=null)
			{

				head.setComponentUrl(atts.getValue("url"));
			}
			// The heading's text capture starts here and ends at its end tag; hVal is created only
			// now, so characters must not run with hFlag set before this.
			stack.push(head);
			hFlag = true;
			hVal = new StringBuilder();
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
			
		// Image
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("image"))
		{
			// Image attributes follow the common set, plus size, type and src.
			componentImage = new ImageItem(context);
			if(atts.getValue("bgcolor")!=null)
			{

				componentImage.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("textcolor")!=null)
			{

				componentImage.setTextcolor(atts.getValue("textcolor"));
			}
			if(atts.getValue("bgimageactive")!=null)
			{

				componentImage.setBgImageActive(atts.getValue("bgimageactive"));
			}
			if(atts.getValue("bgimagedefault")!=null)
			{

				componentImage.setBgImageDefault(atts.getValue("bgimagedefault"));
			}
			if(atts.getValue("width")!=null)
			{

				componentImage.setWidth(atts.getValue("width"));
			}
			if(atts.getValue("height")!=null)
			{

				componentImage.setHeight(atts.getValue("height"));
			}
			// The size attribute is passed to setResize, not to a size setter.
			if(atts.getValue("size")!=null)
			{

				componentImage.setResize(atts.getValue("size"));
			}
			if(atts.getValue("padding")!=null)
			{

				componentImage.setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{

				componentImage.setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{

				componentImage.setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{

				componentImage.setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{

				componentImage.setPaddingBottom(atts.getValue("paddingbottom"));
			}		
			if(atts.getValue("align")!=null)
			{

				componentImage.setAlign(atts.getValue("align"));
			}
			if(atts.getValue("url")!=null)
			{

				componentImage.setComponentUrl(atts.getValue("url"));
			}
			if(atts.getValue("type")!=null)
			{

				componentImage.setType(atts.getValue("type"));
			}
			// src names the picture shown; the handler's url field below is applied after the url
			// attribute, so it wins when set.
			if(atts.getValue("src")!=null)
			{

				componentImage.setImage(atts.getValue("src"));
			}
			if(url!=null)
			{
				componentImage.setComponentUrl(url);
			}
			stack.push(componentImage);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// HorizontalNavigation
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("horizontalnavigation"))
		{
			// Navigation bar container; its item children are attached through setComponent when
			// each item's end tag arrives.
			componentHorizontalNavigation = new HorizontalNavigationItem(context);
			if(atts.getValue("bgcolor")!=null)
			{

				componentHorizontalNavigation.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("textcolor")!=null)
			{

				componentHorizontalNavigation.setTextcolor(atts.getValue("textcolor"));
			}
			if(atts.getValue("width")!=null)
			{

			}
			if(atts.getValue("height")!=null)
			{

				componentHorizontalNavigation.setHeight(atts.getValue("height"));
			}
			if(atts.getValue("padding")!=null)
			{

				componentHorizontalNavigation.setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{

				componentHorizontalNavigation.setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{

				componentHorizontalNavigation.setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{

				componentHorizontalNavigation.setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{

				componentHorizontalNavigation.setPaddingBottom(atts.getValue("paddingbottom"));
			}
			if(atts.getValue("align")!=null)
			{

				componentHorizontalNavigation.setAlign(atts.getValue("align"));
			}
			if(atts.getValue("url")!=null)
			{

				componentHorizontalNavigation.setComponentUrl(atts.getValue("url"));
			}
			// Click and focus colours are set on the bar, while the items carry only their own
			// colours and images.
			if(atts.getValue("clickcolor")!=null)
			{

				componentHorizontalNavigation.setClickcolor(atts.getValue("clickcolor"));
			}
			if(atts.getValue("focuscolor")!=null)
			{

				componentHorizontalNavigation.setFocuscolor(atts.getValue("focuscolor"));
			}
			stack.push(componentHorizontalNavigation);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// HorizontalNavigationItem
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("horizontalnavigationitem"))
		{
			// Each item takes its link from url through setUrl and its label from the text
			// attribute through setItemName.
			componentHorizontalNavigationItemItem = new HorizontalNavigationItemItem(context);
			if(atts.getValue("bgcolor")!=null)
			{

				componentHorizontalNavigationItemItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("bgimageactive")!=null)
			{

				componentHorizontalNavigationItemItem.setBgImageActive(atts.getValue("bgimageactive"));
			}
			if(atts.getValue("bgimagedefault")!=null)
			{

				componentHorizontalNavigationItemItem.setBgImageDefault(atts.getValue("bgimagedefault"));
			}
			if(atts.getValue("textcolor")!=null)
			{

				componentHorizontalNavigationItemItem.setTextcolor(atts.getValue("textcolor"));
			}
			if(atts.getValue("width")!=null)
			{

			}
			if(atts.getValue("height")!=null)
			{

			}
			if(atts.getValue("padding")!=null)
			{

				componentHorizontalNavigationItemItem.setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{

				componentHorizontalNavigationItemItem.setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{

				componentHorizontalNavigationItemItem.setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{

				componentHorizontalNavigationItemItem.setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{

				componentHorizontalNavigationItemItem.setPaddingBottom(atts.getValue("paddingbottom"));
			}
			if(atts.getValue("align")!=null)
			{

				componentHorizontalNavigationItemItem.setAlign(atts.getValue("align"));
			}
			// Navigation items use setUrl rather than setComponentUrl, so their link is stored
			// separately from the component url other elements use.
			if(atts.getValue("url")!=null)
			{

				componentHorizontalNavigationItemItem.setUrl(atts.getValue("url"));
			}
			if(atts.getValue("text")!=null)
			{

				componentHorizontalNavigationItemItem.setItemName(atts.getValue("text"));
			}
			stack.push(componentHorizontalNavigationItemItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
				
		
		// VerticalNavigation
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("verticalnavigation"))
		{
			// Same attribute handling as the horizontal navigation bar, including click and focus
			// colours.
			componentVerticalNavigationItem = new VerticalNavigationItem(context);
			if(atts.getValue("bgcolor")!=null)
			{

				componentVerticalNavigationItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("textcolor")!=null)
			{

				componentVerticalNavigationItem.setTextcolor(atts.getValue("textcolor"));
			}
			if(atts.getValue("width")!=null)
			{

			}
			if(atts.getValue("height")!=null)
			{

				componentVerticalNavigationItem.setHeight(atts.getValue("height"));
			}
			if(atts.getValue("padding")!=null)
			{

				componentVerticalNavigationItem.setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{

				componentVerticalNavigationItem.setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{

				componentVerticalNavigationItem.setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{

				componentVerticalNavigationItem.setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{

				componentVerticalNavigationItem.setPaddingBottom(atts.getValue("paddingbottom"));
			}
			if(atts.getValue("align")!=null)
			{

				componentVerticalNavigationItem.setAlign(atts.getValue("align"));
			}
			if(atts.getValue("url")!=null)
			{

				componentVerticalNavigationItem.setComponentUrl(atts.getValue("url"));
			}
			if(atts.getValue("clickcolor")!=null)
			{

				componentVerticalNavigationItem.setClickcolor(atts.getValue("clickcolor"));
			}
			if(atts.getValue("focuscolor")!=null)
			{

				componentVerticalNavigationItem.setFocuscolor(atts.getValue("focuscolor"));
			}
			stack.push(componentVerticalNavigationItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
        
		// VerticalNavigationItem
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("verticalnavigationitem"))
		{
			// Label comes from text through setItemText, the link from url through setUrl.
			componentVerticalNavigationItemItem = new VerticalNavigationItemItem(context);
			if(atts.getValue("bgcolor")!=null)
			{

				componentVerticalNavigationItemItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("bgimageactive")!=null)
			{

				componentVerticalNavigationItemItem.setBgImageActive(atts.getValue("bgimageactive"));
			}
			if(atts.getValue("bgimagedefault")!=null)
			{

				componentVerticalNavigationItemItem.setBgImageDefault(atts.getValue("bgimagedefault"));
			}
			if(atts.getValue("textcolor")!=null)
			{

				componentVerticalNavigationItemItem.setTextcolor(atts.getValue("textcolor"));
			}
			if(atts.getValue("width")!=null)
			{

			}
			if(atts.getValue("height")!=null)
			{

			}
			if(atts.getValue("padding")!=null)
			{

				componentVerticalNavigationItemItem.setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{

				componentVerticalNavigationItemItem.setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{

				componentVerticalNavigationItemItem.setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{

				componentVerticalNavigationItemItem.setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{

				componentVerticalNavigationItemItem.setPaddingBottom(atts.getValue("paddingbottom"));
			}
			if(atts.getValue("align")!=null)
			{

				componentVerticalNavigationItemItem.setAlign(atts.getValue("align"));
			}
			if(atts.getValue("url")!=null)
			{

				componentVerticalNavigationItemItem.setUrl(atts.getValue("url"));
			}
			if(atts.getValue("text")!=null)
			{

				componentVerticalNavigationItemItem.setItemText(atts.getValue("text"));
			}
			stack.push(componentVerticalNavigationItemItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		
		// Titlebar
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("titlebar"))
		{
			// Title bar takes its text, size and image alignment entirely from attributes; it has
			// no children.
			componentTitlebatItem = new TitlebarItem(context);
			if(atts.getValue("text")!=null)
			{

				componentTitlebatItem.setText(atts.getValue("text"));
			}
			if(atts.getValue("textsize")!=null)
			{

				componentTitlebatItem.setTextSize(atts.getValue("textsize"));
			}
			if(atts.getValue("textcolor")!=null)
			{

				componentTitlebatItem.setTextcolor(atts.getValue("textcolor"));
			}
			if(atts.getValue("align")!=null)
			{

				componentTitlebatItem.setAlign(atts.getValue("align"));
			}
			if(atts.getValue("bgcolor")!=null)
			{

				componentTitlebatItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("bgimagedefault")!=null)
			{

				componentTitlebatItem.setBgImageDefault(atts.getValue("bgimagedefault"));
			}
			if(atts.getValue("alignimage")!=null)
			{

				componentTitlebatItem.setAlignImage(atts.getValue("alignimage"));
			}
			stack.push(componentTitlebatItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// TwoImagesItem
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("twoimages"))
		{
			// Left and right images each take a source and a link from separate attributes.
			componentTwoImagesItem = new TwoImagesItem(context);
			if(atts.getValue("srcleft")!=null)
			{

				componentTwoImagesItem.setImageLeft(atts.getValue("srcleft"));
			}
			if(atts.getValue("urlleft")!=null)
			{

				componentTwoImagesItem.setUrlLeft(atts.getValue("urlleft"));
			}
			if(atts.getValue("srcright")!=null)
			{

				componentTwoImagesItem.setImageRight(atts.getValue("srcright"));
			}
			if(atts.getValue("urlright")!=null)
			{

				componentTwoImagesItem.setUrlRight(atts.getValue("urlright"));
			}
			if(atts.getValue("bgcolor")!=null)
			{

				componentTwoImagesItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("bgimagedefault")!=null)
			{

				componentTwoImagesItem.setBgImageDefault(atts.getValue("bgimagedefault"));
			}
		
			stack.push(componentTwoImagesItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// ImageListItem
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("imagelistitem"))
		{
			// Only the frame of the list item is set here. Its image, title and description arrive
			// as child tags that write into this same object.
			componentImageListItem = new ImageListItem(context);
			if(atts.getValue("bgcolor")!=null)
			{

				componentImageListItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("bgimageactive")!=null)
			{

				componentImageListItem.setBgImageActive(atts.getValue("bgimageactive"));
			}
			if(atts.getValue("bgimagedefault")!=null)
			{

				componentImageListItem.setBgImageDefault(atts.getValue("bgimagedefault"));
			}
			if(atts.getValue("url")!=null)
			{

				componentImageListItem.setComponentUrl(atts.getValue("url"));
			}
			
			stack.push(componentImageListItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// ImageListItemImage
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("imagelistitemimage"))
		{
			
			// Writes into the last imagelistitem without pushing anything, so there is no matching
			// end branch. Before any imagelistitem start tag the field is null and this call
			// throws out of startElement.
			if(atts.getValue("src")!=null)
			{
				componentImageListItem.setImage(atts.getValue("src"));
			}
			Log.d("AxmlComponentsHandler", "Setuje " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// ImageListItemTitle
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("imagelistitemtitle"))
		{
			
			// Title text and colour go into the current list item; a textcolor without text still
			// sets the colour.
			if(atts.getValue("text")!=null)
			{
				componentImageListItem.setTitle(atts.getValue("text"));
			}
			if(atts.getValue("textcolor")!=null)
			{
				componentImageListItem.setTitleTextColor(atts.getValue("textcolor"));
			}
			Log.d("AxmlComponentsHandler", "Setuje " + localName);
		}	
		/* ---------------------------------------------------------------------- */
		
		// ImageListItemDescrition
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("imagelistitemdescription"))
		{
			
			// Description text and colour go into the current list item, the same way as the
			// title.
			if(atts.getValue("text")!=null)
			{
				componentImageListItem.setDescription(atts.getValue("text"));
			}
			if(atts.getValue("textcolor")!=null)
			{
				componentImageListItem.setDescriptionTextColor(atts.getValue("textcolor"));
			}
			Log.d("AxmlComponentsHandler", "Setuje " + localName);
		}	
		/* ---------------------------------------------------------------------- */
		
		// TwoImageListItem
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("twoimagelistitem"))	
		{
			// lefturl and righturl set the two links here; the block tags may set them again with
			// their own url attribute, and the later value wins.
			componentTwoImageListItem = new TwoImageListItem(context);
			if(atts.getValue("bgcolor")!=null)
			{

				componentTwoImageListItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("lefturl")!=null)
			{
				componentTwoImageListItem.setLeftUrl(atts.getValue("lefturl"));
			}
			if(atts.getValue("righturl")!=null)
			{
				componentTwoImageListItem.setRightUrl(atts.getValue("righturl"));
			}
			if(atts.getValue("align")!=null)
			{
				componentTwoImageListItem.setAlign(atts.getValue("align"));
			}
			stack.push(componentTwoImageListItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// TwoImageListItemBlockLeft
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("twoimagelistitemblockleft"))	
		{
			// The left block is a new Vertical. It is pushed so that its own end tag pops it; the
			// twoimagelistitem takes no child, so its url goes to the item, as the right block's does.
			Vertical leftBlock = new Vertical(context);
			if(atts.getValue("bgcolor")!=null)
			{
				leftBlock.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("url")!=null)
			{
				componentTwoImageListItem.setLeftUrl(atts.getValue("url"));
			}
			
			stack.push(leftBlock);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// TwoImageListItemTitleLeft
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("twoimagelistitemtitleleft"))	
		{
			// The left title, image, subtitle and text tags below all write to the list item
			// itself and push nothing.
			if(atts.getValue("text")!=null)
			{
				componentTwoImageListItem.setTitleLeft(atts.getValue("text"));
			}
			if(atts.getValue("textcolor")!=null)
			{
				componentTwoImageListItem.setTitleLeftTextColor(atts.getValue("textcolor"));
			}
			
			Log.d("AxmlComponentsHandler", "Setuje " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// TwoImageListItemImageLeft
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("twoimagelistitemimageleft"))	
		{
			if(atts.getValue("src")!=null)
			{
				componentTwoImageListItem.setImageLeft(atts.getValue("src"));
			}
			Log.d("AxmlComponentsHandler", "Setuje " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// TwoImageListItemSubtitleLeft
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("twoimagelistitemsubtitleleft"))	
		{
			if(atts.getValue("text")!=null)
			{
				componentTwoImageListItem.setSubTitleLeft(atts.getValue("text"));
			}
			if(atts.getValue("textcolor")!=null)
			{
				componentTwoImageListItem.setSubTitleLeftTextColor(atts.getValue("textcolor"));
			}
			
			Log.d("AxmlComponentsHandler", "Setuje " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// TwoImageListItemTextLeft
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("twoimagelistitemtextleft"))	
		{
			if(atts.getValue("text")!=null)
			{
				componentTwoImageListItem.setTextLeft(atts.getValue("text"));
			}
			if(atts.getValue("textcolor")!=null)
			{
				componentTwoImageListItem.setTextLeftTextColor(atts.getValue("textcolor"));
			}
			
			Log.d("AxmlComponentsHandler", "Setuje " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// TwoImageListItemBlockRight
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("twoimagelistitemblockright"))	
		{
			// The right block's bgcolor goes to the whole list item, not to a separate block.
			if(atts.getValue("bgcolor")!=null)
			{
				componentTwoImageListItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("url")!=null)
			{
				componentTwoImageListItem.setRightUrl(atts.getValue("url"));
			}
			
			// Pushing the item a second time keeps the right block's tags balanced on the stack;
			// the matching end branch pops it without attaching anything.
			stack.push(componentTwoImageListItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// TwoImageListItemTitleRight
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("twoimagelistitemtitleright"))	
		{
			if(atts.getValue("text")!=null)
			{
				componentTwoImageListItem.setTitleRight(atts.getValue("text"));
			}
			if(atts.getValue("textcolor")!=null)
			{
				componentTwoImageListItem.setTitleRightTextColor(atts.getValue("textcolor"));
			}
			
			Log.d("AxmlComponentsHandler", "Setuje " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// TwoImageListItemImageRight
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("twoimagelistitemimageright"))	
		{
			// Right-side tags mirror the left ones and fill the same list item.
			if(atts.getValue("src")!=null)
			{
				componentTwoImageListItem.setImageRight(atts.getValue("src"));
			}
			Log.d("AxmlComponentsHandler", "Setuje " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// TwoImageListItemSubtitleRight
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("twoimagelistitemsubtitleright"))	
		{
			if(atts.getValue("text")!=null)
			{
				componentTwoImageListItem.setSubTitleRight(atts.getValue("text"));
			}
			if(atts.getValue("textcolor")!=null)
			{
				componentTwoImageListItem.setSubTitleRightTextColor(atts.getValue("textcolor"));
			}
			
			Log.d("AxmlComponentsHandler", "Setuje " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// TwoImageListItemTextRight	
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("twoimagelistitemtextright"))	
		{
			if(atts.getValue("text")!=null)
			{
				componentTwoImageListItem.setTextRight(atts.getValue("text"));
			}
			if(atts.getValue("textcolor")!=null)
			{
				componentTwoImageListItem.setTextRightTextColor(atts.getValue("textcolor"));
			}
			
			Log.d("AxmlComponentsHandler", "Setuje " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// LineItem
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("line"))	
		{
			// A line takes only colour, height and padding.
			componentLine = new LineItem(context);
			if(atts.getValue("bgcolor")!=null)
			{
				componentLine.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("height")!=null)
			{
				componentLine.setHeight(atts.getValue("height"));
			}
			if(atts.getValue("padding")!=null)
			{
				componentLine.setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{
				componentLine.setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{
				componentLine.setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{
				componentLine.setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{
				componentLine.setPaddingBottom(atts.getValue("paddingbottom"));
			}
			stack.push(componentLine);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// ShadowItem
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("shadow"))	
		{
			// A shadow takes only its type and padding.
			componentShadowItem = new ShadowItem(context);
			if(atts.getValue("type")!=null)
			{
				componentShadowItem.setType(atts.getValue("type"));
			}
			if(atts.getValue("padding")!=null)
			{
				componentShadowItem.setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{
				componentShadowItem.setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{
				componentShadowItem.setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{
				componentShadowItem.setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{
				componentShadowItem.setPaddingBottom(atts.getValue("paddingbottom"));
			}
			stack.push(componentShadowItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// GooglesearchItem
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("googlesearch"))	
		{
			// Built with defaults only; this tag reads no attributes.
			componentGooglesearchItem = new GooglesearchItem(context);
			
			stack.push(componentGooglesearchItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// LocationItem
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("location"))	
		{
			// Points of interest arrive as poi child tags and are added to this item while it is
			// on top of the stack.
			componentLocationItem = new LocationItem(context);
			if(atts.getValue("route")!=null)
			{
				componentLocationItem.setRoute(atts.getValue("route"));
			}
			if(atts.getValue("type")!=null)
			{
				componentLocationItem.setType(atts.getValue("type"));
			}
			if(atts.getValue("text")!=null)
			{
				componentLocationItem.setText(atts.getValue("text"));
			}
			if(atts.getValue("textsize")!=null)
			{
				componentLocationItem.setTextSize(atts.getValue("textsize"));
			}
			if(atts.getValue("textcolor")!=null)
			{
				componentLocationItem.setTextcolor(atts.getValue("textcolor"));
			}
			if(atts.getValue("align")!=null)
			{
				componentLocationItem.setAlign(atts.getValue("align"));
			}
			if(atts.getValue("bgcolor")!=null)
			{
				componentLocationItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("bgimageactive")!=null)
			{
				componentLocationItem.setBgImageActive(atts.getValue("bgimageactive"));
			}
			if(atts.getValue("bgimagedefault")!=null)
			{
				componentLocationItem.setBgImageDefault(atts.getValue("bgimagedefault"));
			}
			stack.push(componentLocationItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// Poi
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("poi"))	
		{
			// Each value stays null when its attribute is absent; Poi receives the nulls as they
			// are.
			String title = null, description = null, address = null, phone = null, x = null, y = null;
			if(atts.getValue("title")!=null)
			{
				title = atts.getValue("title");
			}
			if(atts.getValue("description")!=null)
			{
				description = atts.getValue("description");
			}
			if(atts.getValue("address")!=null)
			{
				address = atts.getValue("address");
			}
			// lat goes to x and lng to y, and the constructor takes them positionally as x, y,
			// title, phone, description, address. Example: lat="44.8" lng="20.4" gives
			// Poi("44.8","20.4",...).
			if(atts.getValue("lat")!=null)
			{
				x = atts.getValue("lat");
			}
			if(atts.getValue("lng")!=null)
			{
				y = atts.getValue("lng");
			}
			if(atts.getValue("tel")!=null)
			{
				phone = atts.getValue("tel");
			}
			Poi poi = new Poi(x,y,title,phone,description,address);
			// The poi must sit directly inside a location; any other component on top makes this
			// cast throw. The poi is not pushed, so its end tag has no branch.
			LocationItem item = (LocationItem)stack.peek();
			item.addPoi(poi);
			
			Log.d("AxmlComponentsHandler", "Dodat POI [" + title + "]");	
		}
		/* ---------------------------------------------------------------------- */
		
		// FooterItem
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("footer"))	
		{
			// Footer takes its text, size, colour, alignment and background from attributes.
			componentFooteritem = new FooterItem(context);
			if(atts.getValue("text")!=null)
			{
				componentFooteritem.setText(atts.getValue("text"));
			}
			if(atts.getValue("textsize")!=null)
			{
				componentFooteritem.setTextSize(atts.getValue("textsize"));
			}
			if(atts.getValue("textcolor")!=null)
			{
				componentFooteritem.setTextcolor(atts.getValue("textcolor"));
			}
			if(atts.getValue("align")!=null)
			{
				componentFooteritem.setAlign(atts.getValue("align"));
			}
			if(atts.getValue("bgcolor")!=null)
			{
				componentFooteritem.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("bgimagedefault")!=null)
			{
				componentFooteritem.setBgImageDefault(atts.getValue("bgimagedefault"));
			}
			stack.push(componentFooteritem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// CameraItem
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("camera"))	
		{
			// The camera item is a local variable, not a field, so nothing but the stack refers to
			// it after this branch.
			CameraItem camItem = new CameraItem(context);
			if(atts.getValue("type")!=null)
			{
				camItem.setType(atts.getValue("type"));
			}
			if(atts.getValue("uploadurl")!=null)
			{
				camItem.setUploadUrl(atts.getValue("uploadurl"));
			}
			if(atts.getValue("quality")!=null)
			{
				camItem.setQuality(atts.getValue("quality"));
			}
			if(atts.getValue("bgimageactive")!=null)
			{
				camItem.setBgImageActive(atts.getValue("bgimageactive"));
			}
			if(atts.getValue("bgimagedefault")!=null)
			{
				camItem.setBgImageDefault(atts.getValue("bgimagedefault"));
			}
			if(atts.getValue("align")!=null)
			{
				camItem.setAlign(atts.getValue("align"));
			}
			if(atts.getValue("bgcolor")!=null)
			{
				camItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("textcolor")!=null)
			{
				camItem.setTextcolor(atts.getValue("textcolor"));
			}
			if(atts.getValue("padding")!=null)
			{
				camItem.setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{
				camItem.setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{
				camItem.setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{
				camItem.setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{
				camItem.setPaddingBottom(atts.getValue("paddingbottom"));
			}
			// These six attributes are written to the facebook field, the component of the most
			// recent facebookalbum tag, not to the camera item.
			if(atts.getValue("album")!=null)
			{
				facebook.setAlbum(atts.getValue("album"));
			}
			if(atts.getValue("description")!=null)
			{
				facebook.setDescription(atts.getValue("description"));
			}
			if(atts.getValue("name")!=null)
			{
				facebook.setName(atts.getValue("name"));
			}
			if(atts.getValue("cover")!=null)
			{
				facebook.setCover(atts.getValue("cover"));
			}
			if(atts.getValue("count")!=null)
			{
				facebook.setCount(atts.getValue("count"));
			}
			if(atts.getValue("separatorcolor")!=null)
			{
				facebook.setSeparatorColor(atts.getValue("separatorcolor"));
			}
			stack.push(camItem);
			Log.d("AxmlComponentsHandler", "Dodata kamera ");
		}
		/* ---------------------------------------------------------------------- */
		
		// CoverFlow
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("coverflow"))	
		{
			// Coverflow takes layout attributes plus type, reflection, selection and rotation;
			// slides come from coverflowslide children.
			coverflowItem = new CoverflowItem(context);
			if(atts.getValue("bgcolor")!=null)
			{
				coverflowItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if(atts.getValue("width")!=null)
			{
				coverflowItem.setWidth(atts.getValue("width"));
			}
			if(atts.getValue("height")!=null)
			{
				coverflowItem.setHeight(atts.getValue("height"));
			}
			if(atts.getValue("padding")!=null)
			{
				coverflowItem.setPadding(atts.getValue("padding"));
			}
			if(atts.getValue("paddingleft")!=null)
			{
				coverflowItem.setPaddingLeft(atts.getValue("paddingleft"));
			}
			if(atts.getValue("paddingright")!=null)
			{
				coverflowItem.setPaddingRight(atts.getValue("paddingright"));
			}
			if(atts.getValue("paddingtop")!=null)
			{
				coverflowItem.setPaddingTop(atts.getValue("paddingtop"));
			}
			if(atts.getValue("paddingbottom")!=null)
			{
				coverflowItem.setPaddingBottom(atts.getValue("paddingbottom"));
			}
			if(atts.getValue("align")!=null)
			{
				coverflowItem.setAlign(atts.getValue("align"));
			}
			if(atts.getValue("type")!=null)
			{
				coverflowItem.setType(atts.getValue("type"));
			}
			if(atts.getValue("reflection")!=null)
			{
				coverflowItem.setReflection(atts
						.getValue("reflection"));
			}
			if(atts.getValue("selection")!=null)
			{
				coverflowItem.setSelection(atts.getValue("selection"));
			}
			if(atts.getValue("rotation")!=null)
			{
				coverflowItem.setRotation(atts.getValue("rotation"));
			}
			
			stack.push(coverflowItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// CoverflowSlide
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("coverflowslide"))	
		{
			
			// Slides are added to the component on top of the stack, so a coverflowslide must be a
			// direct child of coverflow or the cast throws.
			if(atts.getValue("src")!=null)
			{
				((CoverflowItem)stack.peek()).addSlide(atts.getValue("src"));
			}
			// Every slide adds exactly one url, "#" when the attribute is absent, so slide and url
			// lists grow together for slides that have a src.
			if(atts.getValue("url")!=null)
			{
				((CoverflowItem)stack.peek()).addUrl(atts.getValue("url"));
			}
			else
			{
				((CoverflowItem)stack.peek()).addUrl("#");
			}
			Log.d("AxmlComponentsHandler", "U CoverflowItem " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// ImageSlider
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("imageslider"))	
		{
			
			// The slider comes from the pool. With null, nothing is pushed and the slides and end
			// tag that follow are skipped by their null and type checks.
			imagesliderItem = componentPool.getImagesliderItem();
			if(imagesliderItem != null)
			{
				if(atts.getValue("autorotation")!=null)
				{
					imagesliderItem.setAutoRotation(atts.getValue("autorotation"));
				}
				if(atts.getValue("transitionduration")!=null)
				{
					imagesliderItem.setTransitionDuration(atts.getValue("transitionduration"));
				}
				if(atts.getValue("autorotationinterval")!=null)
				{
					imagesliderItem.setAutorotationInterval(atts.getValue("autorotationinterval"));
				}
				
				stack.push(imagesliderItem);
				Log.d("AxmlComponentsHandler", "U imageslider " + localName);
			}
		}
		/* ---------------------------------------------------------------------- */
		
		// ImageSliderSlide
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("imagesliderslide"))	
		{
			
			// Missing src or url is stored as an empty string, so the source and url lists always
			// grow by one each and index i pairs slide i with its link.
			if(imagesliderItem != null)
			{
				if(atts.getValue("src")!=null)
				{
					imagesliderItem.addSlideSrc(atts.getValue("src"));
				}
				else
				{
					imagesliderItem.addSlideSrc("");
				}
				if(atts.getValue("url")!=null)
				{
					imagesliderItem.addSlideUrl(atts.getValue("url"));
				}
				else
				{
					imagesliderItem.addSlideUrl("");
				}
				
			}
		}
		/* ---------------------------------------------------------------------- */
		
		// RSSItem
		/* ---------------------------------------------------------------------- */
		else if(localName.equalsIgnoreCase("rss")) {
			// The feed is fetched and parsed right here, inside the layout parse, so the layout
			// parse waits for it; t1 and t2 measure that time for the log.
			long t1 = System.currentTimeMillis();
			final String LOG_TAG = "AxmlComponentsHandler";
			String type = null, 
					url = null, 
					bgcolor = null, 
					titlecolor = null, 
					descriptioncolor = null, 
					separatorColor = null;
			// size stays 0 when the attribute is absent and is passed to RSSReader as is; a
			// non-numeric value makes parseInt throw into the outer catch.
			int size = 0;
			RssList rssComponent = null;
			try {
				
				if (atts.getValue("type") != null)
				{
					type = atts.getValue("type");
				}
				if (atts.getValue("url") != null) 
				{
					url = atts.getValue("url");
				}
				if (atts.getValue("bgcolor") != null) 
				{
					bgcolor = atts.getValue("bgcolor");
				}
				if (atts.getValue("titlecolor") != null) 
				{
					titlecolor = atts.getValue("titlecolor");
				}
				if (atts.getValue("descriptioncolor") != null)
				{
					descriptioncolor = atts.getValue("descriptioncolor");
				}
				if(atts.getValue("separatorcolor") != null)
				{
					separatorColor = atts.getValue("separatorcolor");
				}
				if(atts.getValue("size") != null)
				{
					size = Integer.parseInt(atts.getValue("size"));
				}	
				
				Log.d(LOG_TAG, "RSS Parser started.");
				// Starts as an empty list, so a feed that fails with SAXException leaves the
				// component with no entries instead of no list.
				ArrayList<RssEntry> mRssList = new ArrayList<RssEntry>();
				RSSReader reader = new RSSReader(url, size);
				try 
				{	
					mRssList = reader.parseFeed();
				}
				catch (SAXException e) 
				{	
					e.printStackTrace();
					Log.d(LOG_TAG, "RSS XML file is corrupted. " + e.getMessage());
				}
				// Logs each entry only when the reader returned a list; this has no effect on the
				// component.
				if (mRssList != null)
					for (RssEntry re : mRssList) 
						Log.d(LOG_TAG, re.toString());

				Log.d(LOG_TAG, "RSS Parser finished.");
				// compact is matched ignoring case, but double only exactly. Example:
				// type="Double" falls through to the minimal list, as does a missing type.
				if("compact".equalsIgnoreCase(type))
				{
					rssComponent = new RssListCompact(context, bgcolor,
												   titlecolor, 
												   descriptioncolor,
												   separatorColor);
				}
				else if("double".equals(type)) 
				{
					rssComponent = new RssListDouble(context, bgcolor,
							titlecolor, 
							descriptioncolor, separatorColor);
				}
				else 
				{
					rssComponent = new RssListMinimal(context, bgcolor,
							titlecolor, 
							descriptioncolor, separatorColor);
				}
				
				
				// The entries are handed to the list through its adapter before it is pushed.
				rssComponent.setArrayAdapter(mRssList);
				stack.push(rssComponent);
				
				long t2 = System.currentTimeMillis();
				Log.d(LOG_TAG, "RSS Component time usage: " + (t2 - t1) + "ms");			
			} catch (Exception e) {
				e.printStackTrace();
				stack.push(rssComponent);
				Log.e("*************",""+e.getMessage());
			}
		}
		/* ---------------------------------------------------------------------- */
		
		// ButtonItem
		/* ---------------------------------------------------------------------- */
		else if (localName.equalsIgnoreCase("buttonitem")) {
			// Button attributes cover text, size, colours, images, size, padding, alignment and
			// url.
			componentButtonItem = new ButtonItem(context);
			if (atts.getValue("bgcolor") != null) {

				componentButtonItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if (atts.getValue("text") != null) {

				componentButtonItem.setText(atts.getValue("text"));
			}
			if (atts.getValue("textsize") != null) {

				componentButtonItem.setTextSize(atts.getValue("textsize"));
			}
			if (atts.getValue("textcolor") != null) {

				componentButtonItem.setTextcolor(atts.getValue("textcolor"));
			}
			if (atts.getValue("bgimageactive") != null) {

				componentButtonItem.setBgImageActive(atts
						.getValue("bgimageactive"));
			}
			if (atts.getValue("bgimagedefault") != null) {

				componentButtonItem.setBgImageDefault(atts
						.getValue("bgimagedefault"));
			}
			if (atts.getValue("width") != null) {

				componentButtonItem.setWidth(atts.getValue("width"));
			}
			if (atts.getValue("height") != null) {

				componentButtonItem.setHeight(atts.getValue("height"));
			}
			if (atts.getValue("padding") != null) {

				componentButtonItem.setPadding(atts.getValue("padding"));
			}
			if (atts.getValue("paddingleft") != null) {

				componentButtonItem.setPaddingLeft(atts
						.getValue("paddingleft"));
			}
			if (atts.getValue("paddingright") != null) {

				componentButtonItem.setPaddingRight(atts
						.getValue("paddingright"));
			}
			if (atts.getValue("paddingtop") != null) {

				componentButtonItem.setPaddingTop(atts.getValue("paddingtop"));
			}
			if (atts.getValue("paddingbottom") != null) {

				componentButtonItem.setPaddingBottom(atts
						.getValue("paddingbottom"));
			}
			if (atts.getValue("align") != null) {

				componentButtonItem.setAlign(atts.getValue("align"));
			}
			if (atts.getValue("url") != null) {

				componentButtonItem.setComponentUrl(atts.getValue("url"));
			}
			stack.push(componentButtonItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// EmbededAudio
		/* ---------------------------------------------------------------------- */
		else if (localName.equalsIgnoreCase("embededaudio")) {
			// Audio settings are collected here; readyToPlay runs only at the end tag, after every
			// attribute is known.
			componentEmbededAudioItem = new EmbededAudioItem(context);
			if (atts.getValue("src") != null) {

				componentEmbededAudioItem.setSongFile(atts.getValue("src"));

			}
			if (atts.getValue("autoplay") != null) {

				componentEmbededAudioItem.setAutoPlay(atts
						.getValue("autoplay"));
			}
			if (atts.getValue("volume") != null) {

				componentEmbededAudioItem.setVolume(atts.getValue("volume"));
			}
			if (atts.getValue("title") != null) {
				
				componentEmbededAudioItem.setSoundTitle(atts.getValue("title"));
			}
			if (atts.getValue("textcolor") != null) {

				componentEmbededAudioItem.setTextcolor(atts.getValue("textcolor"));
			}
			if (atts.getValue("bgcolor") != null) {

				componentEmbededAudioItem.setBgcolor(atts.getValue("bgcolor"));
			}
			if (atts.getValue("bgimageactive") != null) {
				
				componentEmbededAudioItem.setBgImageActive(atts
						.getValue("bgimageactive"));
			}
			if (atts.getValue("bgimagedefault") != null) {

				componentEmbededAudioItem.setBgImageDefault(atts
						.getValue("bgimagedefault"));
			}
			stack.push(componentEmbededAudioItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// SoundOnClick
		/* ---------------------------------------------------------------------- */
		else if (localName.equalsIgnoreCase("soundonclick")) {
			// The sound plays from the src file; the rest of the attributes style the clickable
			// text.
			componentSoundOnClickItem = new SoundOnClickItem(context);
			if (atts.getValue("src") != null) {

				componentSoundOnClickItem.setFileName(atts.getValue("src"));
			}
			if (atts.getValue("text") != null) {
				componentSoundOnClickItem.setText(atts.getValue("text"));
			}
			if (atts.getValue("textcolor") != null) {
				componentSoundOnClickItem.setTextcolor(atts
						.getValue("textcolor"));
			}
			if (atts.getValue("align") != null) {

				componentSoundOnClickItem.setAlign(atts.getValue("align"));
			}
			if (atts.getValue("volume") != null) {

				componentSoundOnClickItem.setVolume(atts.getValue("volume"));
			}
			if (atts.getValue("bgimageactive") != null) {
				componentSoundOnClickItem.setBgImageActive(atts
						.getValue("bgimageactive"));
			}
			if (atts.getValue("bgimagedefault") != null) {
				componentSoundOnClickItem.setBgImageDefault(atts
						.getValue("bgimagedefault"));
			}
			if (atts.getValue("bgcolor") != null) {
				componentSoundOnClickItem
						.setBgcolor(atts.getValue("bgcolor"));
			}
			stack.push(componentSoundOnClickItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);
		}
		/* ---------------------------------------------------------------------- */
		
		// Video
		/* ---------------------------------------------------------------------- */
		else if (localName.equalsIgnoreCase("video")) {
			// Video takes only the file and its thumbnail.
			componentVideoItem = new VideoItem(context);
			if (atts.getValue("src") != null) {
				componentVideoItem.setFileName(atts.getValue("src"));
			}
			if (atts.getValue("thumb") != null) {
				componentVideoItem.setThumb(atts.getValue("thumb"));

			}
			stack.push(componentVideoItem);
			Log.d("AxmlComponentsHandler", "Na stek " + localName);

		}
		/* ---------------------------------------------------------------------- */
		
		// ImageNavigation
		/* ---------------------------------------------------------------------- */
		else if (localName.equalsIgnoreCase("imagenavigation")) {			
			// Taken from the pool like the image slider; a null result pushes nothing, and the end
			// branch's type check then skips the pop.
			componentImageNavigationItem = componentPool.getImageNavigationItem();
			if(componentImageNavigationItem != null) {
				stack.push(componentImageNavigationItem);
				Log.d("AxmlComponentsHandler", "Na stek " + localName);
			}
		}
		/* ---------------------------------------------------------------------- */
		
		// ImageNavigationItem
		/* ---------------------------------------------------------------------- */
		else if (localName.equalsIgnoreCase("imagenavigationslide")) {			
			// Each slide is built here and added straight to the navigation component; slides are
			// not pushed, so their end tags need no branch.
			if(componentImageNavigationItem != null) {
				ImageNavigationItemSlide slide = new ImageNavigationItemSlide(context);
				if(atts.getValue("title") != null) {
					slide.setTitle(atts.getValue("title"));
				}
				if(atts.getValue("description") != null) {
					slide.setDescription(atts.getValue("description"));
				}
				if(atts.getValue("src") != null) {
					slide.setImage(atts.getValue("src"));
				}
				if(atts.getValue("url") != null) {
					slide.setComponentUrl(atts.getValue("url"));
				}
				componentImageNavigationItem.addSlide(slide);
				Log.d("AxmlComponentsHandler", "Na stek " + localName);
			}
		}
		/* ---------------------------------------------------------------------- */
		
		// Textlist
		/* ---------------------------------------------------------------------- */
		else if (localName.equalsIgnoreCase("textlist")) {

		}
		/* ---------------------------------------------------------------------- */
		
		// Bold
		/* ---------------------------------------------------------------------- */
		else if (localName.equalsIgnoreCase("b")) {

		}
		/* ---------------------------------------------------------------------- */
		
		// FacebookItem
		/* ---------------------------------------------------------------------- */
		else if (localName.equalsIgnoreCase("facebookalbum")) {
			// Pushed before its attributes are read, which does not change the result because the
			// setters act on the same object.
			facebook = new FacebookComponent(context);
			stack.push(facebook);
			if (atts.getValue("bgcolor") != null) {
				facebook.setBgcolor(atts.getValue("bgcolor"));
			}
			if (atts.getValue("textcolor") != null) {
				facebook.setTextcolor(atts.getValue("textcolor"));
			}
			if (atts.getValue("padding") != null) {
				facebook.setPadding(atts.getValue("padding"));
			}
			if (atts.getValue("paddingleft") != null) {
				facebook.setPaddingLeft(atts.getValue("paddingleft"));
			}
			if (atts.getValue("paddingright") != null) {
				facebook.setPaddingRight(atts.getValue("paddingright"));
			}
			if (atts.getValue("paddingtop") != null) {
				facebook.setPaddingTop(atts.getValue("paddingtop"));
			}
			if (atts.getValue("paddingbottom") != null) {
				facebook.setPaddingBottom(atts.getValue("paddingbottom"));
			}
			if (atts.getValue("album") != null) {
				facebook.setAlbum(atts.getValue("album"));
			}
			if (atts.getValue("description") != null) {
				facebook.setDescription(atts.getValue("description"));
			}
			if (atts.getValue("name") != null) {
				facebook.setName(atts.getValue("name"));
			}
			if (atts.getValue("cover") != null) {
				facebook.setCover(atts.getValue("cover"));
			}
			if (atts.getValue("count") != null) {
				facebook.setCount(atts.getValue("count"));
			}
			if (atts.getValue("separatorcolor") != null) {
				facebook.setSeparatorColor(atts.getValue("separatorcolor"));
			}
		}
		/* ---------------------------------------------------------------------- */
		
		// WebView
		/* ---------------------------------------------------------------------- */
		else if (localName.equalsIgnoreCase("webview")) {

			// The web view comes from the pool and is marked in use at once. Without one nothing
			// is pushed and the end branch's type check skips the pop.
			WMWebView webview = componentPool.getWMWebView();
			if (webview != null) {
				webview.setInUse(true);
				if (atts.getValue("url") != null) {

					webview.setUrl(atts.getValue("url"));
				}
				if (atts.getValue("width") != null) {

					webview.setWidth(atts.getValue("width"));
				}
				if (atts.getValue("height") != null) {

					webview.setHeight(atts.getValue("height"));
				}
				if (atts.getValue("bgcolor") != null) {

					webview.setBgcolor(atts.getValue("bgcolor"));
				}
				if (atts.getValue("align") != null) {

					webview.setAlign(atts.getValue("align"));
				}
				stack.push(webview);
				Log.d("AxmlComponentsHandler", "Na stek " + localName);
			}

		}
	}

	/**
	 * Pops the component its start tag pushed and attaches it to the new top of the stack.
	 * container, vertical, horizontal and p are separate tests, and h begins one else-if chain.
	 * Tags that pushed nothing, such as poi, coverflowslide or the list item parts, have no
	 * branch, so their end tags change nothing. A NotImplementedException from any step is logged
	 * and the parse goes on.
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
		/*
		 * Na endTag operativno uzima poslednji element sa steka
		 * u zavisnosti od tekuceg endTag-a i ubacuje ga u komponentu 
		 * koja se na steku nalazi ispod njega; zatvoren container 
		 * se dodaje u listu komponenti.
		 * */
				
		
		try
		{
			// Container
			/* ---------------------------------------------------------------------- */
			if(localName.equalsIgnoreCase("container"))
			{
				// A container is never attached to another component; it goes straight into the
				// result, so even a nested container becomes a separate top-level view.
				component = stack.pop();
				components.add(component);
				// Clearing both colours here ends their effect for p and h that come after this
				// container.
				containerHTextColor = null;
				containerPTextColor = null;
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// Vertical
			/* ---------------------------------------------------------------------- */
			if(localName.equalsIgnoreCase("vertical"))
			{
				// The cast requires the top to be a Vertical; this holds when child tags balanced
				// their pushes and pops.
				innerComponent = stack.pop();
				stack.peek().setComponent((Vertical)innerComponent);								
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// Horizontal
			/* ---------------------------------------------------------------------- */
			if(localName.equalsIgnoreCase("horizontal"))
			{
				// Clearing before the pop ends the inherited colour and size for whatever follows
				// this horizontal, including p and h later inside an outer horizontal.
				parentTextColor = null;
				parentTextSize = null;
				innerComponent = stack.pop();
				stack.peek().setComponent((Horizontal)innerComponent);								
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// P
			/* ---------------------------------------------------------------------- */
			if(localName.equalsIgnoreCase("p"))
			{
				// The paragraph gets all text gathered since its start tag, including text from
				// any nested tags, because pFlag stayed true meanwhile.
				paragraph = (P)stack.pop();
				paragraph.setText(pVal.toString());
				pFlag = false;
				pVal = null;
				// Attached to whatever is now on top, so a p directly inside a container becomes
				// that container's child.
				stack.peek().setComponent(paragraph);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// H
			/* ---------------------------------------------------------------------- */
			if(localName.equalsIgnoreCase("h"))
			{
				// Heading gets its buffered text, then the flag and buffer are cleared so
				// characters stops adding to it.
				head = (H)stack.pop();
				head.setText(hVal.toString());
				hFlag = false;
				hVal = null;
				stack.peek().setComponent(head);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
		
			// Image
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("image"))
			{
				// Each branch below pops the top and casts it to the type its start tag pushed
				// before attaching it to the parent.
				innerComponent = stack.pop();
				stack.peek().setComponent((ImageItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// TwoImages
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("twoimages"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((TwoImagesItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// HorizontalNavigation
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("horizontalnavigation"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((HorizontalNavigationItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// HorizontalNavigationItem
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("horizontalnavigationitem"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((HorizontalNavigationItemItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// VerticalNavigation
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("verticalnavigation"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((VerticalNavigationItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// VerticalNavigationItem
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("verticalnavigationitem"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((VerticalNavigationItemItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
	
			// Titlebar
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("titlebar"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((TitlebarItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// ImageListItem
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("imagelistitem"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((ImageListItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// TwoImageListItem
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("twoimagelistitem"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((TwoImageListItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// TwoImageListItemBlockLeft
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("twoimagelistitemblockleft"))
			{
				// The popped left block, a Vertical, is attached to the twoimagelistitem that lies
				// below it on the stack.
				innerComponent = stack.pop();
				stack.peek().setComponent((Vertical)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			else if(localName.equalsIgnoreCase("twoimagelistitemblockright"))
			{
				// The right block pushed the item itself again; popping it restores the stack.
				stack.pop();
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// LineItem
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("line"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((LineItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// ShadowItem
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("shadow"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((ShadowItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// Googlesearch
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("googlesearch"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((GooglesearchItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// Location
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("location"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((LocationItem)innerComponent);								
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// Footer
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("footer"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((FooterItem)innerComponent);								
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// Camera
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("camera"))
			{
				innerComponent = stack.pop();
				stack.peek().setComponent((CameraItem)innerComponent);								
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// CoverFlow
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("coverflow"))
			{
				// finaliseCoverflow runs after all slides have been added and before the coverflow
				// is attached to its parent.
				innerComponent = stack.pop();

				((CoverflowItem)innerComponent).finaliseCoverflow();
				stack.peek().setComponent((CoverflowItem)innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// ImageSlider
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("imageslider"))
			{
				// The type check matches the start branch, which pushes nothing when the pool has
				// no slider; the slider is marked in use only once it is attached.
				if(stack.peek() instanceof ImagesliderItem) {
					innerComponent = stack.pop();
					((ImagesliderItem)innerComponent).setInUse(true);
					stack.peek().setComponent((ImagesliderItem)innerComponent);
					Log.d("AxmlComponentsHandler", "Sa steka " + localName);
				}
			}
			/* ---------------------------------------------------------------------- */
			
			// RSSItem
			/* ---------------------------------------------------------------------- */
			else if(localName.equalsIgnoreCase("rss"))
			{
				// Casting accepts the null that the rss start branch pushes after an early
				// failure, and the parent then receives that null.
				innerComponent = stack.pop();
				stack.peek().setComponent((RssList)innerComponent);								
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// ButtonItem
			/* ---------------------------------------------------------------------- */
			else if (localName.equalsIgnoreCase("buttonitem")) {

				innerComponent = stack.pop();
				stack.peek()
						.setComponent((ButtonItem) innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// EmbededAudio
			/* ---------------------------------------------------------------------- */
			else if (localName.equalsIgnoreCase("embededaudio")) {

				// readyToPlay is called only now, after every attribute from the start tag has
				// been applied.
				innerComponent = stack.pop();
				((EmbededAudioItem)innerComponent).readyToPlay();
				stack.peek()
						.setComponent((EmbededAudioItem) innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// SoundOnClick
			/* ---------------------------------------------------------------------- */
			else if (localName.equalsIgnoreCase("soundonclick")) {

				innerComponent = stack.pop();
				stack.peek().setComponent((SoundOnClickItem) innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// Video
			/* ---------------------------------------------------------------------- */
			else if (localName.equalsIgnoreCase("video")) {

				innerComponent = stack.pop();
				stack.peek().setComponent((VideoItem) innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// ImageNavigation
			/* ---------------------------------------------------------------------- */
			else if (localName.equalsIgnoreCase("imagenavigation")) {

				// Pops only when the pool supplied a component at the start tag; otherwise the top
				// belongs to the parent and must stay.
				if(stack.peek() instanceof ImageNavigationItem) {
					innerComponent = stack.pop();
					stack.peek().setComponent((ImageNavigationItem) innerComponent);
					Log.d("AxmlComponentsHandler", "Sa steka " + localName);
				}
			}
			/* ---------------------------------------------------------------------- */
			
			// FaceBookAlbum
			/* ---------------------------------------------------------------------- */
			else if (localName.equalsIgnoreCase("facebookalbum")) {

				innerComponent = stack.pop();
				stack.peek().setComponent((FacebookComponent) innerComponent);
				Log.d("AxmlComponentsHandler", "Sa steka " + localName);
			}
			/* ---------------------------------------------------------------------- */
			
			// WebView
			/* ---------------------------------------------------------------------- */
			else if (localName.equalsIgnoreCase("webview")) {
				// Logs the top of the stack before the type check, whether or not a web view was
				// pushed.
				Log.d("AxmlComponentsHandler", "Sa steka TEST " + stack.peek());
				// The type check matches the start branch, which pushes nothing when the pool has
				// no web view.
				if(stack.peek() instanceof WMWebView) {
					innerComponent = stack.pop();
					stack.peek().setComponent((WMWebView) innerComponent);
					Log.d("AxmlComponentsHandler", "Sa steka " + localName);
				}
			}
		}
		catch(NotImplementedException e)
		{		
			e.printStackTrace();
			Log.w("AxmlComponentsHandler", "NotImplementedException");
		}
	}

	/**
	 * SAX may split one text run into several calls, so each piece is appended. With both flags
	 * set, as in an h inside a p, the same text goes to both buffers.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		if(pFlag)
			pVal.append(new String(ch, start, length));
		if(hFlag)
			hVal.append(new String(ch, start, length));
	}
	
	/**
	 * Maps a layout name, ignoring case, to its resource id for vertical and horizontal. Any other
	 * name returns 0, which Android never assigns to a resource.
	 */
	public int getLayoutId(String layout){
		if(layout.equalsIgnoreCase("twoimagelistitem"))
		{
			return R.layout.component_horizontal_twoimagelistitem;
		}
		if(layout.equalsIgnoreCase("titlebar"))
		{
			return R.layout.component_horizontal_titlebar;
		}
		if(layout.equalsIgnoreCase("footer"))
		{
			return R.layout.component_horizontal_footer;
		}
		return 0;
	}
	
	/**
	 * Gives the style for the same three layout names as getLayoutId, and 0 for any other name; a
	 * horizontal takes its inherited text size from this style.
	 */
	public int getStyleId(String layout){
		
		if(layout.equalsIgnoreCase("twoimagelistitem"))
		{
			return R.style.twoimagelistitem_style;
		}
		if(layout.equalsIgnoreCase("titlebar"))
		{
			return R.style.titlebaritem_style;
		}
		if(layout.equalsIgnoreCase("footer"))
		{
			return R.style.footeritem_style;
		}
		return 0;
	}
}
