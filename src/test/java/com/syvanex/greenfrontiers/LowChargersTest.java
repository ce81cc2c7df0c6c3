/*
 * Covers low power charging points: the list grouped by district, the map with tap-to-save, export
 * of saved points to a JSON file on external storage, and import of such a file through
 * FileBrowser. Before each test two points are saved to the database, so the saved group and the
 * exported file start with those two. The import tests run the file browser as its own activity
 * and hand its result back to home with receiveResult.
 */
package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvanex.greenfrontiers.db.DatabaseFunction;
import com.syvanex.greenfrontiers.model.LowChargePoint;
import com.syvanex.greenfrontiers.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class LowChargersTest extends AppTest {

    /**
     * Opened fresh before each test, and also used by the tests to read what the screens have
     * saved.
     */
    private DatabaseFunction database;

    @Before
    public void savedPoints() {
        database = new DatabaseFunction(app);
        database.addLowChargingPoint(point("Home Garage", 6.9, 79.9));
        database.addLowChargingPoint(point("Office Socket", 7.1, 80.0));
    }

    /**
     * Builds a point with a fixed phone number; the coordinates are narrowed from double to float.
     */
    private static LowChargePoint point(String name, double latitude, double longitude) {
        LowChargePoint point = new LowChargePoint();
        point.setName(name);
        point.setLatitude((float) latitude);
        point.setLongitude((float) longitude);
        point.setPhoneNo1("0710000000");
        return point;
    }

    @Test
    public void listGroupsBundledPointsByDistrictAndSavedOnesLast() {
        ExpandableListView list = start(LowChargersListActivity.class).findViewById(R.id.lowList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // There are 15 groups: the bundled districts, then one last group for saved points. Groups
        // are indexed from 0, so the saved group is 14.
        assertEquals(15, adapter.getGroupCount());
        assertEquals("Colombo", adapter.getGroup(0));
        assertEquals("Wasana Trading Lanka", ((LowChargePoint) adapter.getChild(1, 0)).getName());
        assertEquals("My Saved Stations", adapter.getGroup(14));
        assertEquals(2, adapter.getChildrenCount(14));
        // Child 1 of the saved group is the second point saved in setup, so the saved order is
        // kept.
        TextView child = adapter.getChildView(14, 1, true, null, list).findViewById(android.R.id.text1);
        assertEquals("Office Socket", child.getText().toString());
    }

    @Test
    public void mapShowsAllPointsAndSavesATappedOne() {
        LowMapsActivity map = start(LowMapsActivity.class);
        ViewGroup mapLayout = MapsTest.described(map, "map");
        // The map layout holds one child besides the markers, so subtracting one leaves the marker
        // count.
        int markers = mapLayout.getChildCount() - 1;
        assertTrue(markers > 50);

        // A click on the map itself adds one tap marker and fills the info window with a save
        // prompt.
        mapLayout.performClick();
        assertEquals(markers + 1, mapLayout.getChildCount() - 1);
        assertEquals("Click to Save", text(MapsTest.infoWindow(map), R.id.lowName));
        MapsTest.infoWindow(map).performClick();
        // The save form is the dialog's custom view: child 0 is the name field and child 2 the
        // phone field.
        ViewGroup form = (ViewGroup) shadowOf(dialog()).getView();
        ((EditText) form.getChildAt(0)).setText("Temple Car Park");
        ((EditText) form.getChildAt(2)).setText("0712345678");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Saved", toast());

        List<LowChargePoint> saved = database.getAllLowPoints();
        // Index 2 is the first point after the two saved in setup.
        assertEquals("Temple Car Park", saved.get(2).getName());
        assertEquals("0712345678", saved.get(2).getPhoneNo1());
        // The latitude comes from the tapped spot, since the form sets only the name and the
        // phone.
        assertEquals(7.471704, saved.get(2).getLatitude(), 0.0001);
        // the tap marker gave way to a saved one
        assertEquals(markers + 1, mapLayout.getChildCount() - 1);
        // After the save, the info window has no content left.
        assertEquals(0, MapsTest.described(map, "info window").getChildCount());

        click(map, R.id.buttonHigh);
        opened(map, MapsActivity.class);
    }

    /**
     * Runs a drawer item by id on any screen that has the navigation view, then lets queued work
     * finish.
     */
    private static void drawer(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Opens the export dialog, types the name and confirms. It returns the path the export aims
     * at, the GreenFrontiers folder on external storage with a .json suffix; on a failed export
     * that file may not exist.
     */
    private File exportTo(HomeActivity home, String name) {
        drawer(home, R.id.exportlow);
        ((EditText) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0)).setText(name);
        press(DialogInterface.BUTTON_POSITIVE);
        return new File(Environment.getExternalStorageDirectory(), "GreenFrontiers/" + name + ".json");
    }

    @Test
    public void exportWritesTheSavedPointsToAFile() {
        // External storage is reported as mounted so that the export can proceed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = start(HomeActivity.class);
        // A name containing a slash makes the export toast a failure. The second, plain name
        // succeeds.
        exportTo(home, "12/2026 points");
        assertEquals("Export Failed", toast());
        File file = exportTo(home, "points");
        assertEquals("Exported to GreenFrontiers Folder", toast());
        String json = FileUtil.readFile(file);
        assertTrue(json.contains("\"name\":\"Home Garage\""));
        assertTrue(json.contains("\"name\":\"Office Socket\""));
    }

    @Test
    public void importReadsAnExportedFileChosenInTheFileBrowser() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A third point with a non-ASCII name checks that the text survives both export and
        // import.
        database.addLowChargingPoint(point("Kandy Caf\u00e9", 7.29, 80.63));
        HomeActivity home = start(HomeActivity.class);
        exportTo(home, "points");

        drawer(home, R.id.addlow);
        // The import request is the intent home started for a result. Starting it directly runs
        // the browser as a separate screen.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        FileBrowser left = start(request);
        pick(left, "GreenFrontiers/");
        // Back from a folder: on a device the system answers it with finishAfterTransition()
        left.finishAfterTransition();
        // Leaving a folder this way gives RESULT_CANCELED, so nothing is handed back to home.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());

        FileBrowser browser = start(request);
        pick(browser, "GreenFrontiers/");
        pick(browser, "points.json");
        // the import question dismissed, then asked again
        dialog().cancel();
        idle();
        pick(browser, "points.json");
        // Confirming sets the browser's result, and receiveResult passes that code and intent to
        // home.
        press(DialogInterface.BUTTON_POSITIVE);
        shadowOf(home).receiveResult(request, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        assertEquals("File Imported Successfully", toast());
        // The three points in the database plus three imported make 6. Imports are appended, so
        // the file's first point lands at index 3 and the non-ASCII one at index 5.
        assertEquals(6, database.getAllLowPoints().size());
        assertEquals("Home Garage", database.getAllLowPoints().get(3).getName());
        assertEquals("Kandy Caf\u00e9", database.getAllLowPoints().get(5).getName());
    }

    @Test
    public void importOfABrokenFileSaysSo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File broken = new File(app.getCacheDir(), "broken.json");
        // The file holds truncated JSON: an array whose first object never closes.
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("[{\"name\":\"Half\",");
        }
        HomeActivity home = start(HomeActivity.class);
        drawer(home, R.id.addlow);
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        // The result names the file through the JSON_File extra directly, skipping the browser.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("JSON_File", broken));
        assertEquals("File Error", toast());
        // The database still holds only the two setup points, so a failed parse adds none of them.
        assertEquals(2, database.getAllLowPoints().size());
    }

    /** Taps the file browser's row showing this name. */
    private static void pick(FileBrowser browser, String name) {
        ListView list = browser.getListView();
        // Each row is built afresh from the adapter to read its path text. That row is passed to
        // performItemClick along with its position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.fpath).equals(name)) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        // Fails the test when no row shows that name.
        throw new AssertionError("no row " + name);
    }
}
