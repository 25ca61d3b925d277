// Stand-in for Google Sign-In / Play services (com.google.android.gms): no Google account or server.
// GoogleSignInClient.getSignInIntent() is new Intent("com.google.android.gms.stub.SIGN_IN"); the caller
// starts it for result and hands the result Intent to GoogleSignIn.getSignedInAccountFromIntent. An
// Intent carrying the extra "user_id" (account id) is a signed-in account, with the optional extras
// "id_token", "code" (server auth code) and "name" (display name); an Intent without "user_id" (a
// cancelled or failed sign-in) gives an ApiException with status 12500 (SIGN_IN_FAILED).
// GoogleSignIn.getLastSignedInAccount returns that account until GoogleSignInClient.signOut().
// A Task here is already complete when it is returned: it holds its result or its failure.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The result, or the failure thrown as X when it is one; any other failure as an IllegalStateException. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
