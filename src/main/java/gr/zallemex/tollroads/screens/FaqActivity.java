/*
 * Shows a fixed screen of four question and answer text pairs in a bundled bold font, plus a
 * button that tries to open the app's store listing. The button tries the market scheme first,
 * then the web store page, and shows an error toast only if neither intent finds an activity. The
 * options menu built by BaseActivity is trimmed of four items here.
 */
package gr.zallemex.tollroads.screens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import gr.zallemex.tollroads.R;

public class FaqActivity extends BaseActivity {
    
	private TextView question1Text;
	private TextView answer1Text;
	
	private TextView question2Text;
	private TextView answer2Text;
	
	private TextView question3Text;
	private TextView answer3Text;
	
	private TextView question4Text;
	private TextView answer4Text;
	
	private Button rateButton;
	
	/**
	 * Returns true when some activity accepted the intent. When none can handle it, the
	 * ActivityNotFoundException is swallowed and false is returned, so the caller can try another
	 * target.
	 */
	protected boolean startIntentSafely(Intent intent) {
		try {
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			// Silently fail...
		}
		return false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_faq);
		
		question1Text = (TextView) findViewById(R.id.faqQuestion1Txt);
		answer1Text = (TextView) findViewById(R.id.faqAnswer1Txt);
		
		question2Text = (TextView) findViewById(R.id.faqQuestion2Txt);
		answer2Text = (TextView) findViewById(R.id.faqAnswer2Txt);
		
		question3Text = (TextView) findViewById(R.id.faqQuestion3Txt);
		answer3Text = (TextView) findViewById(R.id.faqAnswer3Txt);
		
		question4Text = (TextView) findViewById(R.id.faqQuestion4Txt);
		answer4Text = (TextView) findViewById(R.id.faqAnswer4Txt);
		
		rateButton = (Button) findViewById(R.id.rateBtn);
		
		// One typeface is loaded from assets and shared by all eight text views; if the asset file
		// is missing, this call throws and the screen is not created.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AdventPro-Bold.ttf");
		
		question1Text.setTypeface(typeface);
		answer1Text.setTypeface(typeface);
		
		question2Text.setTypeface(typeface);
		answer2Text.setTypeface(typeface);
		
		question3Text.setTypeface(typeface);
		answer3Text.setTypeface(typeface);
		
		question4Text.setTypeface(typeface);
		answer4Text.setTypeface(typeface);
		
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=gr.zallemex.tollroads"));
				// Order matters: the market URI is tried first, and the https page is the fallback
				// for devices with no store app to handle it. The same intent object is reused
				// with new data.
				if (startIntentSafely(intent))
					return;
				
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=gr.zallemex.tollroads"));
				if (startIntentSafely(intent))
					return;
				
				// Reached only when both intents failed to start.
				Toast.makeText(FaqActivity.this, getResources().getString(R.string.errorRateOnPlayStore), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The base class builds the full menu first. Menu.removeItem does nothing for an id that
		// is not present, so each removal is harmless if the base menu lacks that item.
		boolean ret = super.onCreateOptionsMenu(menu);
		
		menu.removeItem(R.id.action_map);
		menu.removeItem(R.id.action_help);
		menu.removeItem(R.id.action_contact);
		menu.removeItem(R.id.action_detours);

		return ret;
	}
}
