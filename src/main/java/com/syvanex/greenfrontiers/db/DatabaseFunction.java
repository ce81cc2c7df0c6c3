/*
 * Keeps a local SQLite database named "ChargePoints" with two tables, one for low charge points
 * with coordinates and contact fields, and one for car service records whose columns are all
 * stored as text. Every data method opens the database through getWritableDatabase, runs one
 * insert, query, update or delete, and closes the connection before returning, so no handle is
 * held between calls. Read methods turn rows into model objects by column position, so the column
 * order fixed in onCreate must match the indexes read back. Raising the version makes onUpgrade
 * drop both tables and recreate them empty.
 */
package com.syvanex.greenfrontiers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvanex.greenfrontiers.model.CarServiceDetails;
import com.syvanex.greenfrontiers.model.LowChargePoint;

import java.util.ArrayList;
import java.util.List;

public class DatabaseFunction extends SQLiteOpenHelper {

    // DATABASE VERSION
    private static final int DATABASE_VERSION = 1;

    // DATABASE NAME
    private static final String DATABASE_NAME = "ChargePoints";

    // TABLES
    private static final String TABLE_LOW_CHARGING_POINTS = "low";

    /**
     * Table and column names are concatenated straight into SQL strings, so they must stay plain
     * identifiers.
     */
    private static final String TABLE_SERVICE_DETAILS = "serviceDetails";


    // POINTS TABLE COLUMNS
    private static final String KEY_ID = "id";
    /**
     * KEY_ID is declared INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out,
     * as addLowChargingPoint does.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_OWNER = "owner";
    private static final String KEY_PHONE_ONE = "phoneNo1";
    private static final String KEY_PHONE_TWO = "phoneNo2";

    // CAR SERVICES TABLE COLUMNS
    private static final String SERVICE_ID = "id";
    private static final String SERVICE_DATE = "date";
    private static final String SERVICE_STATION_NAME = "serviceStationName";
    private static final String SERVICE_VEHICLE_PART_NAME = "vehiclePartName";
    private static final String SERVICE_MILEAGE = "mileage";
    private static final String SERVICE_NEXT_SERVICE = "nextService";
    private static final String SERVICE_SERVICE_PRICE = "servicePrice";
    private static final String SERVICE_DESCRIPTION = "description";
    private static final String SERVICE_NUMBER_OF_MODULE = "numberOfModules";
    /**
     * AHR, SOH and VOLTAGE are created right after mileage, so their cursor indexes are 5, 6 and
     * 7, not their place in this constant list.
     */
    private static final String SERVICE_AHR = "ahr";
    private static final String SERVICE_SOH = "soh";
    private static final String SERVICE_VOLTAGE = "voltage";

    /**
     * The database file is opened lazily; onCreate or onUpgrade runs on the first
     * getWritableDatabase call, not here.
     */
    public DatabaseFunction(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, or when onUpgrade calls it after
     * dropping the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //LOW CHARGING POINTS TABLE
        String CREATE_LOW_CHARGING_POINTS_TABLE = "CREATE TABLE " + TABLE_LOW_CHARGING_POINTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_LONGITUDE + " FLOAT," + KEY_LATITUDE + " FLOAT,"
                + KEY_ADDRESS + " TEXT,"
                + KEY_OWNER + " TEXT,"
                + KEY_PHONE_ONE + " TEXT,"
                + KEY_PHONE_TWO + " TEXT" + ")";

        // Plain CREATE TABLE without IF NOT EXISTS works because this is reached only on a fresh
        // file or after both drops.
        db.execSQL(CREATE_LOW_CHARGING_POINTS_TABLE);

        // This column order sets the indexes 0 to 11 that getCarServiceDetails and the part-name
        // query read back.
        String CREATE_SERVICE_DETAILS_TABLE =
                "CREATE TABLE " + TABLE_SERVICE_DETAILS + "("
                        + SERVICE_ID + " INTEGER PRIMARY KEY, "
                        + SERVICE_DATE + " TEXT,"
                        + SERVICE_STATION_NAME + " TEXT,"
                        + SERVICE_VEHICLE_PART_NAME + " TEXT,"
                        + SERVICE_MILEAGE + " TEXT,"
                        + SERVICE_AHR + " TEXT,"
                        + SERVICE_SOH + " TEXT,"
                        + SERVICE_VOLTAGE + " TEXT,"
                        + SERVICE_NEXT_SERVICE + " TEXT,"
                        + SERVICE_SERVICE_PRICE + " TEXT,"
                        + SERVICE_DESCRIPTION + " TEXT,"
                        + SERVICE_NUMBER_OF_MODULE + " TEXT"
                        + ")";

        db.execSQL(CREATE_SERVICE_DETAILS_TABLE);
    }

