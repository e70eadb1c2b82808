/*
 * Tests sign-in and sign-out as the native game sees them. Google results are fed directly to
 * onActivityResult, and Facebook results come through the login screen's result. A token reads as
 * uid|name|photo, so "g1|Ann|url" signs in uid g1 named Ann. Task and auth listeners run on the
 * main looper, so log() must be called before the effects of sign-in are checked. Failures reach
 * the game as nativeFailCallback, with 2 for Google and 3 for a Facebook error.
 */
package com.games.trix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.games.trix.firebase.FirebaseManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SignInTest extends AppTestBase {
    /**
     * The request code passed to onActivityResult for a Google sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * A result without an "id" extra is a failed sign-in.
     */
    private static Intent googleAccount(String id, String idToken) {
        return new Intent().putExtra("id", id).putExtra("idToken", idToken);
    }

    @Test
    public void googleSignInShowsProgressThenStoresTheUserAndTellsTheGame() throws Exception {
        AppActivity activity = launch();
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_OK,
                googleAccount("g1", "g1|Ann|https://photos.test/ann.png"));
        // Task listeners run only once the main looper is idled, so the progress dialog is still
        // showing here.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // log() idles the main looper, which completes sign-in and lets the dialog be dismissed.
        assertTrue(log("NativeGame").contains("nativeLoginCallback: g1, Ann, https://photos.test/ann.png"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("g1", activity.getPreferences(Activity.MODE_PRIVATE).getString("uid", ""));
        Map<String, Object> user = record("g1");
        assertEquals("g1", user.get("userid"));
        assertEquals("Ann", user.get("username"));
        assertEquals("https://photos.test/ann.png", user.get("userphoto"));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), user.get("lastseen"));
        // No temporary field may be left in the stored record.
        assertFalse(user.containsKey("tmp"));
    }

    @Test
    public void googleSignInFailuresSendCode2OrShowAToast() throws Exception {
        AppActivity activity = launch();
        // Cancelled with no data means there is no account, so code 2 is sent.
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("nativeFailCallback: 2"), log("NativeGame"));

        // An account whose token Firebase refuses: a toast, the dialog gone, code 2 again
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_OK, googleAccount("g2", ""));
        // log() returns the test's whole history, so the earlier line comes first.
        assertEquals(List.of("nativeFailCallback: 2", "nativeFailCallback: 2"), log("NativeGame"));
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void facebookLoginSignsInThroughTheLoginScreensResult() throws Exception {
        AppActivity activity = launch();
        FirebaseManager.nativeLoginFacebook();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // "f1|Bo" has no photo part, so the login line ends with an empty photo.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("token", "f1|Bo"));

        assertTrue(log("NativeGame").contains("nativeLoginCallback: f1, Bo, "));
        assertEquals("f1", activity.getPreferences(Activity.MODE_PRIVATE).getString("uid", ""));
    }

    @Test
    public void facebookErrorSendsCode3AndCancelSendsNothing() throws Exception {
        AppActivity activity = launch();
        FirebaseManager.nativeLoginFacebook();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An "error" extra is reported as onError and gives code 3; the second result, with no
        // data, is a cancel and logs nothing.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, new Intent().putExtra("error", "denied"));
        FirebaseManager.nativeLoginFacebook();
        login = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);

        assertEquals(List.of("nativeFailCallback: 3"), log("NativeGame"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void aReturningUserIsSetOnStart() throws Exception {
        // Signed in before launch. FirebaseAuth reports the current user to each listener as it is
        // added, so a listener registered at launch sees r1. The empty photo part gives a null
        // photo URL and an empty field in the callback.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("r1|Cy|", null));
        AppActivity activity = launch();

        assertTrue(log("NativeGame").contains("nativeLoginCallback: r1, Cy, "));
        assertEquals("r1", activity.getPreferences(Activity.MODE_PRIVATE).getString("uid", ""));
    }

    @Test
    public void logOutSignsOutEverywhereAndForgetsTheUid() throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("o1|Di|", null));
        AppActivity activity = launch();
        // Lets that first auth report run before logging out.
        idle();
        FirebaseManager.nativeLogOut();

        // Facebook's LoginManager logs "logOut" when asked to log out.
        assertEquals(List.of("logOut"), log("LoginManager"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(activity.getPreferences(Activity.MODE_PRIVATE).contains("uid"));
    }
}
