/*
 * Robolectric tests of the FAQ and contact screens, reached from the main screen's options menu.
 * Each test builds a fresh Fixtures, whose mock server listens on a fixed local port, and a fresh
 * MainActivity, and the server is shut down after each test. The contact tests fill the form,
 * press the send menu item and then run the paused background tasks, so a send's request, toast
 * and closing happen only when the test calls runTasks.
 */
package gr.zallemex.tollroads;

import static gr.zallemex.tollroads.Fixtures.open;
import static gr.zallemex.tollroads.Fixtures.optionsMenu;
import static gr.zallemex.tollroads.Fixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import gr.zallemex.tollroads.screens.ContactActivity;
import gr.zallemex.tollroads.screens.FaqActivity;
import gr.zallemex.tollroads.screens.MainActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's help (FAQ) and contact entries. */
@RunWith(RobolectricTestRunner.class)
public class FaqContactTest {

    /**
     * Built anew for each test, so each test starts with an empty response queue and a request
     * count of zero.
     */
    private Fixtures fixtures;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        fixtures = new Fixtures();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // The server holds a fixed port, so it must be released before the next test's Fixtures
        // starts another server on that port.
        fixtures.server.shutdown();
    }

    /**
     * Calls onOptionsItemSelected with an item from a freshly inflated menu; BaseActivity answers
     * action_help and action_contact by starting FaqActivity or ContactActivity, whose intent is
     * then used to build that screen.
     */
    private <T extends Activity> T openFromMenu(Class<T> screen, int item) {
        main.onOptionsItemSelected(optionsMenu(main).findItem(item));
        return open(screen, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Registers a fake app for an ACTION_VIEW intent with exactly this URI, so the package manager
     * finds a handler for it; a URI that was never registered still has none.
     */
    private static void viewHandledBy(Context context, String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    /**
     * Opens a new contact screen on each call, so every case starts from an empty form rather than
     * the previous case's text.
     */
    private ContactActivity fill(String name, String email, String message) {
        ContactActivity contact = openFromMenu(ContactActivity.class, R.id.action_contact);
        ((TextView) contact.findViewById(R.id.contactNameEditTxt)).setText(name);
        ((TextView) contact.findViewById(R.id.contactEmailEditTxt)).setText(email);
        ((TextView) contact.findViewById(R.id.contactMessageEditTxt)).setText(message);
        return contact;
    }

    private static void send(ContactActivity contact) {
        // The item comes from the contact screen's own options menu, inflated through
        // Fixtures.optionsMenu, so the screen's real send handling runs.
        contact.onOptionsItemSelected(optionsMenu(contact).findItem(R.id.action_send));
    }

    @Test
    public void faqShowsAnswersAndRateFallsBackToWebThenToast() {
        FaqActivity faq = openFromMenu(FaqActivity.class, R.id.action_help);
        assertEquals(faq.getString(R.string.faqQuestion4), text(faq, R.id.faqQuestion4Txt));
        assertEquals(faq.getString(R.string.faqAnswer4), text(faq, R.id.faqAnswer4Txt));

        // With activity checking on, starting an intent that no app handles fails as it would on a
        // device, which sends the rate button to its error toast.
        shadowOf(faq.getApplication()).checkActivities(true);
        faq.findViewById(R.id.rateBtn).performClick();
        assertEquals(faq.getString(R.string.errorRateOnPlayStore), ShadowToast.getTextOfLatestToast());

        viewHandledBy(faq, "https://play.google.com/store/apps/details?id=gr.zallemex.tollroads");
        faq.findViewById(R.id.rateBtn).performClick();
        assertEquals("https", shadowOf(faq).getNextStartedActivity().getData().getScheme());

        // Both the https and the market handlers are now registered, and the market one is
        // started, so the rate button prefers market when both resolve.
        viewHandledBy(faq, "market://details?id=gr.zallemex.tollroads");
        faq.findViewById(R.id.rateBtn).performClick();
        assertEquals("market", shadowOf(faq).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void contactChecksItsFieldsAndTheNetwork() {
        // Each row is name, email, message and the name of the expected error string, which is
        // resolved by getIdentifier. The third row leaves the email empty and still fails only on
        // the message, so an empty email passes while "eleni@" does not.
        String[][] cases = {{"", "", "Hi", "errorNoName"}, {"Eleni", "eleni@", "Hi", "errorEmailInvalid"}, {"Eleni", "", "", "errorNoMessage"}};
        for (String[] c : cases) {
            ContactActivity contact = fill(c[0], c[1], c[2]);
            send(contact);
            int error = contact.getResources().getIdentifier(c[3], "string", contact.getPackageName());
            assertEquals(contact.getString(error), ShadowToast.getTextOfLatestToast());
        }

        // A form that passes the field checks reaches the network check; a null active network
        // makes NetworkUtils report no connection, so a dialog appears and the server sees no
        // request.
        ContactActivity contact = fill("Eleni", "", "Hi");
        shadowOf((ConnectivityManager) contact.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send(contact);
        assertEquals(contact.getString(R.string.noNetworkFound), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, fixtures.server.getRequestCount());
    }

    @Test
    public void contactSendPostsTheFormAndCloses() throws Exception {
        fixtures.server.enqueue(new MockResponse());
        ContactActivity contact = fill("Eleni", "eleni@example.gr", "Thiva's price is wrong");
        send(contact);
        // Runs the queued send, then idles the main looper so the toast and finish that follow the
        // result take place before the asserts.
        fixtures.runTasks();

        RecordedRequest request = fixtures.server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/feedback", request.getPath());
        // The body is form-encoded, with the subject fixed to General: '@' becomes %40, the
        // apostrophe %27 and each space %20.
        assertEquals("contact_name=Eleni&contact_email=eleni%40example.gr&contact_subject=General"
                + "&contact_message=Thiva%27s%20price%20is%20wrong", request.getBody().readUtf8());
        assertEquals(contact.getString(R.string.sendSucceeded), ShadowToast.getTextOfLatestToast());
        assertTrue(contact.isFinishing());
    }

    @Test
    public void contactSendFailureKeepsTheForm() throws Exception {
        // Only one response is queued. The first attempt receives the 500, and the server is then
        // shut down, so the second attempt cannot connect; both must show sendFailed and leave the
        // screen open, and the count of 2 shows that exactly one toast came from each attempt.
        fixtures.server.enqueue(new MockResponse().setResponseCode(500));
        ContactActivity contact = fill("Eleni", "", "Hi");
        for (int attempt = 0; attempt < 2; attempt++) {
            send(contact);
            fixtures.runTasks();
            assertEquals(contact.getString(R.string.sendFailed), ShadowToast.getTextOfLatestToast());
            assertFalse(contact.isFinishing());
            fixtures.server.shutdown();
        }
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
