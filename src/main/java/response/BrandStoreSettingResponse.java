package response;

/** A brand's store setting as the content server sends it and the brand cache keeps it. */
public class BrandStoreSettingResponse {
}
