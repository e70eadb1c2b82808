/*
 * Bridges the native game to Google and Facebook sign-in, Firebase Auth, the Realtime Database
 * node "game", and AdMob and Chartboost interstitials. The activity builds one manager, calls
 * onCreate to set up every client and the database listeners, and then forwards its lifecycle;
 * native code reaches the manager through the static native* methods, which go through the static
 * instance. Sign-in results land in the auth state listener, which records the uid and profile and
 * tells native code. Database events feed the player's own stats and a top-ten list, and every
 * result or failure is posted back to native code on the GL thread. The uid and the database
 * handle are static and shared by all managers.
 */
package com.games.trix.firebase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.games.trix.Game;
import com.games.trix.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Android manager for Firebase
 */
public class FirebaseManager {
    private static final String TAG = "FirebaseManager";
    /**
     * Request code that onActivityResult treats as a Google sign-in result; any other code goes
     * only to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 9001;

    private Activity activity;

    private GoogleSignInClient mSignInClient;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private CallbackManager mCallbackManager;
    /**
     * Static and created once per process, so persistence is switched on only by the first
     * manager's onCreate.
     */
    private static FirebaseDatabase firebaseDatabase;
    private DatabaseReference mDatabase;
    private Query topScoresQuery;
    private InterstitialAd mInterstitialAd;
    private ProgressDialog mProgressDialog;
    /**
     * Set by the constructor and cleared by release; the last manager constructed wins, and the
     * static native entry points all dereference it.
     */
    private static FirebaseManager instance;
    /**
     * Current user's database key; empty means no known user, which makes getData ignore every
     * record. Loaded from preferences in onCreate, set by setUser, cleared by signOut.
     */
    private static String uid;
    /**
     * Filled by addQueriedData and emptied by getTopScores; topUserList holds the same keys in the
     * same order and serves as the duplicate check.
     */
    public ArrayList<Game> topScores = new ArrayList<>();
    public ArrayList<String> topUserList = new ArrayList<>();

    /**
     * True only between an AdMob load success and the next load failure or close; decides whether
     * showAdmobInterstitial uses AdMob or Chartboost.
     */
    private boolean isInterstitial = false;

    private ChildEventListener queryListener = null;
    private ChildEventListener gameListener = null;

    /**
     * Only stores the activity and publishes this as the static instance; onCreate must run before
     * any other method, because every client and listener is built there.
     */
    public FirebaseManager(Activity activity) {
        this.activity = activity;
        instance = this;
    }

    /**
     * After this the static entry points such as nativeGetTopScores have no manager to call, so
     * native code must not use them once the activity is destroyed.
     */
    public void release() {
        instance = null;
    }

    public static FirebaseManager instance() {
        return instance;
    }

