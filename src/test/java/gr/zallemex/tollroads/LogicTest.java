/*
 * Tests the JSON parsers, fetchResults, totalCost and TollStation's Parcelable against
 * Fixtures.ROUTE or copies of it that have been edited. The companies map and the charge type
 * table are parsed first and handed to parseStations, which links each station to them by key.
 */
package gr.zallemex.tollroads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Parcel;
import android.util.SparseArray;

import gr.zallemex.tollroads.logic.ChargeTypeParser;
import gr.zallemex.tollroads.logic.CompanyParser;
import gr.zallemex.tollroads.logic.ItineraryFetcher;
import gr.zallemex.tollroads.logic.TollCostCalculator;
import gr.zallemex.tollroads.logic.TollStationParser;
import gr.zallemex.tollroads.model.Company;
import gr.zallemex.tollroads.model.TollStation;
import gr.zallemex.tollroads.model.VehicleCategory;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parsers, fetchResults, totalCost and the stations' Parcelable, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class LogicTest {

    private static ArrayList<TollStation> parse(JSONObject route) throws JSONException {
        // Companies and charge types must be parsed before the stations, since parseStations looks
        // up each station's company and charge type in them.
        return TollStationParser.parseStations(route.getJSONArray("list"),
                CompanyParser.parseCompanies(route.getJSONObject("companies")),
                ChargeTypeParser.parseChargeTypes(route.getJSONObject("charge_types")));
    }

    @Test
    public void parsersBuildStationsWithCompaniesCategoriesAndDetours() throws Exception {
        JSONObject route = new JSONObject(Fixtures.ROUTE);
        HashMap<String, Company> companies = CompanyParser.parseCompanies(route.getJSONObject("companies"));
        assertEquals("1024", companies.get("no").getPhone());
        assertEquals("https://neaodos.example", companies.get("no").getWebsite());
        assertEquals("e-pass", companies.get("no").getPrimaryEPayment());
        assertArrayEquals(new String[]{"Kartela", "e-pass"}, companies.get("no").getEPayments());
        SparseArray<VehicleCategory[]> chargeTypes = ChargeTypeParser.parseChargeTypes(route.getJSONObject("charge_types"));
        // The JSON key "1" is stored under the int 1 through Integer.parseInt.
        assertEquals("moto", chargeTypes.get(1)[0].getDescription());

        ArrayList<TollStation> stations = parse(route);
        TollStation afidnes = stations.get(0);
        assertEquals("Nea Odos", afidnes.getCompany().getName());
        // Category 1 keeps its charge type cost of 1.4, while category 2's charge type cost of 2.0
        // is replaced by the station's extended_cost entry keyed "2", giving 2.8.
        assertEquals(1.4, afidnes.getCategories()[0].getCost(), 0);
        assertEquals(2.8, afidnes.getCategories()[1].getCost(), 0);
        assertEquals("Towards Lamia", afidnes.getDetours()[0].getDirection());
        assertEquals(12000, afidnes.getDetours()[0].getDlength());
        // Read from the latlng string "(38.2,23.83)".
        assertEquals(38.2, afidnes.getLat(), 0);
        // With a null charge type table the station still gets its company, and its categories are
        // an empty array rather than null.
        TollStation withoutChargeTypes = TollStationParser.parseStations(route.getJSONArray("list"), companies, null).get(0);
        assertEquals("Nea Odos", withoutChargeTypes.getCompany().getName());
        assertEquals(0, withoutChargeTypes.getCategories().length);

        // The basic station names a company key, "gone", that is absent from the map, so its
        // company is null; it has no charge_type, so its categories are null; and its latlng is
        // empty, so it has no coordinates.
        TollStation basic = stations.get(1);
        assertNull(basic.getCompany());
        assertNull(basic.getCategories());
        assertFalse(basic.hasCoordinates());
    }

    @Test
    public void stationsKeepTheirOwnCostsOverASharedChargeType() throws Exception {
        JSONObject route = new JSONObject(Fixtures.ROUTE);
        // The first station is copied through its JSON text, so changing the copy's extended_cost
        // leaves the first station as it is; the copy shares charge type 1 and is appended at
        // index 2.
        JSONObject second = new JSONObject(route.getJSONArray("list").getJSONObject(0).toString());
        second.put("extended_cost", new JSONObject("{\"2\":5.5}"));
        route.getJSONArray("list").put(second);

        ArrayList<TollStation> stations = parse(route);
        // Both stations draw on the same charge type entry, yet each keeps its own cost (2.8 and
        // 5.5), so a cost applied to one station must not reach the category array the other uses.
        assertEquals(2.8, stations.get(0).getCategories()[1].getCost(), 0);
        assertEquals(5.5, stations.get(2).getCategories()[1].getCost(), 0);
    }

    @Test
    public void parsersRejectAMissingField() throws Exception {
        // Each row replaces a whole section with one that lacks a field: the company has no
        // website and the category has no description. Either must make the parse throw
        // JSONException.
        String[][] broken = {
            {"companies", "{\"no\":{\"name\":\"Nea Odos\",\"emergency_call\":\"1\",\"e_payments_primary\":\"a\",\"e_payments\":[]}}"},
            {"charge_types", "{\"1\":[{\"id\":1,\"name\":\"Cat 1\",\"cost\":1.4}]}"}};
        for (String[] b : broken) {
            JSONObject route = new JSONObject(Fixtures.ROUTE);
            route.put(b[0], new JSONObject(b[1]));
            try {
                parse(route);
                fail(b[0]);
            } catch (JSONException expected) {
            }
        }
        JSONObject route = new JSONObject(Fixtures.ROUTE);
        // Removing extended_cost from the basic station, which has no charge type, still throws,
        // so the field is required on every station parsed here.
        route.getJSONArray("list").getJSONObject(1).remove("extended_cost");
        try {
            parse(route);
            fail("extended_cost");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void fetchResultsGivesAStatusForEachFailure() throws Exception {
        // No @Before here, so this test makes its own Fixtures and shuts the server down in
        // finally.
        Fixtures fixtures = new Fixtures();
        Context context = RuntimeEnvironment.getApplication();
        String missingChargeType = Fixtures.ROUTE.replace("\"charge_type\":1", "\"charge_type\":9");
        // Each pair is a server body and its expected status: text that is not JSON gives -2, a
        // station whose charge_type 9 is absent from charge_types gives -3, and an
        // OVER_QUERY_LIMIT status gives -5. The body is used as the assert message to name the
        // failing case.
        String[][] answers = {{"not json", "-2"}, {missingChargeType, "-3"}, {"{\"status\":\"OVER_QUERY_LIMIT\"}", "-5"}};
        try {
            for (String[] answer : answers) {
                fixtures.server.enqueue(new MockResponse().setBody(answer[0]));
                assertEquals(answer[0], Integer.parseInt(answer[1]),
                        ItineraryFetcher.fetchResults(context, "Athens", "Lamia", 2, true).getStatus());
            }
        } finally {
            fixtures.server.shutdown();
        }
    }

    @Test
    public void totalCostSumsTheBaseCosts() throws Exception {
        // The sum of the stations' base costs is 2.8 + 1.5 = 4.3, compared within 1e-9 because of
        // floating-point addition; an empty list sums to 0.
        assertEquals(4.3, TollCostCalculator.totalCost(parse(new JSONObject(Fixtures.ROUTE))), 1e-9);
        assertEquals(0, TollCostCalculator.totalCost(new ArrayList<TollStation>()), 0);
    }

    @Test
    public void stationSurvivesAParcelWithCompanyCategoriesAndDetours() throws Exception {
        Parcel parcel = Parcel.obtain();
        // Writes the station through its CREATOR, then rewinds to the start so that the read
        // begins where the write did.
        parcel.writeParcelable(parse(new JSONObject(Fixtures.ROUTE)).get(0), 0);
        parcel.setDataPosition(0);
        TollStation station = parcel.readParcelable(TollStation.class.getClassLoader());
        parcel.recycle();

        assertEquals("Afidnes", station.getName());
        assertEquals(23.83, station.getLng(), 0);
        // The nested company, with its payment array, comes back intact, which depends on Company
        // writing and reading its fields in the same order.
        assertEquals("e-pass", station.getCompany().getPrimaryEPayment());
        assertArrayEquals(new String[]{"Kartela", "e-pass"}, station.getCompany().getEPayments());
        assertEquals("Cat 2", station.getCategories()[1].getName());
        assertEquals(2.8, station.getCategories()[1].getCost(), 0);
        assertEquals(8000, station.getDetours()[0].getNlength());
        assertEquals("_p~iF~ps|U_ulLnnqC", station.getDetours()[0].getPolyline());
    }
}
