/*
 * Base fragment that inflates its subclass's layout through loadLayout and binds that layout's
 * views with ButterKnife in onCreateView. The binding is released in onDestroyView. The initViews,
 * initValues and initListeners hooks are declared for subclasses, but BaseFragment never calls
 * them itself.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类: the subclass's layout, bound by ButterKnife.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadLayout(inflater, container);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound view references once the view is gone, so no field points at a destroyed
        // view.
        unbinder.unbind();
    }

    protected abstract View loadLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void initViews(View view);

    protected abstract void initValues();

    protected abstract void initListeners();
}
