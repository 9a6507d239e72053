/*
 * Inflates a layout with a text field and an image button, and on a button click opens the Google
 * search results for the typed text in whichever app handles web links. The constructor keeps the
 * given context because the click starts the activity from it.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import rs.wm.appbuilder.R;

public class GooglesearchItem extends Component {
	
	private final Context context;
	private ImageButton btn;
	private EditText query;
	
	public GooglesearchItem(Context context) {
		super(context, R.layout.googlesearchitem_layout);
		this.context = context;
		
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.googlesearch_container);
		btn = (ImageButton) view.findViewById(R.id.googlesearch_btn);
		query = (EditText) view.findViewById(R.id.googlesearch_text);
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uri.encode escapes spaces and symbols, so "a b&c" becomes "a%20b%26c" and cannot
				// turn into a second query parameter.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/search?q=" + Uri.encode(query.getText().toString())));
				// Starting an activity from a context that is not an Activity needs NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            GooglesearchItem.this.context.startActivity(intent);
			}
		};
		btn.setOnClickListener(listener );
		
	}
	
}
