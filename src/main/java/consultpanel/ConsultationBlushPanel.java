package consultpanel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.BlushConsultationPanel;

/**
 * The blush panel of the camera's consultation mode: the multi-brand blush panel, over the brands
 * that the consultation offers.
 */
public class ConsultationBlushPanel extends BlushConsultationPanel {
}
