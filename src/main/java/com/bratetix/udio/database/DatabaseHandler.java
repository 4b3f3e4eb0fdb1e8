/*
 * Keeps a local SQLite copy of six reference lists (vehicle types, makes, models, preferences,
 * banks and branches) and answers lookups against them. Each list has an add method that inserts
 * one model object, a remove method that empties its table, and readers that either return the
 * whole list or map one field to another, such as description to code, name to code, or outside id
 * to local Id. Every method reaches the database through getWritableDatabase, so on a fresh
 * install the first call runs onCreate, and after a version bump it runs onUpgrade, before any
 * query. Single-value lookups return 0 or an empty string when nothing matches and keep the last
 * row read when several match.
 */
package com.bratetix.udio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bratetix.udio.models.BankModel;
import com.bratetix.udio.models.BranchModel;
import com.bratetix.udio.models.PreferenceModel;
import com.bratetix.udio.models.VehicleMakeModel;
import com.bratetix.udio.models.VehicleModelType;
import com.bratetix.udio.models.VehicleTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Database access layer for the locally stored vehicle types, makes, models,
 * preferences, banks and branches.
 * Used with SQLite
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TAG = "CZ-DatabaseHandler";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * every table, so all six lists stay empty until they are added again.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "UDIO";

    /**
     * These names are concatenated into the SQL for creating, dropping, inserting, deleting and
     * listing, while most single-value lookups below spell the table names out literally, so
     * renaming a table here also means editing those query strings.
     */
    private static final String TABLE_VEHICLE_TYPE = "VehicleType";
    private static final String TABLE_VEHICLE_MAKE = "VehicleMake";
    private static final String TABLE_VEHICLE_MODEL = "VehicleModel";
    private static final String TABLE_PREFERENCE = "Preference";
    private static final String TABLE_BANK = "Bank";
    private static final String TABLE_BRANCH = "Branch";

    /**
     * Several keys share one column name: KEY_CODE, KEY_PREFERENCE_CODE, KEY_BANK_CODE and
     * KEY_BRANCH_CODE are all "Code", and KEY_BANK_NAME and KEY_BRANCH_NAME are both "Name". Each
     * table is built from its own constant, so changing one value renames the column only in that
     * table, and the literal "Code" and "Name" in the lookup queries would then no longer match
     * it.
     */
    private static final String KEY_ID = "Id";
    private static final String KEY_CODE = "Code";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_MAKE_ID = "MakeId";
    private static final String KEY_MODEL_ID = "ModelId";
    private static final String KEY_VEHICLE_TYPE_ID = "VehicleTypeId";
    private static final String KEY_PREFERENCE_ID = "PreferenceId";
    private static final String KEY_PREFERENCE_CODE = "Code";
    private static final String KEY_PREFERENCE_DESCRIPTION = "Description";
    private static final String KEY_PREFERENCE_URL = "Url";
    private static final String KEY_BANK_ID = "BankId";
    private static final String KEY_BRANCH_ID = "BranchId";
    private static final String KEY_BANK_CODE = "Code";
    private static final String KEY_BRANCH_CODE = "Code";
    private static final String KEY_BANK_NAME = "Name";
    private static final String KEY_BRANCH_NAME = "Name";


    /**
     * Constructor to initialize the db helper
     *
     * @param context context
     */
    public DatabaseHandler(Context context) {
        // A null cursor factory gives the default cursors. Nothing is opened here; the database
        // file is created or upgraded lazily on the first getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.i(TAG,"Executing DatabaseHandler...");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG,"Executing onCreate...");
        // Each table pairs a local Id with an outside id column, a Code and a text label. Id is
        // declared INTEGER PRIMARY KEY and so is an alias for SQLite's rowid. Column order
        // matters, because the list readers fetch by position from SELECT *: 0 is Id, 1 the
        // outside id, 2 Code and 3 Description or Name.
        db.execSQL("CREATE TABLE " + TABLE_VEHICLE_TYPE + "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_VEHICLE_TYPE_ID + " INTEGER," + KEY_CODE + " TEXT,"
                + KEY_DESCRIPTION + " TEXT)");

        db.execSQL("CREATE TABLE " + TABLE_VEHICLE_MAKE + "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_MAKE_ID + " INTEGER," + KEY_CODE + " TEXT,"
                + KEY_DESCRIPTION + " TEXT)");

        db.execSQL("CREATE TABLE " + TABLE_VEHICLE_MODEL + "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_MODEL_ID + " INTEGER," + KEY_CODE + " TEXT,"
                + KEY_DESCRIPTION + " TEXT)");


        // Preference is the only table with a fifth column, and getAllPreferences reads Url from
        // position 4.
        db.execSQL("CREATE TABLE " + TABLE_PREFERENCE + "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_PREFERENCE_ID + " INTEGER," + KEY_PREFERENCE_CODE + " TEXT,"
                + KEY_PREFERENCE_DESCRIPTION + " TEXT,"
                + KEY_PREFERENCE_URL + " TEXT)");



        db.execSQL("CREATE TABLE " + TABLE_BANK + "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_BANK_ID + " INTEGER," + KEY_BANK_CODE + " TEXT,"
                + KEY_BANK_NAME + " TEXT)");

        db.execSQL("CREATE TABLE " + TABLE_BRANCH + "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_BRANCH_ID + " INTEGER," + KEY_BRANCH_CODE + " TEXT,"
                + KEY_BRANCH_NAME + " TEXT)");
    }

    /**
     * Drops all six tables and rebuilds them through onCreate whatever oldVersion and newVersion
     * are, so an upgrade discards the stored rows instead of migrating them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG,"Executing onUpgrade...");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VEHICLE_TYPE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VEHICLE_MAKE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VEHICLE_MODEL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PREFERENCE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BANK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BRANCH);
        onCreate(db);
    }

    /**
     * Inserts one vehicle type, keeping the Id supplied by the model. SQLiteDatabase.insert
     * returns -1 instead of throwing when it rejects a row, for example when that Id already
     * exists, and that result is not passed back to the caller. The old row then stays, so
     * replacing the list needs removeVehicleTypes first.
     */
    public void addVehicleType(VehicleTypeModel vehicleTypeModel) {
        Log.i(TAG,"Executing addVehicleType...");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, vehicleTypeModel.getId());
        values.put(KEY_VEHICLE_TYPE_ID, vehicleTypeModel.getVehicleTypeId());
        values.put(KEY_CODE, vehicleTypeModel.getCode());
        values.put(KEY_DESCRIPTION, vehicleTypeModel.getDescription());

        db.insert(TABLE_VEHICLE_TYPE, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Works like addVehicleType on the VehicleMake table, with MakeId as the outside id. The same
     * duplicate-Id rule applies, so reloading the makes needs removeVehicleMakes first.
     */
    public void addVehicleMake(VehicleMakeModel vehicleMakeModel) {
        Log.i(TAG,"Executing addVehicleMake...");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, vehicleMakeModel.getId());
        values.put(KEY_MAKE_ID, vehicleMakeModel.getMakeId());
        values.put(KEY_CODE, vehicleMakeModel.getCode());
        values.put(KEY_DESCRIPTION, vehicleMakeModel.getDescription());

        db.insert(TABLE_VEHICLE_MAKE, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Works like addVehicleType on the VehicleModel table, with ModelId as the outside id. Rows
     * keep the caller's Id, so reinserting an existing Id is rejected unless removeVehicleModels
     * ran first.
     */
    public void addVehicleModel(VehicleModelType vehicleModelDescription) {
        Log.i(TAG,"Executing addVehicleModel...");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, vehicleModelDescription.getId());
        values.put(KEY_MODEL_ID, vehicleModelDescription.getModelId());
        values.put(KEY_CODE, vehicleModelDescription.getCode());
        values.put(KEY_DESCRIPTION, vehicleModelDescription.getDescription());

        db.insert(TABLE_VEHICLE_MODEL, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Stores the bank's Name in the fourth column, which getAllBanks and the code lookups sort by.
     * The caller's Id is kept, so a repeated Id is rejected by the primary key.
     */
    public void addBankModel(BankModel bankModel) {
        Log.i(TAG,"Executing addBankModel...");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, bankModel.getId());
        values.put(KEY_BANK_ID, bankModel.getBankId());
        values.put(KEY_BANK_CODE, bankModel.getCode());
        values.put(KEY_BANK_NAME, bankModel.getName());

        db.insert(TABLE_BANK, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Stores one branch with the caller's Id, BranchId, Code and Name. A repeated Id is rejected
     * by the primary key, as in the other add methods.
     */
    public void addBranchModel(BranchModel branchModel) {
        Log.i(TAG,"Executing addBranchModel...");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, branchModel.getId());
        values.put(KEY_BRANCH_ID,branchModel.getBranchId());
        values.put(KEY_BRANCH_CODE, branchModel.getCode());
        values.put(KEY_BRANCH_NAME, branchModel.getName());

        db.insert(TABLE_BRANCH, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Unlike the other add methods, this one puts no Id, so SQLite assigns the next rowid. Adding
     * the same preference twice therefore creates two rows instead of being rejected. The value
     * from getPreferenceIcon is what lands in the Url column.
     */
    public void addPreference(PreferenceModel preferenceModel) {
        Log.i(TAG,"Executing addPreference...");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PREFERENCE_ID, preferenceModel.getPreferenceId());
        values.put(KEY_PREFERENCE_CODE, preferenceModel.getPreferenceCode());
        values.put(KEY_PREFERENCE_DESCRIPTION, preferenceModel.getPreferenceDescription());
        values.put(KEY_PREFERENCE_URL, preferenceModel.getPreferenceIcon());
        db.insert(TABLE_PREFERENCE, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Maps an outside BankId to the local Id, or returns 0 when no row matches. BankId has INTEGER
     * affinity, so the quoted literal is compared as a number: id 7 builds '7', which matches a
     * row stored with BankId 7.
     */
    public int getIdByBankId(int id){
        Log.i(TAG,"Executing getIdByBankId...");
        int bankId = 0;
        String selectQuery = "SELECT Id FROM Bank WHERE BankId='"+ id +"'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                bankId = (cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bankId;
    }

    /**
     * Maps a bank Code to its local Id, or returns 0 when none matches. ORDER BY Name fixes which
     * duplicate wins. If Code "X" appears on rows named "Alpha" (Id 3) and "Beta" (Id 9), the loop
     * ends on Beta and returns 9.
     */
    public int getIdByBankCode(String code){
        Log.i(TAG,"Executing getIdByBankCode...");
        int bankId = 0;
        String selectQuery = "SELECT Id FROM Bank WHERE Code=? ORDER BY Name";
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null code into the text "null", so the bound argument is never
        // null and only a row whose Code is literally "null" would match.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                bankId = (cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bankId;
    }

    /**
     * Branch version of getIdByBankCode. It returns the local Id for a Code, or 0 when none
     * matches, and among duplicates the one whose Name sorts last wins.
     */
    public int getIdByBranchCode(String code){
        Log.i(TAG,"Executing getIdByBranchCode...");
        int branchId = 0;
        String selectQuery = "SELECT Id FROM Branch WHERE Code=? ORDER BY Name";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                branchId = (cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return branchId;
    }

    /**
     * Branch version of getIdByBankId. It maps an outside BranchId to the local Id, or returns 0.
     * The quoted number is compared numerically through the column's INTEGER affinity.
     */
    public int getIdByBranchId(int id){
        Log.i(TAG,"Executing getIdByBranchId...");
        int branchId = 0;
        String selectQuery = "SELECT Id FROM Branch WHERE BranchId='"+ id +"'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                branchId = (cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return branchId;
    }

    /**
     * Maps a bank Name to its Code, or returns "" when none matches. There is no ORDER BY, so with
     * duplicate names the winner depends on the order in which SQLite returns rows.
     */
    public String getBankCodeByName(String name){
        Log.i(TAG,"Executing getBankCodeByName...");
        String bankCode = "";
        String selectQuery = "SELECT Code FROM Bank WHERE Name=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                bankCode = (cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bankCode;
    }

    /**
     * Returns the outside BankId for a Name, which is the reverse direction of getIdByBankId and a
     * different column from the local Id. The result is 0 when the name is absent.
     */
    public int getBankIdByName(String name){
        Log.i(TAG,"Executing getBankIdByCode...");
        int bankId = 0;
        String selectQuery = "SELECT BankId FROM Bank WHERE Name=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                bankId = (cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        return bankId;
    }

    /**
     * Maps a branch Name to its Code, or returns "" when none matches. With duplicate names, the
     * row SQLite returns last decides the result.
     */
    public String getBranchCodeByName(String name){
        Log.i(TAG,"Executing getBranchCodeByName...");
        String branchCode = "";
        String selectQuery = "SELECT Code FROM Branch WHERE Name=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                branchCode = (cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return branchCode;
    }

    /**
     * Returns the Description stored for a preference Code, or "". Because addPreference never
     * rejects duplicates, adding the same code twice leaves two rows, and the value comes from
     * whichever SQLite returns last.
     */
    public String getPreferenceByCode(String code){
        Log.i(TAG,"Executing getPreferenceByCode...");
        String preferenceDescription = "";
        String selectQuery = "SELECT Description FROM Preference WHERE Code=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                preferenceDescription = (cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return preferenceDescription;
    }

    /**
     * Returns the Url column for a preference Code, which holds what addPreference took from
     * getPreferenceIcon. The result is "" when no preference has that code.
     */
    public String getPreferenceUrlByCode(String code){
        Log.i(TAG,"Executing getPreferenceByCode...");
        String preferenceUrl = "";
        String selectQuery = "SELECT Url FROM Preference WHERE Code=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                preferenceUrl = (cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return preferenceUrl;
    }

    /**
     * Maps a vehicle model Description to its Code, or returns "". Matching is exact and
     * case-sensitive under SQLite's default BINARY collation.
     */
    public String getVehicleModelCode(String description){
        Log.i(TAG,"Executing getVehicleModelCode...");
        String modelCode = "";
        String selectQuery = "SELECT Code FROM VehicleModel WHERE Description=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(description)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                modelCode = (cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return modelCode;
    }

    /**
     * Maps a make Description to its Code, or returns "" when the text matches no row exactly.
     */
    public String getVehicleMakeCode(String description){
        Log.i(TAG,"Executing getVehicleMakeCode...");
        String makeCode = "";
        String selectQuery = "SELECT Code FROM VehicleMake WHERE Description=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(description)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                makeCode = (cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return makeCode;
    }

    /**
     * Maps a vehicle type Description to its Code, or returns "" when there is no exact match.
     */
    public String getVehicleTypeCode(String description){
        Log.i(TAG,"Executing getVehicleTypeCode...");
        String typeCode = "";
        String selectQuery = "SELECT Code FROM VehicleType WHERE Description=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(description)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                typeCode = (cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return typeCode;
    }

    /**
     * Returns the local Id column, not MakeId, for the make whose Description matches. The result
     * is 0 when none matches.
     */
    public int getVehicleMakeId(String description){
        Log.i(TAG,"Executing getVehicleMakeId...");
        int makeId = 0;
        String selectQuery = "SELECT Id FROM VehicleMake WHERE Description=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(description)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                makeId = (cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        return makeId;
    }

    /**
     * Returns the local Id, not VehicleTypeId, for a type Description, or 0 when none matches.
     */
    public int getVehicleTypeId(String description){
        Log.i(TAG,"Executing getVehicleTypeId...");
        int typeId = 0;
        String selectQuery = "SELECT Id FROM VehicleType WHERE Description=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(description)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                typeId = (cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        return typeId;
    }

    /**
     * Returns the local Id, not ModelId, for a model Description, or 0 when none matches.
     */
    public int getVehicleModelId(String description){
        Log.i(TAG,"Executing getVehicleModelId...");
        int modelId = 0;
        String selectQuery = "SELECT Id FROM VehicleModel WHERE Description=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(description)});

        // the value of the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                modelId = (cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        return modelId;
    }

    /**
     * Method to get all preferences stored in db
     *
     * @return list of preferences
     */
    public List<PreferenceModel> getAllPreferences() {
        // An empty table yields an empty list, never null. No ORDER BY is given, so the rows come
        // back in SQLite's scan order.
        Log.i(TAG,"Executing getAllPreferences...");
        List<PreferenceModel> preferenceList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_PREFERENCE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PreferenceModel preference = new PreferenceModel();
                // Position 0 (Id) is skipped, so each returned PreferenceModel carries only the
                // four fields at positions 1 to 4. Url at position 4 is put back through
                // setPreferenceIcon.
                preference.setPreferenceId(cursor.getInt(1));
                preference.setPreferenceCode(cursor.getString(2));
                preference.setPreferenceDescription(cursor.getString(3));
                preference.setPreferenceIcon(cursor.getString(4));
                preferenceList.add(preference);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return preferenceList;
    }

    /**
     * Returns every make in SQLite's scan order, since there is no ORDER BY. An empty table gives
     * an empty list.
     */
    public List<VehicleMakeModel> getAllVehicleMakes() {
        Log.i(TAG,"Executing getAllVehicleMakes...");
        List<VehicleMakeModel> vehicleMakeList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_VEHICLE_MAKE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                VehicleMakeModel vehicleMake = new VehicleMakeModel();
                // Positions follow the CREATE TABLE order: Id, MakeId, Code, Description. Adding a
                // column anywhere but at the end would shift these indexes.
                vehicleMake.setId(cursor.getInt(0));
                vehicleMake.setMakeId(cursor.getInt(1));
                vehicleMake.setCode(cursor.getString(2));
                vehicleMake.setDescription(cursor.getString(3));
                vehicleMakeList.add(vehicleMake);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return vehicleMakeList;
    }

    /**
     * Returns every vehicle type, with all four columns read by position in the order onCreate
     * defines. There is no sort, and an empty table gives an empty list.
     */
    public List<VehicleTypeModel> getAllVehicleTypes() {
        Log.i(TAG,"Executing getAllVehicleTypes...");
        List<VehicleTypeModel> vehicleTypeList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_VEHICLE_TYPE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                VehicleTypeModel vehicleType = new VehicleTypeModel();
                vehicleType.setId(cursor.getInt(0));
                vehicleType.setVehicleTypeId(cursor.getInt(1));
                vehicleType.setCode(cursor.getString(2));
                vehicleType.setDescription(cursor.getString(3));
                vehicleTypeList.add(vehicleType);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return vehicleTypeList;
    }

    /**
     * Returns every vehicle model by position (Id, ModelId, Code, Description) in SQLite's scan
     * order, or an empty list when the table is empty.
     */
    public List<VehicleModelType> getAllVehicleModels() {
        Log.i(TAG,"Executing getAllVehicleModels...");
        List<VehicleModelType> vehicleModelTypeList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_VEHICLE_MODEL;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                VehicleModelType vehicleModelType = new VehicleModelType();
                vehicleModelType.setId(cursor.getInt(0));
                vehicleModelType.setModelId(cursor.getInt(1));
                vehicleModelType.setCode(cursor.getString(2));
                vehicleModelType.setDescription(cursor.getString(3));
                vehicleModelTypeList.add(vehicleModelType);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return vehicleModelTypeList;
    }

    /**
     * Returns one Description string per row, in scan order, without removing duplicates. Two rows
     * that share a description appear twice.
     */
    public List<String> getAllVehicleModelDescriptions() {
        Log.i(TAG,"Executing getAllVehicleModelDescriptions...");
        List<String> vehicleModelDescriptionList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_VEHICLE_MODEL;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The VehicleModelType only carries the string from position 3 to the list. Its
                // other fields stay unset and the object is dropped afterwards.
                VehicleModelType vehicleModelType = new VehicleModelType();
                vehicleModelType.setDescription(cursor.getString(3));
                vehicleModelDescriptionList.add(vehicleModelType.getDescription());
            } while (cursor.moveToNext());
        }
        return vehicleModelDescriptionList;
    }

    /**
     * Banks come back sorted by Name under SQLite's default BINARY collation, which compares
     * bytes, so uppercase sorts before lowercase: "Zeta" comes before "alpha".
     */
    public List<BankModel> getAllBanks() {
        Log.i(TAG,"Executing getAllBanks...");
        List<BankModel> bankList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_BANK + " ORDER BY Name";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                BankModel bank = new BankModel();
                bank.setId(cursor.getInt(0));
                bank.setBankId(cursor.getInt(1));
                bank.setCode(cursor.getString(2));
                bank.setName(cursor.getString(3));
                bankList.add(bank);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bankList;
    }

    /**
     * Branches come back sorted by Name with the same byte-wise ordering as getAllBanks. An empty
     * table gives an empty list.
     */
    public List<BranchModel> getAllBranches() {
        Log.i(TAG,"Executing getAllBranches...");
        List<BranchModel> branchList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_BRANCH + " ORDER BY Name";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                BranchModel branch = new BranchModel();
                branch.setId(cursor.getInt(0));
                branch.setBranchId(cursor.getInt(1));
                branch.setCode(cursor.getString(2));
                branch.setName(cursor.getString(3));
                branchList.add(branch);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return branchList;
    }

    /**
     * Deletes every row but keeps the table. Until rows are added again, lookups on it return 0 or
     * "". Clearing first also frees the Ids, so addVehicleModel can insert the same Ids again.
     */
    public void removeVehicleModels() {
        Log.i(TAG,"Executing removeVehicleModels...");
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_VEHICLE_MODEL);
    }

    /**
     * Empties VehicleType while keeping its schema, so later addVehicleType calls can reuse the
     * same Ids without being rejected by the primary key.
     */
    public void removeVehicleTypes() {
        Log.i(TAG,"Executing removeVehicleTypes...");
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_VEHICLE_TYPE);
    }

    /**
     * Empties VehicleMake. After this, getVehicleMakeCode returns "" and getVehicleMakeId returns
     * 0 for every description.
     */
    public void removeVehicleMakes() {
        Log.i(TAG,"Executing removeVehicleMakes...");
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_VEHICLE_MAKE);
    }

    /**
     * Empties Preference. New rows added afterwards get rowids from SQLite, because addPreference
     * never supplies an Id.
     */
    public void removePreferences() {
        Log.i(TAG,"Executing removePreferences...");
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_PREFERENCE);
    }

    /**
     * Empties Bank. All bank lookups then return 0 or "" and getAllBanks returns an empty list
     * until banks are added again.
     */
    public void removeBanks() {
        Log.i(TAG,"Executing removeBanks...");
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_BANK);
    }

    /**
     * Empties Branch. Branch lookups then return 0 or "" until branches are added again.
     */
    public void removeBranches() {
        Log.i(TAG,"Executing removeBranches...");
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_BRANCH);
    }

}
