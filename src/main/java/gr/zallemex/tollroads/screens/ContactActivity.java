/*
 * Collects a name, optional email, subject and message from a form and posts them as form fields
 * to a URL read from resources. The send menu action checks connectivity, then runs validate, then
 * starts a SendEmailTask on a background thread unless one is already running. onPreExecute shows
 * a progress dialog held in a field, and onPostExecute dismisses it, toasts the result and closes
 * the screen on success. A failed validation becomes a single toast through promptErrors. A static
 * initializer loads a native library when the class is first initialized, before its native method
 * can be called.
 */
package gr.zallemex.tollroads.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import common.util.helpers.DialogHelper;
import core.app.utils.NetworkUtils;

import gr.zallemex.tollroads.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ContactActivity extends AppCompatActivity {

    /* UI Components */
    private TextView contactTitleTxt;
    private TextView contactNameTxt;
    private EditText contactNameEditTxt;
    private TextView contactEmailTxt;
    private EditText contactEmailEditTxt;
    private TextView contactSubjectTxt;
    private Spinner contactSubjectSpinner;
    private TextView contactMessageTxt;
    private EditText contactMessageEditTxt;

    /**
     * Kept so that a second tap on send while a request is in flight does not start another
     * request.
     */
    private SendEmailTask sendEmailTask;
    /**
     * Created in SendEmailTask.onPreExecute and dismissed in onPostExecute, so it is only set once
     * a task has started.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        /* Initialize UI components */
        contactTitleTxt = (TextView) findViewById(R.id.contactTitleTxt);
        contactNameTxt = (TextView) findViewById(R.id.contactNameTxt);
        contactNameEditTxt = (EditText) findViewById(R.id.contactNameEditTxt);
        contactEmailTxt = (TextView) findViewById(R.id.contactEmailTxt);
        contactEmailEditTxt = (EditText) findViewById(R.id.contactEmailEditTxt);
        contactSubjectTxt = (TextView) findViewById(R.id.contactSubjectTxt);
        contactMessageTxt = (TextView) findViewById(R.id.contactMessageTxt);
        contactMessageEditTxt = (EditText) findViewById(R.id.contactMessageEditTxt);
        
        /* Assign typeface to text fields */
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AdventPro-Bold.ttf");
        contactTitleTxt.setTypeface(typeface);
        contactNameTxt.setTypeface(typeface);
        contactNameEditTxt.setTypeface(typeface);
        contactEmailTxt.setTypeface(typeface);
        contactEmailEditTxt.setTypeface(typeface);
        contactSubjectTxt.setTypeface(typeface);
        contactMessageTxt.setTypeface(typeface);
        contactMessageEditTxt.setTypeface(typeface);

        /* Setup spinner */
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, getResources().getStringArray(R.array.contactSubjects));
        // Rows come from the contactSubjects string array, and the selected row's text is what
        // gets sent as the subject.
        contactSubjectSpinner = (Spinner) findViewById(R.id.contactSubjectSpinner);
        contactSubjectSpinner.setAdapter(spinnerAdapter);

        /* Show home button */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.contact, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        // The action bar's up button just closes this screen.
        case android.R.id.home:
            finish();
            break;
        case R.id.action_send:
            // Connectivity is checked first, so a tap while offline shows the settings dialog and
            // never validates the form.
            if (NetworkUtils.isNetworkAvailable(this)) {
                /* Attempt to validate input */
                    ValidationError error = validate();
                    if (error == null) {
                        /* Send email */
                        if (sendEmailTask == null || sendEmailTask.getStatus() != AsyncTask.Status.RUNNING) {
                            // An AsyncTask instance can execute only once, so each send builds a
                            // fresh task; the status check above skips taps while one is RUNNING.
                            sendEmailTask = new SendEmailTask();
                            // The argument order must match the indexes doInBackground reads: name
                            // 0, email 1, subject 2, message 3.
                            sendEmailTask.execute(contactNameEditTxt.getText().toString(), contactEmailEditTxt.getText().toString(), contactSubjectSpinner.getSelectedItem().toString(), contactMessageEditTxt.getText().toString());
                        }
                    } else {
                        /* Prompt error(s) */
                        promptErrors(error);
                    }
            } else {
                // Offers an intent for the wireless settings screen alongside a cancel button.
                DialogHelper.showDialog(this, null, getResources().getString(R.string.noNetworkFound), getResources().getString(R.string.settings), getResources().getString(R.string.cancel), new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), null);
            }
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        
        // Both handled items report the event as consumed.
        return true;
    }
    
    private void promptErrors(final ValidationError error) {
        // Stays null for a null error or any value without a message here, and then no toast is
        // shown.
        String errorTxt = null;
        if (error == ValidationError.NO_NAME) {
            errorTxt = getResources().getString(R.string.errorNoName);
        } else if (error == ValidationError.EMAIL_INVALID) {
            errorTxt = getResources().getString(R.string.errorEmailInvalid);
        } else if (error == ValidationError.NO_MESSAGE) {
            errorTxt = getResources().getString(R.string.errorNoMessage);
        }
        
        /* Output error */
        if (errorTxt != null) {
            Toast.makeText(this, errorTxt, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Checks the fields in a fixed order and returns the first failure, or null when all pass.
     * With an empty name and an empty message the result is NO_NAME alone, so the user sees one
     * error at a time.
     */
    private ValidationError validate() {
        /* Check name */
        if (contactNameEditTxt.getEditableText().toString().length() == 0) {
            return ValidationError.NO_NAME;
        }
        /* Email is not required. However, if present it must be valid. */
        if (contactEmailEditTxt.getEditableText().toString().length() != 0 && !Patterns.EMAIL_ADDRESS.matcher(contactEmailEditTxt.getEditableText().toString()).matches()) {
            return ValidationError.EMAIL_INVALID;
        }
        /* Check message */
        if (contactMessageEditTxt.getEditableText().toString().length() == 0) {
            return ValidationError.NO_MESSAGE;
        }    
        
        return null;
    }
    
    /**
     * Takes name, email, subject and message in that order. Returns true when the server answered
     * with a 2xx status code, and false on any other status or an IOException.
     */
    private class SendEmailTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Runs off the UI thread and touches only its parameters and resources, not views; execute
         * blocks until the server answers or the call fails.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            /* Create request */
            OkHttpClient client = new OkHttpClient();
            FormBody postBody = new FormBody.Builder()
                .add("contact_name", params[0])
                .add("contact_email", params[1])
                .add("contact_subject", params[2])
                .add("contact_message", params[3])
                .build();
            Request request = new Request.Builder()
                    .url(getResources().getString(R.string.feedback_url))
                    .post(postBody)
                    .build();
            
            /* Make request */
            try {
                // Closing the response at once releases the connection, while the status code that
                // isSuccessful reads stays available afterwards.
                Response response = client.newCall(request).execute();
                response.close();
                if (!response.isSuccessful()) {
                    return false;
                }
            } catch (IOException e) {
                // Any network or I/O failure is reported as false rather than thrown.
                e.printStackTrace();
                return false;
            }
            return true;
        }
        
        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            
            // Runs on the UI thread after doInBackground; the dialog stored by onPreExecute is
            // dismissed before either toast.
            progressDialog.dismiss();
            
            if (success) {
                /* If success, show success message & close activity */
                Toast.makeText(ContactActivity.this, getResources().getString(R.string.sendSucceeded), Toast.LENGTH_SHORT).show();
                // Closing only on success keeps the typed form, so the user can retry after a
                // failure.
                finish();
            } else {
                /* If fail, show error message */
                Toast.makeText(ContactActivity.this, getResources().getString(R.string.sendFailed), Toast.LENGTH_LONG).show();
            }
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts, and stored in the field that
            // onPostExecute dismisses.
            progressDialog = ProgressDialog.show(ContactActivity.this, null, getResources().getString(R.string.sendingMessage, true, false));
        }
        
    }
    
    /**
     * The values validate hands to promptErrors; null stands for no error.
     */
    private enum ValidationError {
        NO_NAME, NO_EMAIL, EMAIL_INVALID, NO_MESSAGE
    }
    
    static {
        // Runs once, when the class is first initialized, which happens before
        // getTollServiceApiKey can be called.
        System.loadLibrary("keys");
    }

    /**
     * Implemented in the native library loaded above rather than in Java.
     */
    public static native String getTollServiceApiKey();
}
