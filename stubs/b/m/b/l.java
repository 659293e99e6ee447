package b.m.b;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the shrunk name of the support library's dialog fragment. It hands on to the
 * platform's DialogFragment: each platform hook calls the real super first and then the shrunk
 * hook, so a subclass that skips super in a shrunk hook still satisfies the platform.
 */
@SuppressWarnings("deprecation")
public class l extends DialogFragment {

    /** The dialog, set before b0 runs. */
    public Dialog h0;
    /** The shrunk "super was called" flag. */
    public boolean G;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Y(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        S(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        h0 = getDialog();
        return b0(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        r0(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        p0();
    }

    @Override
    public void onStop() {
        super.onStop();
        q0();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c0();
    }

    public void Y(Bundle savedInstanceState) {
        G = true;
    }

    public void S(Bundle savedInstanceState) {
        G = true;
    }

    public View b0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void r0(View view, Bundle savedInstanceState) {
    }

    public void p0() {
        G = true;
    }

    public void q0() {
        G = true;
    }

    public void c0() {
        G = true;
    }

    public void P0(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void M0(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    public void J0(boolean retain) {
        setRetainInstance(retain);
    }

    public Context r() {
        return getContext();
    }

    public android.app.Activity m() {
        return getActivity();
    }

    public Resources J() {
        return getResources();
    }
}
