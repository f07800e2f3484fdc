package pickers;

import com.torletro.beautycircle.controller.fragment.CountryListFragment;

/** The country list of consultation mode: the same countries as the app's own picker. */
public class ConsultationCountryFragment extends CountryListFragment {
}
