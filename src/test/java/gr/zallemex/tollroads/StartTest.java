package gr.zallemex.tollroads;

import static gr.zallemex.tollroads.Fixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import gr.zallemex.tollroads.screens.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the README's start command runs it, beside the stand-in services. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheSearchForm() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof TollRoadsApplication);
        assertEquals("Toll Roads", text(activity, R.id.appTitleTxt));
        AutoCompleteTextView from = activity.findViewById(R.id.fromCityTxt);
        assertEquals("Athens", from.getAdapter().getItem(0));
        Spinner vehicles = activity.findViewById(R.id.vehicleSpinner);
        assertEquals("Car", vehicles.getSelectedItem());
        for (int id : new int[]{R.id.toCityTxt, R.id.fromCurrentLocationChk, R.id.toCurrentLocationChk, R.id.submitBtn}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
