/*
 * An empty base for the app's fragments, adding nothing to Fragment.
 */
package com.daltedex.dialer.base.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
