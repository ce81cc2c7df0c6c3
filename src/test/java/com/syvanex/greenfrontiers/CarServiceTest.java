/*
 * Tests car service records as the user sees them: the records screen is opened from the home
 * drawer, and each record is added through the add screen, then edited and deleted from a row's
 * buttons. A component is chosen by its spinner position; the assertions show that 1 is Coolant, 2
 * is Transmission Oil, 4 is Tyre Rotation, and 5 holds scan reports whose second spinner lists
 * them by label. Results are read both from the list rows and straight from DatabaseFunction.
 */
package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.syvanex.greenfrontiers.db.DatabaseFunction;
import com.syvanex.greenfrontiers.model.CarServiceDetails;

import org.junit.Test;

import java.util.List;

public class CarServiceTest extends AppTest {

    private MyCarServiceDetailsActivity openRecords() {
        HomeActivity home = start(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.mycarservicedetails, 0);
        idle();
        return follow(home, MyCarServiceDetailsActivity.class);
    }

    /** Adds a record of the component at this position through the add screen. */
    private MyCarServiceDetailsActivity add(MyCarServiceDetailsActivity records, int component, String station) {
        ((Spinner) records.findViewById(R.id.spinnerInMyCarServiceComponent)).setSelection(component);
        idle();
        click(records, R.id.buttonAddSeviceDetails);
        AddCarServiceActivity add = follow(records, AddCarServiceActivity.class);
        type(add, R.id.editTextServiceStationName, station);
        // These fixed values mean every added record shows "12000 Km" for mileage.
        type(add, R.id.editTextMileage, "12000");
        type(add, R.id.editTextNextService, "24000");
        type(add, R.id.editTextServicePrice, "4500");
        type(add, R.id.editTextDescription, "Changed");
        click(add, R.id.buttonSaveSeviceDetails);
        assertEquals("Successfully Added Service Details", toast());
        // After a save the app returns to the records list, which is followed as a newly started
        // screen.
        return follow(add, MyCarServiceDetailsActivity.class);
    }

    private static View row(MyCarServiceDetailsActivity records) {
        ListView list = records.findViewById(android.R.id.list);
        // The row is built fresh from the adapter on each call, so it always reflects the current
        // list and any new selection.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void recordsAreAddedEditedAndDeleted() {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        MyCarServiceDetailsActivity records = add(openRecords(), 1, "Auto Care Colombo");
        assertEquals("Coolant", ((Spinner) records.findViewById(R.id.spinnerInMyCarServiceComponent)).getSelectedItem());
        assertEquals("Auto Care Colombo", text(row(records), R.id.txtServiceStationName));
        assertEquals("12000 Km", text(row(records), R.id.txtMileage));
        // The first stored record gets id 1.
        assertEquals(1, new DatabaseFunction(app).getCarServiceDetails().get(0).getId());

        // The row lives outside any window, so its button is clicked directly, with no view lookup
        // from the activity.
        row(records).findViewById(R.id.buttonEditCarServiceDetails).performClick();
        EditCarServiceActivity editor = follow(records, EditCarServiceActivity.class);
        assertEquals("Auto Care Colombo", text(editor, R.id.editTextServiceStationName));
        type(editor, R.id.editTextMileage, "15000");
        click(editor, R.id.buttonUpdateSeviceDetails);
        assertEquals("Successfully Updated Service Details", toast());
        records = follow(editor, MyCarServiceDetailsActivity.class);
        assertEquals("15000 Km", text(row(records), R.id.txtMileage));

        row(records).findViewById(R.id.buttonDeleteCarServiceDetails).performClick();
        // The positive button of the confirmation dialog deletes the record.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deleted", toast());
        assertEquals(0, new DatabaseFunction(app).getCarServiceDetails().size());
    }

    @Test
    public void scanReportsArePickedByTheirLabels() {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        MyCarServiceDetailsActivity records = add(add(openRecords(), 5, "Scan 1"), 5, "Scan 2");
        Spinner reports = records.findViewById(R.id.spinnerInMyCarServiceCount);
        // Item 1 is labelled "First Scan Report" and shows the first scan once selected; the
        // default item shows the second.
        assertEquals("First Scan Report", reports.getAdapter().getItem(1));
        assertEquals("Scan 2", text(row(records), R.id.txtServiceStationName));
        reports.setSelection(1);
        idle();
        assertEquals("Scan 1", text(row(records), R.id.txtServiceStationName));
    }

    @Test
    public void onlyTheLastFiveRecordsOfAComponentAreKept() {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        MyCarServiceDetailsActivity records = openRecords();
        for (int i = 1; i <= 6; i++) {
            // Six Transmission Oil records are added, one more than the cap, and then one Tyre
            // Rotation record.
            records = add(records, 2, "Station " + i);
        }
        add(records, 4, "Tyre Shop");
        List<CarServiceDetails> kept = new DatabaseFunction(app).getCarServiceDetailsUseingVehicleComponentName("Transmission Oil");
        assertEquals(5, kept.size());
        // Of the six records the oldest, Station 1, is dropped, so the kept list starts at Station
        // 2 and the report spinner holds five entries.
        assertEquals("Station 2", kept.get(0).getServiceStationName());
        assertEquals(5, ((Spinner) records.findViewById(R.id.spinnerInMyCarServiceCount)).getAdapter().getCount());
        // The cap counts per component, so the single Tyre Rotation record is kept.
        assertEquals(1, new DatabaseFunction(app).getCarServiceDetailsUseingVehicleComponentName("Tyre Rotation").size());
    }
}
