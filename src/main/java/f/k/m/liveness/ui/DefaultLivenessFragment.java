/*
 * A CameraFragment whose onCreateView only delegates to the parent, so it adds no behaviour of its
 * own.
 */
package f.k.m.liveness.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.liveness.camera.CameraFragment;

public class DefaultLivenessFragment extends CameraFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