    /**
     * Called when DATABASE_VERSION is higher than the stored version; all stored points and
     * service records are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOW_CHARGING_POINTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVICE_DETAILS);

        // Create tables again
        onCreate(db);
    }


    /**
     * Returns the new row id, or -1 if SQLite rejects the insert; name and both coordinates are
     * always written, while null optional fields are left out and stay NULL.
     */
    public long addLowChargingPoint(LowChargePoint lowChargePoint) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, lowChargePoint.getName());
        values.put(KEY_LONGITUDE, lowChargePoint.getLongitude());
        values.put(KEY_LATITUDE, lowChargePoint.getLatitude());

        if (lowChargePoint.getAddress() != null)
            values.put(KEY_ADDRESS, lowChargePoint.getAddress());

        if (lowChargePoint.getOwner() != null)
            values.put(KEY_OWNER, lowChargePoint.getOwner());

        if (lowChargePoint.getPhoneNo1() != null)
            values.put(KEY_PHONE_ONE, lowChargePoint.getPhoneNo1());

        if (lowChargePoint.getPhoneNo2() != null)
            values.put(KEY_PHONE_TWO, lowChargePoint.getPhoneNo2());


        // Inserting Row
        long res = db.insert(TABLE_LOW_CHARGING_POINTS, null, values);
        // Closing here means each call pays for reopening the database; no handle survives the
        // method.
        db.close(); // Closing database connection

        return res;
    }

    /**
     * Reads every row and rebuilds each object by position: id via Integer.parseInt and
     * coordinates via Float.parseFloat of the text value, e.g. a stored longitude 80.5 comes back
     * as "80.5" and parses to 80.5f.
     */
    public List<LowChargePoint> getAllLowPoints() {
        List<LowChargePoint> lowChargePoints = new ArrayList<LowChargePoint>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_LOW_CHARGING_POINTS;

        // A writable handle is opened even though this method only reads.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // moveToFirst returns false on an empty table, so the loop is skipped and an empty
            // list is returned.
            do {
                LowChargePoint lowChargePoint = new LowChargePoint();

                lowChargePoint.setId(Integer.parseInt(cursor.getString(0)));
                lowChargePoint.setName(cursor.getString(1));
                lowChargePoint.setLongitude(Float.parseFloat(cursor.getString(2)));
                lowChargePoint.setLatitude(Float.parseFloat(cursor.getString(3)));
                lowChargePoint.setAddress(cursor.getString(4));
                lowChargePoint.setOwner(cursor.getString(5));
                lowChargePoint.setPhoneNo1(cursor.getString(6));
                lowChargePoint.setPhoneNo2(cursor.getString(7));
                lowChargePoints.add(lowChargePoint);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database so the query's resources are released while the
        // connection is still open.
        cursor.close();
        db.close();

        return lowChargePoints;
    }


    // Deleting low charge point
    public void deleteLowPoint(int chargePointId) {
        // The id is bound as an argument rather than concatenated; an id with no matching row
        // deletes nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_LOW_CHARGING_POINTS, KEY_ID + " = ?",
                new String[]{String.valueOf(chargePointId)});
        db.close();
    }


    // Deleting car service details
    public void deleteCarServiceDetails(int carServiceDetailsId) {
        // Same pattern as deleteLowPoint, keyed on the service table's id column.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SERVICE_DETAILS, SERVICE_ID + " = ?",
                new String[]{String.valueOf(carServiceDetailsId)});
        db.close();
    }


    /**
     * Returns the new row id, or -1 if the insert is rejected; when the argument is null nothing
     * is put and the insert runs with empty values.
     */
    public long addServiceDetailsInfo(CarServiceDetails carServiceDetails) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (carServiceDetails != null) {
            // Unlike low points, the caller's id is written explicitly, so the caller controls the
            // key and an id already in the table makes the insert fail with -1.
            values.put(SERVICE_ID, carServiceDetails.getId());
            values.put(SERVICE_DATE, carServiceDetails.getDate());
            values.put(SERVICE_STATION_NAME, carServiceDetails.getServiceStationName());
            values.put(SERVICE_VEHICLE_PART_NAME, carServiceDetails.getVehiclePartName());
            values.put(SERVICE_MILEAGE, carServiceDetails.getMileage());

            values.put(SERVICE_AHR, carServiceDetails.getAhr());
            values.put(SERVICE_SOH, carServiceDetails.getSoh());
            values.put(SERVICE_VOLTAGE, carServiceDetails.getVoltage());

            values.put(SERVICE_NEXT_SERVICE, carServiceDetails.getNextService());
            values.put(SERVICE_SERVICE_PRICE, carServiceDetails.getServicePrice());

            values.put(SERVICE_DESCRIPTION, carServiceDetails.getDescription());

            values.put(SERVICE_NUMBER_OF_MODULE, carServiceDetails.getNumberOfModules());
        }
        // Inserting Row
        long res = db.insert(TABLE_SERVICE_DETAILS, null, values);
        db.close(); // Closing database connection
        return res;
    }

    /**
     * Returns all service rows in table order, or an empty list when none exist.
     */
    public List<CarServiceDetails> getCarServiceDetails() {
        List<CarServiceDetails> carServiceDetailsList = new ArrayList<CarServiceDetails>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SERVICE_DETAILS;

        // A writable handle is opened here too, though only a query runs.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CarServiceDetails carServiceDetails = new CarServiceDetails();

                // Indexes follow the onCreate order, so 5 is ahr, 6 soh, 7 voltage, 8 nextService,
                // 9 servicePrice, 10 description and 11 numberOfModules.
                carServiceDetails.setId(Integer.parseInt(cursor.getString(0)));
                carServiceDetails.setDate(cursor.getString(1));
                carServiceDetails.setServiceStationName(cursor.getString(2));
                carServiceDetails.setVehiclePartName(cursor.getString(3));
                carServiceDetails.setMileage(cursor.getString(4));
                carServiceDetails.setAhr(cursor.getString(5));
                carServiceDetails.setSoh(cursor.getString(6));
                carServiceDetails.setVoltage(cursor.getString(7));
                carServiceDetails.setNextService(cursor.getString(8));
                carServiceDetails.setServicePrice(cursor.getString(9));
                carServiceDetails.setDescription(cursor.getString(10));
                carServiceDetails.setNumberOfModules(cursor.getString(11));

                carServiceDetailsList.add(carServiceDetails);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return carServiceDetailsList;
    }

    /**
     * Matches rows whose vehiclePartName equals the argument exactly, case and spacing included,
     * using the same positional mapping as getCarServiceDetails.
     */
    public List<CarServiceDetails> getCarServiceDetailsUseingVehicleComponentName(String vehicleComponentName) {
        List<CarServiceDetails> carServiceDetailsList = new ArrayList<CarServiceDetails>();

        // Select rows of the given vehicle part
        String selectQuery = "SELECT  * FROM " + TABLE_SERVICE_DETAILS + " where " + SERVICE_VEHICLE_PART_NAME + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf on a null name yields the text "null", so a null argument matches only
        // rows whose part name is literally "null".
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(vehicleComponentName)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CarServiceDetails carServiceDetails = new CarServiceDetails();

                carServiceDetails.setId(Integer.parseInt(cursor.getString(0)));
                carServiceDetails.setDate(cursor.getString(1));
                carServiceDetails.setServiceStationName(cursor.getString(2));
                carServiceDetails.setVehiclePartName(cursor.getString(3));
                carServiceDetails.setMileage(cursor.getString(4));
                carServiceDetails.setAhr(cursor.getString(5));
                carServiceDetails.setSoh(cursor.getString(6));
                carServiceDetails.setVoltage(cursor.getString(7));
                carServiceDetails.setNextService(cursor.getString(8));
                carServiceDetails.setServicePrice(cursor.getString(9));
                carServiceDetails.setDescription(cursor.getString(10));
                carServiceDetails.setNumberOfModules(cursor.getString(11));

                carServiceDetailsList.add(carServiceDetails);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return carServiceDetailsList;
    }


    /**
     * Rewrites every column except the id for the row whose id matches, and returns how many rows
     * changed: 1 on a match, 0 if no row has that id.
     */
    public long updateCarServiceDetailsInfo(CarServiceDetails carServiceDetails) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (carServiceDetails != null) {
            values.put(SERVICE_DATE, carServiceDetails.getDate());
            values.put(SERVICE_STATION_NAME, carServiceDetails.getServiceStationName());
            values.put(SERVICE_VEHICLE_PART_NAME, carServiceDetails.getVehiclePartName());
            values.put(SERVICE_MILEAGE, carServiceDetails.getMileage());

            values.put(SERVICE_AHR, carServiceDetails.getAhr());
            values.put(SERVICE_SOH, carServiceDetails.getSoh());
            values.put(SERVICE_VOLTAGE, carServiceDetails.getVoltage());

            values.put(SERVICE_NEXT_SERVICE, carServiceDetails.getNextService());
            values.put(SERVICE_SERVICE_PRICE, carServiceDetails.getServicePrice());

            values.put(SERVICE_DESCRIPTION, carServiceDetails.getDescription());

            values.put(SERVICE_NUMBER_OF_MODULE, carServiceDetails.getNumberOfModules());
        }

        // Updating Row
        long res = db.update(TABLE_SERVICE_DETAILS, values, SERVICE_ID + " = ? ",
                new String[]{String.valueOf(carServiceDetails.getId())});
        // As in every other data method, the connection is closed before returning.
        db.close(); // Closing database connection
        return res;
    }

}
