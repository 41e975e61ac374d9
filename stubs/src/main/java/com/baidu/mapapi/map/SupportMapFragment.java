// Stand-in for the Baidu map SDK class SupportMapFragment: a plain support-v4 Fragment; the app
// only declares a field of this type.
package com.baidu.mapapi.map;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
