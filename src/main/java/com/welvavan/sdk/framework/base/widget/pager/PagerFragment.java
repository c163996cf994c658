/*
 * Fragment base whose getContext returns the hosting activity, which is null while the fragment is
 * detached.
 */
package com.welvavan.sdk.framework.base.widget.pager;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 福利页面的基类
 */
public class PagerFragment extends Fragment {

    public Context getContext() {
        return getActivity();
    }
}
