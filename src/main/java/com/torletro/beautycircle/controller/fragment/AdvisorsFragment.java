/*
 * Each time the fragment resumes with a signed-in user, it asks DoNetworkUser.listCalledBA for up
 * to PAGE_SIZE advisors and replaces the list's rows with their display names. The list and its
 * empty note are set up in onCreateView, and the ListView shows the note whenever the adapter has
 * no rows. Without a signed-in user nothing is fetched, and the list keeps whatever it showed
 * before.
 */
package com.torletro.beautycircle.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pf.common.utility.PromisedTask;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.doserver.DoNetworkUser;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The list of beauty advisors that the signed-in user called, as the consultation server keeps
 * it; an empty list shows a note.
 */
public class AdvisorsFragment extends Fragment {
    private static final String ARG_PAGE = "PAGE";
    private static final int PAGE_SIZE = 20;

    /** Where the list is shown. */
    public enum Page {
        ONE_ON_ONE_TAB(1);

        private final int value;

        Page(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    /**
     * The page number goes into the arguments bundle, so it survives when the system recreates the
     * fragment.
     */
    public static AdvisorsFragment newInstance(int page) {
        AdvisorsFragment fragment = new AdvisorsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_PAGE, page);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advisors, container, false);
        ListView list = view.findViewById(R.id.advisorList);
        emptyView = view.findViewById(R.id.advisorEmpty);
        // The adapter starts empty over a new ArrayList, which the clear and add calls in onResume
        // can change.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // The note also shows before the first answer arrives, because the adapter is empty until
        // then.
        list.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Long userId = AccountManager.getUserId();
        // With no signed-in user no request is made, and rows from an earlier resume stay.
        if (userId == null) {
            return;
        }
        DoNetworkUser.listCalledBA(userId, PAGE_SIZE, null, true).done(new PromisedTask.Callback<DoNetworkUser.Result<List<DoNetworkUser.BAInfo>>>() {
            @Override
            public void onDone(DoNetworkUser.Result<List<DoNetworkUser.BAInfo>> result) {
                // A missing result or a missing list leaves the current rows as they are.
                if (adapter == null || result == null || result.getResults() == null) {
                    return;
                }
                // The rows are replaced as a whole, so resuming again does not list a name twice.
                adapter.clear();
                for (DoNetworkUser.BAInfo info : result.getResults()) {
                    adapter.add(info.getDisplayName());
                }
            }
        });
    }
}
