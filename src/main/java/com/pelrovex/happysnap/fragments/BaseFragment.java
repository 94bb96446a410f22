package com.pelrovex.happysnap.fragments;

import android.app.Fragment;
import android.net.Uri;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the {@link BaseFragment.OnFragmentInteractionListener}
 * interface to handle interaction events.
 *
 */
public class BaseFragment extends Fragment {
	/**
	 * Argument key for a section number.
	 */
	public static final String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";

	/**
	 * Host callbacks taking a Uri, a String position or an int position.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);

		public void onFragmentInteraction(String position);

		public void onFragmentInteraction(int position);
	}
}
