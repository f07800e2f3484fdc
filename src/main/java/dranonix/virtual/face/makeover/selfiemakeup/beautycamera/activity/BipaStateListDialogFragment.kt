/*
 * Shows a dialog that cannot be cancelled, lists US state names, lets the user filter them by
 * typing, and submits the chosen state. Tapping a name calls onClick, which looks up that state's
 * code through the paired resource arrays and saves it in the background. Typing runs
 * SearchTextWatcher, which filters the full list again and hands the result to the adapter.
 * Confirm sends the country code, state code and brand id through the view model and watches its
 * status until the request finishes. rootView must be set in onCreateView before any of the lazy
 * view lookups run.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.pf.common.utility.Log
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.ConsultationBipaDataModel
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel.BipaInfoViewModel
import aging.viewmodel.BipaInfoViewModelFactory
import app.ui.BaseDialogFragment
import k6.StateListAdapter
import k6.StateSelectListener
import kotlinx.coroutines.launch
import org.apache.commons.lang3.StringUtils
import kotlinx.coroutines.Dispatchers
import w.dialogs.BusyIndicatorDialog

class BipaStateListDialogFragment(
    private val completeAction: Runnable
) : BaseDialogFragment(), StateSelectListener {
    /**
     * Set in onCreateView; the lazy view properties read it on first use, so touching them earlier
     * throws.
     */
    private lateinit var rootView: View

    private val searchEditText: EditText by lazy {
        rootView.findViewById(R.id.searchEditText)
    }

    private val stateListRecyclerView: RecyclerView by lazy {
        rootView.findViewById(R.id.stateListRecyclerView)
    }

    private val confirmButton: Button by lazy {
        rootView.findViewById(R.id.confirmButton)
    }

    /**
     * Holds the state code from allStateAnsiMap, not the display name; it stays empty until a
     * state is picked.
     */
    private var selectedState = ""

    private val busyIndicatorDialog: BusyIndicatorDialog by lazy {
        BusyIndicatorDialog.Builder(requireActivity()).build()
    }

    /**
     * This list never changes; each search builds a new filtered list from it instead.
     */
    private val allStateList: List<String> by lazy {
        resources.getStringArray(R.array.states_of_us).toList()
    }

    // Maps each state name to its ANSI code by position in the two resource arrays.
    private val allStateAnsiMap: Map<String, String> by lazy {
        // If the arrays differ in length, zip drops the unmatched tail, so a name with no code
        // gives an empty selectedState in onClick.
        allStateList.zip(resources.getStringArray(R.array.us_states_ansi).toList()).toMap()
    }

    /**
     * Starts empty; setupRecyclerView fills it with the full list once the view exists.
     */
    private val stateListAdapter: StateListAdapter by lazy {
        StateListAdapter(ArrayList(), this)
    }

    private val searchTextWatcher: TextWatcher by lazy {
        SearchTextWatcher(this)
    }

    private val viewModel: BipaInfoViewModel by lazy {
        ViewModelProvider(this, BipaInfoViewModelFactory(Globals.getInstance())).get(BipaInfoViewModel::class.java)
    }

    /**
     * The adapter calls this through StateSelectListener with the tapped display name, which is
     * converted to its code here.
     */
    override fun onClick(stateString: String) {
        selectedState = allStateAnsiMap[stateString] ?: ""
        if (!StringUtils.isEmpty(stateString)) {
            confirmButton.isEnabled = true
        }
        // The save is launched in lifecycleScope, so it is cancelled if the fragment is destroyed
        // first.
        lifecycleScope.launch(Dispatchers.IO) {
            ConsultationBipaDataModel.saveStateCode(selectedState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_bipa_state_list_dialog, container, false)
        setupRecyclerView()
        setupListeners()
        // Back presses and outside touches do not close the dialog, so it only closes through the
        // confirm flow below.
        isCancelable = false
        return rootView
    }

    private fun setupRecyclerView() {
        stateListRecyclerView.apply {
            adapter = stateListAdapter
            layoutManager = LinearLayoutManager(context)
        }
        stateListAdapter.submitList(allStateList)
    }

    private fun setupListeners() {
        searchEditText.addTextChangedListener(searchTextWatcher)
        confirmButton.setOnClickListener {
            busyIndicatorDialog.show()
            viewModel.sendBipaInfo(QuickLaunchPreferenceHelper.getInitResponseCountryCode(),
                selectedState,
                ConsultationModeUnit.getBrandSetting().brandId)
            // The observer is tied to viewLifecycleOwner, so it stops when the dialog's view is
            // destroyed.
            viewModel.getBipaStatus().observe(viewLifecycleOwner) {
                // SUCCESS and FAIL both end the flow. Any other status is only logged, and the
                // dialog keeps waiting.
                if (it == BIPADataStatus.SUCCESS || it == BIPADataStatus.FAIL) {
                    busyIndicatorDialog.dismiss()
                    this.dismiss()
                    // The flag is set on FAIL as well, so a failed submission still counts as
                    // completed before completeAction runs.
                    QuickLaunchPreferenceHelper.ConsultationPrefs.setBipaCompleted(true)
                    completeAction.run()
                } else {
                    Log.g(TAG, "status = $it")
                }
            }
        }
    }

    private class SearchTextWatcher(private val fragment: BipaStateListDialogFragment) : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        }

        /**
         * The match is a case-insensitive substring test. For the query "ka", a name like "Kansas"
         * or "Alaska" stays, and an empty query keeps every name.
         */
        override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            val filteredList = ArrayList<String>()
            for (stateString in fragment.allStateList) {
                if (StringUtils.containsIgnoreCase(stateString, sequence)) {
                    filteredList.add(stateString)
                }
            }
            fragment.stateListAdapter.submitList(filteredList)
        }

        override fun afterTextChanged(editable: Editable?) {
        }
    }

    companion object {
        private const val TAG = "BipaStateListDialogFragment"
    }
}
