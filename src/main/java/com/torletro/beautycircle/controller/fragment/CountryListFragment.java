/*
 * Lists the country name of each supported locale entry in a ListView built in code. A tap passes
 * the entry at that position to the host activity when the host is a CountryPickerActivity.
 */
package com.torletro.beautycircle.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CountryPickerActivity;

import t4.LocaleEntry;

/** The countries that content is offered in; a tap hands the country to the picker activity. */
public class CountryListFragment extends Fragment {

    /**
     * Both the shown names and the tap lookup use what this returns, so a subclass that overrides
     * it changes both together.
     */
    public List<LocaleEntry> getCountries() {
        return LocaleEntry.SUPPORTED;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final List<LocaleEntry> countries = getCountries();
        List<String> names = new ArrayList<>();
        for (LocaleEntry entry : countries) {
            names.add(entry.getCountryName());
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        // Positions match entries one to one because the names were built from countries in the
        // same order. Under any other host activity a tap does nothing.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (getActivity() instanceof CountryPickerActivity) {
                ((CountryPickerActivity) getActivity()).onCountryPicked(countries.get(position));
            }
        });
        return list;
    }
}
