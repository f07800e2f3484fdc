package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import panelstate.PanelSharedState;

/** A live panel of the consultation that shares its state with the other consultation panels. */
public interface ConsultationPanel {
    void setPanelState(PanelSharedState state);
}
