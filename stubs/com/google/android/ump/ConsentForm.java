// Stand-in for the User Messaging Platform: no consent server is reached and no form is required.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
