/*
 * Fragment subclass with no members, adding nothing to Fragment's default behaviour.
 */
package com.bradetro.pad;

import androidx.fragment.app.Fragment;

public class EventTimeWidgetFragment extends Fragment {
   
}
