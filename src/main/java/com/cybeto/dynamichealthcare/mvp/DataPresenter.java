/*
 * Presenter side of DataContract. It keeps the view passed to its constructor as the only target
 * of its progress-bar calls.
 */
package com.cybeto.dynamichealthcare.mvp;

import android.content.Context;

public class DataPresenter implements DataContract.DataPresenter {
    private DataContract.DataContractView mView;

    public DataPresenter(DataContract.DataContractView mView) {
        this.mView = mView;
    }
    private void getdata()
    {

        mView.onprogressBarShow();


        mView.onprogressBarHide();

    }

    @Override
    public void onResume(Context context, String patientId, String reviewId) {

    }

}
