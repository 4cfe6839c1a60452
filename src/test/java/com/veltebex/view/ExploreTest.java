/*
 * Follows the explore path with the server started and stopped around each test. It goes from main
 * menu row 0 through three categories into one category's businesses, and on to a business's info
 * screen. The businesses screen fits its map camera to the businesses that have a location. Once
 * the phone is located, the list is sorted nearest first, with businesses lacking a location last
 * and showing no distance. The info screen turns phone, mail, website and route taps into started
 * intents, and these tests expect nothing to start for a business without those details.
 */
package com.veltebex.view;

import static com.veltebex.Screens.distance;
import static com.veltebex.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.veltebex.R;
import com.veltebex.Screens;
import com.veltebex.model.BusinessCategory;
import com.veltebex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Main menu -> Explore -> the category at position, its rows of businesses loaded. */
    private BusinessActivity openCategory(int position, int rows) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ExploreActivity explore = Screens.tap(main, R.id.ac_list_lv, 0, ExploreActivity.class);
        // Three categories must load before any row is tapped; Shops sits in the second row.
        Screens.waitFor(() -> Screens.count(explore, R.id.ac_list_lv) == 3);
        assertEquals("Shops", text(explore, R.id.ac_list_lv, 1, R.id.item_explore_tv_title));
        // the strip under the title gets the blurred image once it is in
        Screens.waitFor(() -> Screens.row(explore, R.id.ac_list_lv, 0).findViewById(R.id.item_explore_ll_blur).getBackground() != null);

        BusinessActivity businesses = Screens.tap(explore, R.id.ac_list_lv, position, BusinessActivity.class);
        // Waits for the expected number of business rows, then checks that the progress bar was
        // hidden.
        Screens.waitFor(() -> Screens.count(businesses, R.id.ac_business_lv_items) == rows);
        assertEquals(View.GONE, businesses.findViewById(R.id.ac_business_bp).getVisibility());
        return businesses;
    }

    /** The businesses screen's map, once it is ready. */
    private static GoogleMap map(BusinessActivity businesses) throws InterruptedException {
        // getMapAsync answers through a callback, so the map is kept in a one-element array the
        // lambda can write to. waitFor idles the looper until the callback has run.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) businesses.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        Screens.waitFor(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void aCategoryShowsItsBusinessesOnTheMapAndNearestFirstOnceLocated() throws Exception {
        BusinessActivity businesses = openCategory(0, 3);
        // fitted to the two businesses with a location; the one at 0,0 is left out
        LatLng centre = map(businesses).getCameraPosition().target;
        // The camera centre is the midpoint of the two located businesses, (52.36, 4.93) and
        // (52.37, 4.89): (52.36 + 52.37) / 2 = 52.365 and (4.93 + 4.89) / 2 = 4.91.
        assertEquals(52.365, centre.latitude, 1e-9);
        assertEquals(4.91, centre.longitude, 1e-9);

        // Locating after the list has loaded re-sorts it. From 52.3610, 4.9300, the business at
        // 52.36, 4.93 is nearest, so Canal Bistro moves to the top.
        Screens.locate(52.3610, 4.9300);
        int list = R.id.ac_business_lv_items;
        Screens.waitFor(() -> text(businesses, list, 0, R.id.item_business_tv_tile).equals("Canal Bistro"));
        assertEquals(distance(52.3610, 4.9300, 52.36, 4.93), text(businesses, list, 0, R.id.item_business_tv_distance));
        assertEquals(distance(52.3610, 4.9300, 52.37, 4.89), text(businesses, list, 1, R.id.item_business_tv_distance));
        assertEquals("Pop-up Kitchen", text(businesses, list, 2, R.id.item_business_tv_tile));
        // The business at 0,0 counts as having no location: it is listed last and its distance is
        // hidden.
        assertEquals(View.GONE, Screens.row(businesses, list, 2).findViewById(R.id.item_business_tv_distance).getVisibility());
    }

    @Test
    public void aBusinessWithoutALocationIsListedLastWithoutAMarkerAndItsBareWebsiteKeepsTheScreen() throws Exception {
        // Here the phone is located before the category opens, so the list comes in already
        // sorted.
        Screens.locate(52.3710, 4.8900);
        BusinessActivity businesses = openCategory(2, 2);
        LatLng centre = map(businesses).getCameraPosition().target;
        assertEquals(52.372, centre.latitude, 1e-9);
        assertEquals(4.895, centre.longitude, 1e-9);
        int list = R.id.ac_business_lv_items;
        assertEquals("Night Owl", text(businesses, list, 0, R.id.item_business_tv_tile));
        assertEquals(View.GONE, Screens.row(businesses, list, 1).findViewById(R.id.item_business_tv_distance).getVisibility());

        // The cart is the business without a location, in the last row.
        BusinessInfoActivity cart = Screens.tap(businesses, list, 1, BusinessInfoActivity.class);
        // With activity checking on, starting an intent that no activity handles throws. The test
        // therefore passes only if the website click neither lets that escape nor finishes the
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        cart.findViewById(R.id.ac_business_info_ll_website).performClick();
        assertFalse(cart.isFinishing());
    }

    @Test
    public void aServerErrorHidesTheProgressAndShowsTheMessage() throws Exception {
        // Category 99 is built by hand and sent straight to the businesses screen, skipping the
        // menu. The server answers it with an error message.
        BusinessCategory closed = new BusinessCategory();
        closed.id = 99;
        closed.name = "Closed";
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(BusinessActivity.KEY_CATEGORY, closed);
        BusinessActivity businesses = Robolectric.buildActivity(BusinessActivity.class, intent).setup().get();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No such category", ShadowToast.getTextOfLatestToast());
        // The progress bar is hidden on failure too, not only after a successful load.
        assertEquals(View.GONE, businesses.findViewById(R.id.ac_business_bp).getVisibility());
    }

    @Test
    public void businessInfoShowsTheDistanceAndOpensPhoneMailWebsiteAndRoute() throws Exception {
        // From 52.3710, 4.8900 the business at 52.37, 4.89 is nearest and fills row 0, so Canal
        // Bistro comes second.
        Screens.locate(52.3710, 4.8900);
        BusinessActivity businesses = openCategory(0, 3);
        BusinessInfoActivity info = Screens.tap(businesses, R.id.ac_business_lv_items, 1, BusinessInfoActivity.class);
        // The distance text fills in only after the location reaches the info screen.
        Screens.waitFor(() -> text(info, R.id.ac_business_info_tv_distance).length() > 0);
        assertEquals("Canal Bistro", text(info, R.id.ac_business_info_tv_title));
        assertEquals(distance(52.3710, 4.8900, 52.36, 4.93),
                text(info, R.id.ac_business_info_tv_distance));

        // Each click's intent is read right after it with getNextStartedActivity, so the checks
        // stay in click order.
        info.findViewById(R.id.ac_business_info_ll_phone).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550102", dial.getDataString());
        info.findViewById(R.id.ac_business_info_ll_email).performClick();
        assertArrayEquals(new String[]{"bistro@example.com"},
                shadowOf(info).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
        info.findViewById(R.id.ac_business_info_ll_website).performClick();
        assertEquals("http://example.com/bistro", shadowOf(info).getNextStartedActivity().getDataString());

        // The route points at the business's coordinates as the destination.
        Uri route = Uri.parse("http://maps.google.com/maps?daddr=52.36,4.93");
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new android.content.pm.ActivityInfo();
        maps.activityInfo.packageName = "maps";
        maps.activityInfo.name = "Maps";
        // Registers an activity for the route intent, so the package manager can resolve it when
        // the route item is clicked.
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, route), maps);
        shadowOf(info).clickMenuItem(R.id.action_route);
        assertEquals(route, shadowOf(info).getNextStartedActivity().getData());
    }

    @Test
    public void businessInfoWithoutContactsOrLocationStartsNothing() throws Exception {
        // Without a location set, row 2 is still the business at 0,0, which also has no phone,
        // mail or website.
        BusinessActivity businesses = openCategory(0, 3);
        BusinessInfoActivity info = Screens.tap(businesses, R.id.ac_business_lv_items, 2, BusinessInfoActivity.class);
        info.findViewById(R.id.ac_business_info_ll_phone).performClick();
        info.findViewById(R.id.ac_business_info_ll_email).performClick();
        info.findViewById(R.id.ac_business_info_ll_website).performClick();
        // None of the three clicks started anything.
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(View.GONE, info.findViewById(R.id.ac_business_info_tv_distance).getVisibility());
    }
}
