package com.pelleto.projek;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores the login session in the shared preferences file that Splash also opens.
 */
public class UserSessionManager {

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREFER_NAME = "AndroidExamplePref";

    // All Shared Preferences Keys
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";

    // User email (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";

    public static final String KEY_ID = "id";
    // User name (make variable public to access from outside)
    public static final String KEY_NAMA = "nama";
    public static final String KEY_NO_USER = "no_user";

    // Constructor
    public UserSessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        // One editor is kept and reused for every write from this instance.
        editor = pref.edit();
    }

    /**
     * Create login session
     * */
    public void createUserLoginSession(String email, String nama,String no_user,String id){
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);
        // Storing name in pref
        editor.putString(KEY_NAMA, nama);

        // Storing email in pref
        editor.putString(KEY_EMAIL, email);

        editor.putString(KEY_ID, id);

        editor.putString(KEY_NO_USER,no_user);
        // commit changes
        editor.commit();
    }

    /**
     * Check login method will check user login status
     * Returns true when no user is logged in
     * */
    public boolean checkLogin(){
        // Check login status
        if(!this.isUserLoggedIn()){

            // The result is inverted: true means nobody is logged in.
            return true;
        }
        return false;

    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        // A key that was never stored maps to null in the returned map.
        HashMap<String, String> user = new HashMap<String, String>();
        // user email id
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_ID,pref.getString(KEY_ID,null));
        // user name
        user.put(KEY_NAMA, pref.getString(KEY_NAMA, null));
        user.put(KEY_NO_USER, pref.getString(KEY_NO_USER, null));
        // return user
        return user;
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // commit writes synchronously. clear removes every key in the file, including any that
        // Splash stored there.
        editor.commit();

    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isUserLoggedIn(){
        // Defaults to false when no session was ever created.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }
}
