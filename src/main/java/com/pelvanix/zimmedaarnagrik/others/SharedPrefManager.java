/*
 * Keeps the signed-in user's profile, login state, remembered spinner positions, meter alert
 * settings, voice type, language and a saved address in one private SharedPreferences file. There
 * are two login paths. setUserData copies fields from a JSON object, records login type 1 and
 * leaves the status false, so setLogin must be called afterwards to mark the user as logged in.
 * setUserInfo copies a ModelUserInfo, records login type 2 and sets the status true at once.
 * Getters return fixed defaults for absent keys, so reads before any write still succeed, and
 * every write goes through apply(), which updates memory at once and disk in the background.
 */
package com.pelvanix.zimmedaarnagrik.others;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvanix.zimmedaarnagrik.odisha.models.AddressSaveModel;
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefManager {

    /**
     * The string values, not the field names, are the stored keys, so USER_AREA_CODE is saved
     * under "AREA_CODE"; renaming a value loses data already saved under the old key.
     */
    private final String USERID = "USERID";
    private final String MOB_VERIFIED_FLAG = "MOB_VERIFIED_FLAG";
    private final String USER_IMAGE = "USER_IMAGE";
    private final String MOBILE_NO = "MOBILE_NO";
    private final String USER_TYPE = "USER_TYPE";
    private final String USER_AREA_CODE = "AREA_CODE";
    private final String PNO = "PNO";
    private final String BPNO = "BPNO";
    private final String CONNO = "CONNO";
    private final String USER_NAME = "USER_NAME";
    private String EXISTING_USER = "EXISTING_USER";
    private String USER_IMAGE_LINK = "USER_IMAGE_LINK";
    private String LOGIN_STATUS = "LOGIN_STATUS";
    private String LOGIN_DEPARTMENTS = "DEPARTMENTS";

    /**
     * Each of these holds the last chosen index of a spinner; clearLogSelection sets all five back
     * to 0.
     */
    private String SPIN_DEPARTMENT = "SPIN_DEPARTMENT";
    private String SPIN_SECTION = "SPIN_SECTION";
    private String SPIN_SERVICE = "SPIN_SERVICE";
    private String SPIN_LOCATION = "SPIN_LOCATION";
    private String ADDRESS = "USER_ADDRESS";
    private String METER_UNIT = "METER_UNIT";
    private String METER_NUMBER = "METER_NUMBER";
    private String METER_ALERT = "METER_ALERT";
    private String VOICE_TYPE = "VOICE_TYPE";
    private String LANG = "SELECTED_LANG";
    /**
     * Holds 1 after setUserData and 2 after setUserInfo; getLoginType reports -1 while it is
     * absent.
     */
    private String LOGIN_TYPE = "LOGIN_TYPE";
    private String ADD_LOCATION = "ADD_LOC";
    private String ADD_HOUSE_TYPE = "ADD_HOUSE_TYPE";
    private String ADD_HOUSE_NO = "ADD_HOUSE_NO";
    private String ADD_ADDRESS = "ADD_ADDRESS";

    // The Odisha login (setUserInfo) stores its type, mobile, name and P.No under the keys the shared profile reads.
    private String custType = "USER_TYPE";
    /**
     * Keys are case-sensitive, so these mixed-case names never collide with the upper-case keys
     * above.
     */
    private String locationDescription = "locatioN_DESC";
    private String consumerNumber = "consumeR_NO";
    private String address = "address";
    private String mobileNumber = "MOBILE_NO";
    private String custName = "USER_NAME";
    private String email = "email";
    private String customerPhoneNumber = "USERID";
    private String imeiNumber = "imeI_NO";
    private String appVersion = "apP_VERSION";
    private String connection = "connection";
    private String zoneCode = "zone_code";
    private String visibleTsl = "visibleTsl";


    /**
     * Changing this name opens a different, empty file, so every stored value would read as its
     * default.
     */
    private static final String PREF_NAME = "zimmedaarnagrik.2";
    SharedPreferences sharedPreferences;
    Context context;

    /**
     * getSharedPreferences hands back the same instance for a given name within the process, so
     * separate managers see each other's writes.
     */
    public SharedPrefManager(Context con){
        context = con;
        sharedPreferences = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
    }

    /**
     * Every field except LOGIN_DEPARTMENTS is required: a missing key makes getString throw before
     * apply() runs, so nothing from this call is stored and false is returned.
     */
    public boolean setUserData(JSONObject jsonObject){
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (jsonObject.has(LOGIN_DEPARTMENTS)){
                editor.putString(LOGIN_DEPARTMENTS, jsonObject.getString(LOGIN_DEPARTMENTS));
            }
            editor.putString(USERID, jsonObject.getString(USERID));
            editor.putString(MOB_VERIFIED_FLAG, jsonObject.getString(MOB_VERIFIED_FLAG));
            editor.putString(USER_IMAGE, jsonObject.getString(USER_NAME));
            editor.putString(MOBILE_NO, jsonObject.getString(MOBILE_NO));
            editor.putString(USER_TYPE, jsonObject.getString(USER_TYPE));
            editor.putString(PNO, jsonObject.getString(PNO));
            editor.putString(BPNO, jsonObject.getString(BPNO));
            editor.putString(CONNO, jsonObject.getString(CONNO));
            editor.putString(USER_AREA_CODE, jsonObject.getString(USER_AREA_CODE));
            editor.putString(USER_NAME, jsonObject.getString(USER_NAME));
            editor.putString(EXISTING_USER, jsonObject.getString(EXISTING_USER));
            editor.putString(USER_IMAGE_LINK, jsonObject.getString(USER_IMAGE_LINK));
            // Type 1 marks the JSON login, and the status stays false until setLogin is called.
            editor.putInt(LOGIN_TYPE, 1);
            editor.putBoolean(LOGIN_STATUS, false);
            editor.apply();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Always returns true; the value is stored under VOICE_TYPE and read back with "CM001" as its
     * default.
     */
    public boolean setVoiceType(String voiceType){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(VOICE_TYPE, voiceType);
        editor.apply();
        return true;
    }

    /**
     * Flips only the status flag, completing a setUserData login.
     */
    public boolean setLogin(){
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(LOGIN_STATUS, true);
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Absent ID and area code read as "0", most other strings as "N", and the voice type as
     * "CM001".
     */
    public String getUSERID(){ return sharedPreferences.getString(USERID, "0"); }
    public String getMOB_VERIFIED_FLAG(){ return sharedPreferences.getString(MOB_VERIFIED_FLAG, "N"); }
    public String getUSER_IMAGE(){ return sharedPreferences.getString(USER_IMAGE, "N"); }
    public String getMOBILE_NO(){ return sharedPreferences.getString(MOBILE_NO, "N"); }
    public String getUSER_AREA_CODE(){ return sharedPreferences.getString(USER_AREA_CODE, "0"); }
    public String getUSER_TYPE(){ return sharedPreferences.getString(USER_TYPE, "N"); }
    public String getVOICE_TYPE(){ return sharedPreferences.getString(VOICE_TYPE, "CM001"); }
    /**
     * These three return null when absent, so callers must check before using them.
     */
    public String getPNO() {return sharedPreferences.getString(PNO, null);}
    public String getBPNO() {return sharedPreferences.getString(BPNO, null);}
    public String getCONNO() {return sharedPreferences.getString(CONNO, null);}
    public String getUSER_NAME(){ return sharedPreferences.getString(USER_NAME, "N"); }
    public String getEXISTING_USER(){ return sharedPreferences.getString(EXISTING_USER, "N"); }
    public String getUSER_IMAGE_LINK(){ return sharedPreferences.getString(USER_IMAGE_LINK, "N"); }
    /**
     * False until setLogin or setUserInfo has run, and again after logOut.
     */
    public boolean isLogin(){ return sharedPreferences.getBoolean(LOGIN_STATUS, false); }
    /**
     * clear() removes every key, including language, voice type, meter alert and saved address, so
     * getLang returns "en" afterwards.
     */
    public void logOut(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public void setDepartmentPosition(int position){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SPIN_DEPARTMENT, position);
        editor.apply();
    }

    /**
     * All three values go into one editor, so a single apply() stores them together.
     */
    public void setMETER_ALERT(String meterNumber, int meterUnit, boolean meterAlert){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(METER_ALERT, meterAlert);
        editor.putInt(METER_UNIT, meterUnit);
        editor.putString(METER_NUMBER, meterNumber);
        editor.apply();
    }

    /**
     * With no alert saved these read "", 0 and false.
     */
    public String getMETER_NUMBER() { return sharedPreferences.getString(METER_NUMBER, ""); }
    public int getMETER_UNIT() { return sharedPreferences.getInt(METER_UNIT, 0); }
    public boolean isMETER_ALERT() { return sharedPreferences.getBoolean(METER_ALERT, false); }

    public void setServicePosition(int position){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SPIN_SERVICE, position);
        editor.apply();
    }

    public void setSectionPosition(int position){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SPIN_SECTION, position);
        editor.apply();
    }

    public void setLocationPosition(int position){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SPIN_LOCATION, position);
        editor.apply();
    }

    /**
     * The "USER_ADDRESS" key holds an int position and is separate from the "address" string
     * written by setUserInfo.
     */
    public void setAddressPosition(int position){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ADDRESS, position);
        editor.apply();
    }

    /**
     * Returns the departments text exactly as it came in the login JSON, or "" if it was not sent.
     */
    public String getUSER_DEPARTMENTS(){ return sharedPreferences.getString(LOGIN_DEPARTMENTS, ""); }
    public int getDepartment(){ return sharedPreferences.getInt(SPIN_DEPARTMENT, 0); }
    public int getSection(){ return sharedPreferences.getInt(SPIN_SECTION, 0); }
    public int getService(){ return sharedPreferences.getInt(SPIN_SERVICE, 0); }
    public int getLocation(){ return sharedPreferences.getInt(SPIN_LOCATION, 0); }
    public int getAddress(){ return sharedPreferences.getInt(ADDRESS, 0); }

    /**
     * Writing 0 gives the same reads as the getters' defaults while keeping the keys present.
     */
    public void clearLogSelection(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SPIN_DEPARTMENT, 0);
        editor.putInt(SPIN_SERVICE, 0);
        editor.putInt(SPIN_SECTION, 0);
        editor.putInt(SPIN_LOCATION, 0);
        editor.putInt(ADDRESS, 0);
        editor.apply();
    }

    public boolean setLang(String lang){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LANG, lang);
        editor.apply();
        return true;
    }

    public String getLang(){ return sharedPreferences.getString(LANG, "en"); }

    /**
     * Overwrites the profile keys it shares with setUserData (type, mobile, name, USERID). Keys
     * only setUserData writes, such as BPNO, are left as they were.
     */
    public void setUserInfo(ModelUserInfo modelUserInfo){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(custType, modelUserInfo.getCusTTYPE());
        editor.putString(locationDescription, modelUserInfo.getLocatioNDESC());
        editor.putString(consumerNumber, modelUserInfo.getConsumeRNO());
        editor.putString(address, modelUserInfo.getAddress());
        editor.putString(mobileNumber, modelUserInfo.getMobilENO());
        editor.putString(email, modelUserInfo.getEmail());
        editor.putString(customerPhoneNumber, modelUserInfo.getCusTPNO());
        editor.putString(imeiNumber, modelUserInfo.getImeINO());
        editor.putString(custName, modelUserInfo.getName());
        editor.putString(appVersion, modelUserInfo.getApPVERSION());
        editor.putString(connection, modelUserInfo.getConnection());
        editor.putString(zoneCode, modelUserInfo.getZone_Code());
        editor.putBoolean(visibleTsl, modelUserInfo.getVisiblE_TSL());
        // Type 2 marks this login path, and the status becomes true without a separate setLogin.
        editor.putInt(LOGIN_TYPE, 2);
        editor.putBoolean(LOGIN_STATUS, true);
        editor.apply();
    }

    public ModelUserInfo getUserInfo(){
        // Arguments are positional, so their order must match ModelUserInfo's constructor; absent
        // keys become "" and false. After a JSON login the shared keys return the values
        // setUserData stored.
        ModelUserInfo userInfo = new ModelUserInfo(sharedPreferences.getString(address, ""),
                sharedPreferences.getString(appVersion, ""), sharedPreferences.getString(consumerNumber, ""),
                sharedPreferences.getString(customerPhoneNumber, ""), sharedPreferences.getString(custType, ""),
                sharedPreferences.getString(email, ""), sharedPreferences.getString(imeiNumber, ""),
                sharedPreferences.getString(locationDescription, ""), sharedPreferences.getString(mobileNumber, ""),
                sharedPreferences.getString(custName, ""), sharedPreferences.getString(connection, ""),
                sharedPreferences.getString(zoneCode, ""), sharedPreferences.getBoolean(visibleTsl, false));
        return userInfo;
    }

    /**
     * The four address parts are written in one apply() and read back by getSavedAddress.
     */
    public void saveAddressInfo(AddressSaveModel model){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ADD_ADDRESS, model.getAddress());
        editor.putString(ADD_HOUSE_NO, model.getHNo());
        editor.putString(ADD_HOUSE_TYPE, model.getHType());
        editor.putString(ADD_LOCATION, model.getLoc());
        editor.apply();
    }

    public AddressSaveModel getSavedAddress(){
        // Constructor order is location, house type, house number, address, each defaulting to "".
        return new AddressSaveModel(sharedPreferences.getString(ADD_LOCATION, ""),
                sharedPreferences.getString(ADD_HOUSE_TYPE, ""), sharedPreferences.getString(ADD_HOUSE_NO, ""),
                sharedPreferences.getString(ADD_ADDRESS, ""));
    }

    /**
     * -1 means no login type has been stored yet, including after logOut.
     */
    public int getLoginType() { return sharedPreferences.getInt(LOGIN_TYPE, -1); }
}
