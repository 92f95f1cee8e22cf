/*
 * Checks the account operations of FirebaseCloudFirestoreHandler: sign-up, email, Google and
 * anonymous sign-in, sign-out, reauthentication, password and email changes, reset emails and
 * account deletion. Before each test a fresh account is created under an address made unique with
 * System.nanoTime, leaving that user signed in with password secret1. Outcomes are compared as the
 * strings RecordingListener builds, so the service's error codes and messages are part of each
 * assertion. Some failures carry an ERROR_ code and others an empty one.
 */
package org.renvaren.app.android.common.firebase.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.lib.common.database.DatabaseUser;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    private static final List<String> SUCCESS = Collections.singletonList("success");
    private static final String WRONG_PASSWORD =
            "The password is invalid or the user does not have a password.";

    /**
     * JUnit builds a new instance for each test, so each test gets its own handler.
     */
    private final FirebaseCloudFirestoreHandler mHandler = new FirebaseCloudFirestoreHandler();
    private String mEmail;

    @Before
    public void signUp() {
        // Signing out first ensures the new account, and not a user left over from another test,
        // is the one signed in afterward.
        mHandler.signOut();
        mEmail = "user" + System.nanoTime() + "@example.com";
        RecordingListener listener = new RecordingListener();
        mHandler.createUserWithEmailAndPassword(mEmail, "secret1", listener);
        assertEquals(SUCCESS, listener.outcomes());
    }

    /**
     * Uses a listener of its own, so the returned outcomes belong to this sign-in alone.
     */
    private List<String> signIn(String email, String password) {
        RecordingListener listener = new RecordingListener();
        mHandler.signInWithEmailAndPassword(email, password, listener);
        return listener.outcomes();
    }

    @Test
    public void signsUpSignsInAndOut() {
        String userId = mHandler.getCurrentUserId();
        mHandler.signOut();
        // isSignedIn is called on the concrete handler, since DatabaseHandler declares no such
        // method.
        assertFalse(mHandler.isSignedIn());
        assertNull(mHandler.getCurrentUserId());
        assertNull(mHandler.getCurrentUser());

        assertEquals(SUCCESS, signIn(mEmail, "secret1"));
        assertTrue(mHandler.isSignedIn());
        assertEquals(userId, mHandler.getCurrentUserId());
    }

    @Test
    public void failedSignInAndSignUpReportTheServiceCode() {
        // Sign-in and sign-up failures carry the service's ERROR_ code, unlike the empty codes
        // asserted in later tests.
        assertEquals(Collections.singletonList("fail ERROR_WRONG_PASSWORD: " + WRONG_PASSWORD), signIn(mEmail, "wrong1"));
        assertEquals("fail ERROR_USER_NOT_FOUND: There is no user record corresponding to this identifier.",
                signIn("nobody@example.com", "secret1").get(0));
        RecordingListener listener = new RecordingListener();
        mHandler.createUserWithEmailAndPassword(mEmail, "secret2", listener);
        assertEquals("fail ERROR_EMAIL_ALREADY_IN_USE: The email address is already in use by another account.",
                listener.outcomes().get(0));
    }

    @Test
    public void signsInWithGoogleAndAnonymously() {
        RecordingListener listener = new RecordingListener();
        mHandler.signInWithGoogle("google-token", listener);
        assertEquals(SUCCESS, listener.outcomes());
        String googleUserId = mHandler.getCurrentUserId();
        // Signing in again with the same token keeps the same user id; the listener's second
        // outcome is not checked.
        mHandler.signInWithGoogle("google-token", listener);
        assertEquals(googleUserId, mHandler.getCurrentUserId());

        listener = new RecordingListener();
        mHandler.signInAnonymously(listener);
        assertEquals(SUCCESS, listener.outcomes());
        // The anonymous sign-in replaces the Google user with a new one that has no email address.
        assertNotEquals(googleUserId, mHandler.getCurrentUserId());
        assertNull(mHandler.getCurrentUser().getEmailAddress());
    }

    @Test
    public void reauthenticatesWithTheCurrentPasswordOnly() {
        RecordingListener listener = new RecordingListener();
        mHandler.reauthenticateUserUsingEmailAndPassword("secret1", listener);
        mHandler.reauthenticateUserUsingEmailAndPassword("wrong1", listener);
        // Reauthentication succeeds only with the current password, and its failure reports an
        // empty code rather than ERROR_WRONG_PASSWORD.
        assertEquals(Arrays.asList("success", "fail : " + WRONG_PASSWORD), listener.outcomes());
    }

    @Test
    public void changesThePassword() {
        RecordingListener listener = new RecordingListener();
        mHandler.changePassword("secret1", "secret2", listener);
        assertEquals(SUCCESS, listener.outcomes());
        mHandler.signOut();
        assertEquals(SUCCESS, signIn(mEmail, "secret2"));
    }

    @Test
    public void aFailedPasswordChangeReportsAnEmptyCode() {
        RecordingListener listener = new RecordingListener();
        mHandler.changePassword("wrong1", "secret2", listener);
        // Both calls fail: the first on the wrong current password, the second because "weak" has
        // 4 characters, below the 6 the message requires.
        mHandler.changePassword("secret1", "weak", listener);
        assertEquals(Arrays.asList("fail : " + WRONG_PASSWORD,
                "fail : The password must be 6 characters long or more."), listener.outcomes());
    }

    @Test
    public void changesTheEmailAddressAndDisplayName() {
        String newEmail = "new" + mEmail;
        RecordingListener listener = new RecordingListener();
        mHandler.updateEmailOfCurrentUser(newEmail, "secret1", listener);
        mHandler.updateDisplayNameOfCurrentUser("Ann", listener);
        assertEquals(Arrays.asList("success", "success"), listener.outcomes());

        DatabaseUser user = mHandler.getCurrentUser();
        // The returned DatabaseUser reflects both changes and carries the same id as
        // getCurrentUserId.
        assertEquals(mHandler.getCurrentUserId(), user.getUserId());
        assertEquals(newEmail, user.getEmailAddress());
        assertEquals("Ann", user.getDisplayName());
        mHandler.signOut();
        assertEquals(SUCCESS, signIn(newEmail, "secret1"));
    }

    @Test
    public void sendsAPasswordResetEmailToAKnownAddressOnly() {
        RecordingListener listener = new RecordingListener();
        mHandler.sendPasswordResetEmail(mEmail, listener);
        mHandler.sendPasswordResetEmail("nobody@example.com", listener);
        // The unknown address fails with an empty code and the user-not-found message.
        assertEquals(Arrays.asList("success",
                "fail : There is no user record corresponding to this identifier."), listener.outcomes());
    }

    @Test
    public void deletesTheUsersDocumentThenTheAccount() {
        String userId = mHandler.getCurrentUserId();
        RecordingListener listener = new RecordingListener();
        // Two items go under auth-users, one keyed by the user's id and one by "other", and both
        // names fall between A and Z.
        mHandler.addNewItem("auth-users", userId, new HashMap<>(Collections.singletonMap("name", "Ann")), listener);
        mHandler.addNewItem("auth-users", "other", new HashMap<>(Collections.singletonMap("name", "Bob")), listener);
        // With a non-blank path, deleteUser removes the item keyed by the user's id as well as the
        // account. Three successes are therefore expected: the two adds and the delete.
        mHandler.deleteUser("secret1", "auth-users", listener);
        assertEquals(Arrays.asList("success", "success", "success"), listener.outcomes());

        assertFalse(mHandler.isSignedIn());
        // Splitting on the colon keeps "fail ERROR_USER_NOT_FOUND" and drops the message text.
        assertEquals("fail ERROR_USER_NOT_FOUND", signIn(mEmail, "secret1").get(0).split(":")[0]);
        // Nobody is signed in now: sign in anonymously to read what is left.
        mHandler.signInAnonymously(listener);
        // Both names lie between A and Z, so reading back only "other" shows that the user's own
        // item is gone.
        mHandler.readItemsInRange("auth-users", "name", "A", "Z", true, listener);
        assertEquals(Collections.singletonList("other"), listener.keysRead());
    }

    @Test
    public void deletesOnlyTheAccountWithABlankDataPath() {
        RecordingListener listener = new RecordingListener();
        // A path holding only a space is expected to count as blank, so only the account is
        // deleted and one success is recorded.
        mHandler.deleteUser("secret1", " ", listener);
        assertEquals(SUCCESS, listener.outcomes());
        assertEquals("fail ERROR_USER_NOT_FOUND", signIn(mEmail, "secret1").get(0).split(":")[0]);
    }
}