    /**
     * The Google options request the web client id's ID token, which firebaseAuthWithGoogle later
     * turns into a credential. The auth listener is only created here; onStart attaches it and
     * onStop detaches it.
     */
    public void onCreate(Bundle savedInstanceState) {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mSignInClient = GoogleSignIn.getClient(activity, gso);
        // init facebook api
        initFacebook();
        // init adMob
        initAdmob();
        // custom chartboost ads
        initChartboost();
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        // Fires when attached and on each sign-in or sign-out; a signed-in user is written through
        // setUser, and the progress dialog shown by either credential sign-in is hidden in both
        // branches.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                    // Goes through the static instance, not the enclosing manager, so it must not
                    // run after release.
                    instance.setUser(user);
                } else {
                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
                hideProgressDialog();
            }
        };
        // The empty default keeps getData inactive until a user has signed in on this device.
        uid = activity.getPreferences(Activity.MODE_PRIVATE).getString("uid", "");
        if (firebaseDatabase == null) {
            firebaseDatabase = FirebaseDatabase.getInstance();
            firebaseDatabase.setPersistenceEnabled(true);
        }
        mDatabase = firebaseDatabase.getReference("game");
        // Keeps the ten children with the highest points; queryListener is attached to this query
        // only inside getTopScores.
        topScoresQuery = mDatabase.orderByChild("points").limitToLast(10);
        // Only onChildAdded does work: each re-registration in getTopScores replays the current
        // ten children as adds, which rebuild the lists.
        queryListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                addQueriedData(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // get topScores and top 10 users
        gameListener = mDatabase.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Every added or changed player record refreshes the signed-in player's stats if
                // it is theirs and restarts the top-ten query; on first attach this runs once per
                // existing child.
                getData(dataSnapshot);
                getTopScores();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                getData(dataSnapshot);
                getTopScores();
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Only the top-ten list is rebuilt here; getData is not called for a removed
                // record.
                getTopScores();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Acts only on the record whose key matches uid, ignoring case. Each missing stat is written
     * back as 0, and a missing lastseen as today's date, while this call reports 0 or an empty
     * lastseen; those writes fire onChildChanged, which calls this again with the filled values.
     * Example: a record holding only points 5 gets win, lose and streak 0 plus lastseen written
     * and reports (0, 0, 0, 5, "").
     */
    public void getData(DataSnapshot dataSnapshot) {
        if (!TextUtils.isEmpty(uid)) {
            String key = dataSnapshot.getKey();
            if (key.equalsIgnoreCase(uid)) {
                Object winObject = dataSnapshot.child("win").getValue();
                int win = 0;
                if (winObject == null) {
                    mDatabase.child(uid).child("win").setValue(win);
                } else {
                    win = dataSnapshot.child("win").getValue(Integer.class);
                }
                Object loseObject = dataSnapshot.child("lose").getValue();
                int lose = 0;
                if (loseObject == null) {
                    mDatabase.child(uid).child("lose").setValue(lose);
                } else {
                    lose = dataSnapshot.child("lose").getValue(Integer.class);
                }
                Object streakObject = dataSnapshot.child("streak").getValue();
                int streak = 0;
                if (streakObject == null) {
                    mDatabase.child(uid).child("streak").setValue(streak);
                } else {
                    streak = dataSnapshot.child("streak").getValue(Integer.class);
                }
                Object pointsObject = dataSnapshot.child("points").getValue();
                int points = 0;
                if (pointsObject == null) {
                    mDatabase.child(uid).child("points").setValue(points);
                } else {
                    points = dataSnapshot.child("points").getValue(Integer.class);
                }
                Object lastseenObject = dataSnapshot.child("lastseen").getValue();
                String lastseen = "";
                if (lastseenObject == null) {
                    mDatabase.child(uid).child("lastseen").setValue(currentDate());
                } else {
                    lastseen = dataSnapshot.child("lastseen").getValue(String.class);
                }
                callNativeSetDataCallback(win, lose, streak, points, lastseen);
            }
        }
    }

    /**
     * Both lists are emptied here and refilled later, one child at a time, by queryListener, which
     * is registered again so that it delivers the whole query anew. A returnTopScores call in
     * between sends a partial or empty list. limitToLast(10) on points keeps the ten highest
     * scores, delivered in ascending order.
     */
    public synchronized void getTopScores() {
        topScores.clear();
        topUserList.clear();
        // Removing first keeps queryListener attached only once, so each child is added once per
        // rebuild.
        topScoresQuery.removeEventListener(queryListener);
        topScoresQuery.addChildEventListener(queryListener);
    }

    /**
     * The queued callback gets a copy, so a getTopScores call before the GL thread runs it does
     * not change what native code receives.
     */
    public synchronized void returnTopScores() {
        callNativeTopScoresCallback(new ArrayList<>(topScores));
    }

    /**
     * Skips a key already listed and any record without a key or username, so nameless players
     * never reach the leaderboard. Missing stats are written back as 0 under that player's key,
     * which fires gameListener's onChildChanged and so another getTopScores rebuild.
     */
    public synchronized void addQueriedData(DataSnapshot dataSnapshot) {
        String key = dataSnapshot.getKey();
        if (topUserList.contains(key)) {
            return;
        } else {
            String userName = dataSnapshot.child("username").getValue(String.class);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(userName)) {
                Object winObject = dataSnapshot.child("win").getValue();
                int win = 0;
                if (winObject == null) {
                    mDatabase.child(key).child("win").setValue(win);
                } else {
                    win = dataSnapshot.child("win").getValue(Integer.class);
                }
                Object loseObject = dataSnapshot.child("lose").getValue();
                int lose = 0;
                if (loseObject == null) {
                    mDatabase.child(key).child("lose").setValue(lose);
                } else {
                    lose = dataSnapshot.child("lose").getValue(Integer.class);
                }
                Object streakObject = dataSnapshot.child("streak").getValue();
                int streak = 0;
                if (streakObject == null) {
                    mDatabase.child(key).child("streak").setValue(streak);
                } else {
                    streak = dataSnapshot.child("streak").getValue(Integer.class);
                }
                Object pointsObject = dataSnapshot.child("points").getValue();
                int points = 0;
                if (pointsObject == null) {
                    mDatabase.child(key).child("points").setValue(points);
                } else {
                    points = dataSnapshot.child("points").getValue(Integer.class);
                }
                // userName is already known to be non-empty here, so this rereads the same value.
                Object userNameObject = dataSnapshot.child("username").getValue();
                userName = "";
                if (userNameObject != null) {
                    userName = dataSnapshot.child("username").getValue(String.class);
                }

                // Both lists grow together, so an index in one matches the same player in the
                // other.
                topUserList.add(key);
                topScores.add(new Game(key, userName, win, lose, streak, points));
            }
        }
    }

    /**
     * The auth listener is attached only while started; on attach it fires at once with the
     * current user, so a sign-in during a stop is picked up here.
     */
    public void onStart() {
        mAuth.addAuthStateListener(mAuthListener);
        Chartboost.onStart(activity);
    }

    public void onStop() {
        mAuth.removeAuthStateListener(mAuthListener);
        Chartboost.onStop(activity);
    }

    public void onResume() {
        Chartboost.onResume(activity);
    }

    public void onPause() {
        Chartboost.onPause(activity);
    }

    /**
     * Detaches both database listeners so they no longer call into this manager; the auth listener
     * was already removed in onStop.
     */
    public void onDestroy() {
        Chartboost.onDestroy(activity);
        mDatabase.removeEventListener(gameListener);
        topScoresQuery.removeEventListener(queryListener);
    }

    /**
     * Saves nothing; the uid survives through preferences instead.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Every result, including a Google one, is also passed to the Facebook callback manager, which
     * decides itself whether it is a Facebook login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // google auth
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed; error code 2 tells native code it was the Google login
                Log.w(TAG, "Google sign in failed", e);
                callNativeFailCallback(2);
            }
        }
        // facebook auth
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registered once with the shared LoginManager; results arrive through onActivityResult, and a
     * cancel only logs and sends nothing to native code.
     */
    private void initFacebook() {
        // Initialize Facebook Login
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "handleFacebookAccessToken");
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onFacebookConnectionCanceled");
            }

            @Override
            public void onError(FacebookException error) {
                // error code 3 tells native code it was the Facebook login
                callNativeFailCallback(3);
                Log.d(TAG, "onFacebookConnectionFailed:" + error.getMessage());
            }
        });
    }

    /**
     * Loads the next ad; the listener's onAdLoaded or onAdFailedToLoad later sets isInterstitial.
     */
    private void getInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Requests the first ad at once, and onAdClosed requests the next, so a shown ad is replaced;
     * after a failed load no new request is made here and showAdmobInterstitial falls back to
     * Chartboost.
     */
    private void initAdmob() {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_production_interstitial));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "onAdLoaded:");
                isInterstitial = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d(TAG, "onAdFailedToLoad: code: "+loadAdError.toString());
                isInterstitial = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                isInterstitial = false;
                getInterstitialAd();
            }
        });

        getInterstitialAd();

    }

    /**
     * Reads the app id and signature from string resources; Chartboost.onCreate runs here so the
     * later lifecycle forwards follow it.
     */
    private void initChartboost() {
        Chartboost.startWithAppId(activity, activity.getResources()
                        .getString(R.string.appId),
                activity.getResources().getString(R.string.appSig));
        // Set the logging level
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        // Notify the beginning of the activity.
        Chartboost.onCreate(activity);
    }

    /**
     * The ID token comes from the Google options built in onCreate; the second credential
     * argument, an access token, is passed as null.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        showProgressDialog();
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // On success nothing else is done here, because mAuthListener sees the new user and calls
        // setUser. On failure a toast is shown and native code gets fail code 2.
        mAuth.signInWithCredential(credential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "signInWithCredential:success");
                } else {
                    // If sign in fails, display a message to the user.
                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                    Toast.makeText(activity, "Authentication failed.", Toast.LENGTH_SHORT).show();
                    callNativeFailCallback(2);
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * The progress dialog stays up until the sign-in task completes or the auth listener hides it.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken");
        showProgressDialog();
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        // As with Google, success is picked up by mAuthListener. Failure shows a toast and sends
        // native code fail code 3.
        mAuth.signInWithCredential(credential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "signInWithCredential:success");
                } else {
                    // If sign in fails, display a message to the user.
                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                    Toast.makeText(activity, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                    callNativeFailCallback(3);
                }
                hideProgressDialog();
            }
        });
    }

    private void signInGoogle() {
        // Deliberate crash, used to test crash reporting
        throw new RuntimeException("Test Crash");
    }

    /**
     * Clears the stored uid preference and the static uid field, so getData ignores the signed-out
     * user's record.
     */
    private void signOut() {
        // Firebase sign out
        mAuth.signOut();
        // Facebook sign out
        LoginManager.getInstance().logOut();
        // Google sign out
        mSignInClient.signOut().addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Hides a dialog only if one is showing; signOut itself does not show one.
                        hideProgressDialog();
                    }
                });
        // Clear local saved information
        activity.getPreferences(Activity.MODE_PRIVATE).edit().remove("uid").apply();
        uid = "";
    }

    /**
     * Signs out of Firebase and revokes the Google grant, leaving the stored uid and the Facebook
     * session as they are.
     */
    private void revokeAccess() {
        // Firebase sign out
        mAuth.signOut();
        // Google revoke access
        mSignInClient.revokeAccess().addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * commit writes the uid preference synchronously before the database writes start. Profile
     * fields are four separate writes under the uid, with an empty photo string when the account
     * has none; native code gets the login callback before any stats, which come later through
     * getData.
     */
    private void setUser(FirebaseUser user) {
        uid = user.getUid();
        String userName = user.getDisplayName();
        SharedPreferences.Editor editor = activity.getPreferences(Activity.MODE_PRIVATE).edit();
        editor.putString("uid", uid);
        editor.commit();
        String userPhoto = "";
        if (user.getPhotoUrl() != null) {
            userPhoto = user.getPhotoUrl().toString();
        }
        Log.d(TAG, "user photo url: " + userPhoto);
        mDatabase.child(uid).child("userid").setValue(uid);
        mDatabase.child(uid).child("username").setValue(userName);
        mDatabase.child(uid).child("userphoto").setValue(userPhoto);
        mDatabase.child(uid).child("lastseen").setValue(currentDate());

        callNativeLoginCallback(uid, userName, userPhoto);

        // Write and remove a temporary value so the database listener fires for this user
        mDatabase.child(uid).child("tmp").setValue(uid);
        mDatabase.child(uid).child("tmp").removeValue();
    }

    /**
     * Writes under whatever key native code passes, not only uid; the four writes are separate, so
     * gameListener may see the record change up to four times and rebuild the top ten each time.
     */
    private void setScore(String uId, int win, int lose, int streak, int points) {
        mDatabase.child(uId).child("win").setValue(win);
        mDatabase.child(uId).child("lose").setValue(lose);
        mDatabase.child(uId).child("streak").setValue(streak);
        mDatabase.child(uId).child("points").setValue(points);
    }

    /**
     * Formats today as day/month/four-digit year in the device's default time zone; returns null
     * if formatting throws.
     */
    private String currentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String currentTime = null;

        try {
            currentTime = sdf.format(new Date());
        } catch (Exception e) {
        }
        return currentTime;
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; as it shows a dialog it has to run
     * on the UI thread.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so every completion path
     * can call it.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Entry points called from native code; each reaches the manager through instance(), so they
     * work only between construction and release.
     */
    public static void nativeGetTopScores() {
        instance().returnTopScores();
    }

    /**
     * The row joins the top ten only if addQueriedData later sees it with a username.
     */
    public static void nativeSaveScore(String uId, int win, int lose, int streak, int points) {
        instance().setScore(uId, win, lose, streak, points);
    }

    public static void nativeLogOut() {
        instance().signOut();
    }

    public static void nativeLoginGoogle() {
        instance().signInGoogle();
    }

    public static void nativeLoginFacebook() {
        instance().signInFacebook();
    }

    private void signInFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Posts to the cocos2d-x GL thread so the native callback runs on the game's thread; codes 2
     * and 3 mark Google and Facebook failures.
     */
    public static void callNativeFailCallback(final int errorCode) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeFailCallback(errorCode);
            }
        });
    }

    /**
     * The arguments are captured as final values at call time, so the posted callback reports them
     * even if the database changes before it runs.
     */
    public static void callNativeSetDataCallback(final int win, final int lose, final int streak, final int points, final String lastseen) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSetDataCallback(win, lose, streak, points, lastseen);
            }
        });
    }

    public static void callNativeLoginCallback(final String pUserId, final String pUserName, final String pUserPhoto) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeLoginCallback(pUserId, pUserName, pUserPhoto);
            }
        });
    }

    public static void callNativeTopScoresCallback(final ArrayList<Game> scoreArray) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeTopScoresCallback(scoreArray);
            }
        });
    }

    public static void nativeShowAds() {
        instance().showAdmobInterstitial();
    }

    /**
     * isInterstitial is read on the calling thread, while the show itself is posted to the UI
     * thread, where InterstitialAd must be shown.
     */
    public void showAdmobInterstitial() {
        // will get Ad in onAdClosed event
        if (mInterstitialAd != null && isInterstitial) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "showing adMob");
                    mInterstitialAd.show();
                }
            });
        } else {
            Log.d(TAG, "showing Chartboost");
            showCBInterstitial();
        }
    }

    /**
     * Requests a cache and a show for the same location in one step, with no check that an ad is
     * ready.
     */
    public void showCBInterstitial() {
        String location = "Game Screen";
        Chartboost.cacheInterstitial(location);
        Chartboost.showInterstitial(location);
    }

    /**
     * Implemented in the native game library; in the code here it is called only through the
     * callNative* wrappers on the GL thread.
     */
    public static native void nativeFailCallback(int errorCode);

    public static native void nativeSetDataCallback(int win, int lose, int streak, int points, String lastseen);

    public static native void nativeLoginCallback(String pUserId, String pUserName, String pUserPhoto);

    public static native void nativeTopScoresCallback(final ArrayList<Game> scoreArray);
}
