package com.torletro.beautycircle.controller.fragment;

import androidx.fragment.app.Fragment;

/** The base of the home screens' fragments. */
public abstract class BeautyCircleBaseFragment extends Fragment {
}
