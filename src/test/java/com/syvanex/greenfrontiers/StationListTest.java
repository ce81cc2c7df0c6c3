package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.syvanex.greenfrontiers.model.Station;

import org.junit.Test;

public class StationListTest extends AppTest {

    @Test
    public void listsTheStationsAndOpensTheOneTapped() {
        StationListActivity list = start(StationListActivity.class);
        ListView view = list.getListView();
        assertEquals(4, view.getAdapter().getCount());
        assertEquals("Colombo City Centre (22kW)", text(view.getAdapter().getView(0, null, view), R.id.station_title));
        assertEquals("Working", text(view.getAdapter().getView(0, null, view), R.id.station_status));
        assertEquals("out of work", text(view.getAdapter().getView(2, null, view), R.id.station_status));
        // a station of another network shows its name only
        assertEquals("Negombo Partner Station", text(view.getAdapter().getView(3, null, view), R.id.station_title));

        shadowOf(view).performItemClick(1);
        Station station = (Station) opened(list, SingleStationActivity.class).getSerializableExtra("selectedStation");
        assertEquals(2, station.getId());
        assertEquals("Kandy Lake Side", station.getName());
    }
}
