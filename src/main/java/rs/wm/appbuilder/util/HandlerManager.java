/*
 * Static registry that maps names to Android Handlers.
 */
package rs.wm.appbuilder.util;

import android.os.Handler;

import java.util.HashMap;

public class HandlerManager {

    private static HandlerManager instance;
    private static HashMap<String, Handler> handlers = new HashMap<String, Handler>();

    public static String HANDLER_EMBEDED_AUDIO = "rs.wm.appbuilder.handlerembededaudio";

    public static void addHandler(Handler handler){

        // Every handler is stored under HANDLER_EMBEDED_AUDIO and replaces the previous one, so
        // getHandler returns null for any other name.
        handlers.put(HANDLER_EMBEDED_AUDIO, handler);

    }

    public static Handler getHandler(String handlerName){

        return handlers.get(handlerName);

    }

}
