/*
 * Builds the list of views for a page by SAX-parsing an XML layout with AxmlComponentsHandler,
 * which is given the context and componentPool. The source depends on xmlUrl. A name without an
 * http or https scheme that contains ".aml" is read from the app assets. A web address goes
 * through DataDownloadManager.saveAndReturnFile. Anything else yields null. Checked and runtime
 * exceptions from reading or parsing are logged and also yield null.
 */
package rs.wm.appbuilder.parser;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import rs.wm.appbuilder.ComponentPool;
import rs.wm.appbuilder.DataDownloadManager;

/**
 * This class manage with parsing of XML files.
 * Class opens stream and using SAX parser parses needed data.
 */

public class AxmlParser {

    private ArrayList<View> components = new ArrayList<View>();
    private String xmlUrl;
    private Context context;
    private ComponentPool componentPool;


    public AxmlParser(String url, Context context, ComponentPool componentPool) {
        this.xmlUrl = url;
        this.context = context;
        this.componentPool = componentPool;
    }

    /**
     * FactoryConfigurationError is an Error and is not caught below, so it reaches the caller.
     */
    public ArrayList<View> getComponents() throws FactoryConfigurationError, ConnectException {
        // Stays null unless parsing finishes, so every caught failure returns null, including a
        // NullPointerException from a null xmlUrl.
        ArrayList<View> components = null;
        try {
            if(!xmlUrl.contains("http://") && !xmlUrl.contains("https://") && xmlUrl.contains(".aml")){

                // The asset path is DataDownloadManager.inAssetsFolder with xmlUrl appended
                // directly, so any separator must already be part of one of them.
                InputStream is = context.getAssets().open(DataDownloadManager.inAssetsFolder + xmlUrl);

                SAXParserFactory spf = SAXParserFactory.newInstance();
                spf.setNamespaceAware(true);
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();

                AxmlComponentsHandler myExampleHandler = new AxmlComponentsHandler(context, componentPool);
                xr.setContentHandler(myExampleHandler);

                // parse is synchronous, so the handler's list is complete when getComponents is
                // read afterwards.
                sp.parse(is, myExampleHandler);
                is.close();

                components = myExampleHandler.getComponents();
            }
            else if(xmlUrl.contains("http://") || xmlUrl.contains("https://")){

                URL url = new URL(xmlUrl);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();


                SAXParserFactory spf = SAXParserFactory.newInstance();
                spf.setNamespaceAware(true);
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();

                AxmlComponentsHandler myExampleHandler = new AxmlComponentsHandler(context, componentPool);
                xr.setContentHandler(myExampleHandler);


                sp.parse(DataDownloadManager.saveAndReturnFile(xmlUrl, DataDownloadManager.toForce()), myExampleHandler);
                components = myExampleHandler.getComponents();
            }
            else{
                Log.e(">>>ERROR","AxmlParser - pogresan url za stranu!!!");
                return null;
            }
        } catch (MalformedURLException e) {
            Log.w("d", "AxmlParser MalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.w("d", "AxmlParser IOException");
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            Log.w("d", "AxmlParser ParserConfigurationException");
            e.printStackTrace();
        } catch (SAXException e) {
            Log.w("d", "AxmlParser SAXException");
            e.printStackTrace();
        }
        catch (RuntimeException e) {
            Log.w("d","AxmlParser RuntimeException ");
            e.printStackTrace();   
        }
        return components;
    }


}
