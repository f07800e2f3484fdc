/*
 * Country picker for consultation mode: it shows the consultation country list and, after the base
 * class opens consultation mode, enters it through ConsultationModeUnit.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import com.torletro.beautycircle.controller.fragment.CountryListFragment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;

import pickers.ConsultationCountryFragment;

public class ConsultationCountryActivity extends CountryPickerActivity {

    @Override
    public void openConsultationMode() {
        super.openConsultationMode();
        ConsultationModeUnit.enterConsultationMode(this, "", 0L);
    }

    @Override
    public CountryListFragment createFragment() {
        return new ConsultationCountryFragment();
    }
}
