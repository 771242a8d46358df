package gr.zallemex.tollroads.screens;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import gr.zallemex.tollroads.R;

/**
 * Holds the options menu that the screens share. Each screen removes the entries that it does not
 * offer, and handles action_map and the detour entries itself.
 */
public class BaseActivity extends AppCompatActivity {

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Any other item goes to super, which returns false, so an item that carries an intent (the
	 * detour entries) has it started.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_help:
				startActivity(new Intent(this, FaqActivity.class));
				return true;
			case R.id.action_contact:
				startActivity(new Intent(this, ContactActivity.class));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
