package app.share.resultpage;

/**
 * A camera that can run in a live consultation, where the advisor sees its picture.
 */
public interface ConsultationCamera {
    void setConsultationLive(boolean live);
}
