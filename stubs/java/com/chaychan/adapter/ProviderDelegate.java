// Stand-in for chaychan MultipleItemRvAdapter (com.chaychan.adapter.ProviderDelegate).
package com.chaychan.adapter;

import android.util.SparseArray;

/** The providers of an adapter, by view type. */
public class ProviderDelegate {
    final SparseArray<BaseItemProvider> providers = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        providers.put(provider.viewType(), provider);
    }
}
