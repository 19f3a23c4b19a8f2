// Stand-in for the Pushbots push library (Pushbots), which can't be had here.
package com.pushbots.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Pushbots {

    private static final Pushbots INSTANCE = new Pushbots();

    private Context context;

    private Pushbots() {
    }

    public static Pushbots sharedInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** An id made the first time it is asked for and kept in the "pushbots" preferences. */
    public String regID() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString("regID", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("regID", id).commit();
        }
        return id;
    }

    public void setAlias(String alias) {
        prefs().edit().putString("alias", alias).commit();
    }

    public void tag(String tag) {
        SharedPreferences prefs = prefs();
        Set<String> tags = new HashSet<>(prefs.getStringSet("tags", new HashSet<String>()));
        tags.add(tag);
        prefs.edit().putStringSet("tags", tags).commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("pushbots", Context.MODE_PRIVATE);
    }
}
