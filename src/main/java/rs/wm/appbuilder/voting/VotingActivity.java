/*
 * Rating screen that starts a Facebook login in onCreate, keeps the access token from the login's
 * onComplete, and sends the rating, the application id and that token in a background task when
 * the button is pressed. onActivityResult hands login results to the Facebook object so that
 * authorize can finish. The result code is set to 1 on a 200 answer and to 0 otherwise before the
 * screen closes. A login error or cancel closes the screen at once with a toast.
 */
package rs.wm.appbuilder.voting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.depricated.InternetResource;
import rs.wm.appbuilder.util.WMUtils;

public class VotingActivity extends Activity {

	private RatingBar ratingBar;
	private TextView ratingValue;
	private Button sendVote;
	private Facebook facebook;
	/**
	 * Stays null until the login's onComplete sets it, so a vote sent before then carries a null
	 * token.
	 */
	private String accessToken ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_layout);
		facebook= new Facebook(WMUtils.FACEBOOOK_ID);
		
		ratingBar = (RatingBar) findViewById(R.id.rate_bar);
		ratingValue = (TextView) findViewById(R.id.rating_vals);
		sendVote = (Button) findViewById(R.id.send_btn);

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Shows the float's own text followed by the scale, e.g. 3.5 becomes "3.5/5.0".
				ratingValue.setText(rating + "" + "/5.0");
			}
		});
		
		sendVote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final InternetResource ir=new InternetResource("https://www.builder-portal.example/appbuilder/rating/create");
				final String id=getResources().getString(R.string.application_id);
				Log.d("","FACE ID="+id);
				// The rating is sent as Float's text, e.g. 4.0 becomes "4.0".
				final String rate=new Float(ratingBar.getRating()).toString();
				// The rating is sent off the UI thread; the answer is shown back on it.
				new AsyncTask<Void, Void, Integer>() {
					@Override
					protected Integer doInBackground(Void... params) {
						return ir.sendRateApache(id,accessToken,rate);
					}

					@Override
					protected void onPostExecute(Integer responseCode) {
						Log.d("d","ResponseCode: "+responseCode);
						// Only HTTP 200 counts as success. The result code 1 or 0 tells the
						// calling activity whether the vote was sent.
						if(responseCode==200)
						{
						Toast.makeText(getApplicationContext(),
								"Ocena uspe\u0161no poslata.", Toast.LENGTH_LONG).show();
						setResult(1);
						}
						else{
							Toast.makeText(getApplicationContext(),
									"Ocena nije poslata. Poku\u0161ajte kasnije.", Toast.LENGTH_LONG).show();
							setResult(0);
						}
						finish();
					}
				}.execute();
			}
		});

		
		// Runs right after the listeners are set up. Each failure path below closes the screen, so
		// voting needs a completed login to stay open.
		facebook.authorize(this,new Facebook.DialogListener() {
		    @Override
		    public void onComplete(Bundle values) 
		    {
		        accessToken = facebook.getAccessToken();
		        Log.d("d", "onComplete");
		    }

		    @Override
		    public void onFacebookError(FacebookError e) {
		        Log.d("d", "onFacebookError: " + e);
		        Toast.makeText(getApplicationContext(),
		    			"Do\u0161o je do gre\u0161ke prilikom logovanja.\n\rPoku\u0161ajte kasnije.", Toast.LENGTH_LONG).show();
		        finish();
		    }

		    @Override
		    public void onError(DialogError e) {
		        Log.d("d", "DialogError");
		        Toast.makeText(getApplicationContext(),
		    			"Do\u0161lo je do gre\u0161ke prilikom logovanja.\n\rPoku\u0161ajte kasnije.", Toast.LENGTH_LONG).show();
		        finish();
		    }

		    @Override
		    public void onCancel() {
		        Log.d("d", "onCancel");
		        Toast.makeText(getApplicationContext(),
		    			"Do\u0161lo je do gre\u0161ke prilikom logovanja.\n\rPoku\u0161ajte kasnije.", Toast.LENGTH_LONG).show();
		        finish();
		    }
		});
		
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the Facebook object without checking the request code,
        // which lets it complete the authorize flow and call the listener set in onCreate.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }
	
}
