/*
 * Screen where the user writes a name and a comment. The button's listener reads the fields on the
 * UI thread and posts them with the application id through InternetResource in a background task.
 * It then shows a toast for the outcome and closes the screen either way.
 */
package rs.wm.appbuilder.voting;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.depricated.InternetResource;

public class CommentsActivity extends Activity {

	private EditText name;
	private EditText comment;
	private Button sendComment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_layout);
		name = (EditText) findViewById(R.id.edit_name);
		comment = (EditText) findViewById(R.id.edit_comment);
		sendComment = (Button) findViewById(R.id.send_btn);

		sendComment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Text that is empty or a single space sends nothing and leaves the screen open.
				// Other whitespace-only text is still sent.
				if (comment.getText().toString()
						.equals("")|| comment.getText().toString().equals(" ")) {
					
				} else {
					final InternetResource ir=new InternetResource("http://www.builder-portal.example/appbuilder/comments/create");
					// All values are read here on the UI thread, so the background task never
					// touches the views.
					final String appId=getResources().getString(R.string.application_id);
					final String author=name.getText().toString();
					final String text=comment.getText().toString();
					// The comment is sent off the UI thread; the answer is shown back on it.
					new AsyncTask<Void, Void, Integer>() {
						@Override
						protected Integer doInBackground(Void... params) {
							return ir.sendComment(appId,author,text);
						}

						@Override
						protected void onPostExecute(Integer responseCode) {
							Log.d("d","ResponseCode: "+responseCode);
							// Only HTTP 200 counts as success.
							if(responseCode==200)
							{
							Toast.makeText(getApplicationContext(),
									"Komentar uspe\u0161no poslat.", Toast.LENGTH_LONG).show();
							}
							else{
								Toast.makeText(getApplicationContext(),
										"Komentar nije poslat. Poku\u0161ajte kasnije.", Toast.LENGTH_LONG).show();
							}
							// Runs in both branches, so the screen closes after any send attempt.
							finish();				
						}
					}.execute();
				}
			}
		});
	}

}
