/*
 * Abstract base holding a liveness capture fragment's state: a LivenessDetectorManager built in
 * onCreate from the host activity, the current stepType starting at 1, and a previewEnabled flag.
 * Subclasses must supply startDetection and stopDetection.
 */
package f.k.m.liveness.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import f.k.m.liveness.detect.LivenessDetectorManager;

public abstract class BaseLivenessFragment extends Fragment {

    public int stepType = 1;
    public boolean previewEnabled = false;
    public LivenessDetectorManager detectorManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detectorManager = new LivenessDetectorManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public abstract void startDetection();

    public abstract void stopDetection();


}
