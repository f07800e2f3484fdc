/*
 * Holds a process-wide list of item entries and derives name lists from it. fetchItems only
 * returns the request observed on the main thread. Callers must pass the result to setItems
 * themselves before the name queries reflect it.
 */
package app.helpers;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.network.response.ItemListResponse;

import xt.RxSingle;

import zt.UiSchedulers;

public class ProductListHelper {

    public List<ItemListResponse.ItemEntry> items = Collections.emptyList();

    public static ProductListHelper getInstance() {
        return ProductListHelper.SingletonHolder.getInstance();
    }

    public static RxSingle<ItemListResponse> fetchItems() {
        return new Factory.ItemsFactory().build()
                .observeOn(UiSchedulers.main());
    }

    public void setItems(List<ItemListResponse.ItemEntry> items) {
        this.items = items;
    }

    /**
     * Keeps list order, and a name appears once for each selected entry that has it.
     */
    public List<String> getSelectedNames() {
        List<String> names = new ArrayList<>();
        for (ItemListResponse.ItemEntry item : items) {
            if (item.isSelected()) {
                names.add(item.getName());
            }
        }
        return names;
    }

    /**
     * Keeps the first occurrence of each name in order, so A, B, A gives A, B. The list lookup
     * makes this quadratic in the item count.
     */
    public List<String> getUniqueNames() {
        List<String> names = new ArrayList<>();
        for (ItemListResponse.ItemEntry item : items) {
            if (!names.contains(item.getName())) {
                names.add(item.getName());
            }
        }
        return names;
    }

    public static class SingletonHolder {
        public static final ProductListHelper instance = new ProductListHelper();

        public static ProductListHelper getInstance() {
            return instance;
        }
    }
}
