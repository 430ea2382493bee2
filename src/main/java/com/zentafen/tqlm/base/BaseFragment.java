/*
 * Empty Fragment subclass that the app's fragments extend; it adds no behaviour.
 */
package com.zentafen.tqlm.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
