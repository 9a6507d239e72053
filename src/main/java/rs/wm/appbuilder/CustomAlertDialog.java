/*
 * Modal dialog that shows a title, a message and one button from the alert_dialog layout. Only the
 * four-argument constructor fills the views and shows itself at once. Its button dismisses the
 * dialog and then finishes the activity passed in, so closing the alert also closes that screen.
 */
package rs.wm.appbuilder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAlertDialog extends Dialog{

	
	private Activity act;
	private String title, text, buttonText;
	
	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public CustomAlertDialog(Context context) {
		super(context);
	}

	public CustomAlertDialog(Activity context, String title, String text, String buttonText){
		super(context);
		
		this.act = context;
		this.title = title;
		this.text = text;
		this.buttonText = buttonText;
		
		this.setContentView(R.layout.alert_dialog);
		this.setTitle(title);
		// Back and outside taps cannot close it, leaving the button as the only way out.
		this.setCancelable(false);
		
		ImageView logo = (ImageView)this.findViewById(R.id.alert_dialog_image);
		TextView txt = (TextView)this.findViewById(R.id.alert_dialog_text);
		Button btn = (Button)this.findViewById(R.id.alert_dialog_button);
		
		txt.setText(text);
		btn.setText(buttonText);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomAlertDialog.this.dismiss();
				CustomAlertDialog.this.act.finish();
			}
		});
		
		this.show();
	}

}
