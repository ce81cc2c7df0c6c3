/*
 * Shows electric-vehicle charge points in an expandable list whose groups are fourteen districts
 * plus one group of saved stations. onCreate builds the database helper, finds the list view, sets
 * where its expand indicator is drawn, then calls prepareListData to fill the two group fields
 * before handing them to a LowListAdapter. Each district's entries are parsed with Gson from a
 * JSON array literal built into the code, while the saved group is read from the local database.
 * The fields link groups to children only by string key: each header string in listDataHeader is
 * also the key of its child list in listDataChild.
 */
package com.syvanex.greenfrontiers;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.syvanex.greenfrontiers.adapter.LowListAdapter;
import com.syvanex.greenfrontiers.db.DatabaseFunction;
import com.syvanex.greenfrontiers.model.LowChargePoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LowChargersListActivity extends Activity {
    /**
     * Found in onCreate from R.id.lowList; stays null if onCreate's try block fails before the
     * lookup.
     */
    ExpandableListView expListView;
    /**
     * Group names in display order. prepareListData adds 15 of them, and positions 0 to 14 are the
     * keys used to file each child list, so the order here fixes which list sits under which name.
     */
    List<String> listDataHeader;
    /**
     * Child rows for each group, keyed by the exact header string. A HashMap keeps no order, so
     * the order shown on screen comes only from listDataHeader.
     */
    HashMap<String, List<LowChargePoint>> listDataChild;
    /**
     * Built only after prepareListData has set both group fields, so it never gets null lists from
     * this class.
     */
    LowListAdapter listAdapter;

    /**
     * Created in onCreate before prepareListData runs, because prepareListData reads the saved
     * stations through it. Assigning it later would throw inside prepareListData, and the catch
     * there would leave every group without children.
     */
    DatabaseFunction databaseFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base Activity must run onCreate before the layout is set and views are looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_chargers_list);
        // Uses this activity as the context. It is assigned outside the try block, so it exists
        // even if the list setup below throws.
        databaseFunction = new DatabaseFunction(this);

        // One try covers the view lookup, indicator setup, data preparation and adapter binding.
        // If any step throws, the later steps are skipped and the layout is left without an
        // adapter.
        try {
            // get the listview
            expListView = (ExpandableListView) findViewById(R.id.lowList);
            // setIndicatorBoundsRelative exists only from API level 18. Older devices fall back to
            // the absolute left/right form, so both paths place the indicator between 10 and 60
            // pixels from the leading edge.
            if (Build.VERSION.SDK_INT < 18) {
                // Absolute bounds: left 10, right 60. These do not flip under a right-to-left
                // layout.
                expListView.setIndicatorBounds(10,60);
            } else {
                // Relative bounds: start 10, end 60. These follow the layout direction, so under
                // right-to-left the indicator sits near the right edge.
                expListView.setIndicatorBoundsRelative(10,60);
            }
            // preparing list data
            prepareListData();

            // Receives the header list and child map just built. The adapter must be created after
            // prepareListData, or it would get the null fields of a fresh activity.
            listAdapter = new LowListAdapter(LowChargersListActivity.this, listDataHeader, listDataChild);

            // setting list adapter
            expListView.setAdapter(listAdapter);
        } catch (Exception e){

        }
    }

    /*
     * Preparing the list data
     */

    private void prepareListData() {
        // New instances on every call, so running prepareListData again replaces the groups rather
        // than adding duplicates to old ones.
        listDataHeader = new ArrayList<String>();
        // Starts empty. Every put happens only after all fifteen lists have been obtained, so a
        // failure while parsing or reading the database leaves this map empty even though all 15
        // headers already exist.
        listDataChild = new HashMap<String, List<LowChargePoint>>();

        // Position 0. Each add here pairs with the put that uses the same index further down, so
        // inserting or reordering a header means changing both places together.
        listDataHeader.add("Colombo");
        listDataHeader.add("Gampaha");
        listDataHeader.add("Galle");
        listDataHeader.add("Matara");
        listDataHeader.add("Hambantota");
        listDataHeader.add("Puttalam");
        listDataHeader.add("Kurunegala");
        listDataHeader.add("Kegalle");
        listDataHeader.add("Rathnapura");
        listDataHeader.add("Kandy");
        listDataHeader.add("Matale");
        listDataHeader.add("Anuradhapura");
        listDataHeader.add("Polonnaruwa");
        listDataHeader.add("Vavuniya");
        // Position 14, the only group filled from the database rather than from a built-in JSON
        // literal.
        listDataHeader.add("My Saved Stations");

        // One Gson instance is reused for all fourteen literal arrays below.
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument that erasure would otherwise
        // drop. Gson needs it to build a List of LowChargePoint objects rather than a list of
        // generic maps.
        Type listType = new TypeToken<List<LowChargePoint>>() {
        }.getType();

        try {
            // Each literal is a JSON array of objects with address, district, id, latitude,
            // longitude, name, owner and phoneNo1/phoneNo2 keys. Some records leave out owner or
            // phoneNo2, and those fields keep whatever value a LowChargePoint gets without them.
            // This array holds 15 records, ids 22 through 36.
            List<LowChargePoint> colomboList = gson.fromJson("[{\"address\":\"Example Road, Kaduwela\",\"district\":\"Colombo\",\"id\":22,\"latitude\":6.91607,\"longitude\":80.0402,\"name\":\"Miyurasa Hotel & Rest\",\"owner\":\"Mr. Owner 1\",\"phoneNo1\":\"070-0000001\",\"phoneNo2\":\"070-0000002\"},{\"address\":\"Example Road, Kosgama\",\"district\":\"Colombo\",\"id\":23,\"latitude\":6.93972,\"longitude\":80.1369,\"name\":\"Mahagedara Hotel\",\"owner\":\"Mr. Owner 2\",\"phoneNo1\":\"070-0000003\",\"phoneNo2\":\"070-0000004\"},{\"address\":\"Example Road, Hanwella\",\"district\":\"Colombo\",\"id\":24,\"latitude\":6.91003,\"longitude\":80.0834,\"name\":\"Red Chilee Restaurant\",\"owner\":\"Mrs. Owner 3\",\"phoneNo1\":\"070-0000005\",\"phoneNo2\":\"070-0000006\"},{\"address\":\"Example Road, Thalawatugoda\",\"district\":\"Colombo\",\"id\":25,\"latitude\":6.87712,\"longitude\":79.9376,\"name\":\"Cool Zoon Auto Mart\",\"owner\":\"Mrs. Owner 4\",\"phoneNo1\":\"070-0000007\",\"phoneNo2\":\"070-0000008\"},{\"address\":\"Example Road, Petakotte\",\"district\":\"Colombo\",\"id\":26,\"latitude\":6.89037,\"longitude\":79.9035,\"name\":\"Right Automobiles\",\"owner\":\"Mr. Owner 5\",\"phoneNo1\":\"070-0000009\",\"phoneNo2\":\"070-0000010\"},{\"address\":\"Example Road, Arangala\",\"district\":\"Colombo\",\"id\":27,\"latitude\":6.8869,\"longitude\":79.9625,\"name\":\"S P Filling Station\",\"owner\":\"Mr. Owner 6\",\"phoneNo1\":\"070-0000009\",\"phoneNo2\":\"070-0000011\"},{\"address\":\"Example Road, Pannipitiya\",\"district\":\"Colombo\",\"id\":28,\"latitude\":6.84637,\"longitude\":79.9468,\"name\":\"Machan \u00e2\u20ac\u201c Pannipitiya\",\"owner\":\"Mr. Owner 7\",\"phoneNo1\":\"070-0000012\",\"phoneNo2\":\"070-0000013\"},{\"address\":\"Example Road, Homagama\",\"district\":\"Colombo\",\"id\":29,\"latitude\":6.84474,\"longitude\":80.0151,\"name\":\"Mrs. Owner 8\",\"owner\":\"Mrs. Owner 8\",\"phoneNo1\":\"070-0000014\",\"phoneNo2\":\"070-0000015\"},{\"address\":\"Example Road, Moratuwa\",\"district\":\"Colombo\",\"id\":30,\"latitude\":6.77605,\"longitude\":79.8819,\"name\":\"B K S Filling Station\",\"owner\":\"Mr. Owner 9\",\"phoneNo1\":\"070-0000016\",\"phoneNo2\":\"070-0000017\"},{\"address\":\"Example Road, Moratuwa\",\"district\":\"Colombo\",\"id\":31,\"latitude\":6.73557,\"longitude\":79.898,\"name\":\"Kool Land\",\"owner\":\"Mr. Owner 10\",\"phoneNo1\":\"070-0000018\",\"phoneNo2\":\"070-0000019\"},{\"address\":\"Example Road, Panadura\",\"district\":\"Colombo\",\"id\":32,\"latitude\":6.7193,\"longitude\":79.9056,\"name\":\"Panadura EV Center\",\"owner\":\"Mr. Owner 11\",\"phoneNo1\":\"070-0000020\",\"phoneNo2\":\"070-0000021\"},{\"address\":\"Example Road, Siripura\",\"district\":\"Colombo\",\"id\":33,\"latitude\":6.54175,\"longitude\":80.0427,\"name\":\"Sample Trade Center\",\"owner\":\"Mr. Owner 12\",\"phoneNo1\":\"070-0000022\",\"phoneNo2\":\"070-0000023\"},{\"address\":\"Example Road, Horana\",\"district\":\"Colombo\",\"id\":34,\"latitude\":6.71851,\"longitude\":80.0612,\"name\":\"Horana EV Center\",\"owner\":\"Mr. Owner 13\",\"phoneNo1\":\"070-0000020\"},{\"address\":\"Example Road, Beruwala\",\"district\":\"Colombo\",\"id\":35,\"latitude\":6.47319,\"longitude\":79.9847,\"name\":\"B N C Gest House\",\"owner\":\"Mr. Owner 14\",\"phoneNo1\":\"070-0000024\",\"phoneNo2\":\"070-0000025\"},{\"address\":\"Example Road, Wadduwa\",\"district\":\"Colombo\",\"id\":36,\"latitude\":6.665543,\"longitude\":79.950021,\"name\":\"KMJ VIDEO VISION\",\"phoneNo1\":\"070-0000026\"}]", listType);
            // 21 records, ids 1 through 21. A few phone numbers here are written without the dash
            // the others use. They are parsed as plain strings and are not normalized.
            List<LowChargePoint> gampahaList = gson.fromJson("[{\"address\":\"Example Road, Ragama\",\"district\":\"Gampaha\",\"id\":1,\"latitude\":7.03483,\"longitude\":79.8983,\"name\":\"Wasana Trading Lanka\",\"owner\":\"Mr. Owner 15\",\"phoneNo1\":\"0700000027\",\"phoneNo2\":\"0700000028\"},{\"address\":\"Example Road, Ragama\",\"district\":\"Gampaha\",\"id\":2,\"latitude\":7.03646,\"longitude\":79.8991,\"name\":\"Wasana Speed Service Station\",\"owner\":\"Mr. Owner 16\",\"phoneNo1\":\"070-0000029\",\"phoneNo2\":\"070-0000030\"},{\"address\":\"Example Road, Ragama\",\"district\":\"Gampaha\",\"id\":3,\"latitude\":7.03404,\"longitude\":79.8987,\"name\":\"S R B Traders\",\"owner\":\"Mr. Owner 17\",\"phoneNo1\":\"070-0000031\"},{\"address\":\"Example Road, Jaela\",\"district\":\"Gampaha\",\"id\":4,\"latitude\":7.0867,\"longitude\":79.8902,\"name\":\"Sample Traders & Sons\",\"owner\":\"Mr. Owner 18\",\"phoneNo1\":\"070-0000032\"},{\"address\":\"Example Road, Raddolugama\",\"district\":\"Gampaha\",\"id\":5,\"latitude\":7.13859,\"longitude\":79.902,\"name\":\"Chathura Enterprises\",\"owner\":\"Mr. Owner 19\",\"phoneNo1\":\"070-0000033\",\"phoneNo2\":\"070-0000034\"},{\"address\":\"Example Road, Negombo\",\"district\":\"Gampaha\",\"id\":6,\"latitude\":7.23772,\"longitude\":79.8479,\"name\":\"Rising Motors\",\"owner\":\"Mr. Owner 20\",\"phoneNo1\":\"070-0000035\",\"phoneNo2\":\"070-0000036\"},{\"address\":\"Example Road, Kochchikade\",\"district\":\"Gampaha\",\"id\":7,\"latitude\":7.26343,\"longitude\":79.8591,\"name\":\"View Bright Service Center\",\"owner\":\"Mr. Owner 21\",\"phoneNo1\":\"070-0000037\"},{\"address\":\"Example Road, Jaela\",\"district\":\"Gampaha\",\"id\":8,\"latitude\":7.10134,\"longitude\":79.9129,\"name\":\"Sample Lanka Filling Station\",\"owner\":\"Mrs. Owner 22\",\"phoneNo1\":\"070-0000038\",\"phoneNo2\":\"070-0000039\"},{\"address\":\"Example Road, Jaela\",\"district\":\"Gampaha\",\"id\":9,\"latitude\":7.12396,\"longitude\":79.9248,\"name\":\"Sample Lanka Filling Station\",\"owner\":\"Mr. Owner 23\",\"phoneNo1\":\"070-0000038\",\"phoneNo2\":\"070-0000039\"},{\"address\":\"Example Road, Gampaha\",\"district\":\"Gampaha\",\"id\":10,\"latitude\":7.1108,\"longitude\":79.9845,\"name\":\"Sample Motor Traders\",\"owner\":\"Mr. Owner 24\",\"phoneNo1\":\"070-0000040\"},{\"address\":\"Example Road, Nittambuwa\",\"district\":\"Gampaha\",\"id\":11,\"latitude\":7.1385,\"longitude\":80.0933,\"name\":\"Sample Traders\",\"owner\":\"Mr. Owner 25\",\"phoneNo1\":\"070-0000041\",\"phoneNo2\":\"070-0000042\"},{\"address\":\"Example Road, Nittambuwa\",\"district\":\"Gampaha\",\"id\":12,\"latitude\":7.1439,\"longitude\":80.0938,\"name\":\"Kubeeda Wheel Alignment Center\",\"owner\":\"Mr. Owner 26\",\"phoneNo1\":\"070-0000043\",\"phoneNo2\":\"070-0000044\"},{\"address\":\"Example Road, Veyangoda\",\"district\":\"Gampaha\",\"id\":13,\"latitude\":7.13902,\"longitude\":80.0298,\"name\":\"Sample Auto Engineers\",\"owner\":\"Mr. Owner 27\",\"phoneNo1\":\"070-0000045\",\"phoneNo2\":\"070-0000046\"},{\"address\":\"Example Road, Weweldeniya\",\"district\":\"Gampaha\",\"id\":14,\"latitude\":7.19828,\"longitude\":80.1547,\"name\":\"Lanka Filling Station\",\"owner\":\"Mr. Owner 28\",\"phoneNo1\":\"070-0000047\",\"phoneNo2\":\"070-0000048\"},{\"address\":\"Example Road, Mirigama\",\"district\":\"Gampaha\",\"id\":15,\"latitude\":7.24273,\"longitude\":80.127,\"name\":\"Lanka Filling Station\",\"owner\":\"Mr. Owner 29\",\"phoneNo1\":\"070-0000049\",\"phoneNo2\":\"070-0000050\"},{\"address\":\"Example Road, Gampaha\",\"district\":\"Gampaha\",\"id\":16,\"latitude\":7.09432,\"longitude\":79.9953,\"name\":\"K O G Enterprises\",\"owner\":\"Mr. Owner 30\",\"phoneNo1\":\"070-0000051\",\"phoneNo2\":\"070-0000052\"},{\"address\":\"Example Road, Gampaha\",\"district\":\"Gampaha\",\"id\":17,\"latitude\":7.09257,\"longitude\":80.0009,\"name\":\"Example & Sons\",\"owner\":\"Mr. Owner 31\",\"phoneNo1\":\"070-0000053\",\"phoneNo2\":\"070-0000054\"},{\"address\":\"Example Road, Gampaha\",\"district\":\"Gampaha\",\"id\":18,\"latitude\":7.09113,\"longitude\":79.9973,\"name\":\"Sample Auto Sale\",\"owner\":\"Mr. Owner 32\",\"phoneNo1\":\"070-0000055\",\"phoneNo2\":\"070-0000056\"},{\"address\":\"Example Road, Kadawatha\",\"district\":\"Gampaha\",\"id\":19,\"latitude\":6.99123,\"longitude\":79.9401,\"name\":\"Mahara M P C S\",\"owner\":\"General Manager\",\"phoneNo1\":\"070-0000057\",\"phoneNo2\":\"070-0000058\"},{\"address\":\"Example Road, Gampaha\",\"district\":\"Gampaha\",\"id\":20,\"latitude\":7.05502,\"longitude\":80.0538,\"name\":\"Mahara M P C S\",\"owner\":\"General Manager\",\"phoneNo1\":\"070-0000059\",\"phoneNo2\":\"070-0000058\"},{\"address\":\"Example Road, Kelaniya\",\"district\":\"Gampaha\",\"id\":21,\"latitude\":6.97634,\"longitude\":79.9238,\"name\":\"Stephans Filling Station\",\"owner\":\"Mr. Owner 33\",\"phoneNo1\":\"070-0000060\"}]", listType);
            // 6 records. The last one uses id 100 and more decimal places in its coordinates,
            // which Gson reads as the same numeric fields.
            List<LowChargePoint> galleList = gson.fromJson("[{\"address\":\"Example Road, Hiribura\",\"district\":\"Galle\",\"id\":36,\"latitude\":6.05352,\"longitude\":80.221,\"name\":\"Apex Health Care\",\"owner\":\"Mr. Owner 34\",\"phoneNo1\":\"070-0000061\"},{\"address\":\"Example Road, Galle\",\"district\":\"Galle\",\"id\":37,\"latitude\":6.06822,\"longitude\":80.2247,\"name\":\"Athula Auto Traders\",\"owner\":\"Mr. Owner 35\",\"phoneNo1\":\"070-0000062\",\"phoneNo2\":\"070-0000063\"},{\"address\":\"Example Road, Galle\",\"district\":\"Galle\",\"id\":38,\"latitude\":6.06798,\"longitude\":80.2282,\"name\":\"Namal Filling Station\",\"owner\":\"Mr. Owner 36\",\"phoneNo1\":\"070-0000064\",\"phoneNo2\":\"070-0000065\"},{\"address\":\"Example Road, Galle\",\"district\":\"Galle\",\"id\":39,\"latitude\":6.03827,\"longitude\":80.3909,\"name\":\"Ranjika Stores\",\"owner\":\"Mr. Owner 37\",\"phoneNo1\":\"070-0000066\"},{\"address\":\"Example Road, Weligama\",\"district\":\"Galle\",\"id\":40,\"latitude\":6.02201,\"longitude\":80.4335,\"name\":\"Dilmini Stores\",\"owner\":\"Mr. Owner 37\",\"phoneNo1\":\"070-0000066\"},{\"address\":\"Example Road, Nakiyadeniya\",\"district\":\"Galle\",\"id\":100,\"latitude\":6.138078,\"longitude\":80.332857,\"name\":\"Samrin Ev Charging Center\",\"owner\":\"Mr. Owner 38\",\"phoneNo1\":\"0700000067\"}]", listType);
            // 3 records. The last one has owner and phoneNo2 given as empty strings, which Gson
            // keeps as empty strings rather than treating them as missing.
            List<LowChargePoint> mataraList = gson.fromJson("[{\"address\":\"Example Road, Matara\",\"district\":\"Matara\",\"id\":41,\"latitude\":5.94528,\"longitude\":80.5258,\"name\":\"Sample Auto Electricals\",\"owner\":\"Mr. Owner 39\",\"phoneNo1\":\"070-0000068\",\"phoneNo2\":\"070-0000069\"},{\"address\":\"Example Road, Matara\",\"district\":\"Matara\",\"id\":42,\"latitude\":5.94528,\"longitude\":80.5258,\"name\":\"Sample Auto Electricals\",\"owner\":\"Mr. Owner 39\",\"phoneNo1\":\"070-0000068\",\"phoneNo2\":\"070-0000070\"},{\"address\":\"Example Road, Akuressa\",\"district\":\"Matara\",\"id\":101,\"latitude\":6.159042,\"longitude\":80.421306,\"name\":\"Dediyagala Tea (pvt) ltd\",\"owner\":\"\",\"phoneNo1\":\"0700000071\",\"phoneNo2\":\"\"}]", listType);
            // 8 records, ids 43 through 50. Two of them carry identical names and coordinates
            // under different ids, and both are kept as separate rows.
            List<LowChargePoint> hambantotaList = gson.fromJson("[{\"address\":\"Example Road, Kataragama\",\"district\":\"Hambantota\",\"id\":43,\"latitude\":6.41421,\"longitude\":81.3344,\"name\":\"Hotel Chamila\",\"owner\":\"Mr. Owner 40\",\"phoneNo1\":\"070-0000072\",\"phoneNo2\":\"070-0000073\"},{\"address\":\"Example Road, Tissamaharama\",\"district\":\"Hambantota\",\"id\":44,\"latitude\":6.27915,\"longitude\":81.2877,\"name\":\"Amaraweera Industries\",\"owner\":\"Mr. Owner 41\",\"phoneNo1\":\"070-0000074\",\"phoneNo2\":\"070-0000075\"},{\"address\":\"Example Road, Hambantota\",\"district\":\"Hambantota\",\"id\":45,\"latitude\":6.11768,\"longitude\":81.0802,\"name\":\"W K Transport (Pvt) Ltd\",\"owner\":\"Mr. Owner 42\",\"phoneNo1\":\"070-0000076\"},{\"address\":\"Example Road, Hambantota\",\"district\":\"Hambantota\",\"id\":46,\"latitude\":6.11768,\"longitude\":81.0802,\"name\":\"W K Transport (Pvt) Ltd\",\"owner\":\"Mr. Owner 42\",\"phoneNo1\":\"070-0000076\"},{\"address\":\"Example Road, Hambantota\",\"district\":\"Hambantota\",\"id\":47,\"latitude\":6.11733,\"longitude\":81.0822,\"name\":\"Mr. Owner 43\",\"owner\":\"Mr. Owner 43\",\"phoneNo1\":\"070-0000077\",\"phoneNo2\":\"070-0000078\"},{\"address\":\"Example Road, Hambantota\",\"district\":\"Hambantota\",\"id\":48,\"latitude\":6.1216,\"longitude\":81.107,\"name\":\"Sample Motors\",\"owner\":\"Mr. Owner 44\",\"phoneNo1\":\"070-0000079\"},{\"address\":\"Example Road, Ambalantota\",\"district\":\"Hambantota\",\"id\":49,\"latitude\":6.123962,\"longitude\":81.028724,\"name\":\"Ruhunu Lanka IOC\",\"owner\":\"Mr. Owner 45\",\"phoneNo1\":\"070-0000080\",\"phoneNo2\":\"070-0000081\"},{\"address\":\"Example Road, Ambalnatota\",\"district\":\"Hambantota\",\"id\":50,\"latitude\":6.12375,\"longitude\":81.0242,\"name\":\"Senumi Automobiles\",\"owner\":\"Mrs. Owner 46\",\"phoneNo1\":\"070-0000077\"}]", listType);
            // 3 records. Their district field is spelled differently from the header they are
            // filed under. Grouping depends only on the index used in the put below, never on each
            // record's district field.
            List<LowChargePoint> puttalamList = gson.fromJson("[{\"address\":\"Example Road, Nainamadama\",\"district\":\"Puththalam\",\"id\":51,\"latitude\":7.31617,\"longitude\":79.8473,\"name\":\"Binasha Trading (Pvt) Ltd\",\"owner\":\"Mr. Owner 47\",\"phoneNo1\":\"070-0000082\",\"phoneNo2\":\"070-0000083\"},{\"address\":\"Example Road, Katuneriya\",\"district\":\"Puththalam\",\"id\":52,\"latitude\":7.37888,\"longitude\":79.8314,\"name\":\"Lanka Filling Station\",\"owner\":\"Mr. Owner 48\",\"phoneNo1\":\"070-0000084\",\"phoneNo2\":\"070-0000085\"},{\"address\":\"Example Road, Wennappuwa\",\"district\":\"Puththalam\",\"id\":53,\"latitude\":7.3493,\"longitude\":79.8353,\"name\":\"Premith Service Station\",\"owner\":\"Mr. Owner 49\",\"phoneNo1\":\"070-0000086\"}]", listType);
            // 6 records, ids 54 through 59. The district field is again spelled differently from
            // the header, which has no effect for the same reason.
            List<LowChargePoint> kurunagalaList = gson.fromJson("[{\"address\":\"Example Road, Giriulla\",\"district\":\"Kurunagala\",\"id\":54,\"latitude\":7.32702,\"longitude\":80.1195,\"name\":\"Lanka Filling Station \u00e2\u20ac\u201c Giriulla\",\"owner\":\"Mr. Owner 50\",\"phoneNo1\":\"070-0000087\",\"phoneNo2\":\"070-0000088\"},{\"address\":\"Example Road, Polgahawela\",\"district\":\"Kurunagala\",\"id\":55,\"latitude\":7.33452,\"longitude\":80.3018,\"name\":\"Mr. Owner 51\",\"owner\":\"Mr. Owner 51\",\"phoneNo1\":\"070-0000089\",\"phoneNo2\":\"070-0000090\"},{\"address\":\"Example Road, Yanthanpalawa\",\"district\":\"Kurunagala\",\"id\":56,\"latitude\":7.49184,\"longitude\":80.3482,\"name\":\"New Jayasekara Auto Motors\",\"owner\":\"Mr. Owner 52\",\"phoneNo1\":\"070-0000091\",\"phoneNo2\":\"070-0000092\"},{\"address\":\"Example Road, Maspotha\",\"district\":\"Kurunagala\",\"id\":57,\"latitude\":7.5836,\"longitude\":80.2792,\"name\":\"S S Bakers\",\"owner\":\"Mr. Owner 53\",\"phoneNo1\":\"070-0000093\",\"phoneNo2\":\"070-0000094\"},{\"address\":\"Example Road, Kurunegala\",\"district\":\"Kurunagala\",\"id\":58,\"latitude\":7.46476,\"longitude\":80.347,\"name\":\"Darshana Lanka Battery Center\",\"owner\":\"Mr. Owner 54\",\"phoneNo1\":\"070-0000095\"},{\"address\":\"Example Road, Alawwa\",\"district\":\"Kurunagala\",\"id\":59,\"latitude\":7.29853,\"longitude\":80.2455,\"name\":\"Wenuja Tyre Mart\",\"owner\":\"Mr. Owner 55\",\"phoneNo1\":\"070-0000096\"}]", listType);
            // 3 records, ids 60 through 62.
            List<LowChargePoint> kegalleList = gson.fromJson("[{\"address\":\"Example Road, Warakapola\",\"district\":\"Kegalle\",\"id\":60,\"latitude\":7.22522,\"longitude\":80.1974,\"name\":\"Warakapola Tyre Service\",\"owner\":\"Mr. Owner 56\",\"phoneNo1\":\"070-0000097\",\"phoneNo2\":\"070-0000098\"},{\"address\":\"Example Road, Kegalle\",\"district\":\"Kegalle\",\"id\":61,\"latitude\":7.25632,\"longitude\":80.408,\"name\":\"Tilanis Family Restaruant\",\"owner\":\"Mr. Owner 57\",\"phoneNo1\":\"070-0000099\",\"phoneNo2\":\"070-0000100\"},{\"address\":\"Example Road, Kegalle\",\"district\":\"Kegalle\",\"id\":62,\"latitude\":7.252,\"longitude\":80.3734,\"name\":\"Prasanna Motor Engineers\",\"owner\":\"Mr. Owner 58\",\"phoneNo1\":\"070-0000101\",\"phoneNo2\":\"070-0000102\"}]", listType);
            // 2 records, ids 63 and 64.
            List<LowChargePoint> rathnapuraList = gson.fromJson("[{\"address\":\"Example Road, Rathnapura\",\"district\":\"Rathnapura\",\"id\":63,\"latitude\":6.67629,\"longitude\":80.4204,\"name\":\"New Lakmini Tyre Mart\",\"owner\":\"Mr. Owner 59\",\"phoneNo1\":\"070-0000103\",\"phoneNo2\":\"070-0000104\"},{\"address\":\"Example Road, Balangoda\",\"district\":\"Rathnapura\",\"id\":64,\"latitude\":6.57705,\"longitude\":80.7028,\"name\":\"Sisira Food Cabin\",\"owner\":\"Mr. Owner 60\",\"phoneNo1\":\"070-0000105\",\"phoneNo2\":\"070-0000106\"}]", listType);
            // 3 records, with ids 67, 69 and 70. The ids are only data inside each record, and
            // nothing here requires them to be consecutive.
            List<LowChargePoint> kandyList = gson.fromJson("[{\"address\":\"Example Road, Gelioya\",\"district\":\"Kandy\",\"id\":67,\"latitude\":7.19023,\"longitude\":80.5931,\"name\":\"Lanka Filling Station\",\"owner\":\"Mr. Owner 61\",\"phoneNo1\":\"070-0000107\",\"phoneNo2\":\"070-0000108\"},{\"address\":\"Example Road, Nawalapitiya\",\"district\":\"Kandy\",\"id\":69,\"latitude\":7.05198,\"longitude\":80.5268,\"name\":\"Meepitiya Motors\",\"owner\":\"Mr. Owner 62\",\"phoneNo1\":\"070-0000109\",\"phoneNo2\":\"070-0000110\"},{\"address\":\"Example Road, Gampola\",\"district\":\"Kandy\",\"id\":70,\"latitude\":7.16258,\"longitude\":80.5714,\"name\":\"The Kichan Cafe\",\"owner\":\"Mr. Owner 63\",\"phoneNo1\":\"070-0000111\",\"phoneNo2\":\"070-0000112\"}]", listType);
            // A single-record array still goes through the same list type, so the group shows one
            // child.
            List<LowChargePoint> matalaList = gson.fromJson("[{\"address\":\"Example Road, Matale\",\"district\":\"Mathale\",\"id\":71,\"latitude\":7.46746,\"longitude\":80.6234,\"name\":\"Marutheluwa Medical Stores\",\"owner\":\"Dr. Owner 64\",\"phoneNo1\":\"070-0000113\",\"phoneNo2\":\"070-0000114\"}]", listType);
            // 3 records, ids 72 through 74.
            List<LowChargePoint> anurathapuraList = gson.fromJson("[{\"address\":\"Example Road, Anurdhapura\",\"district\":\"Anuradhapura\",\"id\":72,\"latitude\":8.33191,\"longitude\":80.4087,\"name\":\"Example Motors\",\"owner\":\"Mr. Owner 65\",\"phoneNo1\":\"070-0000115\",\"phoneNo2\":\"070-0000116\"},{\"address\":\"Example Road, Anuradhapura\",\"district\":\"Anuradhapura\",\"id\":73,\"latitude\":8.30195,\"longitude\":80.3029,\"name\":\"Example Filling Station and Service (Pvt) Ltd\",\"owner\":\"Miss. Owner 66\",\"phoneNo1\":\"070-0000117\",\"phoneNo2\":\"070-0000118\"},{\"address\":\"Example Road, Anuradhapura\",\"district\":\"Anuradhapura\",\"id\":74,\"latitude\":8.35725,\"longitude\":80.4435,\"name\":\"Kold Group (Pvt) Ltd\",\"owner\":\"Mr. Owner 67\",\"phoneNo1\":\"070-0000119\",\"phoneNo2\":\"070-0000120\"}]", listType);
            // 3 records. The first two share a name, owner and phones but have different ids and
            // coordinates.
            List<LowChargePoint> polonnaruwaList = gson.fromJson("[{\"address\":\"Example Road, Polonnaruwa\",\"district\":\"Polonnaruwa\",\"id\":75,\"latitude\":7.92201,\"longitude\":81.0406,\"name\":\"Pulathishe Farm\",\"owner\":\"Mr. Owner 68\",\"phoneNo1\":\"070-0000121\",\"phoneNo2\":\"070-0000122\"},{\"address\":\"Example Road, Polonnaruwa\",\"district\":\"Polonnaruwa\",\"id\":76,\"latitude\":7.96155,\"longitude\":80.9986,\"name\":\"Pulathishe Farm\",\"owner\":\"Mr. Owner 68\",\"phoneNo1\":\"070-0000121\",\"phoneNo2\":\"070-0000122\"},{\"address\":\"Example Road, Polonnaruwa\",\"district\":\"Polonnaruwa\",\"id\":77,\"latitude\":7.96028,\"longitude\":80.9891,\"name\":\"Suja Holiday\",\"owner\":\"Mr. Owner 69\",\"phoneNo1\":\"070-0000123\"}]", listType);
            // 1 record, id 78. This is the last built-in group before the database read.
            List<LowChargePoint> vavuniyaLis = gson.fromJson("[{\"address\":\"Example Road, Vavuniya\",\"district\":\"Vavuniya\",\"id\":78,\"latitude\":8.73304,\"longitude\":80.4907,\"name\":\"A M T Service Station\",\"owner\":\"Mr. Owner 70\",\"phoneNo1\":\"070-0000124\",\"phoneNo2\":\"070-0000125\"}]", listType);
            // Read from the local database each time this method runs, so the saved group reflects
            // the database as of this activity's creation. The result is stored as returned, with
            // no null or empty check. If the read throws, the catch skips every put below.
            List<LowChargePoint> myRouts = databaseFunction.getAllLowPoints();
            // Keys come from listDataHeader by index rather than by retyping the names, so each
            // key is exactly the header string. For example, get(0) yields the first header and
            // files the 15 parsed records under it.
            listDataChild.put(listDataHeader.get(0), colomboList);
            // Index 1 to the 21-record list. Each index here must match the position of the
            // intended header in the add sequence above.
            listDataChild.put(listDataHeader.get(1), gampahaList);
            listDataChild.put(listDataHeader.get(2), galleList);
            listDataChild.put(listDataHeader.get(3), mataraList);
            listDataChild.put(listDataHeader.get(4), hambantotaList);
            listDataChild.put(listDataHeader.get(5), puttalamList);
            listDataChild.put(listDataHeader.get(6), kurunagalaList);
            listDataChild.put(listDataHeader.get(7), kegalleList);
            listDataChild.put(listDataHeader.get(8), rathnapuraList);
            // Index 9 files the three records with ids 67, 69 and 70.
            listDataChild.put(listDataHeader.get(9), kandyList);
            listDataChild.put(listDataHeader.get(10), matalaList);
            listDataChild.put(listDataHeader.get(11), anurathapuraList);
            listDataChild.put(listDataHeader.get(12), polonnaruwaList);
            listDataChild.put(listDataHeader.get(13), vavuniyaLis);
            // Index 14 is "My Saved Stations" and receives the database list, so the saved group
            // is always shown last, after the fourteen districts.
            listDataChild.put(listDataHeader.get(14), myRouts);
        } catch (Exception e){
        }
    }
}
