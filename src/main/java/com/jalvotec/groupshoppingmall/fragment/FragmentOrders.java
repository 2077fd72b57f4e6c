/*
 * Fragment whose view is just the fragment_community layout, inflated without a parent and without
 * using the container; it keeps no state or behavior of its own.
 */
package com.jalvotec.groupshoppingmall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseFragment;

public class FragmentOrders extends BaseFragment {

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_community, null);
    }
}
