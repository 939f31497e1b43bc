// Stand-in for the Firebase sign-in service, which is not served here: only the members the app calls.
// It accepts every sign-in and makes that account the current one; nobody is signed in when the app starts.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<FirebaseUser> signInWithEmailAndPassword(String email, String password) {
        currentUser = new FirebaseUser(email);
        return Tasks.forResult(currentUser);
    }
}
