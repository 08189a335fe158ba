/*
 * Data binding mapper whose every lookup comes back empty and whose only dependency is the base
 * adapters mapper.
 */
package com.velrotor.reader.template;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray sparseIntArray = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the single mapper added below.
        ArrayList<DataBinderMapper> mappers = new ArrayList<>(1);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return mappers;
    }

    // The module binds no layouts of its own (sparseIntArray is empty): the lookups find nothing here.
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Multi-root views also get null, whatever layoutId is passed.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 is returned for every tag, including null.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Null for every id, so no binding names are known here.
        return null;
    }
}
