/*
 * Takes one UserSessionManager session from empty, to created, to logged out, on the app's shared
 * preferences file. A second manager checks each state, showing that the state lives in that file
 * and not in the object.
 */
package com.pelleto.projek;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSessionManagerTest {
    @Test
    public void sessionIsCreatedReadAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences file = app.getSharedPreferences("AndroidExamplePref", 0);
        UserSessionManager session = new UserSessionManager(app);
        // checkLogin answers true while no session exists and false once one does.
        assertTrue(session.checkLogin());
        file.edit().putString("previlage", "1").commit();
        session.createUserLoginSession("budi@example.com", "Budi", "081200000001", "1");
        UserSessionManager later = new UserSessionManager(app);
        // A fresh instance reads the session written by the first one.
        assertFalse(later.checkLogin());
        assertEquals(Map.of("email", "budi@example.com", "nama", "Budi", "no_user", "081200000001", "id", "1"),
                later.getUserDetails());
        session.logoutUser();
        assertTrue(later.checkLogin());
        assertNull(later.getUserDetails().get("id"));
        assertTrue(file.getAll().isEmpty());
    }
}
