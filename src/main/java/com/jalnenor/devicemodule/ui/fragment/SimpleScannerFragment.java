/*
 * Hosts a full-screen ZXing camera scanner and passes each decoded text to the hosting
 * ScanConnectActivity. The scanner view is built in onCreateView, so it exists before onResume
 * registers this fragment as the result handler and starts the camera. onPause stops the camera.
 * After every hit, the preview is re-armed two seconds later so scanning continues.
 */
package com.jalnenor.devicemodule.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalnenor.devicemodule.ui.ScanConnectActivity;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SimpleScannerFragment extends Fragment implements ZXingScannerView.ResultHandler{
    /**
     * Created in onCreateView and used by every later lifecycle callback, so those callbacks
     * assume the view was already inflated.
     */
    private ZXingScannerView mScannerView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mScannerView = new ZXingScannerView(getActivity());   // Programmatically initialize the scanner view
        return mScannerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    /**
     * The host activity is cast to ScanConnectActivity, so attaching this fragment to any other
     * activity throws ClassCastException on the first scan.
     */
    @Override
    public void handleResult(Result rawResult) {
        ((ScanConnectActivity)getActivity()).getResult(rawResult.getText());

        // Resume scanning after a short delay
        Handler handler = new Handler();
        // The scanner pauses its preview after delivering a result; this posts a resume to the
        // calling thread's looper after 2000 ms so the same code is not reported again
        // immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(SimpleScannerFragment.this);
            }
        }, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }
}
