/*
 * Pairs a view interface, which receives a JSON result, an error code and message, and
 * progress-bar calls, with a presenter driven by onResume.
 */
package com.cybeto.dynamichealthcare.mvp;

import android.content.Context;

import org.json.JSONObject;

public interface DataContract {

    interface DataContractView {
        void onSuccess(JSONObject obj);
        void onError(int responseCode,String message);
        void onprogressBarShow();
        void onprogressBarHide();

    }

    interface DataPresenter{
        void onResume(Context context, String patientId,String reviewId);

    }

}
